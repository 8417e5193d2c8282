package selfupdate;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.sdk.SdkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SelfUpdateManager {

	/**
	 * Whether the file's SHA-256 is the hex hash expected for the awaited download (in either case).
	 */
	public boolean isSha256Match(File file) {
		String expected = ((EnginePrefs) EnginePrefs.getInstance()).getLastApkUpdateSha256();
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] buffer = new byte[65536];
			int c;
			while ((c = in.read(buffer)) != -1)
				digest.update(buffer, 0, c);
			return String.format("%064x", new BigInteger(1, digest.digest())).equalsIgnoreCase(expected);
		} catch (IOException | NoSuchAlgorithmException e) {
			SdkService.LOG.e("SHA-256 of ", file, " failed: ", e);
			return false;
		}
	}
}
