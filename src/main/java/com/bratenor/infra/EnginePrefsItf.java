package com.bratenor.infra;

import com.bratenor.sdk.common.ProvisionClientMode;

public interface EnginePrefsItf {

	/**
	 * How many of the predefined profiles have been created so far.
	 */
	int isPredefinedProfilesCreated();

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
	 * The base URL of the Foursquare API.
	 */
	String getFoursquareUrl();
}
