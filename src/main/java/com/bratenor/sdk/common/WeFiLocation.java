package com.bratenor.sdk.common;

import android.location.Location;

/**
 * A point on the map; a coordinate of 180 marks it as not known.
 */
public class WeFiLocation {
	private double m_latitude = 180.0;
	private double m_longitude = 180.0;

	public WeFiLocation() {
	}

	public WeFiLocation(Location location) {
		m_latitude = location.getLatitude();
		m_longitude = location.getLongitude();
	}

	public double getLatitude() {
		return m_latitude;
	}

	public void setLatitude(double latitude) {
		m_latitude = latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	public void setLongitude(double longitude) {
		m_longitude = longitude;
	}

	@Override
	public String toString() {
		return m_latitude + "," + m_longitude;
	}
}
