package com.bratenor.util.infra.log;

/**
 * The parts of the program that log; each logs under its own tag.
 */
public enum LogSection {
	APP_FLOW,
	FOURSQUARE,
	ApListMan,
	Gui,
	INFRA,
	SERVICE_DETECTOR,
	WiFi,
	WPA2_ENTERPRISE
}
