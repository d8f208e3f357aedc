/*
 * An immutable event that pairs an asset id with one of the state codes below and an error code.
 */
package cn.lorriren.backupdomain.entity;

public class BackupItemStatus {

    /**
     * These int codes are stored in the repository and compared directly by BackupItemMgr.
     */
    public static final int IDLE = 0;
    public static final int DONE = 1;
    public static final int WAITING = 2;
    public static final int RUNNING = 3;
    public static final int ERROR = 4;
    public static final int REMOVE = 5;

    public final String assetId;
    public final int state;
    public final int errorCode;

    
    public BackupItemStatus(BackupItem item) {
        this.assetId = item.assetId;
        this.state = item.getState();
        this.errorCode = item.errorCode;
    }

    /**
     * Events built this way always carry errorCode 0.
     */
    public BackupItemStatus(String assetId, int state) {
        this.assetId = assetId;
        this.state = state;
        this.errorCode = 0;
    }

    @Override
    public String toString() {
        return "assetId:" + assetId + "|" + "state:" + state + "|err:" + errorCode;
    }
}
