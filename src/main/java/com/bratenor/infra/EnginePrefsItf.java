package com.bratenor.infra;

import com.bratenor.sdk.common.ProvisionClientMode;

public interface EnginePrefsItf {

	/**
	 * How many of the predefined profiles have been created so far.
	 */
	int getPredefinedProfilesCreated();

	void setPredefinedProfilesCreated(int count);

	/**
	 * Whether the engine may enable, disable and turn off Wi-Fi networks.
	 */
	boolean getWifiControl();

	ProvisionClientMode monitorMode();

	void setProfileLastUpdateTime(long lastModified);

	/**
	 * The backend's base URL, or null while unset.
	 */
	String getFindWifiUrl();

	long getCnc();

	void setCnc(long cnc);

	/**
	 * The engine's version.
	 */
	String getWefiVersion();

	/**
	 * The installation tag an SDK client gave.
	 */
	void setInstallationTag(String tag);

	/**
	 * The service detector skips Wi-Fi networks whose SSID contains it; empty by default.
	 */
	String getWifiMaskToSkip();

	/**
	 * The URL that answers the caller's public IP address, or null while unset.
	 */
	String getIpLookupUrl();

	/**
	 * The base URL of the Foursquare API.
	 */
	String getFoursquareUrl();
}
