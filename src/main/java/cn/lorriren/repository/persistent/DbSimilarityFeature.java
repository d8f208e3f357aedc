/*
 * Room entity storing one feature byte array per asset id, with at most one row per asset.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbSimilarityFeature {
    @NonNull()
    @ColumnInfo(name = "assetId")
    @PrimaryKey
    public String assetId;
    @ColumnInfo(name = "feature")
    public byte[] feature;

}
