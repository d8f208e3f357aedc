/*
 * Writer thread that drains DYLogClient's queues into LogStore's root logger. Each pass, while
 * permission is held, runs up to 7000 rounds that each move one main-thread record and empty the
 * background queue, then sleeps 2 ms. Written main-thread records go to a static recycled queue
 * that DYLogClient reuses, and background records are recycled. stopTask clears the flag, and the
 * loop exits after its current pass.
 */
package com.bytedance.article.common.monitor.dynamiclog;

import java.util.concurrent.LinkedBlockingQueue;

public class LogTask extends Thread {

    public static final String TAG = "LogTask";
    public static final String TASK_NAME = "DynamicLogStoreTask";
    private static LinkedBlockingQueue<TraceLog> mainThreadRecycledQueue = new LinkedBlockingQueue<TraceLog>();//主线程复用队列

    private final int mMaxConsumeSize = 7000;//最大消费容器
    private volatile boolean mIsStart = true;
    private int mCheckCount = 0;

    public LogTask() {
        super(TASK_NAME);
        // Refreshes the permission flag so run can start writing at once.
        if (DYLogClient.getContext() != null) {
            LogStore.checkPermission(DYLogClient.getContext());
        }
    }

    public static LinkedBlockingQueue<TraceLog> getMainThreadRecycledQueue() {
        return mainThreadRecycledQueue;
    }

    public boolean isTaskRunning() {
        return mIsStart;
    }

    public void stopTask() {
        mIsStart = false;
    }

    @Override
    public void run() {
        while (mIsStart) {
            // Without permission no records are consumed and the queues keep filling until
            // DYLogClient's 5000 cap.
            for (int i = 0; LogStore.isGetPermission() && i < mMaxConsumeSize; i++) {
                storeMainThreadTrace();
                storeBackThreadTrace();
            }
            try {
                mCheckCount++;
                // Permission is checked again every 1001st pass, roughly every two seconds of
                // sleep.
                if (mCheckCount > 1000 && DYLogClient.getContext() != null) {
                    mCheckCount = 0;
                    LogStore.checkPermission(DYLogClient.getContext());
                }
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void storeMainThreadTrace() {
        try {
            TraceLog tracelog = null;
            if (!DYLogClient.getInstance().getmMainThreadQueue().isEmpty()) {
                tracelog = DYLogClient.getInstance().getmMainThreadQueue().poll();
            }

            if (tracelog != null) {
                LogStore.getInstance().getgLogger().trace(tracelog.toString());
                // Hands the written record back so traceMainThread can reuse it instead of
                // allocating.
                mainThreadRecycledQueue.offer(tracelog); //入复用队列
            }
        } catch (Exception e) {}
    }

    private void storeBackThreadTrace() {
        while (!DYLogClient.getInstance().getmQueue().isEmpty()) {
            TraceLog tracelog = DYLogClient.getInstance().getmQueue().poll();
            if (tracelog != null) {
                LogStore.getInstance().getgLogger().trace(tracelog.toString());
                tracelog.recycle();
            }
        }
    }
}
