/*
 * Room entity keyed by a string key, recording whether that key's items show in the library and an
 * integer type.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbPhotoLibWhiteList {
    @PrimaryKey
    @NonNull()
    @ColumnInfo(name = "key")
    public String key;

    @ColumnInfo(name = "showInLib")
    public boolean showInLib;

    @ColumnInfo(name = "type")
    public int type;
}
