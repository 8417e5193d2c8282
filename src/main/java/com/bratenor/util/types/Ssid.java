package com.bratenor.util.types;

public class Ssid {
	private final String m_ssid;

	private Ssid(String ssid) {
		m_ssid = ssid != null ? ssid : "";
	}

	public static Ssid FromString(String ssid) {
		return new Ssid(ssid);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Ssid && m_ssid.equals(((Ssid) other).m_ssid);
	}

	@Override
	public int hashCode() {
		return m_ssid.hashCode();
	}

	@Override
	public String toString() {
		return m_ssid;
	}
}
