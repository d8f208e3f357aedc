/*
 * Runs backup uploads for assets, with at most three running at once in mRunningItems, and stores
 * each item's state through BackupTaskRepository. Public calls such as enqueue, cancel, pause and
 * refresh change item states in memory and in the repository, then call schedule(). schedule()
 * drops running entries that are no longer RUNNING, fills free slots with WAITING items in
 * fillNew, and republishes the running list. When each upload completes or fails, its Observer
 * marks the item and calls schedule() again, so the queue drains itself. Per-item state events go
 * out on a serialized PublishSubject, running items and aggregate status on BehaviorSubjects, and
 * a 1.2-second timer derives speeds.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.backupdomain.repository.BackupTaskRepository;
import cn.lorriren.user.domain.entity.ProfileStore;
import cn.lorriren.utils.FileUtils;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.exception.EPErrorCode;
import cn.lorriren.utils.monitor.MonitorKit;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackupItemMgr {

    /**
     * Upper bound on entries in mRunningItems; fillNew asks the repository only for this many
     * minus the current size.
     */
    private static final int CONCURRENT_COUNT = 3;
    public static final String TAG = "BackupItemMgr";
    private final BackupTaskRepository backupTaskRepository;
    private final UploadExecutor uploadExecutor;

    /**
     * Keyed by asset id. An entry stays until removeEnded sees that its item state is not RUNNING,
     * so changing the state alone does not free the slot.
     */
    private ConcurrentHashMap<String, BackupRunningItem> mRunningItems = new ConcurrentHashMap<>();
    /**
     * Starts with an empty list, so a new subscriber to runningItems always gets a value at once.
     */
    private Subject<List<BackupRunningItemStatus>> mRunningItemsSubject = BehaviorSubject.createDefault(new ArrayList());
    /**
     * This one instance is reused: the speed timer and updateRunningSubject change its fields and
     * push the same object again.
     */
    private BackupRunningStatus mRunningStatus = new BackupRunningStatus();
    private Subject<BackupRunningStatus> mRunningStatusSubject = BehaviorSubject.createDefault(new BackupRunningStatus());
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Serialized in the constructor so that onNext calls from upload callbacks on the io scheduler
     * and from callers' threads do not overlap.
     */
    private Subject<BackupItemStatus> mStatus;

    @Inject
    public BackupItemMgr(BackupTaskRepository backupTaskRepository,
                         UploadExecutor uploadExecutor) {

        this.backupTaskRepository = backupTaskRepository;
        this.uploadExecutor = uploadExecutor;
        // A PublishSubject does not replay, so late subscribers miss earlier events; getItemStatus
        // makes up for this by merging in a repository read.
        this.mStatus = PublishSubject.<BackupItemStatus>create().toSerialized();
        // The timer runs from construction until stopWorking clears compositeDisposable.
        startSpeedCounting();
    }

    public Observable<BackupItemStatus> getAllItemStatus() {
        return mStatus;
    }

    public Observable<BackupItemStatus> getItemStatus(String assetId) {
        // Live events for this asset are merged with a one-off snapshot read from the repository
        // on the io scheduler. A subscriber therefore learns the current state even if no new
        // event arrives.
        return mStatus.filter(status -> status.assetId.equals(assetId))
                .mergeWith(Observable.just(assetId).map(d -> getCurrentItemStatus(assetId)))
                .subscribeOn(Schedulers.io());
    }

    private BackupItemStatus getCurrentItemStatus(String assetId) {

        BackupItem item = backupTaskRepository.getItem(assetId);
        // An asset that is not stored yet is reported as IDLE with a fresh item instead of null.
        if (item == null) {
            item = BackupItem.create(assetId);
            item.setState(BackupItemStatus.IDLE);
        }
        return new BackupItemStatus(item);
    }

    public Observable<BackupRunningStatus> runningStatus() {
        return mRunningStatusSubject;
    }

    public Observable<List<BackupRunningItemStatus>> runningItems() {
        return mRunningItemsSubject;
    }

    /**
     * Each id is stopped, which disposes its upload if it is running, then deleted with a REMOVE
     * event. A single schedule() then fills the freed slots. A null list is ignored; an empty list
     * still schedules.
     */
    public void cancelItems(List<String> ids) {
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            stopItem(id);
            removeItem(id);
        }
        schedule();
    }

    /**
     * Only saves a fresh item per asset and links the items to the task. It neither marks them
     * WAITING nor schedules, so nothing uploads until enqueueItem runs. Always returns true.
     */
    public boolean addItem(final long taskId, List<String> assetIds) {
        List<BackupItem> items = new ArrayList<>();
        for (String assetId : assetIds) {
            items.add(BackupItem.create(assetId));
        }
        backupTaskRepository.saveItems(items);
        backupTaskRepository.saveRelation(taskId, items);
        return true;
    }

    /**
     * Items the repository reports as having no task are stopped, announced as REMOVE, deleted in
     * one call, and their slots refilled.
     */
    public void refreshNoTaskItems() {
        List<String> noTaskItems = backupTaskRepository.selectNoTaskAssets();
        for (String item : noTaskItems) {
            stopItem(item);
            updateStatus(item, BackupItemStatus.REMOVE);
        }
        backupTaskRepository.deleteItem(noTaskItems);
        schedule();
    }

    /**
     * Marking every running item IDLE makes removeEnded dispose and drop each entry, and the
     * doOnDispose hook also emits IDLE for it. The final schedule() republishes the emptied
     * running list.
     */
    public void pauseAll() {
        LogUtils.i(TAG, "change by pause");
        for (BackupRunningItem runningItem : mRunningItems.values()) {
            runningItem.item.setState(BackupItemStatus.IDLE);
        }
        removeEnded();
        // The 10000 limit caps only how many WAITING items get an IDLE event; the bulk updateState
        // below does not use it.
        List<BackupItem> items = backupTaskRepository.getItems(BackupItemStatus.WAITING, 10000);
        LogUtils.i(TAG, "change by getItems, default state");
        for (BackupItem item : items) {
            item.setState(BackupItemStatus.IDLE);
            updateStatus(item.assetId, BackupItemStatus.IDLE);
        }

        // RUNNING rows are reset too, because the in-memory running entries were just dropped
        // without a storage write.
        backupTaskRepository.updateState(BackupItemStatus.WAITING, BackupItemStatus.IDLE);
        backupTaskRepository.updateState(BackupItemStatus.RUNNING, BackupItemStatus.IDLE);
        schedule();
    }

    /**
     * Every running item is stopped, not just those of taskId. The task's items that are not ERROR
     * are then set IDLE in storage and announced. This method refreshes the subjects but does not
     * schedule, so no new uploads start here.
     */
    void pauseItemsByTaskId(long taskId) {
        for (BackupRunningItem runningItem : mRunningItems.values()) {
            runningItem.item.setState(BackupItemStatus.IDLE);
        }
        removeEnded();
        List<BackupItem> items = backupTaskRepository.getTaskItems(taskId);
        List<BackupItem> modified = new ArrayList<>(items.size());
        for (BackupItem item : items) {
            // ERROR items keep their state and error details and are left out of the update.
            if (item.getState() == BackupItemStatus.ERROR) {
                continue;
            }
            item.setState(BackupItemStatus.IDLE);
            modified.add(item);
            updateStatus(item.assetId, BackupItemStatus.IDLE);
        }
        backupTaskRepository.updateItems(modified);
        updateRunningSubject();
    }

    /**
     * Ids already in mRunningItems get no WAITING event and are not written as WAITING by the
     * batch update below.
     */
    public void enqueueItem(Collection<String> assetId) {
        List<BackupItem> modifiedItems = new ArrayList<>();
        List<String> waitingIds = new ArrayList<>();
        for (String id : assetId) {
            if (mRunningItems.containsKey(id)) {
                continue;
            }
            BackupItem item = BackupItem.create(id);
            item.setState(BackupItemStatus.WAITING);
            modifiedItems.add(item);
            waitingIds.add(id);
            updateStatus(item.assetId, BackupItemStatus.WAITING);
        }
        // States are written by id in chunks of at most SQLLITE_LIMIT_SIZE.
        batchUpdateItemsState(waitingIds, BackupItemStatus.WAITING);
        // When every slot is busy, the new WAITING items start later, when a finishing upload
        // calls schedule().
        if (mRunningItems.size() < CONCURRENT_COUNT) {
            schedule();
        }
    }

    public void stopWorking() {
        // Only the speed timer is in compositeDisposable; running uploads are held in
        // execDisposable and are not affected.
        compositeDisposable.clear();
    }

    private void startSpeedCounting() {
        // Every 1200 ms, each running item's speed is the bytes finished since the previous tick.
        // For example, 300000 then 420000 finished bytes gives 120000 for that tick, so the value
        // is per tick, not per second. A negative difference is clamped to 0. lastProgress then
        // points at the current snapshot, and progress is rebuilt with the new speed.
        Disposable disposable = Observable.interval(1200, TimeUnit.MILLISECONDS)
                .subscribeOn(EpSchedulers.io())
                .subscribe(i -> {
                    long totalSpeed = 0;

                    for (BackupRunningItem bri : mRunningItems.values()) {
                        long s = bri.progress.finishBytes - bri.lastProgress.finishBytes;
                        if (s < 0) {
                            s = 0;
                        }
                        bri.lastProgress = bri.progress;
                        bri.progress = new BackupItemProgress(s, bri.progress.finishBytes, bri.progress.allBytes);
                        totalSpeed += s;
                    }
                    // Nothing is published when the total is unchanged, so an idle queue, whose
                    // total is 0 on each tick, emits nothing.
                    if (mRunningStatus.speedInByte == (int) totalSpeed) {
                        // new value == old value, skip
                        return;
                    }

                    mRunningStatus.speedInByte = (int) totalSpeed;
                    mRunningStatusSubject.onNext(mRunningStatus);
                    updateRunningSubject();
                });

        compositeDisposable.add(disposable);
    }

    private void removeItem(String assetId) {
        // Deletes the row and emits REMOVE but leaves mRunningItems alone; the entry is dropped
        // later by removeEnded because its state is no longer RUNNING.
        LogUtils.i(TAG, "removeItem, id: " + assetId);
        backupTaskRepository.deleteItem(assetId);
        updateStatus(assetId, BackupItemStatus.REMOVE);
    }

    private void stopItem(String assetId) {
        // Disposing a running upload fires doOnDispose, which sets the item IDLE at once, so the
        // removeEnded call right after drops the entry. For an id that is not running, only an
        // IDLE event is emitted.
        if (mRunningItems.containsKey(assetId)) {
            stopItem(mRunningItems.get(assetId));
        } else {
            updateStatus(assetId, BackupItemStatus.IDLE);
        }
        removeEnded();
    }

    private void stopItem(BackupRunningItem runningItem) {
        if (runningItem == null) {
            return;
        }
        // execDisposable is set in onSubscribe; without it there is nothing to dispose.
        if (runningItem.execDisposable == null) {
            return;
        }
        runningItem.execDisposable.dispose();
        LogUtils.i(TAG, "change by stopItem");
    }

    private static final int SQLLITE_LIMIT_SIZE = 800;

    // updates the state in chunks to keep each SQL statement within the limit
    private void batchUpdateItemsState(List<String> assetId, int state) {
        int index = 0;
        // Example: 1700 ids give the ranges 0–800, 800–1600 and 1600–1700. An empty list makes no
        // repository call.
        while (index * SQLLITE_LIMIT_SIZE < assetId.size()) {
            int endIndex = (index + 1) * SQLLITE_LIMIT_SIZE;
            if (endIndex >= assetId.size()) {
                endIndex = assetId.size();
            }
            List<String> assetIds = assetId.subList(index * SQLLITE_LIMIT_SIZE, endIndex);
            backupTaskRepository.updateItemState(assetIds, state);
            index++;
        }
    }

    /**
     * The order matters. removeEnded frees slots held by items that are not RUNNING before fillNew
     * counts the free slots. The subjects are refreshed last so they show the new items and the
     * remaining WAITING count.
     */
    private void schedule() {
        LogUtils.i(TAG, "schedule()");
        logRunningItems();
        removeEnded();
        fillNew();
        updateRunningSubject();
    }

    private void logRunningItems() {
        for (BackupRunningItem item : mRunningItems.values()) {
            LogUtils.i(TAG, "runningItem ---> " + item.toString());
        }
    }

    private void updateRunningSubject() {
        List<BackupRunningItemStatus> statuses = new ArrayList<>();
        for (BackupRunningItem runningItem : mRunningItems.values()) {
            statuses.add(new BackupRunningItemStatus(runningItem));
        }
        mRunningItemsSubject.onNext(statuses);
        // remainCount is a fresh repository count of WAITING items each time this runs.
        mRunningStatus.remainCount = backupTaskRepository.getItemsCount(BackupItemStatus.WAITING);
        mRunningStatusSubject.onNext(mRunningStatus);
    }

    /**
     * Synchronized, so two fillNew passes never run at once and read the same free-slot count.
     */
    private synchronized void fillNew() {
        if (mRunningItems.size() >= CONCURRENT_COUNT) {
            return;
        }
        // Requests only as many WAITING items as there are free slots; for example, 1 running item
        // gives a limit of 2.
        List<BackupItem> items = backupTaskRepository.getItems(BackupItemStatus.WAITING, CONCURRENT_COUNT - mRunningItems.size());
        for (BackupItem item : items) {
            Long taskId = backupTaskRepository.getTaskForItem(item.assetId);
            LogUtils.i(TAG, "tasks id = " + taskId + ", assetId: " + item.assetId + ", state: " + item.getState());
            // An item without a task is deleted and scheduling runs again, re-entering this
            // synchronized method on the same thread; that pass fills the free slots, so this
            // loop stops.
            if (taskId == null) {
                LogUtils.i(TAG, "got item without task, abnormal, just delte");
                removeItem(item.assetId);
                schedule();
                return;
            }
            BackupTask task = backupTaskRepository.getTask(taskId);
            // An item whose task row is missing stays WAITING and is skipped on this pass.
            if (task == null) {
                continue;
            }
            LogUtils.i(TAG, "running Task:" + task.id + ", type : " + task.type);
            item.setState(BackupItemStatus.RUNNING);
            BackupRunningItem runningItem = new BackupRunningItem();
            runningItem.item = item;
            runningItem.progress = new BackupItemProgress();
            runningItem.lastProgress = new BackupItemProgress();
            // The entry is added and stored as RUNNING before the upload starts, so removeEnded
            // keeps it and later passes do not pick it again.
            mRunningItems.put(item.assetId, runningItem);
            List<String> assetIdList = new ArrayList<>();
            assetIdList.add(item.assetId);
            backupTaskRepository.updateItemState(assetIdList, BackupItemStatus.RUNNING);
            LogUtils.i(TAG, "fill.new.updateState:" + item.assetId);
            startItem(runningItem, task.type);
            updateStatus(item.assetId, BackupItemStatus.RUNNING);
        }
    }

    /**
     * This is how DONE, ERROR and IDLE items free their slots: their upload is disposed first,
     * then they are removed. The ConcurrentHashMap iterator allows remove while iterating.
     */
    private void removeEnded() {
        Iterator iterator = mRunningItems.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            LogUtils.i(TAG, "item state :" + ((BackupRunningItem) entry.getValue()).item.getState() + "| id: " + ((BackupRunningItem) entry.getValue()).item.assetId);
            if (((BackupRunningItem) entry.getValue()).item.getState() != BackupItemStatus.RUNNING) {
                LogUtils.i(TAG, "backup itemmgr removeEnded:" + entry.getValue());
                stopItem((BackupRunningItem) entry.getValue());
                iterator.remove();
            }
        }
    }

    private void updateStatus(String assetId, int state) {
        BackupItemStatus status = new BackupItemStatus(assetId, state);
        updateStatus(status);
    }

    private void updateStatus(BackupItemStatus status) {
        LogUtils.i(TAG, "ItemMgr.updateStatus:" + status);
        mStatus.onNext(status);
    }

    public List<String> getAssetForTask(long localId) {
        return backupTaskRepository.getTaskAsset(localId);
    }

    private void startItem(final BackupRunningItem runningItem, int type) {
        // The upload runs on the io scheduler. Because onSubscribe is called while subscribe()
        // runs, execDisposable is set before startItem returns. doOnDispose emits IDLE, which lets
        // stopItem and removeEnded free the slot.
        uploadExecutor.uploadAsset(runningItem.item.assetId, type)
                .subscribeOn(EpSchedulers.io())
                .doOnDispose(() -> {
                    LogUtils.i(TAG, "upload.doOnDispose");
                    runningItem.item.setState(BackupItemStatus.IDLE);
                    updateStatus(runningItem.item.assetId, BackupItemStatus.IDLE);
                })
                .subscribe(new Observer<UploadProgress>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtils.i(TAG, "upload.onSubscribe, " + Thread.currentThread().getName());
                        runningItem.execDisposable = d;

                    }

                    @Override
                    public void onNext(UploadProgress uploadProgress) {
                        // Keeps the speed last computed by the timer and replaces only the byte
                        // counts.
                        runningItem.progress = new BackupItemProgress(runningItem.progress.speed, uploadProgress.finishBytes, uploadProgress.allBytes);
                        LogUtils.i(TAG, runningItem.progress.toString());
                        // An item whose state was changed while its upload kept reporting is set
                        // back to RUNNING and announced.
                        if (runningItem.item.getState() != BackupItemStatus.RUNNING) {
                            runningItem.item.setState(BackupItemStatus.RUNNING);
                            updateStatus(runningItem.item.assetId, BackupItemStatus.RUNNING);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "upload.error.item:" + runningItem.item + " onError:" + e.toString());
                        // This state, or any non-RUNNING state that handleException sets, makes
                        // the closing schedule() drop the entry.
                        runningItem.item.setState(BackupItemStatus.ERROR);
                        if (e instanceof EPError) {
                            EPError epError = (EPError) e;
                            handleException(epError, runningItem);
                        } else {
                            // Failures that are not EPError get error code -1 and a fixed message,
                            // and are stored and reported as ERROR.
                            runningItem.item.errorCode = -1;
                            runningItem.item.setErrMsg("\u672a\u77e5\u9519\u8bef");
                            updateStatus(runningItem.item.assetId, BackupItemStatus.ERROR);
                            backupTaskRepository.updateItem(runningItem.item);
                            e.printStackTrace();
                            MonitorKit.backup("backupException", String.valueOf(-1), e.getMessage());
                        }
                        schedule();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "upload.onComplete:" + runningItem);
                        runningItem.item.setState(BackupItemStatus.DONE);
                        updateStatus(runningItem.item.assetId, BackupItemStatus.DONE);
                        removeItem(runningItem.item.assetId);
                        schedule();
                    }
                });
    }

    /**
     * Oversized files get a message built from the current user's maximum file size. Media that
     * already exists counts as DONE and is deleted. A data-length mismatch deletes the item with
     * only a REMOVE event. Network and other codes are stored as ERROR with a message. Every
     * EPError code is then reported to MonitorKit.
     */
    private void handleException(EPError epError, BackupRunningItem runningItem) {
        int errorCode = epError.getErrorCode();
        switch (errorCode) {
            case EPErrorCode.SERVER_MEDIA_FILE_TOO_LARG:
                String msg = String.format("\u6587\u4ef6\u8d85\u51fa%s", FileUtils.getFileSizeString(ProfileStore.currentUser().maxFileSize));
                updateErrorItem(runningItem, msg, epError.getErrorCode());
                break;
            case EPErrorCode.SERVER_MD5_EXIST:
            case EPErrorCode.SERVER_MEDIA_EXIST:
                runningItem.item.setState(BackupItemStatus.DONE);
                updateStatus(runningItem.item.assetId, BackupItemStatus.DONE);
                removeItem(runningItem.item.assetId);
                break;
            case EPErrorCode.CLIENT_DATA_LENGTH_INCONSISTENT:
                removeItem(runningItem.item.assetId);
                break;
            case EPErrorCode.CLIENT_NETWORK_UNKNOWN:
            case EPErrorCode.CLIENT_NO_NETWORK:
                updateErrorItem(runningItem, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef", epError.getErrorCode());
                break;
            default:
                updateErrorItem(runningItem, epError.getHumanMsg(), epError.getErrorCode());
                break;
        }

        MonitorKit.backup("backupException", String.valueOf(epError.getErrorCode()), epError.getMessage());
    }

    private void updateErrorItem(BackupRunningItem runningItem, String errMsg, int errorCode) {
        // Stores the message and code on the item. The ERROR event it emits carries errorCode 0,
        // because it is built from the id and state only.
        runningItem.item.setErrMsg(errMsg);
        runningItem.item.errorCode = errorCode;
        backupTaskRepository.updateItem(runningItem.item);
        updateStatus(runningItem.item.assetId, BackupItemStatus.ERROR);
    }

    public Flowable<List<BackupItem>> getAllItems() {
        return backupTaskRepository.getItemsOb();
    }

    public Flowable<List<BackupItem>> getErrorItems() {
        // The repository's live ERROR list, which BackupMgr.status combines with the other
        // sources.
        return backupTaskRepository.getItemsOb(BackupItemStatus.ERROR).doOnNext((items) -> {
            LogUtils.i(TAG, "ErrorItems updates. size = " + items.size());
        });
    }

    public List<BackupItem> getItemByTask(long taskId) {
        return backupTaskRepository.getTaskItems(taskId);
    }
}
