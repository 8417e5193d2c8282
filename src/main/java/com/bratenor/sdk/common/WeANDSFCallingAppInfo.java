package com.bratenor.sdk.common;

/**
 * The app that uses the SDK client.
 */
public class WeANDSFCallingAppInfo {
	private final String m_versionName;
	private final int m_versionCode;
	private final String m_packageName;
	private String m_wefiEngineVersion;

	public WeANDSFCallingAppInfo(String versionName, int versionCode, String packageName) {
		m_versionName = versionName;
		m_versionCode = versionCode;
		m_packageName = packageName;
	}

	public void setWefiEngineVersion(String engineVersion) {
		m_wefiEngineVersion = engineVersion;
	}

	@Override
	public String toString() {
		return m_packageName + " " + m_versionName + " (" + m_versionCode + "), engine " + m_wefiEngineVersion;
	}
}
