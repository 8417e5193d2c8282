package selfupdate;

/**
 * Where the awaited APK update stands; stored by name in the engine's prefs.
 */
public enum ApkDownloadedStatus {
	STATUS_DOWNLOADED,
	STATUS_ERROR
}
