/*
 * Room database implementation backing two tables, MomentAsset and AssetPeople, at schema version
 * 6. createOpenHelper wraps a RoomOpenHelper whose delegate creates, drops and, after a migration,
 * checks both tables against the expected column, key and index layout, then hands that callback
 * to the configured SQLite helper factory. createInvalidationTracker names the same two tables so
 * observers are told of writes to them. clearAllTables empties both tables in one transaction and
 * then compacts the file. The DAO accessors lazily build one implementation each and share it
 * across threads.
 */
package cn.lorriren.moment.domain.sqldb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class MomentTempDatabase_Impl extends MomentTempDatabase {
  /**
   * Read without a lock on the fast path of momentAssetDao(); volatile makes the instance built
   * inside the synchronized block visible to other threads once assigned.
   */
  private volatile MomentAssetDao _momentAssetDao;

  private volatile AssetPeopleDao _assetPeopleDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 6 is the schema version RoomOpenHelper compares with the stored database version;
    // createAllTables runs for a fresh file and validateMigration runs after migrations, so both
    // must describe the same schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // assetId is the sole primary key, so storing a second row with the same assetId conflicts
        // with the first; the text columns are nullable while width, height, score and every has*
        // column are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MomentAsset` (`assetId` TEXT NOT NULL, `mime` TEXT, `creationTime` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `score` REAL NOT NULL, `country` TEXT, `province` TEXT, `city` TEXT, `hasMe` INTEGER NOT NULL, `hasTagScreenshot` INTEGER NOT NULL, `hasTagBaby` INTEGER NOT NULL, `hasTagBeach` INTEGER NOT NULL, `hasTagBuilding` INTEGER NOT NULL, `hasTagCar` INTEGER NOT NULL, `hasTagCartoon` INTEGER NOT NULL, `hasTagCat` INTEGER NOT NULL, `hasTagDog` INTEGER NOT NULL, `hasTagFlower` INTEGER NOT NULL, `hasTagFood` INTEGER NOT NULL, `hasTagGroup` INTEGER NOT NULL, `hasTagHill` INTEGER NOT NULL, `hasTagIndoor` INTEGER NOT NULL, `hasTagLake` INTEGER NOT NULL, `hasTagNightscape` INTEGER NOT NULL, `hasTagSelfie` INTEGER NOT NULL, `hasTagSky` INTEGER NOT NULL, `hasTagStatue` INTEGER NOT NULL, `hasTagStreet` INTEGER NOT NULL, `hasTagSunset` INTEGER NOT NULL, `hasTagText` INTEGER NOT NULL, `hasTagTree` INTEGER NOT NULL, `hasTagOther` INTEGER NOT NULL, `hasTagIdCard` INTEGER NOT NULL, `hasTagBankCard` INTEGER NOT NULL, `hasTagBigFace` INTEGER NOT NULL, PRIMARY KEY(`assetId`))");
        // This index name and its single creationTime column must match the Index built in
        // validateMigration, or the post-migration check throws.
        _db.execSQL("CREATE  INDEX `index_MomentAsset_creationTime` ON `MomentAsset` (`creationTime`)");
        // The composite key (assetId, peopleId) lets one asset have many people rows but each pair
        // only once; no foreign key ties assetId to MomentAsset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AssetPeople` (`assetId` TEXT NOT NULL, `peopleId` INTEGER NOT NULL, `peopleName` TEXT, `peopleType` INTEGER NOT NULL, PRIMARY KEY(`assetId`, `peopleId`))");
        // room_master_table holds one row, id 42, whose identity hash must equal the first string
        // passed to RoomOpenHelper below; INSERT OR REPLACE keeps that single row current.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5a9e3ac8ca43419cfa2861c1d33852fd\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table is left for createAllTables to
        // overwrite.
        _db.execSQL("DROP TABLE IF EXISTS `MomentAsset`");
        _db.execSQL("DROP TABLE IF EXISTS `AssetPeople`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered; otherwise each one is called in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so both see the opened database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Sized for the 36 columns below; the last Column argument is the primary-key position, 1
        // for assetId and 0 for every non-key column.
        final HashMap<String, TableInfo.Column> _columnsMomentAsset = new HashMap<String, TableInfo.Column>(36);
        _columnsMomentAsset.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        _columnsMomentAsset.put("mime", new TableInfo.Column("mime", "TEXT", false, 0));
        _columnsMomentAsset.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0));
        _columnsMomentAsset.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsMomentAsset.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsMomentAsset.put("score", new TableInfo.Column("score", "REAL", true, 0));
        _columnsMomentAsset.put("country", new TableInfo.Column("country", "TEXT", false, 0));
        _columnsMomentAsset.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsMomentAsset.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsMomentAsset.put("hasMe", new TableInfo.Column("hasMe", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagScreenshot", new TableInfo.Column("hasTagScreenshot", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagBaby", new TableInfo.Column("hasTagBaby", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagBeach", new TableInfo.Column("hasTagBeach", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagBuilding", new TableInfo.Column("hasTagBuilding", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagCar", new TableInfo.Column("hasTagCar", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagCartoon", new TableInfo.Column("hasTagCartoon", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagCat", new TableInfo.Column("hasTagCat", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagDog", new TableInfo.Column("hasTagDog", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagFlower", new TableInfo.Column("hasTagFlower", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagFood", new TableInfo.Column("hasTagFood", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagGroup", new TableInfo.Column("hasTagGroup", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagHill", new TableInfo.Column("hasTagHill", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagIndoor", new TableInfo.Column("hasTagIndoor", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagLake", new TableInfo.Column("hasTagLake", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagNightscape", new TableInfo.Column("hasTagNightscape", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagSelfie", new TableInfo.Column("hasTagSelfie", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagSky", new TableInfo.Column("hasTagSky", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagStatue", new TableInfo.Column("hasTagStatue", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagStreet", new TableInfo.Column("hasTagStreet", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagSunset", new TableInfo.Column("hasTagSunset", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagText", new TableInfo.Column("hasTagText", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagTree", new TableInfo.Column("hasTagTree", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagOther", new TableInfo.Column("hasTagOther", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagIdCard", new TableInfo.Column("hasTagIdCard", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagBankCard", new TableInfo.Column("hasTagBankCard", "INTEGER", true, 0));
        _columnsMomentAsset.put("hasTagBigFace", new TableInfo.Column("hasTagBigFace", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMomentAsset = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMomentAsset = new HashSet<TableInfo.Index>(1);
        // The index is declared non-unique, matching the plain CREATE INDEX statement in
        // createAllTables.
        _indicesMomentAsset.add(new TableInfo.Index("index_MomentAsset_creationTime", false, Arrays.asList("creationTime")));
        final TableInfo _infoMomentAsset = new TableInfo("MomentAsset", _columnsMomentAsset, _foreignKeysMomentAsset, _indicesMomentAsset);
        final TableInfo _existingMomentAsset = TableInfo.read(_db, "MomentAsset");
        // TableInfo.read reads the live table; any difference in columns, types, nullability, key
        // order or indices raises IllegalStateException showing both layouts, so the database
        // never opens with a mismatched MomentAsset table.
        if (! _infoMomentAsset.equals(_existingMomentAsset)) {
          throw new IllegalStateException("Migration didn't properly handle MomentAsset(cn.lorriren.moment.domain.entity.MomentAsset).\n"
                  + " Expected:\n" + _infoMomentAsset + "\n"
                  + " Found:\n" + _existingMomentAsset);
        }
        final HashMap<String, TableInfo.Column> _columnsAssetPeople = new HashMap<String, TableInfo.Column>(4);
        _columnsAssetPeople.put("assetId", new TableInfo.Column("assetId", "TEXT", true, 1));
        // Position 2 makes peopleId the second key column after assetId, matching PRIMARY
        // KEY(`assetId`, `peopleId`).
        _columnsAssetPeople.put("peopleId", new TableInfo.Column("peopleId", "INTEGER", true, 2));
        _columnsAssetPeople.put("peopleName", new TableInfo.Column("peopleName", "TEXT", false, 0));
        _columnsAssetPeople.put("peopleType", new TableInfo.Column("peopleType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAssetPeople = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAssetPeople = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAssetPeople = new TableInfo("AssetPeople", _columnsAssetPeople, _foreignKeysAssetPeople, _indicesAssetPeople);
        final TableInfo _existingAssetPeople = TableInfo.read(_db, "AssetPeople");
        if (! _infoAssetPeople.equals(_existingAssetPeople)) {
          throw new IllegalStateException("Migration didn't properly handle AssetPeople(cn.lorriren.moment.domain.entity.AssetPeople).\n"
                  + " Expected:\n" + _infoAssetPeople + "\n"
                  + " Found:\n" + _existingAssetPeople);
        }
      }
    }, "5a9e3ac8ca43419cfa2861c1d33852fd", "e23b5baf83fa7ca0fe2c48c2609e8d95");
    // The database file name and context come from the Room configuration; the RoomOpenHelper
    // callback drives create, open and migration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // These names must match the tables the DAOs write to, or observers of those tables are not
    // notified.
    return new InvalidationTracker(this, "MomentAsset","AssetPeople");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread because the deletes and VACUUM below do blocking I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `MomentAsset`");
      _db.execSQL("DELETE FROM `AssetPeople`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete throws, ending the transaction before the checkpoint.
      super.endTransaction();
      // A full WAL checkpoint writes the log back into the main file; the returned cursor is
      // closed at once as only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public MomentAssetDao momentAssetDao() {
    // Double-checked locking: the unlocked check avoids synchronizing once the DAO exists, and the
    // second check inside the lock stops two threads from each building one.
    if (_momentAssetDao != null) {
      return _momentAssetDao;
    } else {
      synchronized(this) {
        if(_momentAssetDao == null) {
          _momentAssetDao = new MomentAssetDao_Impl(this);
        }
        return _momentAssetDao;
      }
    }
  }

  @Override
  public AssetPeopleDao assetPeopleDao() {
    // Same lazy double-checked creation as momentAssetDao(), sharing the database instance as its
    // lock.
    if (_assetPeopleDao != null) {
      return _assetPeopleDao;
    } else {
      synchronized(this) {
        if(_assetPeopleDao == null) {
          _assetPeopleDao = new AssetPeopleDao_Impl(this);
        }
        return _assetPeopleDao;
      }
    }
  }
}
