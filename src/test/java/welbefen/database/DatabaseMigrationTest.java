package welbefen.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.bratenor.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;
import welbefen.repository.WeFiSuggestedNetworkRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest {

	@Test
	public void aVersionOneStoreIsMigratedToTheCurrentSchema() {
		Application app = TestApp.start();
		SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("database"), null);
		v1.execSQL("CREATE TABLE `WeFiSuggestedNetwork` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ssid` TEXT, `bssid` TEXT, `password` TEXT)");
		v1.execSQL("INSERT INTO `WeFiSuggestedNetwork` (`ssid`) VALUES (?)", new Object[] {"Cafe"});
		v1.setVersion(1);
		v1.close();

		List<WeFiSuggestedNetwork> stored = WeFiSuggestedNetworkRepositoryImpl.getInstance().read();
		assertEquals(1, stored.size());
		assertEquals("Cafe", stored.get(0).getSsid());
		assertEquals(null, stored.get(0).getTEncMode());
	}
}
