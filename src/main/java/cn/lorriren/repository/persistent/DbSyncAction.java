/*
 * Room entity queuing actions as rows: an action name, its parameters as a string, a sync flag, a
 * creation time and an operation size.
 */
package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbSyncAction {
    /**
     * With autoGenerate, inserting a row whose id is 0 lets SQLite assign the next rowid.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "action")
    public String action;
    @ColumnInfo(name = "params")
    public String params;
    @ColumnInfo(name = "sync")
    public boolean sync;
    @ColumnInfo(name = "createdAt")
    public long createdAt;
    @ColumnInfo(name = "operateSize")
    public int operateSize;
}
