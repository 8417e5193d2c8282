package com.bratenor.infra.prefs;

/**
 * The app configuration's values, as text: key, default and index (unique, from 0).
 */
public enum WeFiPrefsDefaultsAppParams {
	DIAGNOSTIC_MODE("diagnostic_mode", "false", 0),
	STATIC_INSTALLATION_TAG("static_installation_tag", "no_tag", 1),
	MINIMUM_LOG_LEVEL("minimum_log_level", "3", 2),
	DIAGNOSTIC_DURATION("diagnostic_duration", "0", 3);

	private final String m_key;
	private final String m_val;
	private final int m_index;

	WeFiPrefsDefaultsAppParams(String key, String val, int index) {
		m_key = key;
		m_val = val;
		m_index = index;
	}

	public String getKey() {
		return m_key;
	}

	public String getVal() {
		return m_val;
	}

	public int getIndex() {
		return m_index;
	}
}
