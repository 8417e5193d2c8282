package com.bratenor;

import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's network suggestions as the platform does, up to a per-app limit.
 */
@Implements(WifiManager.class)
public class ShadowSuggestingWifiManager extends ShadowWifiManager {
	public static int sMaxPerApp = 1000;

	private final List<WifiNetworkSuggestion> m_suggestions = new ArrayList<>();

	@Implementation
	protected int addNetworkSuggestions(List<WifiNetworkSuggestion> suggestions) {
		if (m_suggestions.size() + suggestions.size() > sMaxPerApp)
			return WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP;
		m_suggestions.addAll(suggestions);
		return WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS;
	}

	@Implementation
	protected int removeNetworkSuggestions(List<WifiNetworkSuggestion> suggestions) {
		m_suggestions.removeAll(suggestions);
		return WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS;
	}

	@Implementation
	protected List<WifiNetworkSuggestion> getNetworkSuggestions() {
		return new ArrayList<>(m_suggestions);
	}
}
