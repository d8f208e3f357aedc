/*
 * Value pair of how many items remain and the transfer speed in bytes.
 */
package cn.lorriren.backupdomain.entity;

public class BackupRunningStatus {

    public int remainCount;
    public int speedInByte;

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BackupRunningStatus)) {
            return false;
        }
        BackupRunningStatus other = (BackupRunningStatus) obj;
        // Equal only when both fields match; null or any other type gives false, because
        // instanceof is false for null.
        return this.remainCount == other.remainCount && this.speedInByte == other.speedInByte;
    }

    @Override
    public String toString() {
        return "remaincount:" + remainCount + "|speedInByte:" + speedInByte;
    }
}
