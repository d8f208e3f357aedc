/*
 * Detects main-thread stalls by installing a Printer as the main Looper's message logger. When a
 * message starts dispatching, a delayed stack sample is scheduled on StackThread; when it
 * finishes, the pending sample is cancelled, so only messages running longer than the delay get
 * sampled. startMonitor and stopMonitor toggle the logger under the "caton_monitor" switch, and
 * onWebviewInit reinstalls it once.
 */
package com.bytedance.article.common.monitor.caton;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Printer;

import com.bytedance.framwork.core.monitor.MonitorUtils;

/**
 * 通过主线程Looper的消息日志监控卡顿：消息开始分发时延时dump主线程堆栈，分发结束时取消
 */
public class CatonMonitor {
    private static volatile CatonMonitor sInstance = null;
    private static volatile boolean sMonitoring;//开启监控
    private static volatile boolean sHasInitWebview;//是否已经在WebView初始化后重新设置过

    private static final String START = ">>>>> Dispatching";
    private static final String END = "<<<<< Finished";

    /**
     * Looper prints a START line before and an END line after each message it dispatches, so both
     * checks use startsWith because the lines carry extra message details.
     */
    private static final Printer mPrinter = new Printer() {

        @Override
        public void println(String x) {
            if (!TextUtils.isEmpty(x)) {
                if (x.startsWith(START)) {//开始执行
                    StackThread.getInstance().startDumpStack();
                }
                if (x.startsWith(END)) {//执行结束
                    StackThread.getInstance().removeDumpStack();
                }
            }
        }
    };


    public static CatonMonitor getInstance() {
        if (sInstance == null) {
            synchronized (CatonMonitor.class) {
                if (sInstance == null) {
                    sInstance = new CatonMonitor();
                }
            }
        }
        return sInstance;
    }

    private CatonMonitor() {
    }

    public void startMonitor() {
        // The switch is read only while not monitoring; if it is off, sMonitoring stays false, so
        // a later call tries again.
        if (!sMonitoring) {
            if (!MonitorUtils.getLogTypeSwitch("caton_monitor")) {
                return;
            }
            sMonitoring = true;
            Looper.getMainLooper().setMessageLogging(mPrinter);
        }
    }

    public void stopMonitor() {
        if (sMonitoring) {
            sMonitoring = false;
            Looper.getMainLooper().setMessageLogging(null);
            // Drops any sample still pending for the message in flight.
            StackThread.getInstance().removeDumpStack();
        }
    }

    /**
     * WebView初始化后调用，重新设置主线程消息日志的Printer
     */
    public static void onWebviewInit() {
        // Runs once, because the flag is set even when the Printer is not reinstalled, so later
        // calls do nothing.
        if (!sHasInitWebview) {
            if ((sInstance != null) && sMonitoring && MonitorUtils.getLogTypeSwitch("caton_monitor")) {
                Looper.getMainLooper().setMessageLogging(mPrinter);
            }
            sHasInitWebview = true;
        }
    }
}
