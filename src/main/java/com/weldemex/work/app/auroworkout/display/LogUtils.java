/*
 * Formats a message and writes it to Logcat at debug level.
 */
package com.weldemex.work.app.auroworkout.display;

import android.util.Log;

public class LogUtils {

    /**
     * Logs String.format(format, args) at debug level.
     */
    public static void log(String tag, String format, Object... args) {
        // Logs regardless of DebugConfig.DEBUG, and a format that does not fit the args throws.
        Log.d(tag, String.format(format, args));
    }
}
