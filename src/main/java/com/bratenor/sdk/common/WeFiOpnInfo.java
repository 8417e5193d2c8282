package com.bratenor.sdk.common;

/**
 * An operator network (OPN) and how to authenticate to it.
 */
public class WeFiOpnInfo {
	private WeFiWpaAuthType m_wpaAuthType;
	private int m_realmId;

	public WeFiWpaAuthType getWpaAuthType() {
		return m_wpaAuthType;
	}

	public void setWpaAuthType(WeFiWpaAuthType wpaAuthType) {
		m_wpaAuthType = wpaAuthType;
	}

	public int getRealmId() {
		return m_realmId;
	}
}
