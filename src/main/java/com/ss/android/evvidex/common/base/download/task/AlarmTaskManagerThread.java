/*
 * Polls the shared AlarmTaskManager for queued tasks and runs each one on a fixed-size thread
 * pool. The pool has three threads unless a positive count is passed to the constructor. run loops
 * until setStop(true) is called: a task it finds goes to the pool at once, and an empty poll makes
 * the loop sleep one second before trying again. Once the loop stops, the pool is shut down, so
 * tasks already submitted still finish but no new ones are accepted.
 */
package com.ss.android.evvidex.common.base.download.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程管理类，管理线程池中的所有线程
 */
public class AlarmTaskManagerThread implements Runnable {

    private AlarmTaskManager bitmapLinkTaskManager;

    private ExecutorService pool;

    /**
     * 线程池中线程的数量
     */
    private int THREAD_COUNT = 3;

    /**
     * 线程的睡眠时间
     */
    private final int SLEEP_TIME = 1000;

    private boolean isStop = false;

    public AlarmTaskManagerThread() {
        bitmapLinkTaskManager = AlarmTaskManager.getInstance();
        pool = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    /**
     * this() builds the three-thread pool first, and it is then replaced; a count of zero or less
     * keeps that default pool.
     */
    public AlarmTaskManagerThread(int threadCount) {
        this();
        THREAD_COUNT = threadCount;
        // 按指定数量重建线程池
        if (threadCount > 0) {
            pool.shutdown();
            pool = Executors.newFixedThreadPool(THREAD_COUNT);
        }
    }

    public void run() {
        while (true) {
            if (isStop){
                break;
            }
            AlarmTask downLoadTask = bitmapLinkTaskManager.getDownloadTask();
            if (downLoadTask != null) {
                pool.execute(downLoadTask);
            } else {
                try {
                    Thread.sleep(SLEEP_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        if (isStop){
            pool.shutdown();
        }
    }


    public void setStop(boolean isStop) {
        this.isStop = isStop;
    }
}
