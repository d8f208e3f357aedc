package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A tag row; DbTagAsset and DbPeople hang off tag_id.
 */
@Entity
public class DbTag {
    @PrimaryKey
    @ColumnInfo(name = "tag_id")
    public long tag_id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "type")
    public int type;
}
