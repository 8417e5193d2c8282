package com.bratenor.infra.os.factories;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

/**
 * Told of what the Wi-Fi commands ask of the OS.
 */
public interface OsRequestLstnr {
	void onStartingConnect(Ssid ssid, String bssid, TEncMode encMode, String pass, boolean isUserRequest, WeFiAPInfo.EapConfig eapConf);
	void onProfileCreatedResult(boolean created, Ssid ssid, String bssid, String error, boolean isUserRequest);
	void onWiFiProfilesChanged(WeFiApProfile[] profiles);
	void onDisableAllNetworksRequested();
	void disabledNetwork(Ssid ssid);
}
