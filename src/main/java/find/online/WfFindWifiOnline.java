package find.online;

import com.bratenor.engine.logic.EnginePrefs;

/**
 * The backend that finds Wi-Fi online.
 */
public class WfFindWifiOnline {

	/**
	 * The backend's base URL, a setting; null while unset.
	 */
	public static String getmUrl() {
		return EnginePrefs.getInstance().getFindWifiUrl();
	}
}
