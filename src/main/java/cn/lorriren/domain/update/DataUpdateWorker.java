/*
 * Runs processing for the latest pending value, one run at a time: callers hand data in, and only
 * one processData run can start until setDone clears the busy flag. Only the newest value is kept,
 * so data set while busy replaces anything not yet picked, and setDone then picks it up. run and
 * stop guard a subscription held in worker, and leave setup and teardown to onSubscribe and
 * onDispose.
 */
package cn.lorriren.domain.update;

import androidx.annotation.CallSuper;

import cn.lorriren.utils.LogUtils;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public abstract class DataUpdateWorker<T> {
    protected String TAG = "EP_DataUpdateWorker";
    protected volatile T data;
    protected volatile boolean isWorking;
    protected Scheduler scheduler = Schedulers.newThread();
    protected Disposable worker;

    public DataUpdateWorker() {
    }

    @CallSuper
    public void run() {
        // A live subscription means work is already under way, so a second run is ignored rather
        // than subscribing twice.
        if (this.worker != null && !this.worker.isDisposed()) {
            LogUtils.d(this.TAG, "is running, return");
        } else {
            this.onSubscribe();
        }
    }

    @CallSuper
    public void stop() {
        if (this.worker != null && !this.worker.isDisposed()) {
            this.worker.dispose();
        }

        // Cleared even when already disposed, so the next run treats the worker as idle.
        this.worker = null;
        this.onDispose();
    }

    protected void onSubscribe() {
    }

    protected void onDispose() {
    }

    protected void setDataToBeProcess(T data) {
        this.data = data;
        this.processIfIdle();
    }

    private void processIfIdle() {
        if (!this.isWorking) {
            // Double-checked: the volatile read skips the lock when busy, and the second check
            // stops two threads from both starting a run.
            synchronized (this) {
                if (!this.isWorking) {
                    T data = this.pickData();
                    if (this.isEmptyData(data)) {
                        return;
                    }

                    this.setStart();
                    this.processData(data);
                    return;
                }
            }
        }
    }

    protected abstract boolean isEmptyData(T data);

    protected T pickData() {
        T ret = this.data;
        this.data = null;
        return ret;
    }

    protected abstract void processData(T data);

    void processData() {
    }

    void clearData() {
        this.data = null;
    }

    void setNeedUpdate() {
    }

    protected void setStart() {
        this.isWorking = true;
        LogUtils.d(this.TAG, "start working");
    }

    protected void setDone() {
        this.isWorking = false;
        this.processIfIdle();
        LogUtils.d(this.TAG, "end working");
    }

    protected AbsUpdateMask getMask(int action) {
        return null;
    }
}
