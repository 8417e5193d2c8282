package com.bratenor.infra.prefs;

/**
 * Boolean preferences: key, default and index (unique, from 0).
 */
public enum WeFiPrefsDefaultsBooleanParams {
	WIFI_CONTROL("wifi_control", true, 0);

	private final String m_key;
	private final boolean m_val;
	private final int m_index;

	WeFiPrefsDefaultsBooleanParams(String key, boolean val, int index) {
		m_key = key;
		m_val = val;
		m_index = index;
	}

	public String getKey() {
		return m_key;
	}

	public boolean getVal() {
		return m_val;
	}

	public int getIndex() {
		return m_index;
	}
}
