/*
 * Room join table linking faces to clusters; the composite key lets one face sit in several
 * clusters but only once in each.
 */
package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * clusterId is indexed as the foreign key's child column, and deleting or changing a parent
 * cluster id cascades to these rows.
 */
@Entity(primaryKeys = {"faceId", "clusterId"}, indices = {@Index("clusterId")}, foreignKeys =
@ForeignKey(entity = DbCluster.class, childColumns = "clusterId", parentColumns = "id", onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE))
public class DbFaceCluster {

    @ColumnInfo(name = "faceId")
    public long faceId;
    @ColumnInfo(name = "clusterId")
    public long clusterId;

}
