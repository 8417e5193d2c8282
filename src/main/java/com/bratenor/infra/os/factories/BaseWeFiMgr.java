package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.types.Ssid;

import java.util.List;

/**
 * Holds the platform's WifiManager and answers what every Wi-Fi manager answers alike.
 */
public abstract class BaseWeFiMgr implements WiFiCoreMethods {
	protected final WifiManager m_wifiMngr;

	protected BaseWeFiMgr(Context context) {
		m_wifiMngr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public WiFiData getConnectionInfo() {
		WifiInfo info = m_wifiMngr.getConnectionInfo();
		return info != null ? new WiFiData(info) : null;
	}

	@Override
	public boolean isWifiEnabled() {
		return m_wifiMngr.isWifiEnabled();
	}

	@Override
	public TMobileHotspotState getWiFiHotspotStatus() {
		return m_wifiMngr.isWifiApEnabled() ? TMobileHotspotState.MHS_ON : TMobileHotspotState.MHS_OFF;
	}

	@Override
	public boolean startScan() {
		return m_wifiMngr.startScan();
	}

	/**
	 * Adds each SSID as an open network.
	 */
	@Override
	public void addNetworks(List<String> ssids) {
		for (String ssid : ssids) {
			addNetwork(Ssid.FromString(ssid), TEncMode.ENC_NONE, null, "", Bssid.FromString(""));
		}
	}

	@Override
	public void removeNetworks(List<String> ssids) {
		List<WifiConfiguration> configured = getConfiguredNetworks();
		if (configured == null)
			return;
		for (WifiConfiguration network : configured) {
			if (ssids.contains(TextUtil.removeDoubleQuotes(network.SSID)))
				removeNetwork(network.networkId);
		}
	}
}
