/*
 * Room entity with one scan record per asset id; these are the rows CvRecordDao_Impl reads and
 * writes and CvRecordRepositoryImpl merges in upsert.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbCvRecord {
    @NonNull
    @ColumnInfo(name = "assetId")
    @PrimaryKey
    public String assetId;

    /**
     * The three flags start as false, so a freshly built record has none of them set until a
     * caller changes it.
     */
    @ColumnInfo(name = "isBitmapDecodeNull")
    public boolean isBitmapDecodeNull = false;


    //扫描状态，默认 -1
    @ColumnInfo(name = "status")
    public int status = -1;

    @ColumnInfo(name = "isPorn")
    public boolean isPorn = false;

    @ColumnInfo(name = "isSimilarity")
    public boolean isSimilarity = false;

}
