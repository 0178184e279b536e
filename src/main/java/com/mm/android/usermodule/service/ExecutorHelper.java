/*
 * Runs background tasks on one process-wide fixed thread pool, built on the first submit.
 * PriorityThreadFactory wraps each pool worker in PriorityRunnable, so every pool thread drops
 * itself to background priority before it starts taking tasks.
 */
package com.mm.android.usermodule.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ExecutorHelper {

    private static volatile ExecutorService executor;


    // Lazily creates a shared pool sized at twice the number of processors.
    public static Future<?> submit(Runnable task) {
        // The volatile field lets later calls skip the lock, and the second check stops two racing
        // first calls from building two pools.
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    int cpuCount = Runtime.getRuntime().availableProcessors();
                    // With 4 processors the pool has 8 threads, and extra tasks wait in the pool's
                    // unbounded queue.
                    executor = Executors.newFixedThreadPool(cpuCount * 2, new PriorityThreadFactory());
                }
            }
        }

        return executor.submit(task);
    }

    // Runs the wrapped task at background thread priority.
    static class PriorityRunnable implements Runnable {

        Runnable task;

        public PriorityRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }
    }

    static class PriorityThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable task) {
            return new Thread(new PriorityRunnable(task));
        }
    }
}
