/*
 * Keeps the set of backup tasks, stores them through BackupTaskRepository, and decides which one
 * runs. Readiness signals (network, Wi-Fi with the mobile-data setting, battery, space, account
 * plus sync, and the backup switch) and item status updates all arrive on one single-thread
 * scheduler. Each is pushed into every task and then ends in scheduleTask. scheduleTask ranks
 * tasks with getPriority and stops the running task if another ranks higher or its own priority is
 * no longer positive. It then starts the new top task through BackupItemMgr and publishes
 * snapshots through two BehaviorSubjects. The constructor starts the signal subscriptions, while
 * startWorking loads saved tasks and begins following item status.
 */
package cn.lorriren.backupdomain.entity;

import android.util.Pair;

import cn.lorriren.appruntime.entity.AccountSignal;
import cn.lorriren.appruntime.entity.BatterySignal;
import cn.lorriren.appruntime.entity.NetworkSignal;
import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.entity.SyncSignal;
import cn.lorriren.appruntime.entity.WifiSignal;
import cn.lorriren.backupdomain.repository.BackupTaskRepository;
import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.SimpleThreadFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackupTaskMgr {

    public static final String TAG = "BackupTaskMgr";
    /**
     * Sentinel top task used when no task ranks higher; findTopPriorityTask and switchTask compare
     * it by reference.
     */
    private static final BackupTask IDLE_TASK = new BackupTask();
    private final AccountSignal accountSignal;
    private BackupTask mTopPrioryTask = IDLE_TASK;
    /**
     * Tasks keyed by id; every path that adds, removes or loads tasks runs on mScheduler.
     */
    private ConcurrentHashMap<Long, BackupTask> mTasks = new ConcurrentHashMap<>();
    /**
     * Replays the latest list of task snapshots to new subscribers and starts as an empty list.
     */
    private BehaviorSubject<List<BackupTaskStatus>> mTaskStatus;
    private BehaviorSubject<BackupTask> mTopTaskStatus;
    /**
     * Task whose items are currently enqueued, or null when none runs.
     */
    private BackupTask mRunningTask;
    /**
     * Last value seen from each signal, kept so initSignalStates can seed tasks added later; only
     * the init flag starts true.
     */
    private boolean mIsWifiReady = false;
    private boolean mIsMobileAutoEnable = false;
    private boolean mIsNetReady = false;
    private boolean mIsBatteryReady = false;
    private boolean mIsSpaceReady = false;
    private boolean mIsInitReady = true;
    private boolean mIsSwitchReady = false;

    private final WifiSignal wifiSignal;
    private final NetworkSignal networkSignal;
    private final BatterySignal batterySignal;
    private final SpaceSignal spaceSignal;
    private final SyncSignal syncSignal;

    private final BackupSetting backupSetting;
    private CompositeDisposable compositeDisposable;
    private final BackupTaskRepository backupTaskRepository;
    private final BackupItemMgr backupItemMgr;
    private Scheduler mScheduler;

    @Inject
    public BackupTaskMgr(WifiSignal wifiSignal, NetworkSignal networkSignal,
                         BatterySignal batterySignal, SpaceSignal spaceSignal, SyncSignal syncSignal,
                         BackupSetting backupSetting, BackupTaskRepository backupTaskRepository,
                         BackupItemMgr backupItemMgr) {

        this.compositeDisposable = new CompositeDisposable();
        this.mTaskStatus  = BehaviorSubject.createDefault(new ArrayList<>());
        this.mTopTaskStatus = BehaviorSubject.createDefault(mTopPrioryTask);
        this.accountSignal = AccountSignal.getInstance();
        this.wifiSignal = wifiSignal;
        this.networkSignal = networkSignal;
        this.batterySignal = batterySignal;
        this.spaceSignal = spaceSignal;
        this.syncSignal = syncSignal;
        this.backupSetting = backupSetting;
        this.backupTaskRepository = backupTaskRepository;
        this.backupItemMgr = backupItemMgr;
        // Must come before startMonitoring, whose observeOn calls use mScheduler; in the other
        // order they would be handed null.
        initScheduler();
        startMonitoring();
    }

    public Observable<List<BackupTaskStatus>> getAllTasks() {
        return mTaskStatus;
    }

    public Observable<BackupTask> status() {
        return mTopTaskStatus;
    }

    public void addAssets(int taskType, List<String> assetIds) {
        // Types 2 and 3 also switch backup on in settings before the assets are added; other types
        // leave the switch as it is.
        if (taskType == 2 || taskType == 3) {
            backupSetting.turnBackupEnable(true);
        }
       // Subscribes at once and only logs the resulting task or the error.
       addAssetsObs(taskType, assetIds).subscribe(backupTask -> {
            LogUtils.d(TAG, "addAssets.done.task:" + backupTask);
        }, throwable -> {
            LogUtils.e(TAG, "addAssets.err:" + throwable);
        });
    }

    /**
     * Cold: nothing happens until subscribed, then the body runs on mScheduler. Assets join the
     * first task of the same type or a new BackupTask, which is saved or updated, gets the assets
     * and the current signal values, and then scheduling runs. Example: adding type 2 assets twice
     * puts both batches in one task.
     */
    public Observable<BackupTask> addAssetsObs(int taskType, List<String> assetIds) {
        LogUtils.d(TAG, "addAssets, type：" + taskType + " assets" + assetIds);
        return Observable.just(0)
                .map(ignore -> {
                    BackupTask matchTask = null;
                    for (BackupTask task : mTasks.values()) {
                        if (task.type == taskType) {
                            matchTask = task;
                            break;
                        }
                    }
                    BackupTask task = matchTask;
                    if (task == null) {
                        task = new BackupTask();
                    }
                    task.type = taskType;
                    mTasks.put(task.id, task);
                    // Insert the first time the id is seen, update afterwards.
                    if (backupTaskRepository.getTask(task.id) == null) {
                        backupTaskRepository.saveTask(task);
                    } else {
                        backupTaskRepository.updateTask(task);
                    }
                    appendTask(assetIds, task);
                    // Seeds the task with current signal values so it can be ranked at once.
                    initSignalStates(task);
                    scheduleTask();
                    return task;
                })
                .subscribeOn(mScheduler);
    }

    public Observable<Long> removeTask(long taskId) {
        return Observable.just(taskId).doOnNext((id) -> {
            removeTaskInternal(id);
        }).subscribeOn(mScheduler);
    }

    /**
     * Deletes the task from storage, lets BackupItemMgr refresh items left without a task, then
     * drops it from the map and reschedules; unknown ids are ignored. If it was running,
     * mRunningTask still refers to it, so the reschedule stops it and pauses its items.
     */
    private void removeTaskInternal(long taskId) {
        LogUtils.d(TAG, "removeTaskInternal, taskId: " + taskId);
        BackupTask task = mTasks.get(taskId);
        if (task == null) {
            return;
        }
        backupTaskRepository.deleteTask(task.id);
        backupItemMgr.refreshNoTaskItems();
        task.onRemove();
        mTasks.remove(taskId);
        scheduleTask();
    }

    /**
     * Returns the first type 1 task in map iteration order, or null if there is none.
     */
    public BackupTask findAutoTask() {
        for (BackupTask task : mTasks.values()) {
            if (task.type == 1) {
                return task;
            }
        }

        return null;
    }

    public void removeAutoBackupItems(List<String> assetIds) {
        backupItemMgr.cancelItems(assetIds);
    }

    private BackupTask getJoinTask(int type) {
        return null;
    }

    private void startMonitoring() {
        networkSignal.isReady().observeOn(mScheduler).subscribe(this::setNetReady);
        
        // combineLatest emits only once both sources have emitted, then on each change of either,
        // so the Wi-Fi flag and the mobile setting reach tasks together.
        Observable.combineLatest(wifiSignal.isReady(), backupSetting.autoBackupMobileEnable(), Pair::new)
                .observeOn(mScheduler)
                .subscribe(value -> {
                    setWifiReady(value.first, value.second);
                });
        
        batterySignal.isReady().observeOn(mScheduler).subscribe(this::setBatteryReady);
        spaceSignal.isReady().observeOn(mScheduler).subscribe(this::setSpaceReady);
        // Account and sync readiness are combined with AND into one init flag.
        Observable.combineLatest(accountSignal.isReady(), syncSignal.isReady(), Pair::new)
                .doOnNext(it -> LogUtils.v(TAG, "accountReady: " + it.first + ", syncReady: " + it.second))
                .map(it -> it.first && it.second)
                .observeOn(mScheduler)
                .subscribe(this::setInitReady);
        backupSetting.backupEnable().observeOn(mScheduler).subscribe(this::setSwitchReady);
    }

    /**
     * Loads saved tasks and schedules on mScheduler, so this work runs in turn with signal
     * handling.
     */
    private void startTasking() {
        Observable.just(0)
                .doOnNext((v) -> {
                    loadTasks();
                    scheduleTask();
                })
                .subscribeOn(mScheduler)
                .subscribe((r) -> {
                    LogUtils.d(TAG, "startTasking.dome:");
                }, (err) -> {
                    LogUtils.e(TAG, "startTasking.err:" + err);
                });
    }

    private void initScheduler() {
        // One thread, so work queued on mScheduler runs one item at a time in submit order.
        mScheduler = Schedulers.from(Executors.newFixedThreadPool(1, new SimpleThreadFactory("BackupMgr", false)));
    }

    private void notifyTaskChange() {
        // Copies each task into a BackupTaskStatus so subscribers get lists that later task
        // changes do not alter.
        ArrayList<BackupTaskStatus> status = new ArrayList<>();
        for (BackupTask t : mTasks.values()) {
            status.add(new BackupTaskStatus(t));
        }
        mTaskStatus.onNext(status);
    }

    private void startItemMgr() {
        backupItemMgr.getAllItemStatus().observeOn(mScheduler).subscribe(status -> {
            updateItemStatus(status);
        }, err -> {
            err.printStackTrace();
            LogUtils.e(TAG, "startItemMgr.err:" + err.toString());
        });
    }

    /**
     * Every task sees every item status and handles it itself. Tasks whose state becomes 5 are
     * removed during the loop, which ConcurrentHashMap iteration tolerates without throwing.
     */
    private void updateItemStatus(BackupItemStatus status) {
        LogUtils.d(TAG, "updateItemStatus.state" + status.state + " | id : " + status.assetId);
        for (BackupTask task : mTasks.values()) {
            task.updateItemStatus(status);
            handleTaskChange(task);
        }
        scheduleTask();
    }

    private void handleTaskChange(BackupTask task) {
        if (task.state == 5) {
            removeTaskInternal(task.id);
        }
    }

    private void initSignalStates(BackupTask task) {
        task.onNetworkChg(mIsNetReady);
        task.onWifiChg(mIsWifiReady, mIsMobileAutoEnable);
        task.onBatteryChg(mIsBatteryReady);
        task.onInitChg(mIsInitReady);
        task.onSpaceChg(mIsSpaceReady);
        task.onSwitchChg(mIsSwitchReady);
    }

    private void loadTasks() {
        List<BackupTask> loadedTasks = backupTaskRepository.getTasks();
        if (loadedTasks == null) {
            return;
        }
        for (BackupTask task : loadedTasks) {
            loadTask(task);
            initSignalStates(task);
            mTasks.put(task.id, task);
        }
    }

    /**
     * Rebuilds the three asset lists from the task's stored items: state 4 goes to errors, any
     * other state to remaining, and all go to allAssets. Example: items in states 4, 1 and 0 give
     * 1 error, 2 remaining and 3 total.
     */
    private void loadTask(BackupTask task) {
        task.allAssets.clear();
        task.remainAssets.clear();
        task.errorAssets.clear();
        for (BackupItem item: backupItemMgr.getItemByTask(task.id)) {
            if (item.getState() == 4) {
                task.errorAssets.add(item.assetId);
            } else {
                task.remainAssets.add(item.assetId);
            }
            task.allAssets.add(item.assetId);
        }
    }

    /**
     * Common end of every change: rank the tasks, then start or stop to match.
     */
    private void scheduleTask() {
        LogUtils.d(TAG, "scheduleTask");
        logTasks();
        findTopPriorityTask();
        switchTask();
    }

    private void findTopPriorityTask() {
        mTopPrioryTask = IDLE_TASK;
        for (BackupTask t : mTasks.values()) {

            // Strict > keeps the first of equal-priority tasks in map iteration order.
            if (getPriority(t) > getPriority(mTopPrioryTask)) {
                mTopPrioryTask = t;
                // Emits on every improvement, so one pass can publish several tasks; when nothing
                // beats IDLE_TASK, IDLE_TASK itself is emitted below.
                mTopTaskStatus.onNext(mTopPrioryTask);
            }
        }
        if (mTopPrioryTask == IDLE_TASK) {
            mTopTaskStatus.onNext(IDLE_TASK);
        }

    }

    private void switchTask() {
        LogUtils.d(TAG, "switchTask");
        // The same top task is still runnable, so nothing restarts and only the snapshot is
        // published.
        if (mRunningTask == mTopPrioryTask && getPriority(mRunningTask) > 0) {
            notifyTaskChange();
            return;
        }

        // Stop comes before start so the old task's items are paused before the new one's are
        // enqueued. Example: A runs at 121 and B ranks 131, so A is paused and B enqueued; if the
        // top drops to -81, the old task stops and none starts.
        if (mRunningTask != null) {
            stopTask(mRunningTask);
            mRunningTask = null;
        }

        // Only a positive priority runs; zero or less leaves mRunningTask null.
        if (getPriority(mTopPrioryTask) > 0) {
            mRunningTask = mTopPrioryTask;
        }
        if (mRunningTask != null) {
            startTask(mRunningTask);
        }
        notifyTaskChange();
    }

    private void stopTask(BackupTask task) {
        LogUtils.d(TAG, "stopTask, taskId: " + task.id);
        backupItemMgr.pauseItemsByTaskId(task.id);
        task.onRunStop();
        if (task.type > 1) {
            setForeground(false);
        }
    }

    private void startTask(BackupTask task) {
        LogUtils.d(TAG, "startTask, taskId: " + task.id);
        backupItemMgr.enqueueItem(task.remainAssets);
        task.onRunStart();
        if (task.type > 1) {
            setForeground(true);
        }

    }

    private void appendTask(List<String> assetIds, BackupTask task) {
        task.onAppend(assetIds);
        backupItemMgr.addItem(task.id, assetIds);
        // In state 1 new assets are enqueued here, because switchTask returns early for a task
        // that is already running and on top, so startTask would not enqueue them.
        if (task.state == 1) {
            backupItemMgr.enqueueItem(assetIds);
        }
    }

    private void logTasks() {
        for (BackupTask task : mTasks.values()) {
            LogUtils.d(TAG, task.toString());
        }
    }

    /**
     * Each setter stores the value for future tasks, forwards it to every current task, then
     * reschedules.
     */
    private void setWifiReady(boolean isReady, boolean isMobileAutoEnable) {
        mIsWifiReady = isReady;
        mIsMobileAutoEnable = isMobileAutoEnable;
        LogUtils.v(TAG, "mIsWifiReady: " + mIsWifiReady + ", mIsMobileAutoEnable: " + mIsMobileAutoEnable);
        for (BackupTask task : mTasks.values()) {
            task.onWifiChg(isReady, isMobileAutoEnable);
        }
        scheduleTask();
    }

    private void setNetReady(Boolean isReady) {
        mIsNetReady = isReady;
        LogUtils.v(TAG, "mIsNetReady: " + mIsNetReady);
        for (BackupTask task : mTasks.values()) {
            task.onNetworkChg(isReady);
        }
        scheduleTask();
    }

    private void setBatteryReady(Boolean batteryReady) {
        mIsBatteryReady = batteryReady;
        LogUtils.v(TAG, "mIsBatteryReady: " + mIsBatteryReady);
        for (BackupTask task : mTasks.values()) {
            task.onBatteryChg(batteryReady);
        }
        scheduleTask();
    }

    private void setSpaceReady(Boolean spaceReady) {
        mIsSpaceReady = spaceReady;
        LogUtils.v(TAG, "mIsSpaceReady: " + mIsSpaceReady);
        for (BackupTask task : mTasks.values()) {
            task.onSpaceChg(spaceReady);
        }
        scheduleTask();
    }

    private void setInitReady(Boolean ready) {
        mIsInitReady = ready;
        LogUtils.v(TAG, "mIsInitReady: " + mIsInitReady);
        for (BackupTask task : mTasks.values()) {
            task.onInitChg(ready);
        }
        scheduleTask();
    }

    private void setSwitchReady(Boolean ready) {
        mIsSwitchReady = ready;
        LogUtils.v(TAG, "mIsSwitchReady: " + mIsSwitchReady);
        for (BackupTask task : mTasks.values()) {
            task.onSwitchChg(ready);
        }
        scheduleTask();
    }

    private void setForeground(boolean active) {
    }

    /**
     * Type 0 returns -1000, below any typed task. Otherwise the state gives a base (0 or 2: 100,
     * 1: 101, 3: -100, 4 or 5: -101, other: 0) and each unit of type adds 10. Example: type 2 in
     * state 1 gives 121, type 1 in state 0 gives 110, and type 3 in state 3 gives -70, which
     * switchTask will not run.
     */
    public int getPriority(BackupTask task) {
        if (task.type == 0) {
            return -1000;
        }

        int priority = 0;
        switch (task.state) {
            case 0:
            case 2:
                priority = 100;
                break;
            case 3:
                priority = -100;
                break;
            case 1:
                priority = 100 + 1;
                break;
            case 4:
            case 5:
                priority = -100 - 1;
        }

        return priority + task.type * 10;

    }

    /**
     * Loads saved tasks and starts following item status; the signal subscriptions already began
     * in the constructor.
     */
    public void startWorking() {
        startTasking();
        startItemMgr();
    }
}
