/*
 * Lazily creates a single DataModule and, through it, a single Room database named "database" on
 * the application context. The database allows main-thread queries and registers migrations that
 * chain schema version 1 up to 4.
 */
package welbefen.database;

import androidx.room.Room;

import com.bratenor.infra.SingleWeFiApp;

public class DataModule {

    private static DataModule dataModule;

    private Database database;
    private DataModule() {

    }

    public static DataModule getDataModuleInstance() {
        if (dataModule == null) {
            dataModule = new DataModule();
        }
        return dataModule;
    }

    /**
     * Built on the first call; later calls return the same instance.
     */
    public Database getDatabaseInstance() {
        if (database == null) {
             database = createDatabase();
        }
        return database;
    }

    private Database createDatabase() {
        return Room.databaseBuilder(SingleWeFiApp.getInstance().App(),
                Database.class, "database")
                .allowMainThreadQueries()
                .addMigrations(Database.MIGRATION_1_2)
                .addMigrations(Database.MIGRATION_2_3)
                .addMigrations(Database.MIGRATION_3_4)
                .build();
    }
}
