package com.bratenor.infra.prefs;

/**
 * Int preferences: key, default and index (unique, from 0).
 */
public enum WeFiPrefsDefaultsIntParams {
	NUM_INET_TESTS("num_inet_tests", 1, 0);

	private final String m_key;
	private final int m_val;
	private final int m_index;

	WeFiPrefsDefaultsIntParams(String key, int val, int index) {
		m_key = key;
		m_val = val;
		m_index = index;
	}

	public String getKey() {
		return m_key;
	}

	public int getVal() {
		return m_val;
	}

	public int getIndex() {
		return m_index;
	}
}
