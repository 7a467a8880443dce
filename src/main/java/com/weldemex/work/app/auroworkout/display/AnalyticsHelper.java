/*
 * Sends analytics events through one shared FirebaseAnalytics object, created lazily on the first
 * getInstance call. logEvent adds a fixed counter parameter and echoes the name to Logcat in debug
 * builds, while logEventWithParams forwards the caller's bundle as is.
 */
package com.weldemex.work.app.auroworkout.display;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.weldemex.work.app.auroworkout.data.DebugConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {

    private static final String TAG = "AnalyticsHelper";

    FirebaseAnalytics analytics;
    private Context context;
    private static AnalyticsHelper instance;

    private AnalyticsHelper(Context context) {
        this.context = context;
        analytics = FirebaseAnalytics.getInstance(this.context);
    }

    /**
     * Only the first call's context is used; contexts passed on later calls are ignored.
     */
    public static AnalyticsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsHelper(context);
        }
        return instance;
    }

    public void logEvent(String eventName) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, eventName);
        }
        Bundle bundle = new Bundle();
        // Each event sent this way carries times = 1.
        bundle.putInt("times", 1);
        analytics.logEvent(eventName, bundle);
    }

    public void logEventWithParams(String eventName, Bundle params) {
        analytics.logEvent(eventName, params);
    }
}
