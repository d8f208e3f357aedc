/*
 * Copies a BackupTask's id, type, state, hold reason and event, along with fresh copies of its
 * three asset lists. Because of this, a published status does not change when the task's lists
 * change later. The count getters return the sizes of those copies.
 */
package cn.lorriren.backupdomain.entity;

import java.util.ArrayList;
import java.util.List;

public class BackupTaskStatus {
    public final long id;
    public final int type;
    public final int state;
    public final int holdReason;
    public final int event;

    public final List<String> allAssets;
    public final List<String> remainAssets;
    public final List<String> errorAssets;


    public BackupTaskStatus(BackupTask task) {
        this.id = task.id;
        this.type = task.type;
        this.state = task.state;
        this.holdReason = task.holdReason;
        this.event = task.event;
        this.allAssets = new ArrayList<>(task.allAssets);
        this.remainAssets = new ArrayList<>(task.remainAssets);
        this.errorAssets = new ArrayList<>(task.errorAssets);
    }

    public int getAllCount() {
        return allAssets.size();
    }

    public int getRemainCount() {
        return remainAssets.size();
    }

    public int getErrorCount() {
        return errorAssets.size();
    }
}
