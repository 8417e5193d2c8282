// Stand-in for the Google Maps SDK (not served here): where a camera update moves the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	final CameraPosition m_position;

	CameraUpdate(CameraPosition position) {
		m_position = position;
	}
}
