/*
 * Holds per-item sync flags, built either empty or from a domain SyncItemState.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;

import cn.lorriren.domain.core.entity.SyncItemState;

public class DbSyncItemState {
    public boolean enableSync;
    public boolean delete;

    @NonNull
    @Override
    public String toString() {
        // Example output: "Syncable enable:true|delete:false" followed by a newline.
        return "Syncable " +
                "enable:" + enableSync +
                "|delete:" + delete +
                "\n";
    }

    public DbSyncItemState() {
    }

    /**
     * Copies only enableSync, so delete keeps its default false.
     */
    public DbSyncItemState(SyncItemState syncItemState) {
        this.enableSync = syncItemState.enableSync;
    }
}
