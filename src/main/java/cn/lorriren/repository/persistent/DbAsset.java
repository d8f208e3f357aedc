/*
 * Room entity for one media asset keyed by the string uid, with type and status codes, cloud and
 * source ids, timestamps, coordinates and locationId, orientation and size, a mime code, and
 * keyFrame, duration, start and end values. The index on taken lets queries filter or sort by that
 * time without scanning the whole table.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.Date;

@Entity(
        indices = {
                @Index(value = "taken")
        }
)
public class DbAsset {
    @SuppressWarnings("SpellCheckingInspection")
    @NonNull
    @ColumnInfo(name = "uid")
    @PrimaryKey
    public String uid;

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "status")
    public int status;

    //id on the cloud
    @ColumnInfo(name = "cloudId")
    public long cloudId;

    @ColumnInfo(name = "sourceAssetId")
    public String sourceAssetId;

    @ColumnInfo(name = "creationTime")
    public long creationTime;

    // toString passes this to new Date, which reads it as milliseconds since the epoch.
    @ColumnInfo(name = "taken")
    public long taken;

    @ColumnInfo(name = "uploadedTime")
    public long uploadedTime;

    @ColumnInfo(name = "deletedAt")
    public long deletedAt;

    @ColumnInfo(name = "latitude")
    public double latitude;

    @ColumnInfo(name = "longitude")
    public double longitude;

    @ColumnInfo(name = "locationId")
    public String locationId;

    @ColumnInfo(name = "orientation")
    public int orientation;

    @ColumnInfo(name = "width")
    public int width;

    @ColumnInfo(name = "height")
    public int height;

    @ColumnInfo(name = "mime")
    public int mime;

    @ColumnInfo(name = "keyFrame")
    public long keyFrame;

    @ColumnInfo(name = "duration")
    public int duration;

    @ColumnInfo(name = "start")
    public long start;

    @ColumnInfo(name = "end")
    public long end;

    @ColumnInfo(name = "resSize")
    public long resSize;

    @Override
    public String toString() {
        return super.toString() + "|res: " + resSize + "|taken:" + new SimpleDateFormat().format(new Date(taken));
    }
}
