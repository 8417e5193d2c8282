package com.bratenor.infra.os.factories.location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * LocationManagerItf over the platform's LocationManager; updates arrive on the main thread.
 */
public class WeFiLocationManager implements LocationManagerItf {
	private final LocationManager m_locationMngr;

	public WeFiLocationManager(LocationManager locationMngr) {
		m_locationMngr = locationMngr;
	}

	@Override
	public void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, LocationListener listener) {
		m_locationMngr.requestLocationUpdates(provider, minTimeMs, minDistanceM, listener, Looper.getMainLooper());
	}

	@Override
	public void removeUpdates(LocationListener listener, String provider) {
		m_locationMngr.removeUpdates(listener);
	}
}
