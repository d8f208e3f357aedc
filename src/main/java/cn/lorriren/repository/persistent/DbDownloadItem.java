/*
 * Room entity holding one download row per asset, keyed by assetId, with its download id, source
 * path, state and error details.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class DbDownloadItem {
    @NonNull()
    @PrimaryKey
    public String assetId;
    public int downloadId;
    public String sourcePath;
    public int state;

    public int errCode;
    public String errMsg;


}
