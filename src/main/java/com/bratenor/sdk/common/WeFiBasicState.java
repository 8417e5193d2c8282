package com.bratenor.sdk.common;

/**
 * The engine's state as an SDK client sees it.
 */
public class WeFiBasicState {
	private boolean m_wifiOn;
	private boolean m_wifiConnected;

	public boolean isWiFiOn() {
		return m_wifiOn;
	}

	public void setWiFiOn(boolean wifiOn) {
		m_wifiOn = wifiOn;
	}

	public boolean isWiFiConnected() {
		return m_wifiConnected;
	}

	public void setWiFiConnected(boolean wifiConnected) {
		m_wifiConnected = wifiConnected;
	}
}
