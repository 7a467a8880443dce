/*
 * A ThreadPoolExecutor whose factory names every thread "worker-p<priority>-<n>", counting n from
 * 1, and gives it the Thread priority passed to the constructor.
 */
package com.weldemex.work.app.auroworkout.threading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool whose threads all run at the given Thread priority.
 */
public class WorkerPool extends ThreadPoolExecutor {

    public WorkerPool(LinkedBlockingQueue<Runnable> queue, int corePoolSize, int maxPoolSize,
                      int keepAliveSeconds, int priority) {
        // With an unbounded queue the pool never grows past corePoolSize, because
        // ThreadPoolExecutor adds threads beyond the core only when the queue refuses a task.
        super(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, queue,
                new PriorityThreadFactory(priority));
    }

    private static class PriorityThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();
        private final int priority;

        PriorityThreadFactory(int priority) {
            this.priority = priority;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "worker-p" + priority + "-" + count.incrementAndGet());
            // priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY, or
            // setPriority throws IllegalArgumentException.
            thread.setPriority(priority);
            return thread;
        }
    }
}
