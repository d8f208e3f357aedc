/*
 * Immutable snapshot of a running item: it wraps the item in a new BackupItemStatus and keeps the
 * progress reference the running item held when the snapshot was built.
 */
package cn.lorriren.backupdomain.entity;

public class BackupRunningItemStatus {

    public final BackupItemStatus status;
    public final BackupItemProgress progress;

    public BackupRunningItemStatus(BackupRunningItem backupRunningItem) {
        this.status = new BackupItemStatus(backupRunningItem.item);
        this.progress = backupRunningItem.progress;
    }

    @Override
    public String toString() {
        return this.status + "|" + this.progress;
    }
}
