/*
 * Carries a name and a priority next to run for ThreadPool.post to read. The fields are
 * package-private, so only this package reads them.
 */
package com.jalvidor.lib.thread;

/**
 * A task for ThreadPool, named (the worker thread takes its name while it runs) and with a
 * priority (the worker thread's priority, 1 to 10).
 */
public abstract class Runnable implements java.lang.Runnable {

    final String name;
    final int priority;

    public Runnable(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }
}
