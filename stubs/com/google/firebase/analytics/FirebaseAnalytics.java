// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): with no
// analytics server, each event and its parameters are written to the log (tag "FirebaseAnalytics").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * The stub makes no check of event names or parameter limits, unlike the real logEvent.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, text.toString());
    }
}
