/*
 * Room entity recording, per string id, a type code and whether automatic backup is switched on
 * for it.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbAutoBackup {
    @NonNull
    @ColumnInfo(name = "id")
    @PrimaryKey
    public String id;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "autoBackup")
    public boolean autoBackup;
}
