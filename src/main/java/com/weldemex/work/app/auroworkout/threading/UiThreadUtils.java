/*
 * Tells whether the caller runs on the Android main thread by comparing its Looper with the main
 * Looper; ensureUiThread turns a failed check into an IllegalStateException.
 */
package com.weldemex.work.app.auroworkout.threading;

import android.os.Looper;

public class UiThreadUtils {

    public static void ensureUiThread() {
        if (!isMainThread()) {
            throw new IllegalStateException("ensureUiThread: thread check failed");
        }
    }

    public static boolean isMainThread() {
        Looper currentLooper = Looper.myLooper();
        return Looper.getMainLooper().equals(currentLooper);
    }

}
