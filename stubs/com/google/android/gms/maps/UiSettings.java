// Stand-in for the Google Maps SDK (not served here): the map's UI switches.
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean m_mapToolbarEnabled = true;
	private boolean m_zoomControlsEnabled;

	public void setMapToolbarEnabled(boolean enabled) {
		m_mapToolbarEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		m_zoomControlsEnabled = enabled;
	}
}
