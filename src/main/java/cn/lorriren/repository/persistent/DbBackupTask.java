/*
 * Room entity for one backup task keyed by a numeric id, holding type, state, holdReason and event
 * codes; DbBackupItemRelation rows point at id and are deleted with their task.
 */
package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbBackupTask {
    @ColumnInfo(name = "id")
    @PrimaryKey
    public long id;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "state")
    public int state;

    @ColumnInfo(name = "holdReason")
    public int holdReason;

    @ColumnInfo(name = "event")
    public int event;

    /**
     * The taskId argument becomes the primary key id.
     */
    public DbBackupTask(long taskId, int type, int state, int holdReason, int event) {
        this.id = taskId;
        this.type = type;
        this.state = state;
        this.holdReason = holdReason;
        this.event = event;
    }
}
