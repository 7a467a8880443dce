/*
 * Initialises the app process: onCreate stores the running instance in a static field, sets up the
 * threading, ad and preference helpers, and records whether this is the first launch. It then
 * starts workout data loading on two background threads. attachBaseContext runs before onCreate.
 * On Android N and newer it swaps in a context carrying the configured locale, then installs
 * MultiDex.
 */
package com.weldemex.work.app.auroworkout;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.weldemex.work.app.auroworkout.data.ActivityConfigurer;
import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.data.WorkoutManager;
import com.weldemex.work.app.auroworkout.adconfig.AdConfig;
import com.weldemex.work.app.auroworkout.adconfig.AdSwitcher;
import com.weldemex.work.app.auroworkout.display.AnalyticsHelper;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.squareup.common.sdk.a_2;

public class WorkoutApplication extends Application {

    /**
     * True only when no version code was stored before this launch; checkVersionCode sets it.
     */
    public static boolean firstLaunch;
    public static boolean debugEnabled;
    private static WorkoutApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance() and the background runnables below see this
        // instance.
        instance = this;
        DebugConfig.DEBUG = false;

        ThreadManager.init(this);
        AdSwitcher.init(this);
        AdConfig.init(this);
        a_2.a(this);
        checkVersionCode();

        // The two threads start independently, so init() and loadCourses() may overlap or finish
        // in either order, and either may still be running when onCreate returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                WorkoutManager.getInstance(instance).init(instance);
            }
        });
        thread.start();

        Thread internalThread = new Thread(new Runnable() {
            @Override
            public void run() {
                WorkoutManager.getInstance(instance).loadCourses();
            }
        });
        internalThread.start();

        PreferenceHelper.init(this);
        AnalyticsHelper.getInstance(this);
    }

    public static WorkoutApplication getInstance() {
        return instance;
    }

    /**
     * Compares the installed versionCode with the one stored under "version_code", which reads as
     * -1 when absent. For example, stored 5 and installed 6 gives firstLaunch false and stores 6,
     * while nothing stored gives firstLaunch true and stores the current code.
     */
    private void checkVersionCode() {
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            int localVersionCode = PreferenceHelper.getInstance(this).getInt("version_code", -1);
            firstLaunch = (localVersionCode == -1) ? true : false;

            // first install or update: remember the current version
            if (versionCode > localVersionCode || localVersionCode == -1) {
                PreferenceHelper.getInstance(this).putInt("version_code", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        // On API 24 and newer the base context is replaced by one carrying the locale from
        // ActivityConfigurer, and this must precede super.attachBaseContext, which fixes the base
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            base = ActivityConfigurer.getInstance(base).wrapContext(base, ActivityConfigurer.getInstance(base).getLocale(base));

        }
        super.attachBaseContext(base);
        MultiDex.install(base);

    }
}
