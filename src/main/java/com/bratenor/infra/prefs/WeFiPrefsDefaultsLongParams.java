package com.bratenor.infra.prefs;

/**
 * Long preferences: key, default and index (unique, from 0).
 */
public enum WeFiPrefsDefaultsLongParams {
	PROFILE_FETCH_PERIOD("profile_fetch_period", 24 * 60 * 60 * 1000L, 0);

	private final String m_key;
	private final long m_val;
	private final int m_index;

	WeFiPrefsDefaultsLongParams(String key, long val, int index) {
		m_key = key;
		m_val = val;
		m_index = index;
	}

	public String getKey() {
		return m_key;
	}

	public long getVal() {
		return m_val;
	}

	public int getIndex() {
		return m_index;
	}
}
