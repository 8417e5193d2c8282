package welbefen.database.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WeFiNetworkAffinityDao_Impl implements WeFiNetworkAffinityDao {
  private final RoomDatabase __db;

  public WeFiNetworkAffinityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
