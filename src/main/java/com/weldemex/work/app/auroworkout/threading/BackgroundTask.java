/*
 * Base for tasks that run work away from the main thread and deliver results and progress through
 * one shared Handler. It offers three static executors and a replaceable default, and it tracks
 * each task's cancellation and status. InternalHandler reads the message's what value, 1 for
 * completion and 2 for progress, and calls back into the task. finish then routes to onPostExecute
 * or to the cancel hooks and marks the task FINISHED.
 */
package com.weldemex.work.app.auroworkout.threading;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> poolQueue = new LinkedBlockingQueue<Runnable>(10);
    /**
     * Keeps 5 core threads and queues up to 10 tasks, then grows to 128 threads. Beyond that, the
     * oldest queued task is dropped to admit the new one. Extra threads that sit idle end after 1
     * second.
     */
    public static final Executor threadPoolExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, poolQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    public static final Executor serialExecutor = Executors.newSingleThreadExecutor(threadFactory);
    public static final Executor fixedThreadExecutor = Executors.newFixedThreadPool(2, threadFactory);

    /**
     * Handler() binds to the Looper of the thread that loads this class, so callbacks run on that
     * thread. Loading the class on a thread without a Looper throws.
     */
    private static final InternalHandler handler = new InternalHandler();

    /**
     * Starts as the single-thread serial executor; ThreadManager.init replaces it with its
     * background pool.
     */
    private static volatile Executor defaultExecutor = serialExecutor;

    private volatile BackgroundTask.Status status;
    private final AtomicBoolean cancelled = new AtomicBoolean();


    public static void setDefaultExecutor(Executor defaultExecutor) {
        BackgroundTask.defaultExecutor = defaultExecutor;
    }

    protected void onCancelled() {
    }

    protected void onCancelledWithResult(Result result) {
        this.onCancelled();
    }

    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    /**
     * Runs on the handler's thread. A cancelled task gets onCancelledWithResult, which by default
     * calls onCancelled, instead of onPostExecute. FINISHED is set only after the hook returns.
     */
    private void finish(Result result) {
        if (this.isCancelled()) {
            this.onCancelledWithResult(result);
        } else {
            this.onPostExecute(result);
        }

        this.status = BackgroundTask.Status.FINISHED;
    }

    public enum Status {
        PENDING,
        RUNNING,
        FINISHED;

        Status() {
        }
    }

    private static class AsyncTaskResult<Data> {
        BackgroundTask task;
        Data[] data;

        private AsyncTaskResult() {
        }
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    private static class InternalHandler extends Handler {
        private InternalHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            BackgroundTask.AsyncTaskResult result = (BackgroundTask.AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    result.task.finish(result.data[0]);
                    break;
                case 2:
                    result.task.onProgressUpdate(result.data);
            }

        }
    }
}
