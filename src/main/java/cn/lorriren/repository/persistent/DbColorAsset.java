/*
 * Room join entity pairing a color with an image asset. The (colorId, asset_id) pair is the
 * primary key, the foreign key to DbColor cascades both deletes and colorId changes onto these
 * rows, and the colorId index serves lookups by color.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;

//图片与颜色的关联表
@Entity(
        primaryKeys = {"colorId", "asset_id"},
        foreignKeys = @ForeignKey(
                entity = DbColor.class,
                parentColumns = "colorId",
                childColumns = "colorId",
                onDelete = ForeignKey.CASCADE,
                onUpdate = ForeignKey.CASCADE
        ),
        indices = {
                @Index(value = "colorId")
        }
)
public class DbColorAsset {

    // Only colorId is tied to another table by a foreign key; asset_id accepts any non-null
    // string.
    public DbColorAsset(int colorId, @NonNull String asset_id) {
        this.colorId = colorId;
        this.asset_id = asset_id;
    }


    //颜色Id
    @ColumnInfo(name = "colorId")
    public int colorId;

    //图片资源id
    @NonNull
    @ColumnInfo(name = "asset_id")
    public String asset_id;


    @Override
    public String toString() {
        return "DbColorAsset{" +
                "colorId=" + colorId +
                ", asset_id='" + asset_id + '\'' +
                '}';
    }
}
