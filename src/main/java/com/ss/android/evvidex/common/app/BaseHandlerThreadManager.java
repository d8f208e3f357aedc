/*
 * Runs a subclass's messages on its own background HandlerThread, with a second handler for
 * posting results back to the main looper. Subclasses supply the thread name and the handler.
 * start creates the thread and lowers its priority, and stop clears the queue and quits the
 * looper. If a send fails because the looper is gone, the work handler restarts the thread by
 * itself. Both handlers catch and print anything a message throws.
 */
package com.ss.android.evvidex.common.app;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.ss.android.evvidex.common.util.LogcatUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在后台 HandlerThread 上处理消息的管理基类
 */
public abstract class BaseHandlerThreadManager {
    /**
     * Starts true so that the first start() call creates the thread.
     */
    private AtomicBoolean mStopped = new AtomicBoolean(true);

    protected BaseWorkHandler mWorkHandler;
    protected TryExceptionHandler mMainThreadHandler = new TryExceptionHandler(Looper.getMainLooper());


    public boolean start() {
        // The compare-and-set lets only one of several concurrent callers create the thread.
        if (mStopped.compareAndSet(true, false)) {
            HandlerThread handlerThread = new HandlerThread(threadName());
            handlerThread.start();
            mWorkHandler = createHandler(handlerThread.getLooper());
            // Posted first, so the priority is lowered before any queued work runs.
            mWorkHandler.post(new ReduceThreadPriorityRunnable());

            LogcatUtils.e(threadName() + "线程开始");
            return true;
        }

        return false;
    }

    public void stop() {
        // Only a running manager with a handler is torn down; later calls do nothing.
        if (mStopped.compareAndSet(false, true) && mWorkHandler != null) {
            LogcatUtils.e(threadName() + "线程stop得到调用");

            // A null token removes every pending message and callback, so nothing queued runs
            // after stop.
            mWorkHandler.removeCallbacksAndMessages(null);
            Looper workLooper = mWorkHandler.getLooper();
            if (workLooper != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // On API 18 and above, quitSafely stops the looper without dropping messages
                    // already due; older releases only have quit.
                    workLooper.quitSafely();
                } else {
                    workLooper.quit();
                }
            }
        }
    }

    public boolean isRunning() {
        return !mStopped.get();
    }

    protected abstract String threadName();

    protected abstract BaseWorkHandler createHandler(Looper looper);

    public class BaseWorkHandler extends Handler {
        public BaseWorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // A failed enqueue means the looper is gone: stop if still marked running, restart,
            // then send a copy of the message once more through the new work handler.
            Message copy = Message.obtain(msg);
            // The copy is taken before sending, so the retry still has an intact message; it is
            // recycled when no retry is needed.
            boolean result = super.sendMessageAtTime(msg, uptimeMillis);
            if (!result) {
                LogcatUtils.e(threadName() + "任务停止，启动中..../n该信息只在测试包中展示");

                if (!mStopped.get()) {
                    stop();
                }
                start();

                // mWorkHandler is now the handler built by start(), so this send goes through the
                // same override on the new looper.
                return mWorkHandler.sendMessageAtTime(copy, uptimeMillis);
            }
            copy.recycle();
            return result;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Catching here keeps one failing message from ending the work thread's loop.
            try {
                super.dispatchMessage(msg);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }


    public class TryExceptionHandler extends Handler {
        public TryExceptionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // This keeps a throwing callback on the main looper from crashing the app; the error
            // is only printed.
            try {
                super.dispatchMessage(msg);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }
}
