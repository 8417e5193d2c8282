package com.bratenor.sdk.common;

/**
 * A Wi-Fi profile (configured network) as the SDK reports it.
 */
public class WeFiApProfile {

	public enum ERemovedBy {
		WEFI,
		USER_FROM_WEFI
	}

	private final String m_ssid;
	private final boolean m_createdByWeFi;

	public WeFiApProfile(String ssid, boolean createdByWeFi) {
		m_ssid = ssid;
		m_createdByWeFi = createdByWeFi;
	}

	@Override
	public String toString() {
		return m_ssid + (m_createdByWeFi ? " (WeFi)" : "");
	}
}
