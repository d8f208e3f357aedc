/*
 * Room entity for a moment keyed by a string id. It holds the latest content time plus creation
 * and update times, three title strings, a cover and its path, person and place names, the asset
 * ids with their paths, and integer type, ordering, priority and version fields. The list columns
 * rely on type converters to be stored.
 */
package cn.lorriren.repository.persistent;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

@Entity
public class DbMoment {

    @NonNull()
    @ColumnInfo(name = "id")
    @PrimaryKey
    public String id;

    @ColumnInfo(name = "lastedContentTime")
    public long lastedContentTime;

    @ColumnInfo(name = "createTime")
    public long createTime;

    @ColumnInfo(name = "updateTime")
    public long updateTime;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "subTitle")
    public String subTitle;

    @ColumnInfo(name = "briefTitle")
    public String briefTitle;

    @ColumnInfo(name = "assetOrderBy")
    public int assetOrderBy;

    @ColumnInfo(name = "cover")
    public String cover;

    @ColumnInfo(name = "coverPath")
    public String coverPath;

    @ColumnInfo(name = "person")
    public String person;

    @ColumnInfo(name = "city")
    public String city;

    @ColumnInfo(name = "province")
    public String province;

    @ColumnInfo(name = "country")
    public String country;

    /**
     * assets and assetsPath start empty instead of null; both are List columns, which Room stores
     * only through a type converter.
     */
    @ColumnInfo(name = "assets")
    public List<String> assets = new ArrayList<>();

    /**
     * Kept as a separate list from assets, so adding or removing an asset means keeping both lists
     * in step when they are read by position.
     */
    @ColumnInfo(name = "assetsPath")
    public List<String> assetsPath = new ArrayList<>();

    @ColumnInfo(name = "type")
    public int type;

    /**
     * Unlike the two lists above, composeType has no initializer and stays null until set.
     */
    @ColumnInfo(name = "composeType")
    public List<Integer> composeType;

    @ColumnInfo(name = "priority")
    public int priority;

    @ColumnInfo(name = "version")
    public int version;

}
