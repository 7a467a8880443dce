/*
 * Sets up the app's shared threads: a background pool that also becomes BackgroundTask's default
 * executor, a network pool sized by device memory, a main-thread Handler, and a dedicated
 * HandlerThread with its own Handler. init must run on the main thread before post or postDelayed,
 * because both use uiHandler, which is null until then.
 */
package com.weldemex.work.app.auroworkout.threading;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.weldemex.work.app.auroworkout.data.DebugConfig;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ThreadManager {
    private static WorkerPool backgroundPool;
    private static WorkerPool networkPool;
    private static ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
    private static Handler uiHandler = null;
    private static HandlerThread workerThread = null;
    private static Handler workerHandler = null;

    public static void post(Runnable task) {
        uiHandler.post(task);
    }

    public static void postDelayed(Runnable task, int delayMs) {
        if (DebugConfig.DEBUG) {
            uiHandler.postDelayed(task, delayMs);
        } else {
            uiHandler.postDelayed(task, delayMs);
        }

    }

    public static void init(Context context) {
        Log.d(ThreadManager.class.getSimpleName(), "startup ensureUiThread");
        // Throws IllegalStateException when called off the main thread, which also makes new
        // Handler() below bind to the main Looper.
        UiThreadUtils.ensureUiThread();

        Log.d(ThreadManager.class.getSimpleName(), "startup begin");

        int processors = 2;
        int corePoolSize = Math.max(processors, 2);
        int maxPoolSize = 10;
        int keepAliveSeconds = 0;
        int priority = 2;
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>();

        backgroundPool = new WorkerPool(linkedBlockingQueue, corePoolSize, maxPoolSize, keepAliveSeconds, priority);
        BackgroundTask.setDefaultExecutor(backgroundPool);

        corePoolSize = Math.max(processors, 2);
        // processors is fixed at 2, so both pools get 2 core threads. The network pool may grow to
        // 3 threads on devices under 300 MB of memory and to 4 otherwise.
        maxPoolSize = (MemoryUtils.isLowMemoryDevice(context) ? 3 : 4);
        keepAliveSeconds = 0;
        priority = 4;
        linkedBlockingQueue = new LinkedBlockingQueue<>();

        networkPool = new WorkerPool(linkedBlockingQueue, corePoolSize, maxPoolSize, keepAliveSeconds, priority);

        Log.d(ThreadManager.class.getSimpleName(), "initSUIHandler begin");
        uiHandler = new Handler();
        Log.d(ThreadManager.class.getSimpleName(), "initSUIHandler finish");

        workerThread = new HandlerThread("internal");
        workerThread.setPriority(Thread.NORM_PRIORITY - 1);
        // The thread must be started before getLooper, which waits until the new thread's Looper
        // exists.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }
}
