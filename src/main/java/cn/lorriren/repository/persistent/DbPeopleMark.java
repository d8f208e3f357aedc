/*
 * Room entity for a marked person, keyed by a numeric id, with a name, cover uri, visibility flag,
 * the cluster ids grouped under it, cluster centers and a relation value.
 */
package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cn.lorriren.domain.people.entity.ClusterCenter;
import cn.lorriren.domain.people.entity.PeopleMark;

import java.util.List;

@Entity
public class DbPeopleMark {
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "coverUri")
    public String coverUri;
    @ColumnInfo(name = "visible")
    public boolean visible;
    /**
     * The lists and the relation are not column types Room knows, so they need type converters to
     * persist.
     */
    @ColumnInfo(name = "clusters")
    public List<Long> clusters;
    @ColumnInfo(name = "centers")
    public List<ClusterCenter> centers;
    @ColumnInfo(name = "relation")
    public PeopleMark.Relation relation;
}
