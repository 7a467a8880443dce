// Stand-in for the activity hook of an unknown obfuscated SDK (com.squareup.common.sdk.activity.a_2)
// that every screen calls with true on resume and false on pause. It records the last state and
// shows nothing.
package com.squareup.common.sdk.activity;

public class a_2 {
    static boolean resumed;

    public static void a(boolean isResumed) {
        resumed = isResumed;
    }
}
