// Stand-in for the Google Maps SDK (not served here).
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	LatLng m_position;
	String m_title;
	String m_snippet;
	BitmapDescriptor m_icon;
	float m_anchorU;
	float m_anchorV;

	public MarkerOptions position(LatLng position) {
		m_position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		m_title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		m_snippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		m_icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		m_anchorU = u;
		m_anchorV = v;
		return this;
	}
}
