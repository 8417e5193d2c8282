package com.bratenor.util.infra.log;

/**
 * The parts of the program that log; each logs under its own tag.
 */
public enum LogSection {
	APP_FLOW,
	FOURSQUARE,
	ApListMan,
	INFRA,
	WiFi,
	WPA2_ENTERPRISE
}
