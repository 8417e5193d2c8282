package com.bratenor.types;

import java.util.Locale;

/**
 * A MAC address, compared without regard to case.
 */
public class Bssid {
	private final String m_bssid;

	private Bssid(String bssid) {
		m_bssid = bssid != null ? bssid.toLowerCase(Locale.US) : "";
	}

	public static Bssid FromString(String bssid) {
		return new Bssid(bssid);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Bssid && m_bssid.equals(((Bssid) other).m_bssid);
	}

	@Override
	public int hashCode() {
		return m_bssid.hashCode();
	}

	@Override
	public String toString() {
		return m_bssid;
	}
}
