/*
 * Declares the Wi-Fi operations the manager classes expose: adding and removing networks one at a
 * time or by SSID list, enabling, disabling, reconnecting, saving, toggling Wi-Fi and starting
 * scans, on top of WiFiObserverMethods.
 */
package com.bratenor.infra.os.factories;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

import java.util.List;

public interface WiFiCoreMethods extends WiFiObserverMethods
{
    int addNetwork(Ssid ssid, TEncMode encMode, WeFiAPInfo.EapConfig eapConfig, String pwd, Bssid apDbBssid);
    void addNetworks(List<String> ssids);
    void removeNetworks(List<String> ssids);
	boolean disableNetwork(int netId);
	void disconnect();
	boolean enableNetwork(int netId, boolean disableOthers);
    boolean reconnect();
	boolean removeNetwork(int netId);
	boolean saveConfiguration();
	boolean setWifiEnabled(boolean enabled);
	boolean startScan();
}
