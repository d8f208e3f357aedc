/*
 * Room join entity linking backup tasks to backup items. Each row pairs a taskId with an assetId;
 * the pair is the primary key, so a link can be stored only once. Both foreign keys cascade on
 * delete, so removing a DbBackupTask or a DbBackupItem removes its links as well.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;

@Entity(primaryKeys = {"taskId", "assetId"},
        foreignKeys = {
                @ForeignKey(
                        entity = DbBackupTask.class,
                        parentColumns = "id",
                        childColumns = "taskId",
                        onDelete = ForeignKey.CASCADE
                ),
                @ForeignKey(
                        entity = DbBackupItem.class,
                        parentColumns = "assetId",
                        childColumns = "assetId",
                        onDelete = ForeignKey.CASCADE
                )
        })
public class DbBackupItemRelation {
    // Must refer to an existing DbBackupItem assetId, or the foreign key check rejects the row.
    @NonNull
    @ColumnInfo(name = "assetId")
    public String assetId;

    @ColumnInfo(name = "taskId")
    public long taskId;

    // Arguments are taken task first, asset second.
    public DbBackupItemRelation(long taskId, String assetId) {
        this.assetId = assetId;
        this.taskId = taskId;
    }
}
