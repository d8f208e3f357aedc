/*
 * Room entity storing one detected face per row: its id, the asset and video frame it came from,
 * and the head angles yaw, pitch and roll. Three embedded objects add their own fields as columns
 * of this same table. The feature bytes arrive through DbFaceFeature's data column, so each face
 * row carries its own feature vector.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import cn.lorriren.cv.domain.people.entity.FaceAttrInfo;
import cn.lorriren.domain.people.entity.Region;

@Entity
public class DbFace {
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "faceId")
    public long faceId;
    /**
     * Embedding flattens DbFaceFeature into this table, adding its data column of feature bytes
     * rather than a separate table.
     */
    @Embedded
    public DbFaceFeature faceFeature;
    @Embedded
    public Region region;
    @ColumnInfo(name = "asset_id")
    public String assetId;
    @ColumnInfo(name = "videoFrame")
    public int videoFrame;
    @ColumnInfo(name = "yaw")
    public float yaw;
    @ColumnInfo(name = "pitch")
    public float pitch;
    @ColumnInfo(name = "roll")
    public float roll;
    /**
     * Also embedded, so the attribute fields become columns here and must not clash with the names
     * above.
     */
    @Embedded
    public FaceAttrInfo attrInfo;

    @Override
    public String toString() {
        // Builds a readable dump of every field, using each embedded object's own toString for the
        // nested parts.
        return new StringBuffer().append("DbFace{")
                .append("faceId=")
                .append(faceId)
                .append(", faceFeature=")
                .append(faceFeature)
                .append(", region=")
                .append(region)
                .append(", assetId='")
                .append(assetId)
                .append('\'')
                .append(", videoFrame=")
                .append(videoFrame)
                .append(", yaw=")
                .append(yaw)
                .append(", pitch=")
                .append(pitch)
                .append(", roll=")
                .append(roll)
                .append(", attrInfo=")
                .append(attrInfo)
                .append('}')
                .toString();
    }
}
