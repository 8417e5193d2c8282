/*
 * Wraps Android's WifiManager for the saved-network path. Several methods pass straight through
 * and log the result with the caller's stack trace. addNetwork builds a WifiConfiguration from an
 * SSID, encryption mode, password, EAP settings and BSSID. On API 29 and above it first also
 * offers the network as a suggestion, records successful suggestions in the shared
 * WeFiSuggestedNetworkUseCase and evicts the oldest record when the per-app limit is reached, then
 * still adds the saved configuration. addNetworks and removeNetworks loop over SSIDs and call the
 * single-network methods.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.text.TextUtils;

import com.bratenor.engine.wifi.WiFiEapConfigHandler;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.permissions.WeFiPermissionMgr;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.List;

import welbefen.database.entity.WeFiSuggestedNetwork;
import welbefen.usecase.WeFiSuggestedNetworkUseCase;

public class WeFiWiFiMgr extends BaseWeFiMgr implements WiFiCoreMethods
{
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);

	/**
	 * Shared store of suggested networks: successful suggestions are added to it, and its oldest
	 * record is taken out when the platform limit is hit.
	 */
	private WeFiSuggestedNetworkUseCase weFiSuggestedNetworkUseCase;

	WeFiWiFiMgr(Context context) {
		super(context);
		weFiSuggestedNetworkUseCase = WeFiSuggestedNetworkUseCase.getInstance();
	}

	public boolean disableNetwork(int netId)
	{
		boolean res = m_wifiMngr.disableNetwork(netId);
			// The stack trace is logged so each disable can be traced back to the code that asked
			// for it.
			LOG.i("<DB> disableNetwork result= " + res, ", netId=" + netId, " ", WeFiUtilExt.getStackTraceStr());
		return res;
	}

	public void disconnect()
	{
		boolean res = m_wifiMngr.disconnect();
		LOG.i("<DD> disconnect result= " + res, " ", WeFiUtilExt.getStackTraceStr());
	}

	public boolean enableNetwork(int netId, boolean disableOthers)
	{
		boolean res = m_wifiMngr.enableNetwork(netId, disableOthers);
		LOG.i("<DE> enableNetwork result= " + res, " ", WeFiUtilExt.getStackTraceStr());
		return res;
	}

	/**
	 * Return a list of all the networks configured for the current foreground user.
	 *
	 * Not all fields of WifiConfiguration are returned. Only the following fields are filled
	 * in the returned WifiConfiguration object.
	 * networkId
	 * SSID
	 * BSSID
	 * priority
	 * allowedProtocols
	 * allowedKeyManagement
	 * allowedAuthAlgorithms
	 * allowedPairwiseCiphers
	 * allowedGroupCiphers
	 * status
	 *
	 * @return the list of configured networks, or null if unavailable. Can contain disabled networks.
	 */
	public List<WifiConfiguration> getConfiguredNetworks()
	{
		return m_wifiMngr.getConfiguredNetworks();
	}

	public List<ScanResult> getScanResults()
	{
		try {
			// Without scan permission the result is null rather than an empty list, and a
			// SecurityException from the platform is also turned into null, so callers must handle
			// null.
			if (WeFiPermissionMgr.isWifiScanPermitted()) {
				List<ScanResult> scanResults = m_wifiMngr.getScanResults();
				// The counter gets only an emptiness flag: true for a null or empty list, for
				// example when no access points were found.
				WiFiScanCounter.setScanResultsCount(scanResults == null || scanResults.isEmpty());
				return scanResults;
			} else {
				return null;
			}
		} catch (SecurityException e) {
			return null;
		}
	}

	public boolean reconnect()
	{
		boolean res = m_wifiMngr.reconnect();
		LOG.i("<DC> result=" + res, " ", WeFiUtilExt.getStackTraceStr());
		return res;
	}

	public boolean removeNetwork(int netId)
	{
		boolean res = m_wifiMngr.removeNetwork(netId);
		LOG.w("<DR> removeNetwork result=" + res, " ", WeFiUtilExt.getStackTraceStr());
		return res;
	}

	public boolean saveConfiguration()
	{
		boolean res = m_wifiMngr.saveConfiguration();
		LOG.i("<DS> saveConfiguration result=" + res, " ", WeFiUtilExt.getStackTraceStr());
		return res;
	}

	public int addNetwork(Ssid ssid, TEncMode encMode, WeFiAPInfo.EapConfig eapConfig, String password, Bssid bssid) {

		// ssid is checked for null here because the suggestion path calls ssid.toString(); the
		// saved configuration below is still built and added afterwards on every API level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ssid != null) {
			addNetworkSuggestionForAPI29AndAbove(ssid, encMode, eapConfig, password, bssid);
		}

		// An SSID that GlobalExt.isEmpty reports as empty yields null here, and that null is what
		// reaches WifiManager.addNetwork.
		WifiConfiguration wifiConfig = prepareWifiConfiguration(ssid, bssid, encMode, password, eapConfig);

		// The platform's network id, or -1 on failure, is passed back to the caller.
		int res = m_wifiMngr.addNetwork(wifiConfig);
		LOG.i("<A> addNetwork result= " + res, " ", WeFiUtilExt.getStackTraceStr());
		return res;
	}

	public boolean setWifiEnabled(boolean enabled)
	{
		boolean res = m_wifiMngr.setWifiEnabled(enabled);
		LOG.ds("<DN><W> setWifiEnabled result=" + res, " ");
		FlowLogger.i("<DN><W> setWifiEnabled result=" + res);
		return res;
	}

	private WifiConfiguration prepareWifiConfiguration(Ssid ssid, Bssid bssid, TEncMode encMode, String password, WeFiAPInfo.EapConfig eapConfig) {
		WifiConfiguration wifiConfig = new WifiConfiguration();

		// Every allowed bit set is cleared so that only the bits chosen by the encryption case
		// below are present.
		wifiConfig.allowedAuthAlgorithms.clear();
		wifiConfig.allowedGroupCiphers.clear();
		wifiConfig.allowedKeyManagement.clear();
		wifiConfig.allowedPairwiseCiphers.clear();
		wifiConfig.allowedProtocols.clear();

		if (GlobalExt.isEmpty(ssid)){
			return null;
		}

		// Quoted through TextUtil; removeNetworks strips double quotes from saved SSIDs before
		// comparing them.
		wifiConfig.SSID = TextUtil.convertToQuotedString(ssid.toString());

		if (bssid != null) {
			wifiConfig.BSSID = bssid.toString();
		} else {
			wifiConfig.BSSID = null;
		}

		// encMode must not be null, because switching on a null enum throws NullPointerException;
		// ENC_UNKNOWN comes back as ENC_NONE and is set up as an open network.
		encMode = safeEncMode(encMode);

		// A null password becomes empty, so the isEmpty checks below treat it as having no key.
		password = nonNullString(password);

		switch (encMode) {
			case ENC_WEP:
				// With no password no WEP key is stored, but the WEP auth algorithms and ciphers
				// are still enabled.
				if (!TextUtils.isEmpty(password)) {
					// A key accepted by isHexWepKey is stored raw; any other key is treated as
					// text and quoted.
					if (WeFiUtilExt.isHexWepKey(password)) {
						wifiConfig.wepKeys[0] = password;
					} else {
						wifiConfig.wepKeys[0] = TextUtil.convertToQuotedString(password);
					}
				}

				wifiConfig.wepTxKeyIndex = 0;
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
				break;

			// WPA and WPA2 share one setup that allows both TKIP and CCMP and both the WPA and RSN
			// protocols.
			case ENC_WPA:
			case ENC_WPA2:
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);

				if (!TextUtils.isEmpty(password)) {
					// A 64-character hex string is stored unquoted as a raw key; anything else,
					// for example the 8-character abcd1234, is quoted as a passphrase.
					if (password.length() == 64 && WeFiUtilExt.isHex(password)) {
						wifiConfig.preSharedKey = password;
					} else {
						wifiConfig.preSharedKey = TextUtil.convertToQuotedString(password);
					}
				}
				break;

			case ENC_WPA2_ENTERPRISE:
				// Enterprise settings are handed to WiFiEapConfigHandler together with the same
				// password.
				new WiFiEapConfigHandler().configEapParams(wifiConfig, eapConfig, password);
				break;

			default:
				// ENC_NONE, the ENC_UNKNOWN fallback and any other mode get key management NONE,
				// which makes an open network.
				wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				break;
		}

		return wifiConfig;
	}

	/**
	 * Maps ENC_UNKNOWN to ENC_NONE and returns every other mode unchanged.
	 */
	private static TEncMode safeEncMode(TEncMode encMode) {
		switch (encMode) {
			case ENC_UNKNOWN:
				encMode = TEncMode.ENC_NONE; // Use Open AP as fallback
				break;
			default:
				break;
		}

		return encMode;
	}

	private void addNetworkSuggestionForAPI29AndAbove(Ssid ssid, TEncMode encMode, WeFiAPInfo.EapConfig eapConfig, String password, Bssid bssid) {
		// Only the SSID and password shape the suggestions; the encryption mode, EAP config and
		// BSSID are used only for the record stored on success.
		List<WifiNetworkSuggestion> list = createWiFiNetworkSuggestion(ssid.toString(), password);
		int resultCode = m_wifiMngr.addNetworkSuggestions(list);
		// Result codes other than success and the per-app limit fall through untouched, and
		// addNetwork then goes on with the saved configuration.
		switch (resultCode) {
			case WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS:
				WeFiSuggestedNetwork weFiSuggestedNetwork = new WeFiSuggestedNetwork(ssid.toString(), bssid != null ? bssid.toString() : null, password, encMode, eapConfig);
				weFiSuggestedNetworkUseCase.addSuggestedNetwork(weFiSuggestedNetwork);
				break;
			case WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_ADD_EXCEEDS_MAX_PER_APP: // Max limit within the app is hit
				// The oldest record leaves the store first. Its suggestions are rebuilt from the
				// stored SSID and password and removed from the platform, and on success this
				// method calls itself again. It stops when the store is empty, removal fails, or
				// the add succeeds.
				WeFiSuggestedNetwork suggestedNetwork = weFiSuggestedNetworkUseCase.removeOldestSuggestedNetwork();
				if(suggestedNetwork != null){
					// Remove the oldest suggestion to make room for the new one
					List<WifiNetworkSuggestion> listToBeRemoved = createWiFiNetworkSuggestion(suggestedNetwork.getSsid(), suggestedNetwork.getPassword());
					resultCode = m_wifiMngr.removeNetworkSuggestions(listToBeRemoved);
					if (resultCode == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
						// Try again to add the suggestion; the caller adds the legacy configuration
						addNetworkSuggestionForAPI29AndAbove(ssid, encMode, eapConfig, password, bssid);
					}
				}
				break;
		}
	}

	/**
	 * An open suggestion for a network without a password, else WPA2 and WPA3 variants, so one
	 * SSID yields either one or two suggestions.
	 */
	private List<WifiNetworkSuggestion> createWiFiNetworkSuggestion(String ssid, String password){
		List<WifiNetworkSuggestion> list = new ArrayList<>();

		WifiNetworkSuggestion openSuggestion = new WifiNetworkSuggestion.Builder()
				.setSsid(ssid)
				.setIsAppInteractionRequired(true)
				.build();

		// TextUtils.isEmpty counts null as empty, so null and empty both give the single open
		// suggestion, while a password such as pass1234 gives two.
		if (TextUtils.isEmpty(password)) {
			list.add(openSuggestion);
		} else {

			WifiNetworkSuggestion wpa2Suggestion = new WifiNetworkSuggestion.Builder()
					.setSsid(ssid)
					.setWpa2Passphrase(password)
					.setIsAppInteractionRequired(true) // make the suggestion network visible to the user
					.build();

			WifiNetworkSuggestion wpa3Suggestion = new WifiNetworkSuggestion.Builder()
					.setSsid(ssid)
					.setWpa3Passphrase(password)
					.setIsAppInteractionRequired(true) // make the suggestion network visible to the user
					.build();

			list.add(wpa2Suggestion);
			list.add(wpa3Suggestion);
		}

		return list;
	}


	@Override
	public void addNetworks(List<String> ssids)
	{
		// One BSSID, parsed from an empty string, is reused for every SSID.
		Bssid bssid = Bssid.FromString("");
		TEncMode encMode;
		String pwd;
		WeFiAPInfo.EapConfig eapConfig;
		// Each SSID is added as an open network with an empty password and a new EapConfig, and
		// the returned network ids are ignored.
		for (String openSsid : ssids) {
			Ssid staticAPSsid = Ssid.FromString(openSsid);
			encMode = TEncMode.ENC_NONE;
			eapConfig = new WeFiAPInfo.EapConfig();
			pwd = "";
			addNetwork(Ssid.FromString(openSsid), encMode, eapConfig, pwd, bssid);
		}
	}

	@Override
	public void removeNetworks(List<String> ssids) {
		// getConfiguredNetworks can return null, in which case nothing is removed.
		List<WifiConfiguration> networksList = getConfiguredNetworks();
		if (networksList == null)
			return;
		for (WifiConfiguration network :
				networksList) {
			// Saved SSIDs carry quotes, so they are stripped before the lookup; for example "Cafe"
			// matches Cafe, and matching is exact and case-sensitive.
			if(ssids.contains(network.SSID.replace("\"", ""))){
				removeNetwork(network.networkId);
			}
		}

		long curr_time = WeFiTimeType.currentTimeMillis();
	}

	private static String nonNullString(String str) {
		return (str != null) ? str : "";
	}
}
