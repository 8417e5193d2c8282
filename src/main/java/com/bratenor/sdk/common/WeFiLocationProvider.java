package com.bratenor.sdk.common;

import android.location.LocationManager;

public enum WeFiLocationProvider {
	GOOGLE_API(LocationManager.FUSED_PROVIDER);

	private final String m_name;

	WeFiLocationProvider(String name) {
		m_name = name;
	}

	/**
	 * The platform's name of the provider.
	 */
	public String getName() {
		return m_name;
	}
}
