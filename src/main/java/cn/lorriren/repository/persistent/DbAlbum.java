/*
 * Room entity for one album row, keyed by the numeric localId, holding its name, idType code,
 * timestamps, cover resource, deletion flag and item count.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbAlbum {
    @NonNull
    @ColumnInfo(name = "localId")
    @PrimaryKey
    public long localId;

    @ColumnInfo(name = "name")
    public String name;

    @ColumnInfo(name = "idType")
    public int idType;

    @ColumnInfo(name = "lastModified")
    public long lastModified;

    //相册封面id
    @ColumnInfo(name = "coverResourceId")
    public String coverResourceId;

    //相册创建时间
    @ColumnInfo(name = "createdAt")
    public long createdAt;

    //是否被删除
    @ColumnInfo(name = "deleted")
    public boolean deleted;

    //相册的数量
    @ColumnInfo(name = "count")
    public int count;

    @Override
    public String toString() {
        return super.toString() + "|DbAlbum:" + localId + "|name:" + name + "|count:" + count;
    }
}
