package com.bratenor.sdk.common;

/**
 * A Wi-Fi network that a search found, or that a scan saw, with its venue.
 */
public class WeANDSFSearchResponse extends WeFiAPInfo {
	private final WeANDSFEncryptionType m_encType;
	private final WeANDSFApCategories m_category;
	private final boolean m_isCaptivePortal;
	private final double m_networkScore;
	private Venue m_venue;

	public WeANDSFSearchResponse(String ssid, String bssid, WeANDSFEncryptionType encType, WeANDSFApCategories category,
			boolean isCaptivePortal, double networkScore, Venue venue) {
		super(ssid, bssid);
		m_encType = encType;
		m_category = category;
		m_isCaptivePortal = isCaptivePortal;
		m_networkScore = networkScore;
		m_venue = venue;
	}

	public WeANDSFEncryptionType getEncType() {
		return m_encType;
	}

	public WeANDSFApCategories getCategory() {
		return m_category;
	}

	public boolean getIsCaptivePortal() {
		return m_isCaptivePortal;
	}

	/**
	 * From 0 (not rated) to 10.
	 */
	public double getNetworkScore() {
		return m_networkScore;
	}

	public Venue getVenue() {
		return m_venue;
	}

	public void setVenue(Venue venue) {
		m_venue = venue;
	}
}
