package com.bratenor.infra.prefs;

/**
 * String preferences: key, default and index (unique, from 0).
 */
public enum WeFiPrefsDefaultsStringParams {
	WIFI_MASK("wifi_mask", "", 0);

	private final String m_key;
	private final String m_val;
	private final int m_index;

	WeFiPrefsDefaultsStringParams(String key, String val, int index) {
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
