/*
 * Room join table linking tags to asset ids; the composite key stores each tag and asset pair
 * once.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

/**
 * tag_id is a foreign key to DbTag and indexed as its child column; deleting a tag or changing its
 * tag_id cascades to these rows.
 */
@Entity(primaryKeys = {"tag_id", "asset_id"}, indices = {@Index("tag_id")}, foreignKeys =
@ForeignKey(entity = DbTag.class, childColumns = "tag_id", parentColumns = "tag_id", onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE))
public class DbTagAsset {
    @NonNull()
    @ColumnInfo(name = "asset_id")
    public String asset_id;

    @ColumnInfo(name = "tag_id")
    public long tag_id;

    // The only constructor, so Room builds rows by passing column values matched to its parameter
    // names; asset_id must not be null.
    public DbTagAsset(long tag_id, @NonNull String asset_id) {
        this.tag_id = tag_id;
        this.asset_id = asset_id;
    }

    @Override
    public String toString() {
        // Appends both key columns to Object's default class-and-hash text.
        return super.toString() + "|tag_id:" + tag_id + "|asset_id:" + asset_id;
    }
}
