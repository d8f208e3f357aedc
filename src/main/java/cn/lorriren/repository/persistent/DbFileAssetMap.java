/*
 * Room entity mapping a file path, its primary key, to an asset uid, so each path maps to at most
 * one uid.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbFileAssetMap {
    @NonNull()
    @ColumnInfo(name = "filePath")
    @PrimaryKey
    public String filePath;

    @ColumnInfo(name = "assetUid")
    public String assetUid;

    public DbFileAssetMap() {

    }

    /**
     * Sets both fields; a null filePath would break the non-null key when the row is written.
     */
    public DbFileAssetMap(String filePath, String assetUid) {
        this.filePath = filePath;
        this.assetUid = assetUid;
    }

    @Override
    public String toString() {
        // Appends the two fields to Object's default class-and-hash text.
        return super.toString() +
                "|filePath:" + filePath +
                "|assetUid:" + assetUid;
    }
}
