/*
 * Entry point that routes backup requests. A request with cancel ids is cancelled through
 * BackupItemMgr on the io scheduler; otherwise its assets go to BackupTaskMgr with a network type.
 * status() combines task status, the task list, running status and ERROR items into BackupStatus.
 * stopManualBackupTasks cancels the remaining assets of every task whose type is not 1.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.utils.LogUtils;
import cn.lorriren.utils.concurrent.EpSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackupMgr {

    public static final String TAG = "BackupMgr";
    private final BackupTaskMgr backupTaskMgr;
    private final BackupItemMgr backupItemMgr;

    @Inject
    public BackupMgr(
            BackupTaskMgr backupTaskMgr,
            BackupItemMgr backupItemMgr) {

        this.backupTaskMgr = backupTaskMgr;
        this.backupItemMgr = backupItemMgr;
    }

    public Observable<List<BackupTaskStatus>> getAllTasks() {
        return backupTaskMgr.getAllTasks();
    }

    public void handle(BackupReq req) {
        LogUtils.d(TAG, "handle.req：" + req);
        // Cancellation takes priority: a request that carries both cancel ids and assets only
        // cancels, and its assets are ignored.
        if (req.cancelAssets.size() > 0) {
            handleCancel(req);
        } else {
            handleEnqueue(req);
        }
    }

    private void handleEnqueue(BackupReq req) {
        // useMobile maps to 3, otherwise 2, and the value is passed on unchanged.
        int networkType = req.useMobile ? 3 : 2;
        backupTaskMgr.addAssets(networkType, req.assets);
    }

    private void handleCancel(BackupReq req) {
        // Runs the cancellation off the caller's thread; errors are logged rather than thrown.
        Observable.just(0)
                .doOnNext(i -> backupItemMgr.cancelItems(req.cancelAssets))
                .subscribeOn(EpSchedulers.io())
                .subscribe(a -> LogUtils.d(TAG, "cancelItem.done"),
                        e -> LogUtils.e(TAG, "cancelItem.err:" + e));
    }

    public Observable<BackupStatus> status() {
        // combineLatest emits only after all four sources have emitted at least once, and then
        // again on each change.
        return Observable.combineLatest(
                backupTaskMgr.status(),
                backupTaskMgr.getAllTasks(),
                backupItemMgr.runningStatus(),
                backupItemMgr.getErrorItems().toObservable(),
                BackupStatus::new);
    }

    public void removeAutoTask() {
        BackupTask autoTask = backupTaskMgr.findAutoTask();
        if(autoTask == null){
            return;
        }
        // The auto task's assets are copied into a new list before they are cancelled.
        backupItemMgr.cancelItems(new ArrayList<>(autoTask.allAssets));
    }

    public void startWorking(){
        backupTaskMgr.startWorking();
    }

    public void stopManualBackupTasks(){
        // Takes the first task-list snapshot, blocking on the io scheduler, and cancels the
        // remaining assets of each task that passes the filter.
        Observable.just(0)
                .map(i -> backupTaskMgr.getAllTasks().blockingFirst())
                .map(this::filterAutoTask)
                .flatMap(Observable::fromIterable)
                .doOnNext(task -> backupItemMgr.cancelItems(task.remainAssets))
                .subscribeOn(EpSchedulers.io())
                .subscribe(a -> { }, e -> LogUtils.e(TAG, "stopManualBackupTasks.err:" + e));
    }

    private List<BackupTaskStatus> filterAutoTask(List<BackupTaskStatus> statusList){
        List<BackupTaskStatus> taskStatuses = new ArrayList<>();
        for(BackupTaskStatus status : statusList){
            // Tasks of type 1 are left out, so their items keep running.
            if(status.type != 1){
                LogUtils.i(TAG, "task type = " + status.type + " | remain = " + status.getRemainCount());
                taskStatuses.add(status);
            }
        }
        return taskStatuses;
    }
}
