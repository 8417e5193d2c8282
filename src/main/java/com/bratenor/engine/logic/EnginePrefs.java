package com.bratenor.engine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.sdk.common.ProvisionClientMode;

/**
 * The engine's settings and state, kept in the app's SharedPreferences.
 */
public class EnginePrefs implements EnginePrefsItf {
	private static final String PREFS_NAME = "engine_prefs";
	private static final String PREDEFINED_PROFILES_CREATED = "predefined_profiles_created";
	private static final String WIFI_CONTROL = "wifi_control";
	private static final String MONITOR_MODE = "monitor_mode";
	private static final String PROFILE_LAST_UPDATE_TIME = "profile_last_update_time";
	private static final String FIND_WIFI_URL = "find_wifi_url";
	private static final String CNC = "cnc";
	private static final String INSTALLATION_TAG = "installation_tag";
	private static final String LAST_APK_UPDATE_REFERENCE = "last_apk_update_reference";
	private static final String LAST_APK_UPDATE_URL = "last_apk_update_url";
	private static final String LAST_APK_UPDATE_SHA256 = "last_apk_update_sha256";
	private static final String LAST_APK_UPDATE_STATUS = "last_apk_update_status";
	private static final String WIFI_MASK = "wifi_mask";
	private static final String IP_LOOKUP_URL = "ip_lookup_url";
	private static final String FOURSQUARE_URL = "foursquare_url";

	private final SharedPreferences m_prefs;

	private EnginePrefs(Context ctx) {
		m_prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static EnginePrefsItf getInstance() {
		return new EnginePrefs(SingleWeFiApp.getInstance().App());
	}

	@Override
	public int getPredefinedProfilesCreated() {
		return m_prefs.getInt(PREDEFINED_PROFILES_CREATED, 0);
	}

	@Override
	public void setPredefinedProfilesCreated(int count) {
		m_prefs.edit().putInt(PREDEFINED_PROFILES_CREATED, count).apply();
	}

	@Override
	public boolean getWifiControl() {
		return m_prefs.getBoolean(WIFI_CONTROL, true);
	}

	@Override
	public ProvisionClientMode monitorMode() {
		return ProvisionClientMode.valueOf(m_prefs.getString(MONITOR_MODE, ProvisionClientMode.ACTIVE_MODE.name()));
	}

	@Override
	public void setProfileLastUpdateTime(long lastModified) {
		m_prefs.edit().putLong(PROFILE_LAST_UPDATE_TIME, lastModified).apply();
	}

	@Override
	public String getFindWifiUrl() {
		return m_prefs.getString(FIND_WIFI_URL, null);
	}

	@Override
	public long getCnc() {
		return m_prefs.getLong(CNC, 0);
	}

	@Override
	public void setCnc(long cnc) {
		m_prefs.edit().putLong(CNC, cnc).apply();
	}

	@Override
	public String getWefiVersion() {
		return WeFiVersionManager.weFiVer();
	}

	@Override
	public void setInstallationTag(String tag) {
		m_prefs.edit().putString(INSTALLATION_TAG, tag).apply();
	}

	/**
	 * The DownloadManager id of the awaited APK update.
	 */
	public long getLastApkUpdateDownloadReference() {
		return m_prefs.getLong(LAST_APK_UPDATE_REFERENCE, 0);
	}

	public String getLastApkUpdateUrl() {
		return m_prefs.getString(LAST_APK_UPDATE_URL, null);
	}

	/**
	 * The awaited APK's SHA-256 in hex.
	 */
	public String getLastApkUpdateSha256() {
		return m_prefs.getString(LAST_APK_UPDATE_SHA256, null);
	}

	/**
	 * @param status an {@link selfupdate.ApkDownloadedStatus} name
	 */
	public void setLastApkUpdateStatus(String status) {
		m_prefs.edit().putString(LAST_APK_UPDATE_STATUS, status).apply();
	}

	@Override
	public String getWifiMaskToSkip() {
		return m_prefs.getString(WIFI_MASK, "");
	}

	@Override
	public String getIpLookupUrl() {
		return m_prefs.getString(IP_LOOKUP_URL, null);
	}

	@Override
	public String getFoursquareUrl() {
		return m_prefs.getString(FOURSQUARE_URL, "https://api.foursquare.com");
	}
}
