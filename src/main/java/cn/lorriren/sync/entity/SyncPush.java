/*
 * Uploads queued sync actions in batches. While the action repository reports items, it picks a
 * batch, pushes it through the remote change repository, and deletes the action ids reported as
 * successful. A batch with failures is retried after a fixed 2 s wait, and on the fourth failing
 * batch in a row the failed ids are dropped as well. An EPError from the push is retried with
 * waits from the retry strategy until it returns -1, and then it is rethrown. Progress goes out
 * through a state subject.
 */
package cn.lorriren.sync.entity;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import cn.lorriren.sync.repository.RemoteChangeRepository;
import cn.lorriren.sync.repository.SyncActionRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SyncPush {
    public static final int MAX_RETRY = 3;
    public static final int COUNT = 20;
    private static final String TAG = "SyncPush";
    private static final long WAIT_TIME = 2000L;
    private final SyncActionRepository syncActionRepository;
    private final RemoteChangeRepository remoteChangeRepository;
    private BehaviorSubject<SyncState> stateSubject = BehaviorSubject.createDefault(
            new SyncState(SyncState.Status.IDEL, SyncState.Type.PUSH, "start push", ""));

    @Inject
    public SyncPush(
            SyncActionRepository syncActionRepository,
            RemoteChangeRepository remoteChangeRepository
    ) {
        this.syncActionRepository = syncActionRepository;
        this.remoteChangeRepository = remoteChangeRepository;
    }

    public Observable<SyncState> getState() {
        return stateSubject;
    }

    public void pushAll() throws Exception {
        pushAllChanges();
    }

    private void pushAllChanges() throws Exception {
        MonitorKit.serviceStart("pushRequest", "SyncPush");
        int retryCount = 0;
        int assCount = 0;
        int errorCount = 0;
        // Each pass checks the repository again. The loop ends when the queue is empty or when an
        // error is rethrown.
        while (hasActions()) {
            if (retryCount > MAX_RETRY) {
                break;
            }
            try {
                List<SyncAction> actions = pickChanges();
                LogUtils.v(TAG, "SyncAction.size() : " + actions.size());
                int actionSize = actions.size();
                PushResult pushResult = push(actions);
                LogUtils.v(TAG, pushResult.success.toString());

                // Successful ids are deleted first so they are not pushed again on the next pass.
                LogUtils.v(TAG, "Action deleted : " + deleteDone(pushResult.success));
                if (pushResult.failure.size() > 0) {
                    // retryCount counts consecutive batches with failures. For example, failures
                    // at counts 0, 1 and 2 each sleep 2 s and add one. At 3 the failed ids are
                    // deleted unsent and the count starts again from 0.
                    if (retryCount == MAX_RETRY) {
                        deleteDone(pushResult.failure);
                        retryCount = 0;
                    } else {
                        retryCount++;
                        SystemClock.sleep(WAIT_TIME);
                    }
                } else {
                    retryCount = 0;
                }

                // Counts every action sent, whether it succeeded or not.
                assCount += actionSize;
            } catch (EPError e) {
                e.printStackTrace();
                // errorCount is not reset during the run, so the back-off grows with the total
                // number of push errors, not the consecutive ones.
                errorCount++;
                LogUtils.e(TAG, "push error:" + e);
                setState(new SyncState(SyncState.Status.ERROR, SyncState.Type.PUSH, "pushError: " + e.getMessage(), "同步出错"));
                long waitTime = RetryStrategyKt.getWaitTime(errorCount);
                LogUtils.e(TAG, "retry : " + errorCount + ", waitTime = " + waitTime);

                if (waitTime == -1) {
                    // Only this give-up path reports an error code to the monitor; retried errors
                    // are not reported.
                    monitorResult(e.getErrorCode(), assCount);
                    throw e;
                }
                SystemClock.sleep(waitTime);
            }
        }
        setState(new SyncState(SyncState.Status.DONE, SyncState.Type.PUSH, "all change pushed !", "数据同步完成"));
        monitorResult(0, assCount);

    }

    private void monitorResult(int errorCode, int assCount) {
        long duration = -1;
        try {
            duration = MonitorKit.servicePauseAndGetDuration("pushRequest", "SyncPush");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MonitorKit.sync("pushRequest", errorCode, duration, assCount);

    }

    private boolean hasActions() {
        boolean hasItem = syncActionRepository.hasItem();
        LogUtils.v(TAG, "hasActions: " + hasItem);
        return hasItem;
    }

    private List<SyncAction> pickChanges() {
        return syncActionRepository.getByDynamic();
    }

    private PushResult push(List<SyncAction> actions) throws EPError {
        return remoteChangeRepository.push(actions);
    }

    private boolean deleteDone(List<Long> actionIds) {
        return syncActionRepository.delete(actionIds);
    }

    private void setState(@NonNull SyncState state) {
        stateSubject.onNext(state);
    }
}
