package com.bratenor.types.opn;

/**
 * Whose network a cell is, for the device's SIM: none known, the SIM's own operator's, or a
 * network the device roams on.
 */
public enum TOpnOperatorType {
	OPN_NONE,
	OPN_HOME,
	OPN_ROAMING;

	public int FromEnumToInt() {
		return ordinal();
	}
}
