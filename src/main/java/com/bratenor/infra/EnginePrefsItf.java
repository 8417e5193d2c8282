package com.bratenor.infra;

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
}
