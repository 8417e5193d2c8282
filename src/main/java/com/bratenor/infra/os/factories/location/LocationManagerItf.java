package com.bratenor.infra.os.factories.location;

import android.location.LocationListener;

/**
 * Location updates from a provider, by its platform name.
 */
public interface LocationManagerItf {
	void requestLocationUpdates(String provider, long minTimeMs, float minDistanceM, LocationListener listener);
	void removeUpdates(LocationListener listener, String provider);
}
