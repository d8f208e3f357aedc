/*
 * Room entity holding extra per-asset data keyed by assetId: the absolute file path, the isPorn
 * flag, total, quality, face and sharpness scores, a similarId group number, camera fields (model,
 * manufacturer, fNumber, iso, exposureTime, focalLength, flash), and the hasBigBrother and
 * internalAsset flags.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbAssetExtra {
    @SuppressWarnings("SpellCheckingInspection")
    @NonNull
    @ColumnInfo(name = "assetId")
    @PrimaryKey
    public String assetId;

    //文件的绝对路径
    @ColumnInfo(name = "sourcePath")
    public String sourcePath;

    //是不是黄图
    @ColumnInfo(name = "isPorn")
    public boolean isPorn;

    @ColumnInfo(name = "totalScore")
    public float totalScore;

    @ColumnInfo(name = "qualityScore")
    public float qualityScore;

    @ColumnInfo(name = "faceScore")
    public float faceScore;

    @ColumnInfo(name = "sharpnessScore")
    public float sharpnessScore;

    @ColumnInfo(name = "similarId")
    public int similarId;

    @ColumnInfo(name = "model")
    public String model;

    @ColumnInfo(name = "manufacturer")
    public String manufacturer;

    @ColumnInfo(name = "fNumber")
    public double fNumber;

    @ColumnInfo(name = "iso")
    public long iso;

    /**
     * Kept as text, unlike the other camera readings, which are numeric columns.
     */
    @ColumnInfo(name = "exposureTime")
    public String exposureTime;

    @ColumnInfo(name = "focalLength")
    public double focalLength;

    @ColumnInfo(name = "flash")
    public double flash;

    @ColumnInfo(name = "hasBigBrother")
    public boolean hasBigBrother;

    @ColumnInfo(name = "internalAsset")
    public boolean internalAsset;

    @Override
    public String toString() {
        return super.toString() + "|faceScore:" + faceScore;
    }
}
