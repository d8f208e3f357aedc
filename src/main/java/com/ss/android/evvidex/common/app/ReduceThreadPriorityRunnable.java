/*
 * Lowers the priority of the thread that runs it to Android's background level; it is posted first
 * onto each new work thread.
 */
package com.ss.android.evvidex.common.app;

/**
 * 降低线程的优先级
 */

public class ReduceThreadPriorityRunnable implements Runnable {
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }
}
