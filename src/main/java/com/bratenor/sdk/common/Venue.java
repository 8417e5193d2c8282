package com.bratenor.sdk.common;

import com.bratenor.ext.util.base.BaseUtilExt;

import java.util.ArrayList;
import java.util.List;

/**
 * A place from a venue or hotspot search, with its location and categories as the search gave
 * them.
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
	private String m_latitude;
	private String m_longitude;
	private String m_distance;
	private final List<Category> m_categories = new ArrayList<>();

	private static class Category {
		private final String m_id;
		private final String m_name;
		private final String m_icon;
		private final String m_primary;

		Category(String id, String name, String icon, String primary) {
			m_id = id;
			m_name = name;
			m_icon = icon;
			m_primary = primary;
		}

		@Override
		public String toString() {
			return BaseUtilExt.buildStr(m_name, " (id ", m_id, ", icon ", m_icon, ", primary ", m_primary, ")");
		}
	}

	/**
	 * The venue's item of the search reply, as JSON text.
	 */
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
	 * distance is in meters from the point searched around.
	 */
	public void setLocation(String address, String city, String state, String postalCode, String latitude, String longitude, String distance) {
		m_address = address;
		m_city = city;
		m_state = state;
		m_postalCode = postalCode;
		m_latitude = latitude;
		m_longitude = longitude;
		m_distance = distance;
	}

	public void addCategory(String id, String name, String icon, String primary) {
		m_categories.add(new Category(id, name, icon, primary));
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
		return Double.parseDouble(m_latitude);
	}

	public double getLongitude() {
		return Double.parseDouble(m_longitude);
	}

	@Override
	public String toString() {
		return BaseUtilExt.buildStr("Venue ", m_name, " (id ", m_id, ", verified ", m_verified, "): ", m_address, ", ", m_city, ", ", m_state, " ",
				m_postalCode, " at ", m_latitude, ",", m_longitude, ", ", m_distance, " m away; categories ", m_categories);
	}
}
