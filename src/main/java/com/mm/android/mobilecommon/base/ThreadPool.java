/*
 * Shared fixed thread pool whose worker threads run at background priority; submit creates the
 * pool on first use and hands tasks to it.
 */
package com.mm.android.mobilecommon.base;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {

    private static volatile ExecutorService executor;

    public static Future<?> submit(Runnable task) {
        // Double-checked locking on a volatile field, so concurrent first calls build only one
        // pool. Its size is twice the core count; for example, 4 cores give 8 threads.
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(task);
    }

    static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(new PriorityRunnable(r));
        }
    }

    static class PriorityRunnable implements Runnable {

        Runnable task;

        public PriorityRunnable(Runnable r) {
            task = r;
        }

        @Override
        public void run() {
            // Runs once per pool thread, because the wrapped runnable is the pool's worker loop,
            // so each task on that thread inherits background priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            task.run();
        }
    }
}
