package welbefen.database;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import welbefen.database.dao.WeFiNetworkAffinityDao;
import welbefen.database.dao.WeFiSuggestedNetworkDao;

/**
 * The app's Room store, at version 4. Version 1 held the suggested networks' SSID, BSSID and
 * password; 2 added their encryption mode, 3 their EAP settings and 4 the network affinity table.
 */
public abstract class Database extends RoomDatabase {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `WeFiSuggestedNetwork` ADD COLUMN `tEncMode` INTEGER");
        }
    };

    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE `WeFiSuggestedNetwork` ADD COLUMN `eapConfig` TEXT");
        }
    };

    public static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `WeFiNetworkAffinity` (`ssid` TEXT NOT NULL, `affinity` INTEGER, PRIMARY KEY(`ssid`))");
        }
    };

    public abstract WeFiSuggestedNetworkDao getSuggestedNetworkDao();

    public abstract WeFiNetworkAffinityDao getNetworkAffinityDao();
}
