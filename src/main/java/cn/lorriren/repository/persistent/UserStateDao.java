/*
 * Declares the Room DAO for user-state rows. insert replaces a conflicting row and returns the row
 * id, and query returns the row whose `key` column equals the argument.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.lorriren.repository.DbUserState;

@Dao
public abstract class UserStateDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract long insert(DbUserState userState);

    @Query("SELECT * FROM DBUSERSTATE WHERE `key`=:key")
    abstract DbUserState query(String key);
}
