package cn.lorriren.repository.persistent;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

//图片颜色表
@Entity
public class DbColor {

    //颜色Id
    @ColumnInfo(name = "colorId")
    @PrimaryKey
    public int colorId;

    //颜色名字
    @ColumnInfo(name = "name")
    public String name;
}
