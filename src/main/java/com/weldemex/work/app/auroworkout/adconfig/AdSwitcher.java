/*
 * Singleton that reports whether an ad network is switched on by looking up a package-prefixed key
 * in RemoteAdConfig. init must run before getInstance, which otherwise returns null.
 */
package com.weldemex.work.app.auroworkout.adconfig;

import android.content.Context;
import android.util.Log;

import com.weldemex.work.app.auroworkout.data.DebugConfig;

public class AdSwitcher {
    private static AdSwitcher instance;
    private Context context;
    private RemoteAdConfig config;
    private static boolean debugEnabled;

    private AdSwitcher(Context context) {
        this.context = context;
        config = RemoteAdConfig.getInstance();
    }

    public static void init(Context context) {
        instance = new AdSwitcher(context);
    }

    public static AdSwitcher getInstance() {
        return instance;
    }

    public boolean isAdEnabled(Context context, String key) {
        // The key is the package name with dots turned into underscores, then the switch name; for
        // example, package a.b with admob_ad_enable gives a_b_admob_ad_enable.
        String newKey = context.getPackageName().replace(".", "_") + "_" + key;
        if (DebugConfig.DEBUG) {
            Log.d("AdSwitcher", "=================getIsEnable key:" + newKey);
        }
        if (DebugConfig.DEBUG) {
            Log.d("AdSwitcher", "isAdChannelEnable key:" + newKey + "mConfig.getIsEnable:" + config.isAdChannelEnabled(newKey));
        }
        return config.isAdChannelEnabled(newKey);
    }

}
