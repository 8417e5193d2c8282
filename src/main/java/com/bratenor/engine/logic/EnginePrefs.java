package com.bratenor.engine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.SingleWeFiApp;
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
	private static final String FOURSQUARE_URL = "foursquare_url";

	private final SharedPreferences m_prefs;

	private EnginePrefs(Context ctx) {
		m_prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static EnginePrefsItf getInstance() {
		return new EnginePrefs(SingleWeFiApp.getInstance().App());
	}

	@Override
	public int isPredefinedProfilesCreated() {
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
	public String getFoursquareUrl() {
		return m_prefs.getString(FOURSQUARE_URL, "https://api.foursquare.com");
	}
}
