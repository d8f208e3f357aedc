/*
 * Room entity for one cluster keyed by id. The fields of the embedded ClusterCenter and Region are
 * stored as columns of this same table, next to the cover asset id, cover uri and cover face id.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.domain.people.entity.Region;

@Entity
public class DbCluster {

    @NonNull
    @ColumnInfo(name = "id")
    @PrimaryKey
    public long id;

    @Embedded
    public ClusterCenter center;

    @ColumnInfo(name="coverAssetId")
    public String coverAssetId;

    @ColumnInfo(name="coverUri")
    public String coverUri;

    @ColumnInfo(name="coverFaceId")
    public long coverFaceId;

    @Embedded
    public Region coverRegion;
}
