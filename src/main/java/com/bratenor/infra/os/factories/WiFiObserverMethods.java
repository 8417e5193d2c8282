package com.bratenor.infra.os.factories;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;

import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.sys.TMobileHotspotState;

import java.util.List;

/**
 * What the Wi-Fi manager answers without changing anything.
 */
public interface WiFiObserverMethods {
	List<WifiConfiguration> getConfiguredNetworks();
	List<ScanResult> getScanResults();
	WiFiData getConnectionInfo();
	boolean isWifiEnabled();
	TMobileHotspotState getWiFiHotspotStatus();
}
