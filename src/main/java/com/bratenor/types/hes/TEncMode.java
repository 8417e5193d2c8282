package com.bratenor.types.hes;

/**
 * The numeric values are the stored form of each mode.
 */
public enum TEncMode {
	ENC_NONE(0),
	ENC_WEP(1),
	ENC_WPA(2),
	ENC_WPA2(3),
	ENC_WPA2_ENTERPRISE(4),
	ENC_UNKNOWN(5);

	private final int m_value;

	TEncMode(int value) {
		m_value = value;
	}

	public int FromEnumToInt() {
		return m_value;
	}

	public static TEncMode FromIntToEnum(int value) {
		for (TEncMode mode : values()) {
			if (mode.m_value == value)
				return mode;
		}
		return ENC_UNKNOWN;
	}
}
