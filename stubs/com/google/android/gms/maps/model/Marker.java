// Stand-in for the Google Maps SDK (not served here): a marker on the GoogleMap stand-in.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap m_map;
	private final LatLng m_position;
	private final String m_title;
	private final String m_snippet;
	private final BitmapDescriptor m_icon;
	private Object m_tag;
	private boolean m_infoWindowShown;

	public Marker(GoogleMap map, MarkerOptions options) {
		m_map = map;
		m_position = options.m_position;
		m_title = options.m_title;
		m_snippet = options.m_snippet;
		m_icon = options.m_icon;
	}

	public LatLng getPosition() {
		return m_position;
	}

	public String getTitle() {
		return m_title;
	}

	public String getSnippet() {
		return m_snippet;
	}

	public Object getTag() {
		return m_tag;
	}

	public void setTag(Object tag) {
		m_tag = tag;
	}

	public void showInfoWindow() {
		m_infoWindowShown = true;
	}

	public void remove() {
		m_map.removeMarker(this);
	}
}
