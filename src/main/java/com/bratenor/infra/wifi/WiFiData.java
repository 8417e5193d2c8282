package com.bratenor.infra.wifi;

import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.util.types.Ssid;

/**
 * The current Wi-Fi connection, as the platform's WifiInfo tells it.
 */
public class WiFiData {
	private final WifiInfo m_info;

	public WiFiData(WifiInfo info) {
		m_info = info;
	}

	public boolean isConnected() {
		return m_info.getSupplicantState() == SupplicantState.COMPLETED;
	}

	public SupplicantState getSupplicantState() {
		return m_info.getSupplicantState();
	}

	public Ssid getSSID() {
		return GlobalExt.fromString(m_info.getSSID());
	}

	public String getBSSID() {
		return m_info.getBSSID();
	}

	public String getMacAddress() {
		return m_info.getMacAddress();
	}

	public int getNetworkId() {
		return m_info.getNetworkId();
	}

	public int getIpAddress() {
		return m_info.getIpAddress();
	}

	public int getLinkSpeed() {
		return m_info.getLinkSpeed();
	}

	public int getRssi() {
		return m_info.getRssi();
	}

	@Override
	public String toString() {
		return m_info.toString();
	}
}
