/*
 * Samples the main thread's stack on a dedicated HandlerThread, buffers the samples in a shared
 * list and uploads them as gzip-compressed JSON. CatonMonitor calls startDumpStack and
 * removeDumpStack around each main-thread message, so the delayed task fires only if the message
 * is still running. That task records up to 51 frames and triggers an upload when the buffer is
 * already over its limit. The timer callback registered with MonitorCommon also uploads after ten
 * minutes without a send, and it lifts an upload pause that a server error started.
 */
package com.bytedance.article.common.monitor.caton;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.frameworks.core.thread.TTExecutor;
import com.bytedance.frameworks.core.thread.TTRunnable;
import com.bytedance.framwork.core.monitor.HttpResponseException;
import com.bytedance.framwork.core.monitor.MonitorCommon;
import com.bytedance.framwork.core.monitor.MonitorNetUtil;
import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主要完成：
 * 1.收集dump线程
 * 2.缓存队列
 * 3.发送日志
 */
public class StackThread implements MonitorCommon.ITimer {
    private static final int LIMIT_STACK_DEPTH = 50;
    private static final long TIME_BLOCK = 500;//默认dump堆栈时间间隔500ms
    private static final int LIMIT_SIZE = 20;//缓存超过20条时执行一次上报
    private static final long UPLOAD_SEND_INTERVAL = 10 * 60 * 1000;
    private static final String EXCEPTION_UPLOAD_URL = "http://collect.example/collect/";
    private static final String CONTENT_TYPE = "application/json; charset=utf-8";
    private static final long LIMIT_UPLOAD_LOG_SIZE = 1048576;//1M
    private static final long EXCEPTION_STOP_COLLECT_INTERVAL = 30 * 60 * 1000;//30 min
    /**
     * Set when an upload fails with status 500 to 600; while it is set, no samples are taken, and
     * run clears it 30 minutes after mStartStopCollectTime.
     */
    private static volatile boolean mForceNotUpload;//强制不上传
    private volatile long mLastSendTime;//上次上报时间
    private volatile long mStartStopCollectTime;//开始停止采集时间

    private HandlerThread mStackHandlerThread = new HandlerThread("caton_dump_stack");
    private Handler mStackHandler;
    private static volatile StackThread sInstance;

    /**
     * Shared by the sampling task on the handler thread and the upload task on the executor, so
     * every access is synchronized on the list itself.
     */
    private static final LinkedList sAllStack = new LinkedList();
    private JSONObject mHeader;

    static StackThread getInstance() {
        if (sInstance == null) {
            synchronized (StackThread.class) {
                if (sInstance == null) {
                    sInstance = new StackThread();
                }
            }
        }
        return sInstance;
    }

    private Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Sampling also needs API level 21 or higher.
                if (mForceNotUpload || !MonitorUtils.getLogTypeSwitch("caton_monitor") || Build.VERSION.SDK_INT < 21) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                StackTraceElement[] st = Looper.getMainLooper().getThread().getStackTrace();
                int i = 0;
                for (StackTraceElement s : st) {
                    i++;
                    sb.append("\tat " + s.getClassName()).append(".").append(s.getMethodName()).append("(")
                            .append(s.getFileName()).append(":").append(s.getLineNumber()).append(")\n");
                    // i is checked after appending, so up to 51 frames are kept: with a 60-frame
                    // stack, the loop breaks after frame 51.
                    if (i > LIMIT_STACK_DEPTH) {
                        break;
                    }
                }
                boolean isSend = false;
                synchronized (sAllStack) {
                    // The size is checked before adding, so with LIMIT_SIZE 20 an upload starts on
                    // the add that makes the list hold 22 entries; handleStack runs after the lock
                    // is released.
                    if (sAllStack.size() > LIMIT_SIZE) {
                        isSend = true;
                    }
                    sAllStack.add(sb.toString());
                }
                if (isSend) {
                    handleStack();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    };

    private StackThread() {
        mStackHandlerThread.start();
        mStackHandler = new Handler(mStackHandlerThread.getLooper());
        MonitorCommon.registerTimer(this);
    }

    /**
     * 发送消息后执行
     */
    public void startDumpStack() {
        // Each dispatch posts the same Runnable, and removeDumpStack removes all pending posts of
        // it, so a message that finishes within the delay leaves no sample.
        mStackHandler.postDelayed(sRunnable, getCatonInterval());
    }

    private long getCatonInterval() {
        // Uses the configured interval only when MonitorCommon exists and the value is at least 20
        // ms: 300 gives 300, while 10 or no instance gives 500.
        return MonitorCommon.getInstance() != null && MonitorCommon.getInstance().getCatonInterval() >= 20L ? MonitorCommon.getInstance().getCatonInterval() : TIME_BLOCK;
    }

    /**
     * 移除任务  执行完后执行
     */
    public void removeDumpStack() {
        mStackHandler.removeCallbacks(sRunnable);
    }

    /**
     * 距上次上报超过10分钟时执行一次上报
     */
    @Override
    public void run() {
        long nowTime = System.currentTimeMillis();
        if (mForceNotUpload && (nowTime - mStartStopCollectTime) > EXCEPTION_STOP_COLLECT_INTERVAL) {
            mForceNotUpload = false;
        }
        if (nowTime - mLastSendTime > UPLOAD_SEND_INTERVAL) {
            handleStack();
        }
    }

    private void handleStack() {
        TTExecutor.getTTExecutor().executeApiTask(new TTRunnable() {
            @Override
            public void run() {
                try {
                    // The send time is updated before the buffer is checked, so even an empty
                    // flush resets the ten-minute window in run.
                    mLastSendTime = System.currentTimeMillis();
                    LinkedList<String> mList = new LinkedList<>();
                    // Copies and clears under the lock, so sampling can keep adding while JSON
                    // building and the network call run without it.
                    synchronized (sAllStack) {
                        mList.addAll(sAllStack);
                        sAllStack.clear();
                    }
                    if (!mList.isEmpty()) {
                        JSONObject dataInfos = new JSONObject();
                        JSONArray data = new JSONArray();
                        while (!mList.isEmpty()) {
                            String stack = mList.poll();
                            if (!TextUtils.isEmpty(stack)) {
                                JSONObject dataItem = new JSONObject();
                                dataItem.put("stack", stack);
                                // Each item gets the time of packing, not of sampling.
                                dataItem.put("timestamp", System.currentTimeMillis());
                                dataItem.put("event_type", "lag");
                                data.put(dataItem);
                            }
                        }
                        dataInfos.put("data", data);
                        // The header is fetched once and reused; a null result is fetched again
                        // next time.
                        if (mHeader == null) {
                            mHeader = MonitorCommon.getInstance().getHeaderInfo();
                        }
                        dataInfos.put("header", mHeader);
                        uploadCatonStack(EXCEPTION_UPLOAD_URL, dataInfos.toString());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void uploadCatonStack(String url, String logs) {
        int stateCode = -1;
        try {
            if (MonitorCommon.getInstance() != null) {
                String packedUrl = MonitorCommon.getInstance().addParamsToURL(url);
                MonitorNetUtil.excutePost(LIMIT_UPLOAD_LOG_SIZE, packedUrl, logs.getBytes(), MonitorNetUtil.CompressType.GZIP, CONTENT_TYPE, true);
            }
        } catch (Throwable e) {
            if (e instanceof HttpResponseException) {
                stateCode = ((HttpResponseException) e).getStatusCode();
            }
            // Only a HttpResponseException carries a status; any other failure leaves -1 and does
            // not pause collection.
            if (stateCode >= 500 && stateCode <= 600) {
                mStartStopCollectTime = System.currentTimeMillis();
                mForceNotUpload = true;
            }
        }
    }
}
