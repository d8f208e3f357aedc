/*
 * Gathers the backup subsystem behind one injectable singleton, forwarding user requests and
 * setting toggles to the backup manager or settings and returning status as RxJava Observables
 * from the item manager, task manager and settings. Building it starts the app runtime monitor,
 * and startWorking then starts the backup manager and sets up automatic backup. Most methods are
 * single-line delegations, so the behaviour lives in the managers they call.
 */
package cn.lorriren.backupdomain.usecase;

import cn.lorriren.appruntime.entity.AccountSignal;
import cn.lorriren.appruntime.entity.SpaceSignal;
import cn.lorriren.appruntime.usecase.StartAppRuntimeMonitor;
import cn.lorriren.backupdomain.entity.AutoBackupMgr;
import cn.lorriren.backupdomain.entity.BackupItem;
import cn.lorriren.backupdomain.entity.BackupItemMgr;
import cn.lorriren.backupdomain.entity.BackupItemStatus;
import cn.lorriren.backupdomain.entity.BackupMgr;
import cn.lorriren.backupdomain.entity.BackupReq;
import cn.lorriren.backupdomain.entity.BackupRunningItemStatus;
import cn.lorriren.backupdomain.entity.BackupRunningStatus;
import cn.lorriren.backupdomain.entity.BackupSetting;
import cn.lorriren.backupdomain.entity.BackupStatus;
import cn.lorriren.backupdomain.entity.BackupTaskStatus;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackupFacade {
    private final BackupMgr backupMgr;
    private final BackupSetting backupSetting;
    private final BackupItemMgr backupItemMgr;
    private final AutoBackupMgr autoBackupMgr;
    private final SpaceSignal spaceSignal;
    private final AccountSignal accountSignal = AccountSignal.getInstance();

    @Inject
    public BackupFacade(BackupMgr backupMgr, BackupSetting backupSetting, BackupItemMgr backupItemMgr, StartAppRuntimeMonitor startAppRuntimeMonitor, AutoBackupMgr autoBackupMgr, SpaceSignal spaceSignal) {
        this.backupMgr = backupMgr;
        this.backupSetting = backupSetting;
        this.backupItemMgr = backupItemMgr;
        this.autoBackupMgr = autoBackupMgr;
        this.spaceSignal = spaceSignal;
        // The monitor is started as a side effect of construction and is not kept as a field, so
        // every new instance starts it again.
        startAppRuntimeMonitor.start();
    }

    /**
     * Starts the backup manager first, then sets up auto-backup; calling this twice runs both
     * steps twice.
     */
    public void startWorking() {
        backupMgr.startWorking();
        autoBackupMgr.setupAutoBackup();
    }

    /* User Requests */
    public void turnBackupEnable(boolean enable) {
        backupSetting.turnBackupEnable(enable);
    }

    public void request(BackupReq req) {
        backupMgr.handle(req);
    }

    public Observable<BackupItemStatus> getAllItemStatus() {
        return backupItemMgr.getAllItemStatus();
    }

    public Observable<BackupItemStatus> getItemStatus(String id) {
        return backupItemMgr.getItemStatus(id);
    }

    public void turnAutoBackup(boolean enable) {
        backupSetting.turnAutoBackup(enable);
    }

    public void turnAutoBackupMobile(boolean enable) {
        backupSetting.turnAutoBackupMobile(enable);
    }

    public Observable<Boolean> autoBackupEnable() {
        return backupSetting.autoBackupEnable();
    }

    public Observable<Boolean> backupEnable() {
        return backupSetting.backupEnable();
    }

    public Observable<Boolean> autoBackupMobileEnable() {
        return backupSetting.autoBackupMobileEnable();
    }

    public Observable<List<BackupTaskStatus>> getTasks() {
        return backupMgr.getAllTasks();
    }

    public Observable<BackupStatus> status() {
        return backupMgr.status();
    }

    public Observable<BackupStatus> speed() {
        // combineLatest emits nothing until running status, task list and error items have each
        // emitted once, then builds a new BackupStatus whenever any of them changes; the first
        // constructor argument is always null here.
        return Observable.combineLatest(backupItemMgr.runningStatus(), getTasks(), backupItemMgr.getErrorItems().toObservable(), (runningStatus, taskStatus, errorItems) -> {
            return new BackupStatus(null, taskStatus, runningStatus, errorItems);
        });
    }


    public Observable<List<BackupRunningItemStatus>> getRunningItems() {
        return backupItemMgr.runningItems();
    }

    public Observable<List<BackupItem>> getAllItems() {
        // The item manager's stream is converted so the facade hands out only Observable types.
        return backupItemMgr.getAllItems().toObservable();
    }

    public Observable<List<BackupItem>> getErrorItems() {
        return  backupItemMgr.getErrorItems().toObservable();
    }

    /**
     * Delegates to stopManualBackupTasks; the auto-backup settings are not changed by this call.
     */
    public void cancelManualBackup() {
        backupMgr.stopManualBackupTasks();
    }
}
