package com.bratenor.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bratenor.types.dtct.TServiceDetectorResult;

/**
 * What the engine knows of the device.
 */
public class EngineState {
	private final LocationManager m_locationMngr;
	private TServiceDetectorResult m_serviceDetectorResult;

	EngineState(Context ctx) {
		m_locationMngr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last known location of the enabled providers, or null when there is none.
	 */
	public Location getLocation() {
		Location best = null;
		for (String provider : m_locationMngr.getProviders(true)) {
			Location location = m_locationMngr.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	/**
	 * The last result of the service detection on Wi-Fi, or null before the first.
	 */
	public TServiceDetectorResult getServiceDetectorResult() {
		return m_serviceDetectorResult;
	}

	void setServiceDetectorResult(TServiceDetectorResult result) {
		m_serviceDetectorResult = result;
	}
}
