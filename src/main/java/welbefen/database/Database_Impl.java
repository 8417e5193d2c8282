/*
 * Room's concrete Database: it creates the two tables at schema version 4, validates an existing
 * file against the expected columns, and hands out lazily built DAOs. createOpenHelper wires a
 * RoomOpenHelper delegate into the configured SQLite helper factory. onOpen stores the opened
 * database and starts the invalidation tracker, which watches both tables. clearAllTables empties
 * both tables in one transaction and then compacts the file.
 */
package welbefen.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import welbefen.database.dao.WeFiNetworkAffinityDao;
import welbefen.database.dao.WeFiNetworkAffinityDao_Impl;
import welbefen.database.dao.WeFiSuggestedNetworkDao;
import welbefen.database.dao.WeFiSuggestedNetworkDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // volatile pairs with the double-checked locking in the getters. The unlocked read returns an
  // already built DAO, and the locked second check stops two threads from building two.
  private volatile WeFiSuggestedNetworkDao _weFiSuggestedNetworkDao;

  private volatile WeFiNetworkAffinityDao _weFiNetworkAffinityDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 must equal the last target in DataModule's migration chain. The first hash passed
    // at the end must match the one written into room_master_table, or opening fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is AUTOINCREMENT, so SQLite does not reuse ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WeFiSuggestedNetwork` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT, `bssid` TEXT, `password` TEXT, `tEncMode` INTEGER, `eapConfig` TEXT)");
        // ssid is the NOT NULL primary key, so at most one affinity row exists per SSID.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `WeFiNetworkAffinity` (`ssid` TEXT NOT NULL, `affinity` INTEGER, PRIMARY KEY(`ssid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that later opens compare against the hash given to
        // RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '58894f942617e57f7c0414120233fef6')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Called when Room falls back to a destructive migration. Registered callbacks are
        // notified after both tables are dropped.
        _db.execSQL("DROP TABLE IF EXISTS `WeFiSuggestedNetwork`");
        _db.execSQL("DROP TABLE IF EXISTS `WeFiNetworkAffinity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the database for the base class and starts change tracking before user callbacks
        // run, so the callbacks already see a tracked database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops Room's FTS content-sync triggers before any migration runs, so migrations can
        // alter tables without them firing.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // In each TableInfo.Column the boolean is NOT NULL and the integer is the primary-key
        // position, so only id is key position 1 here and every column may be null.
        final HashMap<String, TableInfo.Column> _columnsWeFiSuggestedNetwork = new HashMap<String, TableInfo.Column>(6);
        _columnsWeFiSuggestedNetwork.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeFiSuggestedNetwork.put("ssid", new TableInfo.Column("ssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeFiSuggestedNetwork.put("bssid", new TableInfo.Column("bssid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeFiSuggestedNetwork.put("password", new TableInfo.Column("password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeFiSuggestedNetwork.put("tEncMode", new TableInfo.Column("tEncMode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeFiSuggestedNetwork.put("eapConfig", new TableInfo.Column("eapConfig", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeFiSuggestedNetwork = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeFiSuggestedNetwork = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeFiSuggestedNetwork = new TableInfo("WeFiSuggestedNetwork", _columnsWeFiSuggestedNetwork, _foreignKeysWeFiSuggestedNetwork, _indicesWeFiSuggestedNetwork);
        final TableInfo _existingWeFiSuggestedNetwork = TableInfo.read(_db, "WeFiSuggestedNetwork");
        // Any difference in columns, types, nullability, key positions, foreign keys or indices
        // fails validation. The message shows the expected layout beside the found one.
        if (! _infoWeFiSuggestedNetwork.equals(_existingWeFiSuggestedNetwork)) {
          return new RoomOpenHelper.ValidationResult(false, "WeFiSuggestedNetwork(welbefen.database.entity.WeFiSuggestedNetwork).\n"
                  + " Expected:\n" + _infoWeFiSuggestedNetwork + "\n"
                  + " Found:\n" + _existingWeFiSuggestedNetwork);
        }
        final HashMap<String, TableInfo.Column> _columnsWeFiNetworkAffinity = new HashMap<String, TableInfo.Column>(2);
        // NOT NULL with key position 1 mirrors the CREATE TABLE statement for this table.
        _columnsWeFiNetworkAffinity.put("ssid", new TableInfo.Column("ssid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeFiNetworkAffinity.put("affinity", new TableInfo.Column("affinity", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeFiNetworkAffinity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeFiNetworkAffinity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeFiNetworkAffinity = new TableInfo("WeFiNetworkAffinity", _columnsWeFiNetworkAffinity, _foreignKeysWeFiNetworkAffinity, _indicesWeFiNetworkAffinity);
        final TableInfo _existingWeFiNetworkAffinity = TableInfo.read(_db, "WeFiNetworkAffinity");
        if (! _infoWeFiNetworkAffinity.equals(_existingWeFiNetworkAffinity)) {
          return new RoomOpenHelper.ValidationResult(false, "WeFiNetworkAffinity(welbefen.database.entity.WeFiNetworkAffinity).\n"
                  + " Expected:\n" + _infoWeFiNetworkAffinity + "\n"
                  + " Found:\n" + _existingWeFiNetworkAffinity);
        }
        // Reached only when both tables match their expected layout.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "58894f942617e57f7c0414120233fef6", "2711c299a1c213e799c6ec6157f7482d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the two entity
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WeFiSuggestedNetwork","WeFiNetworkAffinity");
  }

  @Override
  public void clearAllTables() {
    // Room's main-thread check; it is skipped when the builder allowed main-thread queries, as
    // DataModule does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `WeFiSuggestedNetwork`");
      _db.execSQL("DELETE FROM `WeFiNetworkAffinity`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded. The full WAL checkpoint and VACUUM then shrink
      // the file, and VACUUM is skipped while an outer transaction is still open, since SQLite
      // rejects VACUUM inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // The first call builds the DAO under the database's monitor, and later calls take the unlocked
  // fast path. getNetworkAffinityDao follows the same pattern.
  @Override
  public WeFiSuggestedNetworkDao getSuggestedNetworkDao() {
    if (_weFiSuggestedNetworkDao != null) {
      return _weFiSuggestedNetworkDao;
    } else {
      synchronized(this) {
        if(_weFiSuggestedNetworkDao == null) {
          _weFiSuggestedNetworkDao = new WeFiSuggestedNetworkDao_Impl(this);
        }
        return _weFiSuggestedNetworkDao;
      }
    }
  }

  @Override
  public WeFiNetworkAffinityDao getNetworkAffinityDao() {
    if (_weFiNetworkAffinityDao != null) {
      return _weFiNetworkAffinityDao;
    } else {
      synchronized(this) {
        if(_weFiNetworkAffinityDao == null) {
          _weFiNetworkAffinityDao = new WeFiNetworkAffinityDao_Impl(this);
        }
        return _weFiNetworkAffinityDao;
      }
    }
  }
}
