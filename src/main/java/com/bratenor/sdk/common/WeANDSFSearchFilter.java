package com.bratenor.sdk.common;

/**
 * A search for Wi-Fi networks within a radius of a point, whose names hold the query.
 */
public class WeANDSFSearchFilter {
	private final double m_latitude;
	private final double m_longitude;
	private final int m_radiusMeters;
	private final String m_query;

	public WeANDSFSearchFilter(double latitude, double longitude, int radiusMeters, String query) {
		m_latitude = latitude;
		m_longitude = longitude;
		m_radiusMeters = radiusMeters;
		m_query = query;
	}

	public double getLatitude() {
		return m_latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public int getRadiusMeters() {
		return m_radiusMeters;
	}

	public String getQuery() {
		return m_query;
	}
}
