package welbefen.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.hes.TEncMode;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeFiSuggestedNetworkDao_Impl implements WeFiSuggestedNetworkDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WeFiSuggestedNetwork> __insertionAdapterOfWeFiSuggestedNetwork;

  private final EntityDeletionOrUpdateAdapter<WeFiSuggestedNetwork> __deletionAdapterOfWeFiSuggestedNetwork;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private static final Gson __gson = new Gson();

  public WeFiSuggestedNetworkDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeFiSuggestedNetwork = new EntityInsertionAdapter<WeFiSuggestedNetwork>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WeFiSuggestedNetwork` (`id`,`ssid`,`bssid`,`password`,`tEncMode`,`eapConfig`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeFiSuggestedNetwork value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        bindString(stmt, 2, value.getSsid());
        bindString(stmt, 3, value.getBssid());
        bindString(stmt, 4, value.getPassword());
        if (value.getTEncMode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getTEncMode().FromEnumToInt());
        }
        bindString(stmt, 6, value.getEapConfig() == null ? null : __gson.toJson(value.getEapConfig()));
      }
    };
    this.__deletionAdapterOfWeFiSuggestedNetwork = new EntityDeletionOrUpdateAdapter<WeFiSuggestedNetwork>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `WeFiSuggestedNetwork` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WeFiSuggestedNetwork value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM WeFiSuggestedNetwork";
      }
    };
  }

  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insert(final List<WeFiSuggestedNetwork> networks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeFiSuggestedNetwork.insert(networks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WeFiSuggestedNetwork network) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWeFiSuggestedNetwork.handle(network);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<WeFiSuggestedNetwork> getAll() {
    final String _sql = "SELECT * FROM WeFiSuggestedNetwork ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
      final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfTEncMode = CursorUtil.getColumnIndexOrThrow(_cursor, "tEncMode");
      final int _cursorIndexOfEapConfig = CursorUtil.getColumnIndexOrThrow(_cursor, "eapConfig");
      final List<WeFiSuggestedNetwork> _result = new ArrayList<WeFiSuggestedNetwork>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TEncMode _tmpTEncMode = _cursor.isNull(_cursorIndexOfTEncMode) ? null : TEncMode.FromIntToEnum(_cursor.getInt(_cursorIndexOfTEncMode));
        final String _tmpEapConfig = _cursor.getString(_cursorIndexOfEapConfig);
        final WeFiSuggestedNetwork _item = new WeFiSuggestedNetwork(_cursor.getString(_cursorIndexOfSsid),
            _cursor.getString(_cursorIndexOfBssid), _cursor.getString(_cursorIndexOfPassword), _tmpTEncMode,
            _tmpEapConfig == null ? null : __gson.fromJson(_tmpEapConfig, WeFiAPInfo.EapConfig.class));
        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
