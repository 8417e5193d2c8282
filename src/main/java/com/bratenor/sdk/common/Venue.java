package com.bratenor.sdk.common;

import java.util.ArrayList;
import java.util.List;

/**
 * A place: its name, address and coordinates, and its categories.
 */
public class Venue {
	private String m_jsnItem;
	private String m_id;
	private String m_name;
	private String m_verified;
	private String m_address;
	private String m_city;
	private String m_state;
	private String m_postalCode;
	private double m_latitude;
	private double m_longitude;
	private String m_distance;
	private final List<String> m_categories = new ArrayList<>();

	public void setJsnItem(String jsnItem) {
		m_jsnItem = jsnItem;
	}

	public void setId(String id) {
		m_id = id;
	}

	public void setName(String name) {
		m_name = name;
	}

	public void setVerified(String verified) {
		m_verified = verified;
	}

	/**
	 * latitude and longitude are decimal degrees; null or empty reads as 0.
	 */
	public void setLocation(String address, String city, String state, String postalCode, String latitude, String longitude, String distance) {
		m_address = address;
		m_city = city;
		m_state = state;
		m_postalCode = postalCode;
		m_latitude = latitude == null || latitude.isEmpty() ? 0 : Double.parseDouble(latitude);
		m_longitude = longitude == null || longitude.isEmpty() ? 0 : Double.parseDouble(longitude);
		m_distance = distance;
	}

	public void addCategory(String id, String name, String icon, String primary) {
		m_categories.add(name);
	}

	public String getName() {
		return m_name;
	}

	public String getAddress() {
		return m_address;
	}

	public String getCity() {
		return m_city;
	}

	public double getLatitude() {
		return m_latitude;
	}

	public double getLongitude() {
		return m_longitude;
	}

	@Override
	public String toString() {
		return "Venue " + m_id + " " + m_name + ", " + m_address + ", " + m_city + " " + m_state + " " + m_postalCode
				+ " (" + m_latitude + "," + m_longitude + "), " + m_distance + " m, categories " + m_categories
				+ (m_verified != null ? ", verified " + m_verified : "");
	}
}
