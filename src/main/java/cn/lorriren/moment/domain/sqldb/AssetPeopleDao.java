/*
 * Declares Room access to the AssetPeople table: inserting a batch of rows, deleting every row,
 * and reading all rows back as a list.
 */
package cn.lorriren.moment.domain.sqldb;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import cn.lorriren.moment.domain.entity.AssetPeople;

import java.util.List;

@Dao
public abstract class AssetPeopleDao {
    @Insert
    public abstract void insertAll(List<AssetPeople> assetPeople);

    @Query("DELETE FROM AssetPeople")
    public abstract void clear();

    @Query("SELECT * FROM AssetPeople")
    public abstract List<AssetPeople> getAll();
}
