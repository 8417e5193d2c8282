/*
 * Sends network additions through Android's Wi-Fi suggestion API. Every public method except
 * addNetwork does nothing and returns a fixed value. addNetwork turns an SSID and password into
 * suggestions and submits them to WifiManager. On success it records the network in the shared
 * WeFiSuggestedNetworkUseCase; when the per-app limit is hit it evicts the oldest record and
 * retries.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.text.TextUtils;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;
import welbefen.usecase.WeFiSuggestedNetworkUseCase;

public class WeFiWiFiMgrApi29p extends BaseWeFiMgr {

	/**
	 * Store of suggested networks; it gains a record on each successful add and gives up its
	 * oldest record when the limit is hit.
	 */
	private WeFiSuggestedNetworkUseCase useCase;

	WeFiWiFiMgrApi29p(Context context) {
		super(context);
		useCase = WeFiSuggestedNetworkUseCase.getInstance();
	}

	@Override
	public boolean disableNetwork(int netId) {
		return false;
	}

	@Override
	public void disconnect() {
		// Do nothing
	}

	@Override
	public boolean enableNetwork(int netId, boolean disableOthers) {
		return false;
	}

	@Override
	public List<WifiConfiguration> getConfiguredNetworks() {
		return null;
	}

	@Override
	public List<ScanResult> getScanResults() {
		return null;
	}

	@Override
	public boolean reconnect() {
		return false;
	}

	@Override
	public boolean removeNetwork(int netId) {
		return false;
	}

	@Override
	public boolean saveConfiguration() {
		// Reports success although nothing is saved, while the other stubs return false or null.
		return true;
	}

	@Override
	public boolean setWifiEnabled(boolean enabled) {
		return false;
	}

	@Override
	public int addNetwork(Ssid ssid, TEncMode encMode, WeFiAPInfo.EapConfig eapConfig, String password, Bssid bssid) {
		// ssid must not be null here, since toString is called on it directly.
		List<WifiNetworkSuggestion> list = createWiFiNetworkSuggestion(ssid.toString(), password);
		int nRetCode = m_wifiMngr.addNetworkSuggestions(list);

		switch (nRetCode) {
			case WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS:
				WeFiSuggestedNetwork weFiSuggestedNetwork = new WeFiSuggestedNetwork(ssid.toString(), bssid.toString(), password, encMode, eapConfig);
				useCase.addSuggestedNetwork(weFiSuggestedNetwork);
				break;
			case WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP: // Max limit within the app is hit
				// The oldest record is taken from the store, and its suggestions are rebuilt the
				// same way they were first added so that they can be removed.
				WeFiSuggestedNetwork suggestedNetwork = useCase.removeOldestSuggestedNetwork();
				if(suggestedNetwork != null){
					// Remove the oldest suggestion to make room for the new one
					List<WifiNetworkSuggestion> listToBeRemoved = createWiFiNetworkSuggestion(suggestedNetwork.getSsid(), suggestedNetwork.getPassword());
					nRetCode = m_wifiMngr.removeNetworkSuggestions(listToBeRemoved);
					if (nRetCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
						// Try again to add using addNetwork
						addNetwork(ssid, encMode, eapConfig, password, bssid);
					}
				}
				break;
		}
		// This constant is returned whatever the suggestion outcome, so it is not a platform
		// network id.
		return 100000;
	}

	@Override
	public boolean startScan(){
		return false;
	}

	/**
	 * Builds an open suggestion for a network without a password, else WPA2 and WPA3 suggestions
	 * with the same passphrase.
	 */
	private List<WifiNetworkSuggestion> createWiFiNetworkSuggestion(String ssid, String password){
		List<WifiNetworkSuggestion> list = new ArrayList<>();

		WifiNetworkSuggestion openSuggestion = new WifiNetworkSuggestion.Builder()
				.setSsid(ssid)
				.build();

		// TextUtils.isEmpty treats null as empty, so a null password also yields just the open
		// suggestion.
		if (TextUtils.isEmpty(password)) {
			list.add(openSuggestion);
			return list;
		}

		WifiNetworkSuggestion wpa2Suggestion = new WifiNetworkSuggestion.Builder()
				.setSsid(ssid)
				.setWpa2Passphrase(password)
				.build();

		WifiNetworkSuggestion wpa3Suggestion = new WifiNetworkSuggestion.Builder()
				.setSsid(ssid)
				.setWpa3Passphrase(password)
				.build();

		list.add(wpa2Suggestion);
		list.add(wpa3Suggestion);

		return list;
	}
}
