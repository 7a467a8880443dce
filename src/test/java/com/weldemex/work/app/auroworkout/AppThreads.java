/*
 * Blocks the calling test until the work that WorkoutApplication starts on its own threads has
 * visibly finished, then runs what those threads posted to the main looper. Completion is inferred
 * from its effects, plus a stack scan for threads still inside WorkoutApplication's nested
 * classes, because no thread reference is kept.
 */
package com.weldemex.work.app.auroworkout;

import com.weldemex.work.app.auroworkout.data.WorkoutManager;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

/** Test support: waits for the work WorkoutApplication starts on its own threads (plans loading). */
public final class AppThreads {
    private AppThreads() {
    }

    public static void awaitStartup() throws Exception {
        // courses is read with get(null), so it is a static field; reflection is needed because it
        // is not visible here.
        Field courses = WorkoutManager.class.getDeclaredField("courses");
        courses.setAccessible(true);
        WorkoutManager manager = WorkoutManager.getInstance(WorkoutApplication.getInstance());
        // The effects show that both threads ran; no thread left in WorkoutApplication shows they ended.
        for (int i = 0; i < 1000 && (manager.getActionNameRes(70) == 0
                || ((List<?>) courses.get(null)).isEmpty() || startupRunning()); i++) {
            // The wait stops on success or after 1000 rounds of 10 ms, about 10 s; a timeout does
            // not fail and the test simply goes on.
            Thread.sleep(10);
        }
        // Runs the tasks those threads posted to the main looper before the test starts using the
        // app.
        ShadowLooper.idleMainLooper();
    }

    /**
     * True while any live thread has a frame in a class named WorkoutApplication$..., that is, in
     * one of its nested or anonymous classes.
     */
    private static boolean startupRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(WorkoutApplication.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }
}
