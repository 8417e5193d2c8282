package com.bratenor.types.dtct;

public enum TAutoModeCaptiveStatus {
	ACS_NORMAL,
	ACS_STAY_CONNECTED,
	ACS_DISCONNECT
}
