/*
 * Keeps one Room database per user and hands it out through getDatabase. When the requested user
 * id differs from the one the shared instance was opened for, getDatabase replaces that instance.
 * Each user has a separate file named by getDbName. Room supplies the abstract DAO accessors for
 * the listed entities. A version change with no migration path wipes and rebuilds the tables.
 */
package cn.lorriren.repository.persistent;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import cn.lorriren.repository.DbUserState;
import cn.lorriren.utils.CtxUtil;

/**
 * Any change to the entity list or their fields needs this version raised, because Room refuses to
 * open a schema whose hash does not match. With destructive fallback, raising it with no migration
 * drops the existing rows.
 */
@Database(entities = {DbAsset.class,
        DbFileAssetMap.class,
        DbAlbum.class,
        DbFace.class,
        DbCvRecord.class,
        DbTagAsset.class,
        DbTagCloudId.class,
        DbCluster.class,
        DbTag.class,
        DbPeopleMark.class,
        DbFaceCluster.class,
        DbLocation.class,
        DbMoment.class,
        DbSearchIndex.class,
        DbSimilarityFeature.class,
        DbSyncAction.class,
        DbBackupTask.class,
        DbBackupItem.class,
        DbBackupItemRelation.class,
        DbGifMoment.class,
        DbAutoBackup.class,
        DbUserState.class,
        DbPhotoLibWhiteList.class,
        DbAssetExtra.class,
        DbDownloadItem.class}, version = 154)
@TypeConverters(DataConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    // Singleton prevents multiple instances of database opening at the same time.
    private static volatile AppDatabase instance;

    // Starts as "guest" and is overwritten right after build. It is volatile because
    // dbIsNulOrUsrChged reads it outside the lock.
    private volatile String currentUserId = "guest";

    // Double-checked locking. The first test avoids the lock once the right instance exists. The
    // second test, inside the lock, stops two threads racing for the same new user from each
    // building an instance.
    public static AppDatabase getDatabase(String userId) {
        if (dbIsNulOrUsrChged(userId)) {
            synchronized (AppDatabase.class) {
                if (dbIsNulOrUsrChged(userId)) {
                    instance = newInstance(userId);
                }
            }
        }
        return instance;
    }

    // String.valueOf turns a null id into "null", and the comparison ignores case. An instance
    // opened for "alice" is therefore kept when "Alice" is requested.
    private static boolean dbIsNulOrUsrChged(String userId) {
        return instance == null || !String.valueOf(userId).toLowerCase().equals(instance.currentUserId.toLowerCase());
    }

    // The builder uses the application context, so the database holds no shorter-lived context.
    // currentUserId is set before the instance is returned, so getDatabase never publishes an
    // instance with the default "guest" id.
    private static AppDatabase newInstance(String currentUserId) {
        AppDatabase database = Room.databaseBuilder(CtxUtil.appContext(), AppDatabase.class, getDbName(currentUserId))
                .fallbackToDestructiveMigration()
                .build();

        database.currentUserId = currentUserId;

        return database;
    }

    public abstract PeopleDao peopleDao();

    public abstract LocationDao locationDao();

    public abstract AssetDao assetDao();

    public abstract FaceDao faceDao();

    public abstract AlbumDao albumDao();

    public abstract FileAssetDao fileAssetDao();

    public abstract CvRecordDao cvRecordDao();

    public abstract TagDao tagDao();

    public abstract TagAssetDao tagAssetDao();

    public abstract TagCloudMediaIdDao tagCloudMediaIdDao();

    public abstract ConfigDao configDao();

    public abstract ClusterDao clusterDao();

    public abstract FaceClusterRelationDao faceClusterRelationDao();

    public abstract MomentDao momentDao();

    public abstract SearchIndexDao searchIndexDao();

    public abstract SimilarityDao similarityDao();

    public abstract SyncActionDao syncActionDao();

    public abstract BackupDao backupDao();

    public abstract GifMomentDao gifMomentDao();

    public abstract AutoBackupDao autoBackupDao();

    public abstract UserStateDao userStateDao();

    public abstract AssetExtraDao assetExtraDao();

    public abstract DownloadDao downloadDao();

    // The raw id is used, case and all: user "42" maps to db_photos_42.db.
    public static String getDbName(String userId) {
        return "db_photos_" + userId + ".db";
    }

    // Deletes every row in every table of the current shared instance only; other users' files are
    // untouched. Room rejects this call on the main thread.
    public static void clearDB() {
        instance.clearAllTables();
    }
}
