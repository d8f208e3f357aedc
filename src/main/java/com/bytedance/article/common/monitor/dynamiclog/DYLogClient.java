/*
 * Collects method-trace callbacks from the patch proxy, samples them by thread and queues them for
 * the LogTask writer thread. init stores the application context, fixes the output file name from
 * config and checks storage permission before building the singleton, because the constructor
 * registers the callback and starts LogTask only when tracing is enabled, not force-disabled and
 * permission is held. forseDisable starts true, so nothing is traced until setForseDisable(false)
 * runs. Main-thread records go to a blocking queue and reuse entries from LogTask's recycled
 * queue. Other threads use a concurrent queue. enableMethodTrace and setForseDisable register or
 * clear the callback and start or stop LogTask, but only after the singleton exists.
 */
package com.bytedance.article.common.monitor.dynamiclog;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class DYLogClient implements IProxyMethodTrace {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DYLogClient mInstance;
    private ConcurrentQueue<TraceLog> mQueue;
    private LinkedBlockingQueue<TraceLog> mMainThreadQueue = new LinkedBlockingQueue<>();
    private LogTask mLogTask;

    /**
     * Calls from these threads are dropped; LogTask's own name is listed so the writer thread's
     * work is not queued again.
     */
    private static String[] threadBlackList = new String[]{"TestThread", LogTask.TASK_NAME, "monitorlib",
            "SsHttpExecutor", "LogSender", "LogReaper", "ActionReaper"};//线程黑名单
    @Deprecated
    private static String[] methodBlackList = new String[]{"testFunc04"};//方法黑名单

    private Set<String> mThreadBlackSet;
    private Set mMethodBlackSet;
    private static Context mContext;

    private static IProxyPatchProxy proxyPatchProxy = null;

    /**
     * Keeps one call in N per thread kind: with 2, the main-thread counter goes 1, 2, records the
     * second call and resets to 0.
     */
    public static final int MAIN_THREAD_SAMPLE_RATE = 2;//主线程采样率
    public static final int BACKGROUND_THREAD_SAMPLE_RATE = 3;//子线程采样率
    private static final String MAIN_THREAD_NAME = "main";

    //全局采样计数
    public int mainSampleCount = 0;
    public int backSampleCount = 0;

    private volatile static boolean isEnable = true;//是否开启mehtod trace，默认开启
    private volatile static boolean isInit = false;
    /**
     * Highest priority: while true, enableMethodTrace does nothing and the constructor starts no
     * task.
     */
    private volatile static boolean forseDisable = true;// 强制禁止（优先级最大）

    public static void setProxyPatchProxy(IProxyPatchProxy mProxyPatchProxy) {
        proxyPatchProxy = mProxyPatchProxy;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Order matters: OUTPUT_FILE_NAME must be set and the permission flag checked before
     * getInstance, since the constructor and LogStore read both; context must be non-null.
     */
    public static void init(Context context, JSONObject configJson) {
        mContext = context.getApplicationContext();
        LogStore.generateOutputFileName(configJson);
        LogStore.checkPermission(mContext);
        getInstance();
    }

    private DYLogClient() {
        mQueue = new ConcurrentQueue<>();
        mThreadBlackSet = new HashSet<>(Arrays.asList(threadBlackList));
        mMethodBlackSet = new HashSet(Arrays.asList(methodBlackList));
        //初始化
        if (isEnable && !forseDisable && LogStore.isGetPermission()) {
            LogStore.getInstance();
            if (proxyPatchProxy != null) {
                proxyPatchProxy.setMethodTraceCallback(this);
            }
            mLogTask = new LogTask();
            mLogTask.start();
        }
    }

    /**
     * isInit becomes true only inside the lock after the first construction, so the static
     * switches ignore calls made before this.
     */
    public static DYLogClient getInstance() {
        if (mInstance == null) {
            synchronized (DYLogClient.class) {
                if (mInstance == null) {
                    mInstance = new DYLogClient();
                    isInit = true;
                }

            }
        }
        return mInstance;
    }


    /**
     * 是否开启mehtod trace功能
     *
     * @param enable
     */
    public static void enableMethodTrace(boolean enable) {
        // Calls made before the singleton exists are ignored, not stored for later.
        if (isInit) {
            if (forseDisable) {
                return;
            }

            if (isEnable != enable) {
                isEnable = enable;
                if (proxyPatchProxy != null) {
                    // 如果关闭了，设置成null
                    proxyPatchProxy.setMethodTraceCallback(isEnable ? DYLogClient.getInstance() : null);
                }
                if (isEnable) {
                    // A finished Thread cannot be started again, so a stopped task is replaced by
                    // a new LogTask.
                    if (getInstance().mLogTask == null || !getInstance().mLogTask.isTaskRunning()) {
                        getInstance().mLogTask = new LogTask();
                        getInstance().mLogTask.start();
                    }
                } else {
                    if (getInstance().mLogTask != null) {
                        getInstance().mLogTask.stopTask();
                    }
                }
            }
        }
    }

    public static void setForseDisable(boolean forseDisable) {
        // Before init this only stores the flag, which the constructor reads later.
        if (DYLogClient.forseDisable != forseDisable) {
            DYLogClient.forseDisable = forseDisable;
            // Forcing off clears the callback, stops the writer and returns, leaving isEnable
            // unchanged for a later re-enable.
            if (isInit && DYLogClient.forseDisable) {
                if (proxyPatchProxy != null) {
                    // 强制关闭，设置成null
                    proxyPatchProxy.setMethodTraceCallback(null);
                }
                if (getInstance().mLogTask != null && getInstance().mLogTask.isTaskRunning()) {
                    getInstance().mLogTask.stopTask();
                }
                return;
            }

            // Re-enabling follows the same checks as the constructor and starts a writer only if
            // none is running.
            if (isInit && !DYLogClient.forseDisable) {
                //初始化
                if (isEnable && !DYLogClient.forseDisable && LogStore.isGetPermission()) {
                    LogStore.getInstance();
                    if (proxyPatchProxy != null) {
                        proxyPatchProxy.setMethodTraceCallback(getInstance());
                    }
                    if (getInstance().mLogTask == null || !getInstance().mLogTask.isTaskRunning()) {
                        getInstance().mLogTask = new LogTask();
                        getInstance().mLogTask.start();
                    }
                }
            }

        }
    }

    public LinkedBlockingQueue<TraceLog> getmMainThreadQueue() {
        return mMainThreadQueue;
    }

    public ConcurrentQueue<TraceLog> getmQueue() {
        return mQueue;
    }

    @Deprecated
    private String buildMethodInfo(Class<?> clazz, String methodName, Class[] methodArgsType,
                                   Object[] methodArgs) {
        StringBuilder builder = new StringBuilder();
        if (methodArgsType != null) {
            for (int i = 0; i < methodArgs.length; i++) {
                if (i > 0) {
                    builder.append(", ");
                }

                builder.append(methodArgsType[i].getSimpleName());
                builder.append('=');
                builder.append(Strings.toString(methodArgs[i]));
            }
        }

        return String.format("%s.%s(%s)", clazz.getName(), methodName, builder.toString());
    }

    /**
     * Returns true when the call should be dropped: empty or blacklisted thread name or method
     * key.
     */
    private boolean checkFilter(String threadName, String methodName) {
        return (TextUtils.isEmpty(threadName) || mThreadBlackSet.contains(threadName)
                || TextUtils.isEmpty(methodName) || mMethodBlackSet.contains(methodName));
    }


    @Override
    public void methodTrace(boolean isEnter, Object thiz, int traceId, Class[] paramTypes, Object[] paramValues) {
        // The main thread is found through its Looper, so it is always labelled "main" whatever
        // its Thread name is.
        String threadName = "";
        if (Looper.myLooper() != Looper.getMainLooper()) {
            threadName = Thread.currentThread().getName();
        } else {
            threadName = MAIN_THREAD_NAME;
        }
        // The method blacklist is matched against the trace id as text, e.g. id 42 becomes "42".
        if (checkFilter(threadName, traceId + "")) {
            return;
        }
        if (threadName.equals(MAIN_THREAD_NAME)) {
            mainSampleCount++;
            if (mainSampleCount % MAIN_THREAD_SAMPLE_RATE == 0) {
                mainSampleCount = 0;
                traceMainThread(traceId);
            }
        } else {
            backSampleCount++;
            if (backSampleCount % BACKGROUND_THREAD_SAMPLE_RATE == 0) {
                backSampleCount = 0;
                traceBackThread(threadName, traceId);
            }
        }
    }

    private void traceMainThread(int methodId) {
        TraceLog tracelog = null;
        try {
            // Once more than 5000 records wait, the oldest is taken and overwritten, so the queue
            // stops growing and the oldest event is lost.
            if (mMainThreadQueue.size() > 5000) {
                tracelog = mMainThreadQueue.poll();
            }
            // Otherwise a record already written by LogTask is reused before a new one is
            // allocated.
            if (!LogTask.getMainThreadRecycledQueue().isEmpty() && tracelog == null) {
                tracelog = LogTask.getMainThreadRecycledQueue().poll();
            }
        } catch (Exception e) {
        }
        if (tracelog == null) {
            tracelog = new TraceLog();
        }
        tracelog.setmTs(System.currentTimeMillis());
        tracelog.setmThreadName(MAIN_THREAD_NAME);
        tracelog.setmMethodInfo(methodId);
        mMainThreadQueue.offer(tracelog);
    }

    private void traceBackThread(String threadName, int methodId) {
        TraceLog tracelog = null;
        // Same overflow rule as the main thread: above 5000 queued records the oldest is
        // overwritten instead of obtaining a new one.
        if (mQueue.size() > 5000) {
            tracelog = mQueue.poll();
            tracelog.setmThreadName(threadName);
            tracelog.setmTs(System.currentTimeMillis());
            tracelog.setmMethodInfo(methodId);
        } else {
            tracelog = TraceLog.obtain(System.currentTimeMillis(), threadName, methodId);
        }
        mQueue.offer(tracelog);
    }
}
