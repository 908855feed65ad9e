/*
 * Offers one main-thread Handler and a cached worker pool. post wraps each task so that the worker
 * thread takes the task's name and priority before running it.
 */
package com.jalvidor.lib.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's threads: one handler on the main thread, and a pool of worker threads for tasks.
 */
public class ThreadPool {

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    public static Handler getUIHandler() {
        return UI_HANDLER;
    }

    /** Runs the task on a worker thread, under the task's name and priority. */
    public static void post(final Runnable task) {
        WORKERS.execute(() -> {
            Thread t = Thread.currentThread();
            t.setName(task.name);
            // Clamps the priority to 1..10, so a priority of 0 runs at 1 and 15 runs at 10;
            // setPriority would throw outside that range.
            t.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, task.priority)));
            task.run();
        });
    }
}
