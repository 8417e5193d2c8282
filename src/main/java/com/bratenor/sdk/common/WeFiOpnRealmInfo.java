package com.bratenor.sdk.common;

public class WeFiOpnRealmInfo {
	private String m_userName;

	public String getUserName() {
		return m_userName;
	}
}
