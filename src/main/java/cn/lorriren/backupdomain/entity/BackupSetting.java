/*
 * Holds three backup switches: backup enabled, auto backup on Wi-Fi and auto backup on mobile.
 * Each is stored through PropertyProxy and mirrored in a BehaviorSubject seeded from the stored
 * value when the instance is built. Each turn method writes the property first and then emits the
 * new value. The matching observable gives the latest value to new subscribers at once and drops
 * repeats through distinctUntilChanged.
 */
package cn.lorriren.backupdomain.entity;

import cn.lorriren.utils.property.PropertyProxy;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BackupSetting {

    private String TAG = "BackupSetting";

    private Subject<Boolean> mAutoBackupEnable =
            BehaviorSubject.createDefault(PropertyProxy.getInstance().getAutoBackupInWifi());
    private Subject<Boolean> mAutoBackupMobileEnable =
            BehaviorSubject.createDefault(PropertyProxy.getInstance().getAutoBackupInMobile());
    private Subject<Boolean> mBackupEnable =
            BehaviorSubject.createDefault(PropertyProxy.getInstance().getBackupEnable());

    @Inject
    public BackupSetting() {
    }

    /**
     * Always returns true; the write and the emission happen without any check.
     */
    public boolean turnBackupEnable(boolean enable) {
        PropertyProxy.getInstance().setBackupEnable(enable);
        mBackupEnable.onNext(enable);
        return true;
    }

    public Observable<Boolean> backupEnable() {
        // Calling turnBackupEnable twice with the same value reaches existing subscribers only
        // once.
        return mBackupEnable.distinctUntilChanged();
    }

    public boolean turnAutoBackup(boolean enable) {
        PropertyProxy.getInstance().setAutoBackupInWifi(enable);
        mAutoBackupEnable.onNext(enable);
        return true;
    }

    public Observable<Boolean> autoBackupEnable() {
        return mAutoBackupEnable.distinctUntilChanged();
    }

    public boolean turnAutoBackupMobile(boolean enable) {
        PropertyProxy.getInstance().setAutoBackupInMobile(enable);
        mAutoBackupMobileEnable.onNext(enable);
        return true;
    }

    public Observable<Boolean> autoBackupMobileEnable() {
        return mAutoBackupMobileEnable.distinctUntilChanged();
    }
}
