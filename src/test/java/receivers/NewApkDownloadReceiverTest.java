package receivers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.bratenor.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewApkDownloadReceiverTest.ShadowRecordingSession.class)
public class NewApkDownloadReceiverTest {
	private static final String URL = "https://updates.example/app/qlink-2.4.apk";

	/** Keeps what an install session is given, up to its commit. */
	@Implements(PackageInstaller.Session.class)
	public static class ShadowRecordingSession extends ShadowPackageInstaller.ShadowSession {
		static ByteArrayOutputStream sWritten;
		static byte[] sCommitted;

		@Implementation
		@Override
		protected OutputStream openWrite(String name, long offset, long length) throws IOException {
			sWritten = new ByteArrayOutputStream();
			return new FilterOutputStream(super.openWrite(name, offset, length)) {
				@Override
				public void write(int b) throws IOException {
					sWritten.write(b);
				}
			};
		}

		@Implementation
		@Override
		protected void commit(IntentSender statusReceiver) {
			super.commit(statusReceiver);
			sCommitted = sWritten.toByteArray();
		}
	}

	private Application m_app;
	private SharedPreferences m_prefs;
	private byte[] m_apk;
	private long m_id;

	@Before
	public void setUp() throws Exception {
		m_app = TestApp.start();
		m_prefs = m_app.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE);
		ShadowRecordingSession.sCommitted = null;
		m_apk = "PK\3\4 a newer qlink".getBytes("UTF-8");
		File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloads.mkdirs();
		Files.write(new File(downloads, "qlink-2.4.apk").toPath(), m_apk);
		DownloadManager dm = (DownloadManager) m_app.getSystemService(Context.DOWNLOAD_SERVICE);
		m_id = dm.enqueue(new DownloadManager.Request(Uri.parse(URL)));
		String sha = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(m_apk)));
		m_prefs.edit().putLong("last_apk_update_reference", m_id).putString("last_apk_update_url", URL)
				.putString("last_apk_update_sha256", sha.toUpperCase()).commit();
	}

	private void downloadComplete(long id) {
		m_app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(m_app.getPackageName())
				.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<PackageInstaller.SessionInfo> sessions() {
		return m_app.getPackageManager().getPackageInstaller().getAllSessions();
	}

	@Test
	public void awaitedDownloadWithMatchingHashIsInstalled() {
		downloadComplete(m_id);

		assertEquals("STATUS_DOWNLOADED", m_prefs.getString("last_apk_update_status", null));
		assertEquals(1, sessions().size());
		assertEquals("com.bratenor.qlink", sessions().get(0).getAppPackageName());
		assertArrayEquals(m_apk, ShadowRecordingSession.sCommitted);
	}

	@Test
	public void mismatchMarksErrorAndOtherDownloadsChangeNothing() {
		downloadComplete(m_id + 1);
		assertNull(m_prefs.getString("last_apk_update_status", null));

		m_prefs.edit().putString("last_apk_update_sha256", "00" + m_prefs.getString("last_apk_update_sha256", "").substring(2)).commit();
		downloadComplete(m_id);

		assertEquals("STATUS_ERROR", m_prefs.getString("last_apk_update_status", null));
		assertTrue(sessions().isEmpty());
		assertNull(ShadowRecordingSession.sCommitted);
	}
}
