package com.bratenor.infra.os.factories;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.types.Ssid;

import java.util.List;

/**
 * The engine's Wi-Fi commands: connecting, the profiles, and the state of the connection.
 */
public interface WiFiCommands {
	void initProfileTracking();
	void registerOsRequestLstnr(OsRequestLstnr lstnr);
	void enableAllNetworks();
	boolean removeAllNetworks(boolean removeWpa, boolean isUserRequest);
	void disableNetBySsid(Ssid ssid);
	long disableAllProfilesExceptCurrTime();
	void disableAllNetworksExceptCurrent();
	void disableAllNetworks();
	String getDeviceMacAddress();
	boolean connect(Ssid ssid, Bssid bssid, TEncMode encType, String pass, boolean isUserRequest, WeFiAPInfo.EapConfig eapConf, boolean doSave);
	boolean checkEapSimSupport();
	Bssid getConnectedBSSID();
	Ssid getConnectedSSID();
	int getConnectedNetID();
	SupplicantState getSupplicantState();
	boolean isOn();
	boolean turnOn();
	boolean turnOff();
	void disableNetworkAndDisconnect();
	boolean readyToConnect();
	boolean isConnected();
	boolean isAssociated();
	int getIp();
	String getIpAsStr();
	boolean removeWeFiProfile(String BSSID, Ssid ssid, TEncMode encType, boolean isUserRequest);
	boolean removeProfile(String BSSID, Ssid ssid, TEncMode encType, boolean isUserRequest);
	void removeProhibitedProfiles();
	boolean hasProhibitedSsidsData();
	boolean isProhibitedSsid(String ssid);
	void setSubstringsOfProhibitedSsids(String prohibitedSsidsStr);
	boolean isProfileCreatedByWeFi(WifiConfiguration wfgConf);
	TEncMode getConnectedEncMode();
	TProfileStatus getConnectedProfileStatus();
	TProfileStatus getProfileStatus(WifiConfiguration profile);
	TEncMode getScanResultEncMode(ScanResult scanRslt);
	TEncMode getWifiConfigurationEncMode(WifiConfiguration profile);
	boolean getScanResultProfileExists(ScanResult addedScanRslt);
	int getConnectedRssi();
	int getConnectedFrequency();
	ScanResult resolveCurrentSpotByList();
	boolean reconnect();
	TMobileHotspotState getWiFiHotspotStatus();
	WiFiEapConfigHandlerItf getEapConfigHandler();
	int getLinkSpeed();
	void removeAllowedProfiles();
	void createPredefinedWiFiProfiles();
	void addNetworks(List<String> ssids);
	void removeNetworks(List<String> ssids);
}
