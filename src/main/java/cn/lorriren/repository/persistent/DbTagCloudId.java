/*
 * Room join table pairing tag ids with cloud ids, each pair stored once.
 */
package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;

/**
 * The key's index leads with tag_id, so the separate cloud_id index serves lookups by cloud id
 * alone.
 */
@Entity(primaryKeys = {"tag_id", "cloud_id"}, indices = {@Index("cloud_id")})
public class DbTagCloudId {
    @ColumnInfo(name = "tag_id")
    public long tag_id;

    @ColumnInfo(name = "cloud_id")
    public long cloud_id;

    // The only constructor, also used by Room when reading rows, with parameters matching the
    // column names.
    public DbTagCloudId(long tag_id, long cloud_id) {
        this.tag_id = tag_id;
        this.cloud_id = cloud_id;
    }

    @Override
    public String toString() {
        return super.toString() + "|tag_id:" + tag_id + "|cloud_id:" + cloud_id;
    }
}
