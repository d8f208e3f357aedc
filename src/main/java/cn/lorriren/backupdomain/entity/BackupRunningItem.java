/*
 * Mutable holder that pairs a backup item with its current and previous progress and the
 * Disposable of its running execution.
 */
package cn.lorriren.backupdomain.entity;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;

public class BackupRunningItem {

    @NonNull
    public BackupItem item;
    public BackupItemProgress progress;
    public BackupItemProgress lastProgress;
    public Disposable execDisposable;

    @Override
    public String toString() {
        return "item:" + item + " |progress:" + progress;
    }
}
