/*
 * Room entity for one asset's backup state, keyed by assetId, with an error code and message; the
 * index on state speeds up lookups of items by state.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(indices = {@Index("state")})
public class DbBackupItem {
    @NonNull
    @ColumnInfo(name = "assetId")
    @PrimaryKey
    public String assetId;

    @ColumnInfo(name = "state")
    public int state;

    @ColumnInfo(name = "errorCode")
    public int errorCode;

    @ColumnInfo(name = "errMsg")
    public String errMsg;

    // The code argument is stored in errorCode; every field is set here.
    public DbBackupItem(String assetId, int state, int code, String errMsg) {
        this.assetId = assetId;
        this.state = state;
        this.errorCode = code;
        this.errMsg = errMsg;
    }
}
