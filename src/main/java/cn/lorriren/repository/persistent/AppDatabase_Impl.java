/*
 * Defines and opens the app's SQLite database through Room: it creates 25 tables at schema version
 * 154, checks their shape after a migration, empties them on request, and hands out 23 DAO
 * objects. RoomOpenHelper drives the lifecycle: createAllTables and onCreate run on a fresh file,
 * dropAllTables on a destructive rebuild, validateMigration after migrations, and onOpen on every
 * open, where foreign keys are switched on and the invalidation tracker is started.
 * createInvalidationTracker names the same 25 tables so that observers hear about writes to them.
 * Every DAO is built lazily, once per database instance, with this object as its owner, so all of
 * them share one open helper, one transaction state and one tracker.
 */
package cn.lorriren.repository.persistent;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's abstract hooks are filled in here. The inherited fields mDatabase and mCallbacks are used
 * inside the delegate below, and super.beginTransaction and endTransaction are used in
 * clearAllTables. One instance owns one open helper and one cached set of DAOs, so separate
 * instances never share DAOs.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public class AppDatabase_Impl extends AppDatabase {
  // Cached DAO that stays null until assetDao() first runs. It is volatile so that a thread
  // reading a non-null value outside the lock also sees the fully built object; the double-checked
  // getter depends on that.
  private volatile AssetDao _assetDao;

  // Each field from here to _downloadDao follows the rule of _assetDao: it is written only inside
  // synchronized(this) in its own getter and read without the lock on the fast path.
  private volatile AssetExtraDao _assetExtraDao;

  private volatile FileAssetDao _fileAssetDao;

  private volatile AlbumDao _albumDao;

  private volatile FaceDao _faceDao;

  private volatile CvRecordDao _cvRecordDao;

  private volatile TagAssetDao _tagAssetDao;

  private volatile TagCloudMediaIdDao _tagCloudMediaIdDao;

  private volatile ClusterDao _clusterDao;

  private volatile TagDao _tagDao;

  private volatile PeopleDao _peopleDao;

  private volatile FaceClusterRelationDao _faceClusterRelationDao;

  private volatile LocationDao _locationDao;

  private volatile MomentDao _momentDao;

  private volatile SearchIndexDao _searchIndexDao;

  private volatile SimilarityDao _similarityDao;

  private volatile SyncActionDao _syncActionDao;

  private volatile BackupDao _backupDao;

  private volatile GifMomentDao _gifMomentDao;

  private volatile AutoBackupDao _autoBackupDao;

  private volatile UserStateDao _userStateDao;

  private volatile ConfigDao _configDao;

  private volatile DownloadDao _downloadDao;

  // Builds the open helper but does not open the file. The returned helper opens it lazily on the
  // first readable or writable request, and only then does RoomOpenHelper call the delegate
  // methods defined inline here.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(154) gives RoomOpenHelper the target schema version, so an older file is upgraded
    // through the configured migrations and then validated. The two strings passed after the
    // delegate are the identity hash and the legacy hash that RoomOpenHelper compares with the
    // value stored in room_master_table. The first string must stay identical to the one written
    // at the end of createAllTables, or opening an existing file fails the identity check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(154) {
      // Runs on a database with no schema yet. Every table uses IF NOT EXISTS, so running it again
      // after dropAllTables rebuilds the same layout. Tables are created before the indexes and
      // foreign keys that name them. DbTagAsset names DbTag before DbTag exists, which SQLite
      // allows because foreign keys are resolved when rows are written, not when the table is
      // created.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // One row per asset, keyed by the text uid. Of its 21 columns, only sourceAssetId and
        // locationId may hold NULL; every other column needs a value on each insert, or SQLite
        // rejects the row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbAsset` (`uid` TEXT NOT NULL, `cloudId` INTEGER NOT NULL, `type` INTEGER NOT NULL, `mime` INTEGER NOT NULL, `taken` INTEGER NOT NULL, `creationTime` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `resSize` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `sourceAssetId` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `keyFrame` INTEGER NOT NULL, `status` INTEGER NOT NULL, `deletedAt` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `uploadedTime` INTEGER NOT NULL, `locationId` TEXT, PRIMARY KEY(`uid`))");
        // Non-unique index on taken, so any number of assets may share a taken value. It lets
        // lookups filtered or ordered by taken use the index instead of scanning DbAsset.
        _db.execSQL("CREATE  INDEX `index_DbAsset_taken` ON `DbAsset` (`taken`)");
        // Maps a file path to an asset uid. filePath is the key, so a second row for the same path
        // replaces or conflicts with the first. assetUid may be NULL and has no foreign key, so
        // the database does not check that it names an existing DbAsset row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbFileAssetMap` (`filePath` TEXT NOT NULL, `assetUid` TEXT, PRIMARY KEY(`filePath`))");
        // localId is a single INTEGER primary key, so in SQLite it becomes an alias for the rowid.
        // Of the 8 columns, name and coverResourceId are the only nullable ones.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbAlbum` (`localId` INTEGER NOT NULL, `name` TEXT, `createdAt` INTEGER NOT NULL, `coverResourceId` TEXT, `count` INTEGER NOT NULL, `deleted` INTEGER NOT NULL, `idType` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, PRIMARY KEY(`localId`))");
        // One row per faceId. asset_id, the data blob, the four box edges, realFaceProb and
        // quality may be NULL, while yaw, pitch, roll and videoFrame are required. No foreign key
        // links asset_id to DbAsset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbFace` (`faceId` INTEGER NOT NULL, `asset_id` TEXT, `videoFrame` INTEGER NOT NULL, `yaw` REAL NOT NULL, `pitch` REAL NOT NULL, `roll` REAL NOT NULL, `data` BLOB, `left` REAL, `right` REAL, `top` REAL, `bottom` REAL, `realFaceProb` REAL, `quality` REAL, PRIMARY KEY(`faceId`))");
        // One record per assetId. All five columns are NOT NULL, so every insert must supply each
        // flag and the status.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbCvRecord` (`assetId` TEXT NOT NULL, `isBitmapDecodeNull` INTEGER NOT NULL, `status` INTEGER NOT NULL, `isPorn` INTEGER NOT NULL, `isSimilarity` INTEGER NOT NULL, PRIMARY KEY(`assetId`))");
        // Link table between tags and asset ids. The composite key (tag_id, asset_id) forbids the
        // same pair twice. The foreign key with CASCADE means deleting a DbTag row removes its
        // links and changing a tag_id rewrites them. Both take effect only because onOpen turns
        // foreign_keys on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbTagAsset` (`tag_id` INTEGER NOT NULL, `asset_id` TEXT NOT NULL, PRIMARY KEY(`tag_id`, `asset_id`), FOREIGN KEY(`tag_id`) REFERENCES `DbTag`(`tag_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index on the foreign-key column, so a cascade from DbTag finds the matching child rows
        // without a full scan.
        _db.execSQL("CREATE  INDEX `index_DbTagAsset_tag_id` ON `DbTagAsset` (`tag_id`)");
        // Link table between tags and cloud ids, keyed by the pair (tag_id, cloud_id). It has no
        // foreign key, so deleting a DbTag row leaves these rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbTagCloudId` (`tag_id` INTEGER NOT NULL, `cloud_id` INTEGER NOT NULL, PRIMARY KEY(`tag_id`, `cloud_id`))");
        // The primary-key index starts with tag_id, so lookups by cloud_id alone could not use it;
        // this second index covers them.
        _db.execSQL("CREATE  INDEX `index_DbTagCloudId_cloud_id` ON `DbTagCloudId` (`cloud_id`)");
        // Cluster row keyed by an INTEGER id. coverFaceId is required, while the cover ids, the
        // box edges and the center blob may be NULL. DbFaceCluster references this table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbCluster` (`id` INTEGER NOT NULL, `coverFaceId` INTEGER NOT NULL, `coverAssetId` TEXT, `coverUri` TEXT, `left` REAL, `right` REAL, `top` REAL, `bottom` REAL, `center` BLOB, PRIMARY KEY(`id`))");
        // Parent table for DbTagAsset. Deleting or renumbering a tag_id here cascades into
        // DbTagAsset, but not into DbTagCloudId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbTag` (`tag_id` INTEGER NOT NULL, `name` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`tag_id`))");
        // Keyed by INTEGER id. Only id and visible are NOT NULL; relation is a nullable INTEGER,
        // and centers and clusters are stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbPeopleMark` (`id` INTEGER NOT NULL, `name` TEXT, `coverUri` TEXT, `relation` INTEGER, `visible` INTEGER NOT NULL, `centers` TEXT, `clusters` TEXT, PRIMARY KEY(`id`))");
        // Link table between faces and clusters with the composite key (faceId, clusterId). Only
        // clusterId is constrained: it cascades from DbCluster.id on delete and update. faceId is
        // not checked against DbFace.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbFaceCluster` (`faceId` INTEGER NOT NULL, `clusterId` INTEGER NOT NULL, PRIMARY KEY(`faceId`, `clusterId`), FOREIGN KEY(`clusterId`) REFERENCES `DbCluster`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // The primary key leads with faceId, so this index lets the cascade from DbCluster and
        // lookups by clusterId find rows without a scan.
        _db.execSQL("CREATE  INDEX `index_DbFaceCluster_clusterId` ON `DbFaceCluster` (`clusterId`)");
        // Text-keyed row whose six address parts may each be NULL. No foreign key connects it to
        // DbAsset.locationId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbLocation` (`id` TEXT NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `district` TEXT, `street` TEXT, `business` TEXT, PRIMARY KEY(`id`))");
        // Text-keyed row with 20 columns. type, priority, assetOrderBy, the three time columns and
        // version are required numbers, and the remaining text fields may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbMoment` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `composeType` TEXT, `cover` TEXT, `coverPath` TEXT, `title` TEXT, `briefTitle` TEXT, `subTitle` TEXT, `assets` TEXT, `assetsPath` TEXT, `priority` INTEGER NOT NULL, `assetOrderBy` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `lastedContentTime` INTEGER NOT NULL, `createTime` INTEGER NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `person` TEXT, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Holds only a text id that is its primary key, so each id can appear at most once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbSearchIndex` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // One nullable feature blob per assetId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbSimilarityFeature` (`assetId` TEXT NOT NULL, `feature` BLOB, PRIMARY KEY(`assetId`))");
        // The only table that uses AUTOINCREMENT. SQLite hands out ever-increasing ids, records
        // the highest one in sqlite_sequence and never reuses the id of a deleted row. For
        // example, after rows 1 to 5 are deleted, the next insert still gets 6.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbSyncAction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sync` INTEGER NOT NULL, `action` TEXT, `params` TEXT, `createdAt` INTEGER NOT NULL, `operateSize` INTEGER NOT NULL)");
        // Backup task keyed by an INTEGER id without AUTOINCREMENT, so freed ids can be reused. It
        // is the parent of DbBackupItemRelation.taskId.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbBackupTask` (`id` INTEGER NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `holdReason` INTEGER NOT NULL, `event` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // One backup item per assetId, with a required state and errorCode and an optional errMsg.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbBackupItem` (`assetId` TEXT NOT NULL, `state` INTEGER NOT NULL, `errorCode` INTEGER NOT NULL, `errMsg` TEXT, PRIMARY KEY(`assetId`))");
        // Non-unique index on state, so queries that pick items by state avoid scanning every row.
        _db.execSQL("CREATE  INDEX `index_DbBackupItem_state` ON `DbBackupItem` (`state`)");
        // Many-to-many link between tasks and items. Deleting a task or an item deletes its
        // relation rows; for example, deleting task 7 removes every (7, x) row but leaves the
        // items. ON UPDATE NO ACTION makes SQLite reject changing a referenced task id or assetId
        // while relation rows still point at it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbBackupItemRelation` (`taskId` INTEGER NOT NULL, `assetId` TEXT NOT NULL, PRIMARY KEY(`taskId`, `assetId`), FOREIGN KEY(`taskId`) REFERENCES `DbBackupTask`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`assetId`) REFERENCES `DbBackupItem`(`assetId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Text-keyed row with 7 columns, where only assets may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbGifMoment` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `assets` TEXT, `contentTime` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `hasCover` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Non-unique index on contentTime for lookups or ordering by that column.
        _db.execSQL("CREATE  INDEX `index_DbGifMoment_contentTime` ON `DbGifMoment` (`contentTime`)");
        // Text-keyed row with two required integers, type and autoBackup.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbAutoBackup` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `autoBackup` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Key-value rows where the key is unique and required and the value may be NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbUserState` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        // Keyed by a text key with two required integers, so each key has one entry.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbPhotoLibWhiteList` (`key` TEXT NOT NULL, `type` INTEGER NOT NULL, `showInLib` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Up to one row per assetId with 17 columns. The scores, flags, similarId, fNumber, iso,
        // focalLength and flash are required, while the text fields may be NULL. No foreign key
        // ties assetId to DbAsset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbAssetExtra` (`assetId` TEXT NOT NULL, `faceScore` REAL NOT NULL, `qualityScore` REAL NOT NULL, `sharpnessScore` REAL NOT NULL, `totalScore` REAL NOT NULL, `isPorn` INTEGER NOT NULL, `hasBigBrother` INTEGER NOT NULL, `internalAsset` INTEGER NOT NULL, `similarId` INTEGER NOT NULL, `manufacturer` TEXT, `model` TEXT, `fNumber` REAL NOT NULL, `exposureTime` TEXT, `iso` INTEGER NOT NULL, `focalLength` REAL NOT NULL, `flash` REAL NOT NULL, `sourcePath` TEXT, PRIMARY KEY(`assetId`))");
        // One download row per assetId, holding a required downloadId, state and errCode and an
        // optional sourcePath and errMsg.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DbDownloadItem` (`assetId` TEXT NOT NULL, `downloadId` INTEGER NOT NULL, `sourcePath` TEXT, `state` INTEGER NOT NULL, `errCode` INTEGER NOT NULL, `errMsg` TEXT, PRIMARY KEY(`assetId`))");
        // Room's bookkeeping table that stores the schema identity hash. It is not in the
        // invalidation tracker's list and is not dropped by dropAllTables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps exactly one row even when createAllTables runs
        // again. RoomOpenHelper reads this hash on later opens and fails the open if it differs
        // from the hash passed to its constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f37e89bbb23beca5fcbfae3aa27697c6\")");
      }

      // Called when the schema is rebuilt destructively, followed by createAllTables. Dropping a
      // table also drops its indexes, so the plain CREATE INDEX statements in createAllTables
      // succeed afterwards. room_master_table is left alone, and its row is overwritten on
      // re-creation.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DbAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `DbFileAssetMap`");
        _db.execSQL("DROP TABLE IF EXISTS `DbAlbum`");
        _db.execSQL("DROP TABLE IF EXISTS `DbFace`");
        _db.execSQL("DROP TABLE IF EXISTS `DbCvRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `DbTagAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `DbTagCloudId`");
        _db.execSQL("DROP TABLE IF EXISTS `DbCluster`");
        _db.execSQL("DROP TABLE IF EXISTS `DbTag`");
        _db.execSQL("DROP TABLE IF EXISTS `DbPeopleMark`");
        _db.execSQL("DROP TABLE IF EXISTS `DbFaceCluster`");
        _db.execSQL("DROP TABLE IF EXISTS `DbLocation`");
        _db.execSQL("DROP TABLE IF EXISTS `DbMoment`");
        _db.execSQL("DROP TABLE IF EXISTS `DbSearchIndex`");
        _db.execSQL("DROP TABLE IF EXISTS `DbSimilarityFeature`");
        _db.execSQL("DROP TABLE IF EXISTS `DbSyncAction`");
        _db.execSQL("DROP TABLE IF EXISTS `DbBackupTask`");
        _db.execSQL("DROP TABLE IF EXISTS `DbBackupItem`");
        _db.execSQL("DROP TABLE IF EXISTS `DbBackupItemRelation`");
        _db.execSQL("DROP TABLE IF EXISTS `DbGifMoment`");
        _db.execSQL("DROP TABLE IF EXISTS `DbAutoBackup`");
        _db.execSQL("DROP TABLE IF EXISTS `DbUserState`");
        _db.execSQL("DROP TABLE IF EXISTS `DbPhotoLibWhiteList`");
        _db.execSQL("DROP TABLE IF EXISTS `DbAssetExtra`");
        _db.execSQL("DROP TABLE IF EXISTS `DbDownloadItem`");
      }

      // Runs once, after createAllTables, on a newly created file, so user callbacks can seed data
      // into tables that already exist.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks may be null when no callbacks were registered, and then nothing is notified.
        if (mCallbacks != null) {
          // Callbacks run in registration order, with the size read once before the loop.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration step, before the database is handed to
      // callers.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Publishes the opened connection to the base class before the tracker and callbacks run,
        // because both work through it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so that writes to the 25 tracked
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        // User callbacks run last, so they see foreign keys already on and the tracker ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each of the 25 tables it builds the expected TableInfo and
      // reads the live one with TableInfo.read. The first mismatch throws IllegalStateException
      // with both descriptions, and the open is aborted. TableInfo.Column takes the name, type,
      // NOT NULL flag and primary-key position, where 0 means the column is not part of the key.
      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // The map is sized 21, matching the 21 columns created for DbAsset. Only uid carries
        // primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsDbAsset = new HashMap<String, TableInfo.Column>(21);
        _columnsDbAsset.put("uid", new TableInfo.Column("uid", "TEXT", true, 1));
        _columnsDbAsset.put("cloudId", new TableInfo.Column("cloudId", "INTEGER", true, 0));
        _columnsDbAsset.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDbAsset.put("mime", new TableInfo.Column("mime", "INTEGER", true, 0));
        _columnsDbAsset.put("taken", new TableInfo.Column("taken", "INTEGER", true, 0));
        _columnsDbAsset.put("creationTime", new TableInfo.Column("creationTime", "INTEGER", true, 0));
        _columnsDbAsset.put("orientation", new TableInfo.Column("orientation", "INTEGER", true, 0));
        _columnsDbAsset.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsDbAsset.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsDbAsset.put("resSize", new TableInfo.Column("resSize", "INTEGER", true, 0));
        _columnsDbAsset.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0));
        _columnsDbAsset.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0));
        _columnsDbAsset.put("sourceAssetId", new TableInfo.Column("sourceAssetId", "TEXT", false, 0));
        _columnsDbAsset.put("start", new TableInfo.Column("start", "INTEGER", true, 0));
        _columnsDbAsset.put("end", new TableInfo.Column("end", "INTEGER", true, 0));
        _columnsDbAsset.put("keyFrame", new TableInfo.Column("keyFrame", "INTEGER", true, 0));
        _columnsDbAsset.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsDbAsset.put("deletedAt", new TableInfo.Column("deletedAt", "INTEGER", true, 0));
        _columnsDbAsset.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
        _columnsDbAsset.put("uploadedTime", new TableInfo.Column("uploadedTime", "INTEGER", true, 0));
        _columnsDbAsset.put("locationId", new TableInfo.Column("locationId", "TEXT", false, 0));
        // An empty set still counts in the comparison: a foreign key found on the live table would
        // make it unequal.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAsset = new HashSet<TableInfo.Index>(1);
        // The index must match both the name and the column list created in createAllTables, with
        // unique set to false.
        _indicesDbAsset.add(new TableInfo.Index("index_DbAsset_taken", false, Arrays.asList("taken")));
        final TableInfo _infoDbAsset = new TableInfo("DbAsset", _columnsDbAsset, _foreignKeysDbAsset, _indicesDbAsset);
        // Reads the table as it exists in the file. A missing table yields no columns, which never
        // equals the expected info, so the check below throws.
        final TableInfo _existingDbAsset = TableInfo.read(_db, "DbAsset");
        // The message carries both the expected and the found layout, so a failed migration shows
        // exactly which column, key or index differs.
        if (! _infoDbAsset.equals(_existingDbAsset)) {
          throw new IllegalStateException("Migration didn't properly handle DbAsset(cn.lorriren.repository.persistent.DbAsset).\n"
                  + " Expected:\n" + _infoDbAsset + "\n"
                  + " Found:\n" + _existingDbAsset);
        }
        // DbFileAssetMap: filePath is required and is the key, while assetUid must stay nullable.
        // Making assetUid NOT NULL in a migration would fail this check.
        final HashMap<String, TableInfo.Column> _columnsDbFileAssetMap = new HashMap<String, TableInfo.Column>(2);
        _columnsDbFileAssetMap.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 1));
        _columnsDbFileAssetMap.put("assetUid", new TableInfo.Column("assetUid", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFileAssetMap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFileAssetMap = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFileAssetMap = new TableInfo("DbFileAssetMap", _columnsDbFileAssetMap, _foreignKeysDbFileAssetMap, _indicesDbFileAssetMap);
        final TableInfo _existingDbFileAssetMap = TableInfo.read(_db, "DbFileAssetMap");
        if (! _infoDbFileAssetMap.equals(_existingDbFileAssetMap)) {
          throw new IllegalStateException("Migration didn't properly handle DbFileAssetMap(cn.lorriren.repository.persistent.DbFileAssetMap).\n"
                  + " Expected:\n" + _infoDbFileAssetMap + "\n"
                  + " Found:\n" + _existingDbFileAssetMap);
        }
        // DbAlbum: 8 columns with localId as the key. name and coverResourceId are the nullable
        // columns.
        final HashMap<String, TableInfo.Column> _columnsDbAlbum = new HashMap<String, TableInfo.Column>(8);
        _columnsDbAlbum.put("localId", new TableInfo.Column("localId", "INTEGER", true, 1));
        _columnsDbAlbum.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDbAlbum.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsDbAlbum.put("coverResourceId", new TableInfo.Column("coverResourceId", "TEXT", false, 0));
        _columnsDbAlbum.put("count", new TableInfo.Column("count", "INTEGER", true, 0));
        _columnsDbAlbum.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0));
        _columnsDbAlbum.put("idType", new TableInfo.Column("idType", "INTEGER", true, 0));
        _columnsDbAlbum.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAlbum = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAlbum = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAlbum = new TableInfo("DbAlbum", _columnsDbAlbum, _foreignKeysDbAlbum, _indicesDbAlbum);
        final TableInfo _existingDbAlbum = TableInfo.read(_db, "DbAlbum");
        if (! _infoDbAlbum.equals(_existingDbAlbum)) {
          throw new IllegalStateException("Migration didn't properly handle DbAlbum(cn.lorriren.repository.persistent.DbAlbum).\n"
                  + " Expected:\n" + _infoDbAlbum + "\n"
                  + " Found:\n" + _existingDbAlbum);
        }
        // DbFace: 13 columns. The four box edges, realFaceProb, quality, data and asset_id must
        // all remain nullable for the comparison to pass.
        final HashMap<String, TableInfo.Column> _columnsDbFace = new HashMap<String, TableInfo.Column>(13);
        _columnsDbFace.put("faceId", new TableInfo.Column("faceId", "INTEGER", true, 1));
        _columnsDbFace.put("asset_id", new TableInfo.Column("asset_id", "TEXT", false, 0));
        _columnsDbFace.put("videoFrame", new TableInfo.Column("videoFrame", "INTEGER", true, 0));
        _columnsDbFace.put("yaw", new TableInfo.Column("yaw", "REAL", true, 0));
        _columnsDbFace.put("pitch", new TableInfo.Column("pitch", "REAL", true, 0));
        _columnsDbFace.put("roll", new TableInfo.Column("roll", "REAL", true, 0));
        _columnsDbFace.put("data", new TableInfo.Column("data", "BLOB", false, 0));
        _columnsDbFace.put("left", new TableInfo.Column("left", "REAL", false, 0));
        _columnsDbFace.put("right", new TableInfo.Column("right", "REAL", false, 0));
        _columnsDbFace.put("top", new TableInfo.Column("top", "REAL", false, 0));
        _columnsDbFace.put("bottom", new TableInfo.Column("bottom", "REAL", false, 0));
        _columnsDbFace.put("realFaceProb", new TableInfo.Column("realFaceProb", "REAL", false, 0));
        _columnsDbFace.put("quality", new TableInfo.Column("quality", "REAL", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFace = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbFace = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbFace = new TableInfo("DbFace", _columnsDbFace, _foreignKeysDbFace, _indicesDbFace);
        final TableInfo _existingDbFace = TableInfo.read(_db, "DbFace");
        if (! _infoDbFace.equals(_existingDbFace)) {
          throw new IllegalStateException("Migration didn't properly handle DbFace(cn.lorriren.repository.persistent.DbFace).\n"
                  + " Expected:\n" + _infoDbFace + "\n"
                  + " Found:\n" + _existingDbFace);
        }
        // DbCvRecord: 5 required columns keyed by assetId, with no indexes or foreign keys
        // expected.
        final HashMap<String, TableInfo.Column> _columnsDbCvRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsDbCvRecord.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsDbCvRecord.put("isBitmapDecodeNull", new TableInfo.Column("isBitmapDecodeNull", "INTEGER", true, 0));
        _columnsDbCvRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsDbCvRecord.put("isPorn", new TableInfo.Column("isPorn", "INTEGER", true, 0));
        _columnsDbCvRecord.put("isSimilarity", new TableInfo.Column("isSimilarity", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbCvRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbCvRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbCvRecord = new TableInfo("DbCvRecord", _columnsDbCvRecord, _foreignKeysDbCvRecord, _indicesDbCvRecord);
        final TableInfo _existingDbCvRecord = TableInfo.read(_db, "DbCvRecord");
        if (! _infoDbCvRecord.equals(_existingDbCvRecord)) {
          throw new IllegalStateException("Migration didn't properly handle DbCvRecord(cn.lorriren.repository.persistent.DbCvRecord).\n"
                  + " Expected:\n" + _infoDbCvRecord + "\n"
                  + " Found:\n" + _existingDbCvRecord);
        }
        // DbTagAsset: the composite key is checked by position, with tag_id first at 1 and
        // asset_id second at 2. Swapping the order in a migration would fail here.
        final HashMap<String, TableInfo.Column> _columnsDbTagAsset = new HashMap<String, TableInfo.Column>(2);
        _columnsDbTagAsset.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1));
        _columnsDbTagAsset.put("asset_id", new TableInfo.Column("asset_id", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbTagAsset = new HashSet<TableInfo.ForeignKey>(1);
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, the child
        // columns and the parent columns. Both actions must be CASCADE to match createAllTables.
        _foreignKeysDbTagAsset.add(new TableInfo.ForeignKey("DbTag", "CASCADE", "CASCADE", Arrays.asList("tag_id"), Arrays.asList("tag_id")));
        final HashSet<TableInfo.Index> _indicesDbTagAsset = new HashSet<TableInfo.Index>(1);
        _indicesDbTagAsset.add(new TableInfo.Index("index_DbTagAsset_tag_id", false, Arrays.asList("tag_id")));
        final TableInfo _infoDbTagAsset = new TableInfo("DbTagAsset", _columnsDbTagAsset, _foreignKeysDbTagAsset, _indicesDbTagAsset);
        final TableInfo _existingDbTagAsset = TableInfo.read(_db, "DbTagAsset");
        if (! _infoDbTagAsset.equals(_existingDbTagAsset)) {
          throw new IllegalStateException("Migration didn't properly handle DbTagAsset(cn.lorriren.repository.persistent.DbTagAsset).\n"
                  + " Expected:\n" + _infoDbTagAsset + "\n"
                  + " Found:\n" + _existingDbTagAsset);
        }
        // DbTagCloudId: key positions tag_id 1 and cloud_id 2, one index on cloud_id and no
        // foreign key.
        final HashMap<String, TableInfo.Column> _columnsDbTagCloudId = new HashMap<String, TableInfo.Column>(2);
        _columnsDbTagCloudId.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1));
        _columnsDbTagCloudId.put("cloud_id", new TableInfo.Column("cloud_id", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbTagCloudId = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbTagCloudId = new HashSet<TableInfo.Index>(1);
        _indicesDbTagCloudId.add(new TableInfo.Index("index_DbTagCloudId_cloud_id", false, Arrays.asList("cloud_id")));
        final TableInfo _infoDbTagCloudId = new TableInfo("DbTagCloudId", _columnsDbTagCloudId, _foreignKeysDbTagCloudId, _indicesDbTagCloudId);
        final TableInfo _existingDbTagCloudId = TableInfo.read(_db, "DbTagCloudId");
        if (! _infoDbTagCloudId.equals(_existingDbTagCloudId)) {
          throw new IllegalStateException("Migration didn't properly handle DbTagCloudId(cn.lorriren.repository.persistent.DbTagCloudId).\n"
                  + " Expected:\n" + _infoDbTagCloudId + "\n"
                  + " Found:\n" + _existingDbTagCloudId);
        }
        // DbCluster: 9 columns keyed by id, with coverFaceId required and the rest nullable.
        final HashMap<String, TableInfo.Column> _columnsDbCluster = new HashMap<String, TableInfo.Column>(9);
        _columnsDbCluster.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDbCluster.put("coverFaceId", new TableInfo.Column("coverFaceId", "INTEGER", true, 0));
        _columnsDbCluster.put("coverAssetId", new TableInfo.Column("coverAssetId", "TEXT", false, 0));
        _columnsDbCluster.put("coverUri", new TableInfo.Column("coverUri", "TEXT", false, 0));
        _columnsDbCluster.put("left", new TableInfo.Column("left", "REAL", false, 0));
        _columnsDbCluster.put("right", new TableInfo.Column("right", "REAL", false, 0));
        _columnsDbCluster.put("top", new TableInfo.Column("top", "REAL", false, 0));
        _columnsDbCluster.put("bottom", new TableInfo.Column("bottom", "REAL", false, 0));
        _columnsDbCluster.put("center", new TableInfo.Column("center", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbCluster = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbCluster = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbCluster = new TableInfo("DbCluster", _columnsDbCluster, _foreignKeysDbCluster, _indicesDbCluster);
        final TableInfo _existingDbCluster = TableInfo.read(_db, "DbCluster");
        if (! _infoDbCluster.equals(_existingDbCluster)) {
          throw new IllegalStateException("Migration didn't properly handle DbCluster(cn.lorriren.repository.persistent.DbCluster).\n"
                  + " Expected:\n" + _infoDbCluster + "\n"
                  + " Found:\n" + _existingDbCluster);
        }
        // DbTag: 3 columns with tag_id as the key. The live table must match because DbTagAsset's
        // foreign key points at tag_id.
        final HashMap<String, TableInfo.Column> _columnsDbTag = new HashMap<String, TableInfo.Column>(3);
        _columnsDbTag.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1));
        _columnsDbTag.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDbTag.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbTag = new TableInfo("DbTag", _columnsDbTag, _foreignKeysDbTag, _indicesDbTag);
        final TableInfo _existingDbTag = TableInfo.read(_db, "DbTag");
        if (! _infoDbTag.equals(_existingDbTag)) {
          throw new IllegalStateException("Migration didn't properly handle DbTag(cn.lorriren.repository.persistent.DbTag).\n"
                  + " Expected:\n" + _infoDbTag + "\n"
                  + " Found:\n" + _existingDbTag);
        }
        // DbPeopleMark: 7 columns. relation must be a nullable INTEGER, while visible is required.
        final HashMap<String, TableInfo.Column> _columnsDbPeopleMark = new HashMap<String, TableInfo.Column>(7);
        _columnsDbPeopleMark.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDbPeopleMark.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsDbPeopleMark.put("coverUri", new TableInfo.Column("coverUri", "TEXT", false, 0));
        _columnsDbPeopleMark.put("relation", new TableInfo.Column("relation", "INTEGER", false, 0));
        _columnsDbPeopleMark.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0));
        _columnsDbPeopleMark.put("centers", new TableInfo.Column("centers", "TEXT", false, 0));
        _columnsDbPeopleMark.put("clusters", new TableInfo.Column("clusters", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbPeopleMark = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbPeopleMark = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbPeopleMark = new TableInfo("DbPeopleMark", _columnsDbPeopleMark, _foreignKeysDbPeopleMark, _indicesDbPeopleMark);
        final TableInfo _existingDbPeopleMark = TableInfo.read(_db, "DbPeopleMark");
        if (! _infoDbPeopleMark.equals(_existingDbPeopleMark)) {
          throw new IllegalStateException("Migration didn't properly handle DbPeopleMark(cn.lorriren.repository.persistent.DbPeopleMark).\n"
                  + " Expected:\n" + _infoDbPeopleMark + "\n"
                  + " Found:\n" + _existingDbPeopleMark);
        }
        // DbFaceCluster: key positions faceId 1 and clusterId 2, plus one foreign key and one
        // index.
        final HashMap<String, TableInfo.Column> _columnsDbFaceCluster = new HashMap<String, TableInfo.Column>(2);
        _columnsDbFaceCluster.put("faceId", new TableInfo.Column("faceId", "INTEGER", true, 1));
        _columnsDbFaceCluster.put("clusterId", new TableInfo.Column("clusterId", "INTEGER", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbFaceCluster = new HashSet<TableInfo.ForeignKey>(1);
        // Child column clusterId maps to DbCluster.id, with CASCADE for both delete and update.
        _foreignKeysDbFaceCluster.add(new TableInfo.ForeignKey("DbCluster", "CASCADE", "CASCADE", Arrays.asList("clusterId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDbFaceCluster = new HashSet<TableInfo.Index>(1);
        _indicesDbFaceCluster.add(new TableInfo.Index("index_DbFaceCluster_clusterId", false, Arrays.asList("clusterId")));
        final TableInfo _infoDbFaceCluster = new TableInfo("DbFaceCluster", _columnsDbFaceCluster, _foreignKeysDbFaceCluster, _indicesDbFaceCluster);
        final TableInfo _existingDbFaceCluster = TableInfo.read(_db, "DbFaceCluster");
        if (! _infoDbFaceCluster.equals(_existingDbFaceCluster)) {
          throw new IllegalStateException("Migration didn't properly handle DbFaceCluster(cn.lorriren.repository.persistent.DbFaceCluster).\n"
                  + " Expected:\n" + _infoDbFaceCluster + "\n"
                  + " Found:\n" + _existingDbFaceCluster);
        }
        // DbLocation: 7 text columns. id is required and the key, and the six address parts are
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsDbLocation = new HashMap<String, TableInfo.Column>(7);
        _columnsDbLocation.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDbLocation.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsDbLocation.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsDbLocation.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsDbLocation.put("district", new TableInfo.Column("district", "TEXT", false, 0));
        _columnsDbLocation.put("street", new TableInfo.Column("street", "TEXT", false, 0));
        _columnsDbLocation.put("business", new TableInfo.Column("business", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbLocation = new TableInfo("DbLocation", _columnsDbLocation, _foreignKeysDbLocation, _indicesDbLocation);
        final TableInfo _existingDbLocation = TableInfo.read(_db, "DbLocation");
        if (! _infoDbLocation.equals(_existingDbLocation)) {
          throw new IllegalStateException("Migration didn't properly handle DbLocation(cn.lorriren.repository.persistent.DbLocation).\n"
                  + " Expected:\n" + _infoDbLocation + "\n"
                  + " Found:\n" + _existingDbLocation);
        }
        // DbMoment: the map is sized 20 to match its 20 columns. Of these, id, type, priority,
        // assetOrderBy, the three times and version are required.
        final HashMap<String, TableInfo.Column> _columnsDbMoment = new HashMap<String, TableInfo.Column>(20);
        _columnsDbMoment.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDbMoment.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDbMoment.put("composeType", new TableInfo.Column("composeType", "TEXT", false, 0));
        _columnsDbMoment.put("cover", new TableInfo.Column("cover", "TEXT", false, 0));
        _columnsDbMoment.put("coverPath", new TableInfo.Column("coverPath", "TEXT", false, 0));
        _columnsDbMoment.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDbMoment.put("briefTitle", new TableInfo.Column("briefTitle", "TEXT", false, 0));
        _columnsDbMoment.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0));
        _columnsDbMoment.put("assets", new TableInfo.Column("assets", "TEXT", false, 0));
        _columnsDbMoment.put("assetsPath", new TableInfo.Column("assetsPath", "TEXT", false, 0));
        _columnsDbMoment.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0));
        _columnsDbMoment.put("assetOrderBy", new TableInfo.Column("assetOrderBy", "INTEGER", true, 0));
        _columnsDbMoment.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0));
        _columnsDbMoment.put("lastedContentTime", new TableInfo.Column("lastedContentTime", "INTEGER", true, 0));
        _columnsDbMoment.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        _columnsDbMoment.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsDbMoment.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsDbMoment.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsDbMoment.put("person", new TableInfo.Column("person", "TEXT", false, 0));
        _columnsDbMoment.put("version", new TableInfo.Column("version", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbMoment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbMoment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbMoment = new TableInfo("DbMoment", _columnsDbMoment, _foreignKeysDbMoment, _indicesDbMoment);
        final TableInfo _existingDbMoment = TableInfo.read(_db, "DbMoment");
        if (! _infoDbMoment.equals(_existingDbMoment)) {
          throw new IllegalStateException("Migration didn't properly handle DbMoment(cn.lorriren.repository.persistent.DbMoment).\n"
                  + " Expected:\n" + _infoDbMoment + "\n"
                  + " Found:\n" + _existingDbMoment);
        }
        // DbSearchIndex: a single required text key and nothing else.
        final HashMap<String, TableInfo.Column> _columnsDbSearchIndex = new HashMap<String, TableInfo.Column>(1);
        _columnsDbSearchIndex.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSearchIndex = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSearchIndex = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSearchIndex = new TableInfo("DbSearchIndex", _columnsDbSearchIndex, _foreignKeysDbSearchIndex, _indicesDbSearchIndex);
        final TableInfo _existingDbSearchIndex = TableInfo.read(_db, "DbSearchIndex");
        if (! _infoDbSearchIndex.equals(_existingDbSearchIndex)) {
          throw new IllegalStateException("Migration didn't properly handle DbSearchIndex(cn.lorriren.repository.persistent.DbSearchIndex).\n"
                  + " Expected:\n" + _infoDbSearchIndex + "\n"
                  + " Found:\n" + _existingDbSearchIndex);
        }
        // DbSimilarityFeature: assetId is the key and feature is a nullable BLOB.
        final HashMap<String, TableInfo.Column> _columnsDbSimilarityFeature = new HashMap<String, TableInfo.Column>(2);
        _columnsDbSimilarityFeature.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsDbSimilarityFeature.put("feature", new TableInfo.Column("feature", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSimilarityFeature = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSimilarityFeature = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSimilarityFeature = new TableInfo("DbSimilarityFeature", _columnsDbSimilarityFeature, _foreignKeysDbSimilarityFeature, _indicesDbSimilarityFeature);
        final TableInfo _existingDbSimilarityFeature = TableInfo.read(_db, "DbSimilarityFeature");
        if (! _infoDbSimilarityFeature.equals(_existingDbSimilarityFeature)) {
          throw new IllegalStateException("Migration didn't properly handle DbSimilarityFeature(cn.lorriren.repository.persistent.DbSimilarityFeature).\n"
                  + " Expected:\n" + _infoDbSimilarityFeature + "\n"
                  + " Found:\n" + _existingDbSimilarityFeature);
        }
        // DbSyncAction: id is expected as a required INTEGER at key position 1. AUTOINCREMENT is
        // not part of what TableInfo compares.
        final HashMap<String, TableInfo.Column> _columnsDbSyncAction = new HashMap<String, TableInfo.Column>(6);
        _columnsDbSyncAction.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDbSyncAction.put("sync", new TableInfo.Column("sync", "INTEGER", true, 0));
        _columnsDbSyncAction.put("action", new TableInfo.Column("action", "TEXT", false, 0));
        _columnsDbSyncAction.put("params", new TableInfo.Column("params", "TEXT", false, 0));
        _columnsDbSyncAction.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0));
        _columnsDbSyncAction.put("operateSize", new TableInfo.Column("operateSize", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbSyncAction = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbSyncAction = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbSyncAction = new TableInfo("DbSyncAction", _columnsDbSyncAction, _foreignKeysDbSyncAction, _indicesDbSyncAction);
        final TableInfo _existingDbSyncAction = TableInfo.read(_db, "DbSyncAction");
        if (! _infoDbSyncAction.equals(_existingDbSyncAction)) {
          throw new IllegalStateException("Migration didn't properly handle DbSyncAction(cn.lorriren.repository.persistent.DbSyncAction).\n"
                  + " Expected:\n" + _infoDbSyncAction + "\n"
                  + " Found:\n" + _existingDbSyncAction);
        }
        // DbBackupTask: 5 required INTEGER columns keyed by id.
        final HashMap<String, TableInfo.Column> _columnsDbBackupTask = new HashMap<String, TableInfo.Column>(5);
        _columnsDbBackupTask.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDbBackupTask.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDbBackupTask.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsDbBackupTask.put("holdReason", new TableInfo.Column("holdReason", "INTEGER", true, 0));
        _columnsDbBackupTask.put("event", new TableInfo.Column("event", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbBackupTask = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbBackupTask = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbBackupTask = new TableInfo("DbBackupTask", _columnsDbBackupTask, _foreignKeysDbBackupTask, _indicesDbBackupTask);
        final TableInfo _existingDbBackupTask = TableInfo.read(_db, "DbBackupTask");
        if (! _infoDbBackupTask.equals(_existingDbBackupTask)) {
          throw new IllegalStateException("Migration didn't properly handle DbBackupTask(cn.lorriren.repository.persistent.DbBackupTask).\n"
                  + " Expected:\n" + _infoDbBackupTask + "\n"
                  + " Found:\n" + _existingDbBackupTask);
        }
        // DbBackupItem: 4 columns plus the non-unique state index that must exist under the same
        // name.
        final HashMap<String, TableInfo.Column> _columnsDbBackupItem = new HashMap<String, TableInfo.Column>(4);
        _columnsDbBackupItem.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsDbBackupItem.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsDbBackupItem.put("errorCode", new TableInfo.Column("errorCode", "INTEGER", true, 0));
        _columnsDbBackupItem.put("errMsg", new TableInfo.Column("errMsg", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbBackupItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbBackupItem = new HashSet<TableInfo.Index>(1);
        _indicesDbBackupItem.add(new TableInfo.Index("index_DbBackupItem_state", false, Arrays.asList("state")));
        final TableInfo _infoDbBackupItem = new TableInfo("DbBackupItem", _columnsDbBackupItem, _foreignKeysDbBackupItem, _indicesDbBackupItem);
        final TableInfo _existingDbBackupItem = TableInfo.read(_db, "DbBackupItem");
        if (! _infoDbBackupItem.equals(_existingDbBackupItem)) {
          throw new IllegalStateException("Migration didn't properly handle DbBackupItem(cn.lorriren.repository.persistent.DbBackupItem).\n"
                  + " Expected:\n" + _infoDbBackupItem + "\n"
                  + " Found:\n" + _existingDbBackupItem);
        }
        // DbBackupItemRelation: key positions taskId 1 and assetId 2, with two foreign keys and no
        // index.
        final HashMap<String, TableInfo.Column> _columnsDbBackupItemRelation = new HashMap<String, TableInfo.Column>(2);
        _columnsDbBackupItemRelation.put("taskId", new TableInfo.Column("taskId", "INTEGER", true, 1));
        _columnsDbBackupItemRelation.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 2));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbBackupItemRelation = new HashSet<TableInfo.ForeignKey>(2);
        // ON DELETE is CASCADE and ON UPDATE is NO ACTION, in that argument order, matching both
        // FOREIGN KEY clauses in createAllTables.
        _foreignKeysDbBackupItemRelation.add(new TableInfo.ForeignKey("DbBackupTask", "CASCADE", "NO ACTION", Arrays.asList("taskId"), Arrays.asList("id")));
        _foreignKeysDbBackupItemRelation.add(new TableInfo.ForeignKey("DbBackupItem", "CASCADE", "NO ACTION", Arrays.asList("assetId"), Arrays.asList("assetId")));
        final HashSet<TableInfo.Index> _indicesDbBackupItemRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbBackupItemRelation = new TableInfo("DbBackupItemRelation", _columnsDbBackupItemRelation, _foreignKeysDbBackupItemRelation, _indicesDbBackupItemRelation);
        final TableInfo _existingDbBackupItemRelation = TableInfo.read(_db, "DbBackupItemRelation");
        if (! _infoDbBackupItemRelation.equals(_existingDbBackupItemRelation)) {
          throw new IllegalStateException("Migration didn't properly handle DbBackupItemRelation(cn.lorriren.repository.persistent.DbBackupItemRelation).\n"
                  + " Expected:\n" + _infoDbBackupItemRelation + "\n"
                  + " Found:\n" + _existingDbBackupItemRelation);
        }
        // DbGifMoment: 7 columns where only assets is nullable, plus the contentTime index.
        final HashMap<String, TableInfo.Column> _columnsDbGifMoment = new HashMap<String, TableInfo.Column>(7);
        _columnsDbGifMoment.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDbGifMoment.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDbGifMoment.put("assets", new TableInfo.Column("assets", "TEXT", false, 0));
        _columnsDbGifMoment.put("contentTime", new TableInfo.Column("contentTime", "INTEGER", true, 0));
        _columnsDbGifMoment.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsDbGifMoment.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsDbGifMoment.put("hasCover", new TableInfo.Column("hasCover", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbGifMoment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbGifMoment = new HashSet<TableInfo.Index>(1);
        _indicesDbGifMoment.add(new TableInfo.Index("index_DbGifMoment_contentTime", false, Arrays.asList("contentTime")));
        final TableInfo _infoDbGifMoment = new TableInfo("DbGifMoment", _columnsDbGifMoment, _foreignKeysDbGifMoment, _indicesDbGifMoment);
        final TableInfo _existingDbGifMoment = TableInfo.read(_db, "DbGifMoment");
        if (! _infoDbGifMoment.equals(_existingDbGifMoment)) {
          throw new IllegalStateException("Migration didn't properly handle DbGifMoment(cn.lorriren.repository.persistent.DbGifMoment).\n"
                  + " Expected:\n" + _infoDbGifMoment + "\n"
                  + " Found:\n" + _existingDbGifMoment);
        }
        // DbAutoBackup: text id key with two required integers.
        final HashMap<String, TableInfo.Column> _columnsDbAutoBackup = new HashMap<String, TableInfo.Column>(3);
        _columnsDbAutoBackup.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDbAutoBackup.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDbAutoBackup.put("autoBackup", new TableInfo.Column("autoBackup", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAutoBackup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAutoBackup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAutoBackup = new TableInfo("DbAutoBackup", _columnsDbAutoBackup, _foreignKeysDbAutoBackup, _indicesDbAutoBackup);
        final TableInfo _existingDbAutoBackup = TableInfo.read(_db, "DbAutoBackup");
        if (! _infoDbAutoBackup.equals(_existingDbAutoBackup)) {
          throw new IllegalStateException("Migration didn't properly handle DbAutoBackup(cn.lorriren.repository.persistent.DbAutoBackup).\n"
                  + " Expected:\n" + _infoDbAutoBackup + "\n"
                  + " Found:\n" + _existingDbAutoBackup);
        }
        // DbUserState: key is required and the key, and value is nullable.
        final HashMap<String, TableInfo.Column> _columnsDbUserState = new HashMap<String, TableInfo.Column>(2);
        _columnsDbUserState.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsDbUserState.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbUserState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbUserState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbUserState = new TableInfo("DbUserState", _columnsDbUserState, _foreignKeysDbUserState, _indicesDbUserState);
        final TableInfo _existingDbUserState = TableInfo.read(_db, "DbUserState");
        if (! _infoDbUserState.equals(_existingDbUserState)) {
          throw new IllegalStateException("Migration didn't properly handle DbUserState(cn.lorriren.repository.DbUserState).\n"
                  + " Expected:\n" + _infoDbUserState + "\n"
                  + " Found:\n" + _existingDbUserState);
        }
        // DbPhotoLibWhiteList: text key with two required integers.
        final HashMap<String, TableInfo.Column> _columnsDbPhotoLibWhiteList = new HashMap<String, TableInfo.Column>(3);
        _columnsDbPhotoLibWhiteList.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsDbPhotoLibWhiteList.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsDbPhotoLibWhiteList.put("showInLib", new TableInfo.Column("showInLib", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbPhotoLibWhiteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbPhotoLibWhiteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbPhotoLibWhiteList = new TableInfo("DbPhotoLibWhiteList", _columnsDbPhotoLibWhiteList, _foreignKeysDbPhotoLibWhiteList, _indicesDbPhotoLibWhiteList);
        final TableInfo _existingDbPhotoLibWhiteList = TableInfo.read(_db, "DbPhotoLibWhiteList");
        if (! _infoDbPhotoLibWhiteList.equals(_existingDbPhotoLibWhiteList)) {
          throw new IllegalStateException("Migration didn't properly handle DbPhotoLibWhiteList(cn.lorriren.repository.persistent.DbPhotoLibWhiteList).\n"
                  + " Expected:\n" + _infoDbPhotoLibWhiteList + "\n"
                  + " Found:\n" + _existingDbPhotoLibWhiteList);
        }
        // DbAssetExtra: 17 columns. manufacturer, model, exposureTime and sourcePath are the
        // nullable ones; every score, flag and numeric exposure value is required.
        final HashMap<String, TableInfo.Column> _columnsDbAssetExtra = new HashMap<String, TableInfo.Column>(17);
        _columnsDbAssetExtra.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsDbAssetExtra.put("faceScore", new TableInfo.Column("faceScore", "REAL", true, 0));
        _columnsDbAssetExtra.put("qualityScore", new TableInfo.Column("qualityScore", "REAL", true, 0));
        _columnsDbAssetExtra.put("sharpnessScore", new TableInfo.Column("sharpnessScore", "REAL", true, 0));
        _columnsDbAssetExtra.put("totalScore", new TableInfo.Column("totalScore", "REAL", true, 0));
        _columnsDbAssetExtra.put("isPorn", new TableInfo.Column("isPorn", "INTEGER", true, 0));
        _columnsDbAssetExtra.put("hasBigBrother", new TableInfo.Column("hasBigBrother", "INTEGER", true, 0));
        _columnsDbAssetExtra.put("internalAsset", new TableInfo.Column("internalAsset", "INTEGER", true, 0));
        _columnsDbAssetExtra.put("similarId", new TableInfo.Column("similarId", "INTEGER", true, 0));
        _columnsDbAssetExtra.put("manufacturer", new TableInfo.Column("manufacturer", "TEXT", false, 0));
        _columnsDbAssetExtra.put("model", new TableInfo.Column("model", "TEXT", false, 0));
        _columnsDbAssetExtra.put("fNumber", new TableInfo.Column("fNumber", "REAL", true, 0));
        _columnsDbAssetExtra.put("exposureTime", new TableInfo.Column("exposureTime", "TEXT", false, 0));
        _columnsDbAssetExtra.put("iso", new TableInfo.Column("iso", "INTEGER", true, 0));
        _columnsDbAssetExtra.put("focalLength", new TableInfo.Column("focalLength", "REAL", true, 0));
        _columnsDbAssetExtra.put("flash", new TableInfo.Column("flash", "REAL", true, 0));
        _columnsDbAssetExtra.put("sourcePath", new TableInfo.Column("sourcePath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbAssetExtra = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbAssetExtra = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbAssetExtra = new TableInfo("DbAssetExtra", _columnsDbAssetExtra, _foreignKeysDbAssetExtra, _indicesDbAssetExtra);
        final TableInfo _existingDbAssetExtra = TableInfo.read(_db, "DbAssetExtra");
        if (! _infoDbAssetExtra.equals(_existingDbAssetExtra)) {
          throw new IllegalStateException("Migration didn't properly handle DbAssetExtra(cn.lorriren.repository.persistent.DbAssetExtra).\n"
                  + " Expected:\n" + _infoDbAssetExtra + "\n"
                  + " Found:\n" + _existingDbAssetExtra);
        }
        // DbDownloadItem: 6 columns keyed by assetId, with sourcePath and errMsg nullable. It is
        // the last table checked; reaching the end means the schema matches.
        final HashMap<String, TableInfo.Column> _columnsDbDownloadItem = new HashMap<String, TableInfo.Column>(6);
        _columnsDbDownloadItem.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsDbDownloadItem.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0));
        _columnsDbDownloadItem.put("sourcePath", new TableInfo.Column("sourcePath", "TEXT", false, 0));
        _columnsDbDownloadItem.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsDbDownloadItem.put("errCode", new TableInfo.Column("errCode", "INTEGER", true, 0));
        _columnsDbDownloadItem.put("errMsg", new TableInfo.Column("errMsg", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbDownloadItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbDownloadItem = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbDownloadItem = new TableInfo("DbDownloadItem", _columnsDbDownloadItem, _foreignKeysDbDownloadItem, _indicesDbDownloadItem);
        final TableInfo _existingDbDownloadItem = TableInfo.read(_db, "DbDownloadItem");
        if (! _infoDbDownloadItem.equals(_existingDbDownloadItem)) {
          throw new IllegalStateException("Migration didn't properly handle DbDownloadItem(cn.lorriren.repository.persistent.DbDownloadItem).\n"
                  + " Expected:\n" + _infoDbDownloadItem + "\n"
                  + " Found:\n" + _existingDbDownloadItem);
        }
      }
    }, "f37e89bbb23beca5fcbfae3aa27697c6", "c58a28185a7b3718aac3c8526db25c55");
    // The helper configuration carries the context, the database name and the callback built
    // above, so the delegate's methods run through RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so whatever open-helper implementation the builder
    // set up is used here.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches exactly the 25 tables that createAllTables creates. A table left out of
  // this list would never notify observers when its rows change.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "DbAsset","DbFileAssetMap","DbAlbum","DbFace","DbCvRecord","DbTagAsset","DbTagCloudId","DbCluster","DbTag","DbPeopleMark","DbFaceCluster","DbLocation","DbMoment","DbSearchIndex","DbSimilarityFeature","DbSyncAction","DbBackupTask","DbBackupItem","DbBackupItemRelation","DbGifMoment","DbAutoBackup","DbUserState","DbPhotoLibWhiteList","DbAssetExtra","DbDownloadItem");
  }

  // Deletes every row of the 25 tables in one transaction, then shrinks the file. The schema, the
  // indexes and room_master_table stay in place.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless main-thread queries were allowed when the
    // database was built.
    super.assertNotMainThread();
    // Getting the writable database may first open, create or migrate the file through the
    // delegate above.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      // SQLite ignores changes to foreign_keys inside a transaction, so this must run before
      // beginTransaction.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // The transaction is started through the base class, so Room's own transaction handling
      // covers the deletes.
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring foreign-key checks to commit means the delete order does not matter. At commit
        // every table is empty, so no reference can be left dangling.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `DbAsset`");
      _db.execSQL("DELETE FROM `DbFileAssetMap`");
      _db.execSQL("DELETE FROM `DbAlbum`");
      _db.execSQL("DELETE FROM `DbFace`");
      _db.execSQL("DELETE FROM `DbCvRecord`");
      _db.execSQL("DELETE FROM `DbTagAsset`");
      _db.execSQL("DELETE FROM `DbTagCloudId`");
      _db.execSQL("DELETE FROM `DbCluster`");
      _db.execSQL("DELETE FROM `DbTag`");
      _db.execSQL("DELETE FROM `DbPeopleMark`");
      _db.execSQL("DELETE FROM `DbFaceCluster`");
      _db.execSQL("DELETE FROM `DbLocation`");
      _db.execSQL("DELETE FROM `DbMoment`");
      _db.execSQL("DELETE FROM `DbSearchIndex`");
      _db.execSQL("DELETE FROM `DbSimilarityFeature`");
      // Deleting rows does not reset sqlite_sequence, so the next DbSyncAction insert continues
      // from the highest id used before the clear.
      _db.execSQL("DELETE FROM `DbSyncAction`");
      _db.execSQL("DELETE FROM `DbBackupTask`");
      _db.execSQL("DELETE FROM `DbBackupItem`");
      _db.execSQL("DELETE FROM `DbBackupItemRelation`");
      _db.execSQL("DELETE FROM `DbGifMoment`");
      _db.execSQL("DELETE FROM `DbAutoBackup`");
      _db.execSQL("DELETE FROM `DbUserState`");
      _db.execSQL("DELETE FROM `DbPhotoLibWhiteList`");
      _db.execSQL("DELETE FROM `DbAssetExtra`");
      _db.execSQL("DELETE FROM `DbDownloadItem`");
      // Reached only if all 25 deletes succeed. If any one throws, endTransaction rolls back and
      // every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // Commits or rolls back, then restores foreign keys below whether or not the deletes failed.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        // Turns enforcement back on for the older path, because the connection stays open after
        // this method returns.
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL checkpoint copies the write-ahead log into the main file. The returned cursor is
      // closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction, which can happen when the caller had an
      // outer transaction, so the rebuild runs only when none is active.
      if (!_db.inTransaction()) {
        // Rebuilds the file so that the pages freed by the deletes are returned and the file
        // shrinks.
        _db.execSQL("VACUUM");
      }
    }
  }

  // Lazily creates the DAO with double-checked locking. Later calls return the cached object
  // without locking, and callers on any thread get the same instance.
  @Override
  public AssetDao assetDao() {
    // Fast path: a non-null value can be returned without the lock because the field is volatile.
    if (_assetDao != null) {
      return _assetDao;
    } else {
      // All 23 getters lock on this same object, so two threads building different DAOs for the
      // first time wait on each other briefly.
      synchronized(this) {
        // Checks again under the lock: if two threads both saw null, the second finds the first
        // one's DAO here and does not build another.
        if(_assetDao == null) {
          // The DAO gets this database, so its queries run through the shared open helper and
          // transaction state.
          _assetDao = new AssetDao_Impl(this);
        }
        return _assetDao;
      }
    }
  }

  // Same lazy, single-instance pattern as assetDao(); the first caller pays the construction cost
  // once per database instance.
  @Override
  public AssetExtraDao assetExtraDao() {
    if (_assetExtraDao != null) {
      return _assetExtraDao;
    } else {
      synchronized(this) {
        if(_assetExtraDao == null) {
          _assetExtraDao = new AssetExtraDao_Impl(this);
        }
        return _assetExtraDao;
      }
    }
  }

  // Returns the cached FileAssetDao, building it under the shared lock only when the field is
  // still null.
  @Override
  public FileAssetDao fileAssetDao() {
    if (_fileAssetDao != null) {
      return _fileAssetDao;
    } else {
      synchronized(this) {
        if(_fileAssetDao == null) {
          _fileAssetDao = new FileAssetDao_Impl(this);
        }
        return _fileAssetDao;
      }
    }
  }

  // Lazily builds the album DAO. Two racing first calls still end up with one instance, because
  // the second sees it in the locked check.
  @Override
  public AlbumDao albumDao() {
    if (_albumDao != null) {
      return _albumDao;
    } else {
      synchronized(this) {
        if(_albumDao == null) {
          _albumDao = new AlbumDao_Impl(this);
        }
        return _albumDao;
      }
    }
  }

  // Face DAO getter. After the first call it never takes the lock again.
  @Override
  public FaceDao faceDao() {
    if (_faceDao != null) {
      return _faceDao;
    } else {
      synchronized(this) {
        if(_faceDao == null) {
          _faceDao = new FaceDao_Impl(this);
        }
        return _faceDao;
      }
    }
  }

  // Returns one CvRecordDao per database instance, constructed with this database on first use.
  @Override
  public CvRecordDao cvRecordDao() {
    if (_cvRecordDao != null) {
      return _cvRecordDao;
    } else {
      synchronized(this) {
        if(_cvRecordDao == null) {
          _cvRecordDao = new CvRecordDao_Impl(this);
        }
        return _cvRecordDao;
      }
    }
  }

  // Tag-asset DAO getter. Changes it makes to DbTagAsset depend on the cascades enabled in onOpen.
  @Override
  public TagAssetDao tagAssetDao() {
    if (_tagAssetDao != null) {
      return _tagAssetDao;
    } else {
      synchronized(this) {
        if(_tagAssetDao == null) {
          _tagAssetDao = new TagAssetDao_Impl(this);
        }
        return _tagAssetDao;
      }
    }
  }

  // Builds the TagCloudMediaIdDao once and returns the cached instance afterwards, using the
  // double-checked lock on this.
  @Override
  public TagCloudMediaIdDao tagCloudMediaIdDao() {
    if (_tagCloudMediaIdDao != null) {
      return _tagCloudMediaIdDao;
    } else {
      synchronized(this) {
        if(_tagCloudMediaIdDao == null) {
          _tagCloudMediaIdDao = new TagCloudMediaIdDao_Impl(this);
        }
        return _tagCloudMediaIdDao;
      }
    }
  }

  // Cluster DAO getter, following the same double-checked lazy initialization.
  @Override
  public ClusterDao clusterDao() {
    if (_clusterDao != null) {
      return _clusterDao;
    } else {
      synchronized(this) {
        if(_clusterDao == null) {
          _clusterDao = new ClusterDao_Impl(this);
        }
        return _clusterDao;
      }
    }
  }

  // Tag DAO getter. The DAO is created on the first call and reused for the life of this database
  // object.
  @Override
  public TagDao tagDao() {
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }

  // Returns the cached PeopleDao, or builds it under the shared lock when no thread has done so
  // yet.
  @Override
  public PeopleDao peopleDao() {
    if (_peopleDao != null) {
      return _peopleDao;
    } else {
      synchronized(this) {
        if(_peopleDao == null) {
          _peopleDao = new PeopleDao_Impl(this);
        }
        return _peopleDao;
      }
    }
  }

  // Face-cluster relation DAO getter. Construction happens once, inside the lock, after the second
  // null check.
  @Override
  public FaceClusterRelationDao faceClusterRelationDao() {
    if (_faceClusterRelationDao != null) {
      return _faceClusterRelationDao;
    } else {
      synchronized(this) {
        if(_faceClusterRelationDao == null) {
          _faceClusterRelationDao = new FaceClusterRelationDao_Impl(this);
        }
        return _faceClusterRelationDao;
      }
    }
  }

  // Location DAO getter, with the volatile read first and the locked build only on a miss.
  @Override
  public LocationDao locationDao() {
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDao_Impl(this);
        }
        return _locationDao;
      }
    }
  }

  // Moment DAO getter. It returns the single MomentDao_Impl tied to this database instance.
  @Override
  public MomentDao momentDao() {
    if (_momentDao != null) {
      return _momentDao;
    } else {
      synchronized(this) {
        if(_momentDao == null) {
          _momentDao = new MomentDao_Impl(this);
        }
        return _momentDao;
      }
    }
  }

  // Search-index DAO getter, built lazily and cached in _searchIndexDao.
  @Override
  public SearchIndexDao searchIndexDao() {
    if (_searchIndexDao != null) {
      return _searchIndexDao;
    } else {
      synchronized(this) {
        if(_searchIndexDao == null) {
          _searchIndexDao = new SearchIndexDao_Impl(this);
        }
        return _searchIndexDao;
      }
    }
  }

  // Similarity DAO getter. Repeated calls cost one volatile read once the DAO exists.
  @Override
  public SimilarityDao similarityDao() {
    if (_similarityDao != null) {
      return _similarityDao;
    } else {
      synchronized(this) {
        if(_similarityDao == null) {
          _similarityDao = new SimilarityDao_Impl(this);
        }
        return _similarityDao;
      }
    }
  }

  // Sync-action DAO getter, lazily constructed with this database as owner.
  @Override
  public SyncActionDao syncActionDao() {
    if (_syncActionDao != null) {
      return _syncActionDao;
    } else {
      synchronized(this) {
        if(_syncActionDao == null) {
          _syncActionDao = new SyncActionDao_Impl(this);
        }
        return _syncActionDao;
      }
    }
  }

  // Backup DAO getter. The instance is shared by every caller of this database object.
  @Override
  public BackupDao backupDao() {
    if (_backupDao != null) {
      return _backupDao;
    } else {
      synchronized(this) {
        if(_backupDao == null) {
          _backupDao = new BackupDao_Impl(this);
        }
        return _backupDao;
      }
    }
  }

  // GIF-moment DAO getter, following the same volatile and lock pattern as the others.
  @Override
  public GifMomentDao gifMomentDao() {
    if (_gifMomentDao != null) {
      return _gifMomentDao;
    } else {
      synchronized(this) {
        if(_gifMomentDao == null) {
          _gifMomentDao = new GifMomentDao_Impl(this);
        }
        return _gifMomentDao;
      }
    }
  }

  // Auto-backup DAO getter. It is created on first demand, never earlier.
  @Override
  public AutoBackupDao autoBackupDao() {
    if (_autoBackupDao != null) {
      return _autoBackupDao;
    } else {
      synchronized(this) {
        if(_autoBackupDao == null) {
          _autoBackupDao = new AutoBackupDao_Impl(this);
        }
        return _autoBackupDao;
      }
    }
  }

  // User-state DAO getter, cached after the first successful construction.
  @Override
  public UserStateDao userStateDao() {
    if (_userStateDao != null) {
      return _userStateDao;
    } else {
      synchronized(this) {
        if(_userStateDao == null) {
          _userStateDao = new UserStateDao_Impl(this);
        }
        return _userStateDao;
      }
    }
  }

  // Returns the ConfigDao, building ConfigDao_Impl with this database under the shared lock on
  // first use.
  @Override
  public ConfigDao configDao() {
    if (_configDao != null) {
      return _configDao;
    } else {
      synchronized(this) {
        if(_configDao == null) {
          _configDao = new ConfigDao_Impl(this);
        }
        return _configDao;
      }
    }
  }

  // Download DAO getter, the last of the 23. Once built, the same DownloadDao_Impl is returned for
  // the rest of this instance's life.
  @Override
  public DownloadDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
