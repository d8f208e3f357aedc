/*
 * Read-only view of overall backup progress, built from the top task, the per-task statuses, the
 * running status and an error list. Derived values fall back to defaults when the top task or the
 * running status is null: idle state, start event, no hold reason, zero speed, and false for every
 * hold check. Each hold check tests one bit of the top task's holdReason mask, so several can be
 * true at once.
 */
package cn.lorriren.backupdomain.entity;

import java.util.List;

public class BackupStatus {

    public BackupTask topBackupTask;
    public List<BackupTaskStatus> backupTaskStatuses;
    private final BackupRunningStatus status;
    private int errorCount;

    public BackupStatus(BackupTask task, List<BackupTaskStatus> backupTaskStatuses, BackupRunningStatus status, List<BackupItem> backupError) {
        this.topBackupTask = task;
        this.backupTaskStatuses = backupTaskStatuses;
        this.status = status;
        // Only the size is kept, so later changes to the passed list do not change errorCount; a
        // null list throws here.
        this.errorCount = backupError.size();
    }

    public int state() {
        if (topBackupTask == null) {
            return BackupTask.STATE_IDLE;
        }
        return topBackupTask.state;
    }

    public int event() {
        if (topBackupTask == null) {
            return BackupTask.EVENT_START;
        }
        return topBackupTask.event;
    }

    public int remainCount() {
        int count = 0;
        // Summed again on each call; an empty list gives 0 and a null list throws.
        for (BackupTaskStatus backupTaskStatus : backupTaskStatuses) {
            count += backupTaskStatus.getRemainCount();
        }
        return count;
    }

    public int errorCount() {
        return errorCount;
    }

    public int holdReason() {
        if (topBackupTask == null) {
            return 0;
        }
        return topBackupTask.holdReason;
    }

    public int speedInByte() {
        if (status == null) {
            return 0;
        }
        return status.speedInByte;
    }

    public boolean holdByWifi() {
        if (topBackupTask == null) {
            return false;
        }
        // Example: holdReason 6 (WIFI 2 | NETWORK 4) makes both holdByWifi and holdByNetWork true.
        return (topBackupTask.holdReason & BackupTask.HOLDING_REASON_WIFI) > 0;
    }

    public boolean holdByNetWork() {
        if (topBackupTask == null) {
            return false;
        }
        return (topBackupTask.holdReason & BackupTask.HOLDING_REASON_NETWORK) > 0;
    }

    public boolean holdByBattery() {
        if (topBackupTask == null) {
            return false;
        }
        return (topBackupTask.holdReason & BackupTask.HOLDING_REASON_LOW_BATTERY) > 0;
    }

    public boolean holdByCapacity() {
        if (topBackupTask == null) {
            return false;
        }
        return (topBackupTask.holdReason & BackupTask.HOLDING_REASON_NOT_ENOUGH_CAPACITY) > 0;
    }

    public boolean holdByInit() {
        if (topBackupTask == null) {
            return false;
        }
        return (topBackupTask.holdReason & BackupTask.HOLDING_REASON_NOT_INIT) > 0;
    }

    public boolean holdByEnable() {
        if (topBackupTask == null) {
            return false;
        }
        return (topBackupTask.holdReason & BackupTask.HOLDING_REASON_NOT_ENABLE_SWITCH) > 0;
    }

    @Override
    public String toString() {
        // Speed is shown in thousands of bytes using integer division, so 1999 bytes prints as 1k.
        return "state:" + state() + "|reason:" + holdReason() + "|event:" + event() + "|remain:" + remainCount() + "|err:" + errorCount() + "|speed:" + this.speedInByte() / 1000 + "k";
    }
}
