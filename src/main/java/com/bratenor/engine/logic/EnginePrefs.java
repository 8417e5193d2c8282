package com.bratenor.engine.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.bratenor.infra.EnginePrefsItf;
import com.bratenor.infra.SingleWeFiApp;

/**
 * The engine's settings and state, kept in the app's SharedPreferences.
 */
public class EnginePrefs implements EnginePrefsItf {
	private static final String PREFS_NAME = "engine_prefs";
	private static final String PREDEFINED_PROFILES_CREATED = "predefined_profiles_created";
	private static final String WIFI_CONTROL = "wifi_control";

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
}
