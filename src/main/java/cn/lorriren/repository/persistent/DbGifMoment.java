/*
 * Room entity for a moment row keyed by a string id, with a content time, the asset ids in it, a
 * type, a cover flag and pixel dimensions.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

/**
 * contentTime is indexed so queries that filter or sort by it avoid a full table scan.
 */
@Entity(indices = {@Index("contentTime")})
public class DbGifMoment {
    @NonNull()
    @ColumnInfo(name = "id")
    @PrimaryKey
    public String id;

    @ColumnInfo(name = "contentTime")
    public long contentTime;

    // Starts empty rather than null; a List column needs a type converter, since Room has no
    // built-in list type.
    @ColumnInfo(name = "assets")
    public List<String> assets = new ArrayList<>();

    @ColumnInfo(name = "type")
    public int type;

    @ColumnInfo(name = "hasCover")
    public boolean hasCover;

    @ColumnInfo(name = "width")
    public int width;

    @ColumnInfo(name = "height")
    public int height;
}
