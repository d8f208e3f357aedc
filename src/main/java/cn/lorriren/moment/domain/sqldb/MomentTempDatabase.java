/*
 * Declares the Room database holding the MomentAsset and AssetPeople tables, with OffsetDateTime
 * columns converted through Converters. getDatabase lazily builds one in-memory instance shared
 * across the process, and destroy closes it and forgets it, so the next getDatabase starts empty.
 */
package cn.lorriren.moment.domain.sqldb;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import cn.lorriren.moment.domain.entity.AssetPeople;
import cn.lorriren.moment.domain.entity.MomentAsset;
import cn.lorriren.utils.CtxUtil;

@Database(entities = {MomentAsset.class, AssetPeople.class}, version = 6)
@TypeConverters({Converters.class})
public abstract class MomentTempDatabase extends RoomDatabase {

    // The field is volatile so that the double-checked creation in getDatabase publishes a fully
    // built instance to other threads.
    private static volatile MomentTempDatabase INSTANCE;

    public abstract MomentAssetDao momentAssetDao();

    public abstract AssetPeopleDao assetPeopleDao();

    static MomentTempDatabase getDatabase() {
        if (INSTANCE == null) {
            synchronized (MomentTempDatabase.class) {
                if (INSTANCE == null) {
                    // The database lives only in memory, so its contents vanish when it is closed
                    // or the process ends.
                    INSTANCE = Room.inMemoryDatabaseBuilder(CtxUtil.appContext(), MomentTempDatabase.class)
                            .build();
                }
            }
        }
        return INSTANCE;
    }

    static void destroy() {
        // This requires getDatabase to have run since the last destroy; if INSTANCE is null,
        // close() throws NullPointerException.
        INSTANCE.close();
        INSTANCE = null;
    }

}
