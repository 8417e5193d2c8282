/*
 * Carries out Wi-Fi commands against a core Wi-Fi manager and the platform's WifiConfiguration
 * records: it lists, adds, enables, disables and removes saved network profiles, connects to a
 * requested SSID, BSSID and encryption, and reports connection facts such as BSSID, SSID, IP, RSSI
 * and frequency. A connect request first tries a matching saved profile and adds a new one only if
 * none fits. Profile additions and removals are reported to a profile tracker when one is set, and
 * listener callbacks announce connect starts, profile creation and disables. Most mutating helpers
 * raise a shared profiles-changed flag, while persisting goes through saveConfiguration, which
 * does nothing while Wi-Fi is off. Encryption modes are compared by family, so WPA and WPA2 match
 * each other.
 */
package com.bratenor.engine.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.engine.ProfilesTracker;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.util.CrossConversion;
import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.ext.util.infra.GlobalExt;
import com.bratenor.ext.util.infra.WeFiUtilExt;
import com.bratenor.infra.ers.ErrorReportsMngr;
import com.bratenor.infra.os.factories.BaseCmdsIMpl;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.OsRequestLstnr;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.infra.os.factories.WiFiEapConfigHandlerItf;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiApProfile;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiWpaAuthType;
import com.bratenor.types.Bssid;
import com.bratenor.types.core.TProfileModifier;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.types.hes.TConnType;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.types.hes.TProfileStatus;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.util.base.WeFiTimeType;
import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.infra.log.FlowLogger;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.Logger;
import com.bratenor.util.types.Ssid;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Builds on the base command class, which supplies the Wi-Fi manager, profile tracker, request
 * listener, EAP handler and the timing and state fields used throughout.
 */
public class WiFiCmdsImpl extends BaseCmdsIMpl {
	public WiFiCmdsImpl(WiFiCoreMethods wifiMngr) {
		super(wifiMngr);
	}

	/**
	 * Seeds the tracker with the current saved networks, tells the listener about any profiles the
	 * tracker reports as added, and then prunes allowed profiles. Nothing happens when no tracker
	 * is set.
	 */
	@Override
	public void initProfileTracking() {
		if (m_profsTrckr == null)
			return;

		WeFiApProfile[] added = m_profsTrckr.init(getConfiguredNets());

		if (m_osReqLstnr != null && added != null)
			m_osReqLstnr.onWiFiProfilesChanged(added);

		removeAllowedProfiles();
	}

	@Override
	public void registerOsRequestLstnr(OsRequestLstnr lstnr) {
		m_osReqLstnr = lstnr;
	}
	
	/**
	 * Enables every saved network without disabling the others and without saving per network,
	 * then saves once at the end. This keeps the number of configuration writes to one.
	 */
	@Override
	public void enableAllNetworks() {
		long start = WeFiTimeType.currentTimeMillis();

		for (WifiConfiguration wfgConf : getConfiguredNets()) {
			enableNetwork(wfgConf.networkId,false,false);
		}
		saveConfiguration();

		long finish = WeFiTimeType.currentTimeMillis();
		LOG.d("enableAllNetworks: finished. Action took " + (finish - start), " to execute");
	}
	
	/**
	 * With removeWpa false, only open (ENC_NONE) profiles are removed. The result is true only if
	 * every attempted removal succeeded; one failure makes it false for good. Each removal goes
	 * through the public removeProfile, which saves the configuration after every successful
	 * removal.
	 */
	@Override
	public boolean removeAllNetworks(boolean removeWpa, boolean isUserRequest) {
		long start = WeFiTimeType.currentTimeMillis();

		boolean retVal = true;
		for (WifiConfiguration wfgConf : getConfiguredNets()) {
			
			TEncMode encType = getWifiConfigurationEncMode(wfgConf);
			if(removeWpa || encType == TEncMode.ENC_NONE) {
				boolean removeOk = removeProfile(TextUtil.removeDoubleQuotes(wfgConf.BSSID), 
						GlobalExt.fromString(wfgConf.SSID), encType, isUserRequest);
				
				// Accumulates a logical AND over all attempts, so an early failure stays false
				// even if later removals succeed.
				if(removeOk && retVal)
					retVal = true;
				else
					retVal = false;
				
				if(!removeOk)
					LOG.d("Could not delete profile: ", wfgConf.SSID, 
							", netId=" + wfgConf.networkId, " WConf=", wfgConf);
			}
		}
		
		long finish = WeFiTimeType.currentTimeMillis();
		LOG.i("<D><S> removeAllNetworks: retVal=" + retVal, ", time=" + (finish - start), 
				" ", WeFiUtilExt.getStackTraceStr());

		return retVal;
	}

	/**
	 * Disables every saved network whose unquoted SSID equals the given one and that is not
	 * already disabled, then saves once. An empty or null configuration list returns before any
	 * save.
	 */
	@Override
	public void disableNetBySsid(Ssid ssid) {
		List<WifiConfiguration> confs = getConfiguredNets();
		if(confs == null || confs.isEmpty())
			return;
		
		for (WifiConfiguration wfgConf : confs) {
			Ssid currSsid = GlobalExt.fromString(wfgConf.SSID);
			int status = wfgConf.status;
			if(status != WifiConfiguration.Status.DISABLED && 
					ssid.equals(currSsid))
			disableNetwork(wfgConf.networkId, ssid);
		}
		saveConfiguration();
	}

	/**
	 * Returns the time stamp recorded by disableAllNetworksExceptCurrent. It is set only when an
	 * active profile was found.
	 */
	@Override
	public long disableAllProfilesExceptCurrTime() {
		return m_lastDisableAllProfilesExceptCurrent;
	}    
	
	/**
	 * Acts only when an active profile can be found; then every other non-disabled profile is
	 * disabled with a single save at the end.
	 */
	@Override
	public void disableAllNetworksExceptCurrent() {
		WifiConfiguration activeProfile = getActiveProfile();
		if (activeProfile != null) {
			m_lastDisableAllProfilesExceptCurrent = WeFiTimeType.currentTimeMillis();
			innerDisableAllNetworks(activeProfile, false);				
		}
	}

	
	/**
	 * Throttles rapid calls. A call within 2000 ms of the last accepted one increments a counter,
	 * and once the counter passes 5 the call is dropped. For example, calls every 500 ms are
	 * accepted until the sixth rapid one. A dropped call does not update the start time, so the
	 * window closes once 2000 ms have passed since the last accepted call, and the counter then
	 * resets.
	 */
	private void disableAllNetworksIfAllowed(WifiConfiguration currentProfile) {
		if (!PermissionType.canReceiveScan()) {
			LOG.w("Can get scan - aborting disableAllNetworksIfAllowed");
			return;
		}
		long start = WeFiTimeType.currentTimeMillis();
		long diff = start - m_lastDisableNetworksStartTime;

		if (diff < 2000) {
			m_disableNetworksTolerance++;
			if (m_disableNetworksTolerance > 5) {
				LOG.w("disableAllNetworks called within time diff of ", diff, " ms - (Kineto?)");
				return;
			}
		}
		else {
			m_disableNetworksTolerance = 0;
		}
		m_lastDisableNetworksStartTime = start;

		
		// Enabling the given profile with disableOthers set disables every other saved network in
		// one platform call. The given profile is then disabled too and the result saved. If the
		// enable fails, the slower per-network loop disables everything, including this profile.
		boolean isSuccess = enableNetwork(currentProfile.networkId, true, false);
		if(isSuccess) {
			disableNetwork(currentProfile.networkId, GlobalExt.EMPTY_SSID);
			saveConfiguration();
		}
		else {
			LOG.e("Could not disable all profiles except net id ", currentProfile.networkId
					, "! trying the longer method");
			innerDisableAllNetworks(null, true);
		}
		long finish = WeFiTimeType.currentTimeMillis();
		LOG.ds("<D><S> disableAllNetworks: time=" + (finish - start));

		// The listener is told about the request even when the fallback path was taken.
		if (m_osReqLstnr != null) 
			m_osReqLstnr.onDisableAllNetworksRequested();
	}
	
	/**
	 * Returns null when there is no connected network id. Otherwise the first profile whose id
	 * matches the connected one, or whose status is CURRENT, wins. If none matches, an ENABLED
	 * profile is used only when exactly one was seen before the loop ended. For example, with
	 * configs [ENABLED A, DISABLED B] and no id match, A is returned; with two ENABLED configs,
	 * null is returned.
	 */
	private WifiConfiguration getActiveProfile() {
		WifiConfiguration activeProfile = null;

		int netId = getConnectedNetID();
		int enabledCount = 0;
		WifiConfiguration findProfile = null;
		if (netId >= 0) {
			for(WifiConfiguration conf : getConfiguredNets()) {
				// Enabled profiles are counted only up to the first match, because the loop breaks
				// there.
				if (conf.networkId == netId || conf.status == WifiConfiguration.Status.CURRENT) {
					findProfile = conf;
					break;								
				}
				else if (conf.status == WifiConfiguration.Status.ENABLED) {
					enabledCount++;
					activeProfile = conf; // Store last enabled
				}				
			}
			if (findProfile == null && enabledCount == 1) { // Only one enabled profile - most likely the active one
				findProfile = activeProfile;
			}
		}
		activeProfile = findProfile;
		LOG.d("getActiveProfile returns ", wifiConfigToStr(activeProfile), ", netId=", netId
				, ", enabledCount=", enabledCount);

		return activeProfile;
	}

	/**
	 * Disables every non-disabled profile except activeProfie, using WifiConfiguration.equals to
	 * skip it; a null activeProfie skips nothing. With disableCurrent true, the configuration is
	 * saved after each disable; otherwise it is saved once after the loop. Nothing is saved when
	 * the list is empty.
	 */
	private void innerDisableAllNetworks(WifiConfiguration activeProfie, boolean disableCurrent) {
		List<WifiConfiguration> confs = getConfiguredNets();
		if(confs != null && !confs.isEmpty()) {
			for (WifiConfiguration wfgConf : confs) {
				if (wfgConf.status != WifiConfiguration.Status.DISABLED && !wfgConf.equals(activeProfie)) {
					Ssid ssid = GlobalExt.fromString(wfgConf.SSID);
					disableNetwork(wfgConf.networkId, ssid);
					if (disableCurrent)
						saveConfiguration();
				}
			}
			if (!disableCurrent)
				saveConfiguration();
		}
		LOG.ds("innerDisableAllNetworks finished");
	}

	/**
	 * Does nothing when Wi-Fi is off, when no profile is enabled or current, or when scan
	 * permission is missing. Any Throwable, including a security exception from the platform, is
	 * reported rather than thrown.
	 */
	@Override
	public void disableAllNetworks() {
		try {
			if (!isOn())
				return;			

			// We choose a non disabled profile from the beginning of the list
			WifiConfiguration nonDisableFirst = null;
			// The first non-disabled profile serves as the anchor whose enable call disables all
			// the others.
			for (WifiConfiguration conf : getConfiguredNets()) {
				if (conf.status != WifiConfiguration.Status.DISABLED) {
					nonDisableFirst = conf;
					break;
				}
			}
			if (nonDisableFirst == null) {
				LOG.i("ignoring disableAllNetworks - no non disabled profiles found");
				return;
			}

			if (PermissionType.canReceiveScan()) {				
				LOG.i("disableAllNetworks called, found a non disabled profile: ", nonDisableFirst.SSID, " netId=" + nonDisableFirst.networkId);
				disableAllNetworksIfAllowed(nonDisableFirst);
			}
		}
		catch (Throwable se) {
			ErrorReportsMngr.errorReport(se);
		}
	}

	/**
	 * Returns null when the manager has no connection info.
	 */
	@Override
	public String getDeviceMacAddress() {
		WiFiData wfgInfo = m_wifiMngr.getConnectionInfo();
		if(wfgInfo == null)
			return null;
		return wfgInfo.getMacAddress();
	}

	/**
	 * Returns true when the device is already on the requested BSSID, SSID and encryption family,
	 * or when enabling a matching saved or newly added profile succeeds. The listener is notified
	 * before any checks, and its failures are reported without stopping the connect. An empty SSID
	 * returns false. An encrypted network that is neither open nor enterprise needs a non-empty
	 * password before a new profile is created. All exceptions are reported, and the method then
	 * returns the result reached so far.
	 */
	@Override
	public boolean connect(Ssid ssid, Bssid bssid, TEncMode encType,
	                       String pass, boolean isUserRequest, WeFiAPInfo.EapConfig eapConf, boolean doSave) {
		boolean retVal = false;
		try {
			if (m_osReqLstnr != null)
				m_osReqLstnr.onStartingConnect(ssid, bssid.toString(), encType, pass, isUserRequest, eapConf);
		}
		catch(Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		try {
			if (GlobalExt.isEmpty(ssid))
				return false;

			LOG.i("Connecting to: ", ssid, " encMode=", encType, ", isUserRequest=" + isUserRequest);

			String pswd = nonNullString(pass);

			if (alreadyConnected(ssid, encType, bssid)) {
				LOG.d("connect: Already connected to requested ap (", ssid, "). returning.");
				return true;
			}

			// ENC_UNKNOWN -> ENC_NONE
			final TEncMode wifiEnc = safeEncMode(encType);

			// Saved profiles are tried first, so a matching existing profile is reused instead of
			// being duplicated.
			if(connectToExistingProfile(ssid, wifiEnc, eapConf, bssid, doSave)){
				LOG.d("connect: found an exisiting profile for this ap and connected to it. returning.");
				retVal = true;
			}
			else {
				// Open and enterprise networks can be added without a password; enterprise
				// credentials travel in eapConf.
				boolean openOrEnterprise = wifiEnc == TEncMode.ENC_NONE ||
						wifiEnc == TEncMode.ENC_WPA2_ENTERPRISE;
				if (openOrEnterprise || !TextUtils.isEmpty(pswd)) {
					LOG.d("connect: creating a new profile for this ap");

					prepareWifiConfigurationForWispr(ssid, bssid, encType, pass, eapConf);

					// Adding, tracking and enabling the profile run under SCAN_CONNECT_LOCK so
					// they do not interleave with other work that holds the same lock.
					synchronized (SCAN_CONNECT_LOCK) {
						int wfgConfId = addNetwork(ssid, bssid, encType, pass, eapConf);
						// addNetwork returns -1 on failure, including when the manager throws.
						boolean wfgConfAdded = wfgConfId != -1;
						if (wfgConfAdded) {
							if (m_profsTrckr != null)
								m_profsTrckr.onProfileAddedByWeFi(ssid, wifiEnc, bssid.toString());
							retVal = connectNetworkConfiguration(wfgConfId, ssid.toString(), true);
						}

						// The creation result is reported even when adding failed, with retVal
						// still false in that case.
						try {
							if (m_osReqLstnr != null)
								m_osReqLstnr.onProfileCreatedResult(retVal, ssid, bssid.toString(), null, isUserRequest);
						} catch (Exception e) {ErrorReportsMngr.errorReport(e);}
					}
				}
				else {
					LOG.d("connect: spot is encrypted, but we don't have it's password. returning.");				
				}			
			}
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		return retVal;
	}

	/**
	 * EAP-SIM is treated as supported from the API level after Marshmallow upward (API 24 and
	 * later).
	 */
	@Override
	public boolean checkEapSimSupport() {
		boolean retVal;
		try {
			retVal = Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
		}
		catch (Throwable t) {
			retVal = false;
			ErrorReportsMngr.errorReport(t, "Failed to decide EAP-SIM support");
		}
		LOG.i("EAP-SIM support: " + retVal );
		return retVal;
	}
	
	/**
	 * Asks the EAP handler for an EAP-SIM configuration built from empty operator and realm info,
	 * then adds an unsaved profile under the tracker's dummy SSID and encryption mode. It returns
	 * the new network id, or -1 if adding failed.
	 */
	private int createDummyEapSimProfile() {
		WeFiOpnRealmInfo realmInfo = new WeFiOpnRealmInfo();
		WeFiOpnInfo opn = new WeFiOpnInfo();
		opn.setWpaAuthType(WeFiWpaAuthType.WPA_AUTH_EAP_SIM);
		WeFiAPInfo.EapConfig eapConfig = m_eapConfigHandler.eapConfigForOPN(opn, realmInfo);

		final int dummyNetId = createProfile(ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST,
				Bssid.FromString("00:00:00:00:00:01"),
				ProfilesTracker.DUMMY_ENC_MODE_FOR_EAPSIM_TEST,
				null, eapConfig, false);
		return dummyNetId;
	}

	/**
	 * Removes the profile created by createDummyEapSimProfile by matching the same fixed SSID and
	 * encryption. isUserRequest is false, so removeProfile passes a null removedBy to the tracker
	 * for this SSID.
	 */
	private void deleteDummyEapSimProfile() {
		removeProfile("00:00:00:00:00:01",
				ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST,
				ProfilesTracker.DUMMY_ENC_MODE_FOR_EAPSIM_TEST, false);
	}


	/**
	 * Wraps addNetwork and logs any Throwable instead of throwing, so the result is the new
	 * network id or -1. Saving is optional so batch callers can save once at the end.
	 */
	private int createProfile(Ssid ssid, Bssid bssid, TEncMode encType, String key, WeFiAPInfo.EapConfig eapConf, boolean doSave) {
		int netConfId = -1;
		try {
			netConfId = addNetwork(ssid, bssid, encType, key, eapConf);
		}
		catch(Throwable th) {
			LOG.w("createProfile: ", th.getMessage(), " Cause: ", th.getCause());
		}
		if (doSave)
			saveConfiguration();				
		return netConfId;
	}

	/**
	 * Maps ENC_UNKNOWN to ENC_NONE and passes every other mode through; for example, ENC_WEP stays
	 * ENC_WEP. A null mode throws, because switch on a null enum throws NullPointerException.
	 */
	private static TEncMode safeEncMode(TEncMode encType) {
		TEncMode retVal;
		switch(encType) {
		case ENC_UNKNOWN:
			retVal = TEncMode.ENC_NONE;
			break;
		default:
			retVal = encType;
		}
		return retVal;
	}

	/**
	 * Builds a platform WifiConfiguration from scratch. It clears all allowed-bit sets, quotes the
	 * SSID, and then sets key management, ciphers and keys for the encryption family. An empty
	 * SSID returns right after the SSID and BSSID fields are set.
	 */
	private void prepareWifiConfigurationForWispr(Ssid ssid, Bssid bssid, TEncMode encType,
	                                               String key, WeFiAPInfo.EapConfig eapConf) {
		WifiConfiguration wfgConf = new WifiConfiguration();
		wfgConf.allowedAuthAlgorithms.clear();
		wfgConf.allowedGroupCiphers.clear();
		wfgConf.allowedKeyManagement.clear();
		wfgConf.allowedPairwiseCiphers.clear();
		wfgConf.allowedProtocols.clear();

		wfgConf.SSID = TextUtil.convertToQuotedString(ssid.toString());
		if (bssid != null)
			wfgConf.BSSID = bssid.toString();
		else
			wfgConf.BSSID = null;

		if (GlobalExt.isEmpty(ssid))
			return;

		String pswd = nonNullString(key);
		// ENC_UNKNOWN -> ENC_NONE
		final TEncMode wifiEnc = safeEncMode(encType);

		switch (wifiEnc) {
		case ENC_WEP:	  
			if (!TextUtils.isEmpty(pswd)) {
				// Hex WEP keys are stored raw and passphrase keys are quoted, following the
				// platform's WifiConfiguration convention. Only key slot 0 is used, which matches
				// wepTxKeyIndex 0.
				if (WeFiUtilExt.isHexWepKey(pswd)) {
					wfgConf.wepKeys[0] = pswd;
				} else {
					wfgConf.wepKeys[0] = TextUtil.convertToQuotedString(pswd);
				}
			}

			wfgConf.wepTxKeyIndex = 0;

			wfgConf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wfgConf.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			wfgConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			wfgConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
			wfgConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			break;
		case ENC_WPA2_ENTERPRISE:
			// Enterprise parameters come from the EAP handler, which receives the raw key rather
			// than the null-safe copy.
			m_eapConfigHandler.configEapParams(wfgConf, eapConf, key);
			break;
		case ENC_WPA2:
		case ENC_WPA:
			wfgConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
			wfgConf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP); 
			wfgConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			wfgConf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
			wfgConf.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
			wfgConf.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
			wfgConf.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

			if (!TextUtils.isEmpty(pswd)) {
				// A 64-character hex string is taken as a raw pre-shared key and stored unquoted;
				// any other value is treated as a passphrase and quoted. For example, "secret12"
				// becomes "\"secret12\"".
				if(pswd.length() == 64 && WeFiUtilExt.isHex(pswd)) {
					wfgConf.preSharedKey = pswd;
				} else {
					wfgConf.preSharedKey = TextUtil.convertToQuotedString(pswd);
				}
			}
			break;
		default://ENC_NONE
			wfgConf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
	}

	/**
	 * Enables the profile with disableOthers so the platform moves to it, saving the configuration
	 * only for new profiles. On success the supplicant is nudged to reconnect only when there is
	 * no current Wi-Fi connection. The return value reflects only the enable call, not a completed
	 * connection.
	 */
	private boolean connectNetworkConfiguration(int wiFiConfId, String scannedSSID, boolean newProfile){
		LOG.d("Start connectNetworkConfiguration, wiFiConf=", wiFiConfId
				, ", newProfile=", newProfile);

		boolean retVal = enableNetwork(wiFiConfId, true, newProfile);
		boolean connected =  isConnected();
		if (retVal) {
			if (!connected)
				fixSupplicant();
			else
				LOG.d("avoided fixSupplicant due to reselection from Wi-Fi to Wi-Fi");

			LOG.d("connect: enableNetwork to ", scannedSSID, " succeed (now waiting for connection)");
		}
		else {
			LOG.w("connect: enableNetwork to ", scannedSSID, " failed!");
		}
		return retVal;
	}

	/**
	 * Returns null while the supplicant is uninitialized, when not connected, or when the BSSID
	 * string is empty. Throwables are reported and yield null.
	 */
	@Override
	public Bssid getConnectedBSSID() {
		Bssid connectedBssid = null;
		try {
			if (!readyToConnect()) {
				return null;
			}

			WiFiData wfgInfo = m_wifiMngr.getConnectionInfo();
			if(wfgInfo != null && wfgInfo.isConnected()){
				if(wfgInfo.getBSSID() != null && !TextUtils.isEmpty(wfgInfo.getBSSID()))
					connectedBssid = Bssid.FromString(wfgInfo.getBSSID());
			}		
		}
		catch (Throwable se) {
			ErrorReportsMngr.errorReport(se);
		}
		LOG.d("bssid=", connectedBssid);
		return connectedBssid;
	}

	/**
	 * Returns the empty SSID constant instead of null when not ready or not connected.
	 */
	@Override
	public Ssid getConnectedSSID(){
		Ssid ssid = GlobalExt.EMPTY_SSID;
		try {
			if (!readyToConnect()) {
				return ssid;
			}	

			WiFiData wfgInfo = m_wifiMngr.getConnectionInfo();
			if(wfgInfo != null 
					&& wfgInfo.isConnected()) {
				ssid = wfgInfo.getSSID();
			}
		}
		catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		return ssid;
	}

	/**
	 * Returns -1 when not ready, when there is no connection info, or when an exception occurs.
	 */
	@Override
	public int getConnectedNetID() {
		int retVal = -1;
		try {
			if (!readyToConnect()) {
				return -1;
			}	

			WiFiData info = m_wifiMngr.getConnectionInfo();
			if(info != null) {
				retVal = info.getNetworkId();
			}
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}

		LOG.d("NetID=", retVal);

		return retVal;
	}	

	/**
	 * Any exception from the manager is reported and read as off.
	 */
	@Override
	public boolean isOn() {
		boolean isOn = false;
		try {
			isOn = m_wifiMngr.isWifiEnabled();
		}
		catch(Exception e) {
			ErrorReportsMngr.errorReport(e);
		}

		return isOn;
	}

	@Override
	public boolean turnOn() {
		return changeWiFiState(true);
	}

	@Override
	public boolean turnOff() {
		return changeWiFiState(false);
	}

	/**
	 * Disconnects first, then reads the network id; if it is still valid, that profile is disabled
	 * so the platform does not reconnect to it on its own. A stack trace is captured only when
	 * debug logging is enabled for the Wi-Fi section.
	 */
	@Override
	public void disableNetworkAndDisconnect() {
		String stackTrace = "";
		if(Logger.isLevelAllowed(LogSection.WiFi, Log.DEBUG))
			stackTrace = WeFiUtilExt.getStackTraceStr();

		m_wifiMngr.disconnect();
		int currNetId = getConnectedNetID();
		if(currNetId != -1) {
			LOG.i("WiFiCmd Disconnecting ", stackTrace);
			Ssid ssidToDisable = getConnectedSSID();
			disableNetwork(currNetId, ssidToDisable);
		} else {
			LOG.i("WiFiCmd.disconnect: already disconnected - doing nothing", stackTrace);
		}
	}

	/**
	 * The supplicant state is queried only while the cached value is UNINITIALIZED; after that the
	 * cached state is returned without another query. The result is false only while the state
	 * remains UNINITIALIZED.
	 */
	@Override
	public boolean readyToConnect() {
		if (m_lastSupState == SupplicantState.UNINITIALIZED)
			m_lastSupState = getSupplicantState();

		if (m_lastSupState == SupplicantState.UNINITIALIZED) {
			return false;
		}

		return true;
	}

	/**
	 * A non-zero Wi-Fi IP counts as connected. Without one, the connectivity manager's active
	 * connection type being Wi-Fi also counts.
	 */
	@Override
	public boolean isConnected(){
		int ipAddr = getIp();
		boolean isConnected = ipAddr != 0;

		if(!isConnected) {
			isConnected = OsObjects.factory().connectivityMngr().getActiveConnectionType() 
					== TConnType.CNT_WIFI;
		}
		return isConnected;
	}

	/**
	 * Associated means Wi-Fi is enabled and either a BSSID or a non-zero IP is present; a BSSID
	 * alone is enough before DHCP completes.
	 */
	@Override
	public boolean isAssociated(){
		boolean isAssociated = false;
		try {
			if(m_wifiMngr.isWifiEnabled()) {
				Bssid conBSSID = getConnectedBSSID();
				LOG.d("conBSSID = " + conBSSID);

				int ipAddr = getIp();

				isAssociated = conBSSID != null || ipAddr != 0;
			}
		} catch(Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		return isAssociated;
	}

	/**
	 * Returns 0 when Wi-Fi is disabled or has no connection info; the value is in the manager's
	 * packed integer form.
	 */
	@Override
	public int getIp(){
		int ip = 0;  
		if(m_wifiMngr.isWifiEnabled()) {
			WiFiData info = m_wifiMngr.getConnectionInfo();
			if(info != null) {
				ip = info.getIpAddress();        	
			}
		}
		return ip;
	}

	/**
	 * Same removal as removeProfile, but it only considers profiles that isProfileCreatedByWeFi
	 * accepts.
	 */
	@Override
	public boolean removeWeFiProfile(String BSSID, Ssid ssid, TEncMode encType, boolean isUserRequest) {
		return removeProfile(BSSID, ssid, encType, true, true, isUserRequest);
	}

	@Override
	public boolean removeProfile(String BSSID, Ssid ssid, TEncMode encType, boolean isUserRequest) {
		return removeProfile(BSSID, ssid, encType, true, false, isUserRequest);
	}

	/**
	 * Only the first saved profile whose unquoted SSID and encryption family both match is
	 * handled, and the loop stops there. The tracker must accept the removal first. If the tracker
	 * is null or returns false, nothing is removed and the method returns false. The configuration
	 * is saved only when a removal succeeded and save is set.
	 */
	private boolean removeProfile(String BSSID, Ssid ssid, TEncMode encType, boolean save, boolean onlyWeFiCreated, boolean isUserRequest) {
		boolean retVal = false;

		LOG.w("removeProfile called with mac=", BSSID, ", ssid=", ssid, ", enc=", encType
				, ", save=", save, ", mustBeWefi=", onlyWeFiCreated, ",isUserRequest=", isUserRequest);

		List<WifiConfiguration> wfgConfs = getConfiguredNets();

		for (int i = 0 ; i < wfgConfs.size(); i++) {
			WifiConfiguration wfgConf = wfgConfs.get(i);

			//Removing weFi profile
			if (onlyWeFiCreated && !isProfileCreatedByWeFi(wfgConf))
				continue;

			Ssid wfgConfSsid = GlobalExt.fromString(wfgConf.SSID);
			boolean ssidEquals = wfgConfSsid.equals(ssid);

			if (ssidEquals) {
				TEncMode wfgConfEnc = getWifiConfigurationEncMode(wfgConf);
				// compScanToProfile treats WPA, WPA2 and enterprise as one family, so an ENC_WPA2
				// request also matches an enterprise profile with the same SSID.
				boolean encEqual = compScanToProfile(encType,wfgConfEnc);				

				if (encEqual) {
					boolean reportCallback = false;

					WeFiApProfile.ERemovedBy removeProfileBy = null;
					// A non-user removal is attributed to the engine, except for the dummy EAP-SIM
					// SSID, which gets null; a user request is attributed to the user.
					if (!isUserRequest && !ssid.equals(ProfilesTracker.DUMMY_SSID_FOR_EAPSIM_TEST))
						removeProfileBy = WeFiApProfile.ERemovedBy.WEFI;
					else if (isUserRequest)
						removeProfileBy = WeFiApProfile.ERemovedBy.USER_FROM_WEFI;

					if (m_profsTrckr != null) {
						reportCallback = m_profsTrckr.onProfileRemovedFromWeFi(ssid, 
								CrossConversion.fromTEncMode(encType), BSSID, removeProfileBy);
					}

					if (!reportCallback) {
						LOG.i("The profile with ssid=", ssid, " and EncType=",
								CrossConversion.fromTEncMode(encType),
								" and removedBy=", removeProfileBy, "couldn't be removed from" +
										" ProfileTracker");
						break;
					}
					retVal = removeNetwork(wfgConf.networkId);
					if(retVal)
						LOG.i("REMOVED PROFILE BSSID=", wfgConf.BSSID, 
								", SSID=", wfgConf.SSID, " netId=" + wfgConf.networkId);
					break; 
				}
			}
		}

		boolean saveConfSuccess = false;
		if(retVal && save)
			saveConfSuccess = saveConfiguration();				

		String stackTrace = "";
		if(Logger.isLevelAllowed(LogSection.WiFi, Log.DEBUG))
			stackTrace = WeFiUtilExt.getStackTraceStr();

		LOG.i("removeProfile returning: " + retVal, ", mac=", BSSID
				, ", ssid=", ssid, ", enc=", encType, ", saveCnf=" + save, ", saveConfSuccess=" + saveConfSuccess, " ", stackTrace);

		return retVal;
	}

	/**
	 * Removes every saved profile whose SSID contains a prohibited substring. Unlike
	 * removeProfile, the network is removed even when the tracker refuses. The configuration is
	 * saved once if at least one removal succeeded.
	 */
	@Override
	public void removeProhibitedProfiles() {
		LOG.d("removeProhibitedProfiles called");
		
		if (!hasProhibitedSsidsData()) {
			LOG.d("No prohibited profiles data - nothing removed");
			return;
		}

		boolean retVal = false;
		List<WifiConfiguration> wfgConfs = getConfiguredNets();
		for (int i = 0 ; i < wfgConfs.size(); i++) {
			WifiConfiguration wfgConf = wfgConfs.get(i);
			String ssidStr = wfgConf.SSID;
			boolean ssidPhobited = isProhibitedSsid(ssidStr);               

			if (ssidPhobited) {
				Ssid ssid = GlobalExt.fromString(ssidStr);
				TEncMode wfgConfEnc = getWifiConfigurationEncMode(wfgConf);
				
				boolean reportCallback = false;
				if (m_profsTrckr != null) {
					reportCallback = m_profsTrckr.onProfileRemovedFromWeFi(ssid, 
							CrossConversion.fromTEncMode(wfgConfEnc), null, WeFiApProfile.ERemovedBy.WEFI);
				}
				if (!reportCallback) {
					LOG.i("The profile with ssid=", ssid, " and EncType=",
							CrossConversion.fromTEncMode(wfgConfEnc),
							" couldn't be removed from ProfileTracker");					
				}
				boolean removeOk = removeNetwork(wfgConf.networkId);
				LOG.i(removeOk ? "REMOVED" : "FAILED TO REMOVE", 
						" PROFILE OF PROHIBITED SSID: BSSID=", wfgConf.BSSID, ", SSID=", wfgConf.SSID
						, " netId=" + wfgConf.networkId, " enc=", wfgConfEnc);
				if(removeOk)
					retVal = true;
			} 
		}
		
		if(retVal){
			boolean saveConfSuccess = saveConfiguration();
			
			String stackTrace = "";
			if(Logger.isLevelAllowed(LogSection.WiFi, Log.DEBUG))
				stackTrace = WeFiUtilExt.getStackTraceStr();			
			LOG.i("saveConfSuccess=" + saveConfSuccess, " ", stackTrace);
		}
	}

	/**
	 * True only when a non-empty substring array is set; setSubstringsOfProhibitedSsids stores
	 * null rather than an empty array.
	 */
	@Override
	public boolean hasProhibitedSsidsData() {
		return m_substringsOfProhibitedSsids != null
				&& m_substringsOfProhibitedSsids.length > 0;
	}

	/**
	 * Lowercases the SSID and reports whether it contains any stored substring, which are already
	 * lowercase. Quotes around a configured SSID do not affect the containment test. Empty input
	 * returns false.
	 */
	@Override
	public boolean isProhibitedSsid(final String ssidPre) {
		if (TextUtils.isEmpty(ssidPre))
			return false;

		String ssid = ssidPre.toLowerCase();

		for (int i = 0 ; i < m_substringsOfProhibitedSsids.length; i++) {
			final String subStr = m_substringsOfProhibitedSsids[i];
			if (TextUtils.isEmpty(subStr))
				continue;
			final int index = ssid.indexOf(subStr);
			if (index != -1) {
				LOG.d("AP with SSID=", ssidPre, " is prohibited due to substring \"", subStr, "\"");
				return true;
			}
		}
		return false;
	}

	/**
	 * Lowercases the input, splits on ';' and keeps only entries that are not blank, in their
	 * original order and untrimmed. For example, "Foo; ;Bar " gives ["foo", "bar "]: the blank
	 * middle entry is dropped, and "bar " keeps its trailing space, so it matches only with that
	 * space. Input with no usable entries stores null.
	 */
	@Override
	public void setSubstringsOfProhibitedSsids(String prohibitedSsidsStr) {
		if (TextUtils.isEmpty(prohibitedSsidsStr))
			m_substringsOfProhibitedSsids = null;
		else {
			String prohibArr[] = prohibitedSsidsStr.toLowerCase().split(";");

			int count = 0;
			for (int i = 0 ; i < prohibArr.length; i++) {
				final String current = prohibArr[i];
				if (current != null && current.trim().length() > 0) {
					count++;
				}
				else
					prohibArr[i] = null; // Make empty strings null
			}

			if (count > 0) {
				m_substringsOfProhibitedSsids = new String[count];
				int cpyIndx = 0;
				for (int i = 0 ; i < prohibArr.length; i++) {
					final String current = prohibArr[i];
					if (current != null) {
						m_substringsOfProhibitedSsids[cpyIndx] = current;
						cpyIndx++;
					}
				}
			}
			else
				m_substringsOfProhibitedSsids = null;

			if (m_substringsOfProhibitedSsids != null)
				FlowLogger.i("Set " + count + " substrings of prohibited SSIDs: ", 
						BaseUtilExt.buildArrStr(m_substringsOfProhibitedSsids, ";"));
		}
	}

	/**
	 * A profile counts as created here if its toString contains the creator name or if its extra
	 * info names PFM_WEFI as creator. The do-while(false) block allows an early break once the
	 * first test succeeds.
	 */
	@Override
	public boolean isProfileCreatedByWeFi(WifiConfiguration wfgConf) {
		boolean retVal = false;
		String wfgConfStr = wfgConf.toString();

		do {
			if(!TextUtils.isEmpty(wfgConfStr)) {
				if(wfgConfStr.contains(mCreatorName)) {
					retVal = true;
					break;
				}
			}

			WfProfileItf wefiWfgConf = getWiFiConfExtraInfo(wfgConf);
			if(wefiWfgConf == null)
				break;

			if(wefiWfgConf.GetCreator() != null) {
				if(wefiWfgConf.GetCreator().equals(TProfileModifier.PFM_WEFI))
					retVal = true;
			}
		}while(false);

		return retVal;
	}

	/**
	 * Matches encryption by family: WPA and WPA2 are equal to each other, and every other mode
	 * matches only itself. Unlike compScanToProfile, enterprise does not match WPA or WPA2 here.
	 */
	private static boolean isSameEncMode(TEncMode encMode1, TEncMode encMode2) {
		boolean retVal = false;

		switch(encMode1) {
		case ENC_WPA2:
		case ENC_WPA:
			retVal = encMode2 == TEncMode.ENC_WPA || encMode2 == TEncMode.ENC_WPA2;
			break;
		case ENC_WEP:
			retVal = encMode2 == TEncMode.ENC_WEP;
			break;
		case ENC_NONE:
			retVal = encMode2 == TEncMode.ENC_NONE;
			break;
		case ENC_WPA2_ENTERPRISE:
			retVal = encMode2 == TEncMode.ENC_WPA2_ENTERPRISE;
			break;
		case ENC_UNKNOWN:
			retVal = encMode2 == TEncMode.ENC_UNKNOWN;
			break;
		default:
			LOG.e("Unknown EncMode: ", encMode1);
			retVal = false;
		}

		return retVal;
	}

	/**
	 * Needs a connected BSSID; then the BSSID and SSID must both equal the request. A connected
	 * encryption of ENC_UNKNOWN, meaning no active profile was found, always gives false, so the
	 * connect continues.
	 */
	private boolean alreadyConnected(Ssid ssid, TEncMode encType, Bssid bssid) {
		Ssid conSsid = getConnectedSSID();
		Bssid conBSSID = getConnectedBSSID();

		boolean isAlready = false;
		if (conBSSID == null) {
			LOG.e("alreadyConnected: connectedBssid is null");
			return false;
		}

		if (bssid.equals(conBSSID) && ssid.equals(conSsid)) {
			TEncMode connectedEncType = getConnectedEncMode();
			if (!TEncMode.ENC_UNKNOWN.equals(connectedEncType)) {
				isAlready = isSameEncMode(connectedEncType, encType);
			}
		}  
		return isAlready;
	}

	/**
	 * The mode is derived from the active profile's WifiConfiguration; ENC_UNKNOWN means no active
	 * profile was found.
	 */
	@Override
	public TEncMode getConnectedEncMode() {
		TEncMode retVal = TEncMode.ENC_UNKNOWN;
		WifiConfiguration activeProfile = getActiveProfile();
		if(activeProfile != null)
			retVal = getWifiConfigurationEncMode(activeProfile);

		LOG.d("getConnectedEncMode: retVal=", retVal);

		return retVal;
	}

	
	@Override
	public TProfileStatus getConnectedProfileStatus() {
		WifiConfiguration activeProfile = getActiveProfile();
		return getProfileStatus(activeProfile);
	}

	/**
	 * A null profile gives PFS_NO_PROFILE; otherwise the result depends only on
	 * isProfileCreatedByWeFi.
	 */
	@Override
	public TProfileStatus getProfileStatus(WifiConfiguration profile) {
		TProfileStatus retVal = TProfileStatus.PFS_NO_PROFILE;
		if(profile != null) {
			if(isProfileCreatedByWeFi(profile))
				retVal = TProfileStatus.PFS_HAS_PROFILE_CREATED_BY_WEFI;
			else
				retVal = TProfileStatus.PFS_HAS_PROFILE_NOT_CREATED_BY_WEFI;
		}

		return retVal;
	}

	/**
	 * Reads the capabilities string with EAP checked before WPA, so "[WPA2-EAP-CCMP]" gives
	 * ENC_WPA2_ENTERPRISE and "[WPA2-PSK-CCMP][ESS]" gives ENC_WPA2. Any WPA variant is reported
	 * as ENC_WPA2, WEP gives ENC_WEP, and anything else gives ENC_NONE.
	 */
	@Override
	public TEncMode getScanResultEncMode(ScanResult scanRslt) {
		TEncMode encMode = TEncMode.ENC_NONE;

		boolean isEnterprise = scanRslt.capabilities.contains("EAP");
		boolean isWPA = scanRslt.capabilities.contains("WPA");
		if (isEnterprise) {
			encMode = TEncMode.ENC_WPA2_ENTERPRISE;
		} else if (isWPA) {
			encMode = TEncMode.ENC_WPA2;
		} else  {
			boolean isWEP = scanRslt.capabilities.contains("WEP");
			if (isWEP) {
				encMode = TEncMode.ENC_WEP; 
			}
		}

		return encMode;
	}
	
	/**
	 * EAP or 802.1X key management is checked first, then a non-empty pre-shared key, then WEP key
	 * slot 0. ENC_NONE is the fallback and is also returned if reading the profile throws. Saved
	 * profiles usually hide the real key, but the platform exposes a placeholder that is still
	 * non-empty.
	 */
	@Override
	public TEncMode getWifiConfigurationEncMode(WifiConfiguration profile) {
		TEncMode retVal = TEncMode.ENC_NONE;

		try {
			if(profile.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) || profile.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X))
				retVal = TEncMode.ENC_WPA2_ENTERPRISE;
			
			else if(!TextUtils.isEmpty(profile.preSharedKey))
				retVal = TEncMode.ENC_WPA2;
			
			else if(!TextUtils.isEmpty(profile.wepKeys[0]))
				retVal = TEncMode.ENC_WEP;
		}
		catch (Throwable t) {
			ErrorReportsMngr.errorReport(t, profile);
		}
		
		return retVal;
	}

	/**
	 * Identical modes, including two nulls, match; a single null does not. A WPA-family or
	 * enterprise request matches any WPA-family or enterprise profile, so ENC_WPA2_ENTERPRISE
	 * against an ENC_WPA profile gives true, while WEP, NONE and UNKNOWN match only themselves.
	 */
	private static boolean compScanToProfile(TEncMode scanResultsEncMode, TEncMode profileEncMode) {
		if(scanResultsEncMode == profileEncMode)
			return true;

		if(scanResultsEncMode == null || profileEncMode == null)
			return false;

		boolean retVal = false;
		switch(scanResultsEncMode) {
		case ENC_WPA2:
		case ENC_WPA:
		case ENC_WPA2_ENTERPRISE:
			retVal = TEncMode.ENC_WPA.equals(profileEncMode) || 
			TEncMode.ENC_WPA2.equals(profileEncMode) || 
			TEncMode.ENC_WPA2_ENTERPRISE.equals(profileEncMode);
			break;
		case ENC_WEP:
			retVal = profileEncMode == TEncMode.ENC_WEP;
			break;
		case ENC_NONE:
			retVal = profileEncMode == TEncMode.ENC_NONE;
			break;
		case ENC_UNKNOWN:
			retVal = profileEncMode == TEncMode.ENC_UNKNOWN;
			break;
		default:
			break;
		}

		return retVal;
	}

	/**
	 * Only the first profile matching SSID and encryption is acted on. If it is already the
	 * connected or CURRENT one, no enable is issued and the supplicant is only nudged, returning
	 * false. Otherwise the profile is enabled with others disabled. For open profiles, the BSSID
	 * is pinned and saved first, and the list is read again to find the saved copy by BSSID.
	 */
	private boolean connectToExistingProfile(Ssid scannedSSID, TEncMode scannedEnc, WeFiAPInfo.EapConfig eapConf, Bssid bssid, boolean saveConf) {
		boolean retVal = false;

		List<WifiConfiguration> wfgConfs = getConfiguredNets();
		for (int i = 0 ; i < wfgConfs.size(); i++) {
			WifiConfiguration wfgConf = wfgConfs.get(i);
			
			if(!isWiFiConfMatchesSsidAndEnc(wfgConf,scannedSSID,bssid,scannedEnc,eapConf, saveConf))
				continue;

			boolean isCurrMatchingWfgConf =	wfgConf.networkId == getConnectedNetID()
					|| wfgConf.status == WifiConfiguration.Status.CURRENT;

			if(!isCurrMatchingWfgConf) {
				TEncMode configEnc = getWifiConfigurationEncMode(wfgConf);

				boolean isFindProfileWithBssid = false;

				// Pinning the BSSID on an open profile binds it to the requested access point.
				// After the save, the profile is looked up by BSSID in a fresh list, and the last
				// match found is used.
				if(TEncMode.ENC_NONE.equals(configEnc)) {
					wfgConf.BSSID = bssid.toString();
					boolean saveConfSuccess = saveConfiguration();
					if(saveConfSuccess) {
						List<WifiConfiguration> newConfs = getConfiguredNets();
						LOG.d("connectToExistingProfile: finding new saved profile");
						for(WifiConfiguration newWfgConf : newConfs) {
							//Find the saved wifi profile by its BSSID
							if(newWfgConf.BSSID != null && newWfgConf.BSSID.equals(bssid.toString())) {
								wfgConf = newWfgConf;
								isFindProfileWithBssid = true;
							}
						}
					}
				}

				LOG.d("connectToExistingProfile: Connecting to existing (non active) profile, isFindProfileWithBssid=", isFindProfileWithBssid);
			
				retVal = connectNetworkConfiguration(wfgConf.networkId, wfgConf.SSID, false);
			}
			else {
				LOG.d("connectToExistingProfile: The profile is already the active one, " +
						"will not initiate another connect attempt: ", wfgConf);
				//Still trying to fix the supplicant
				fixSupplicant();
			}
			break;
		}

		return retVal;
	}

	/**
	 * The for(;;) loop runs once and uses break as an early exit. The SSID and encryption family
	 * must match. For enterprise, a differing EAP configuration also causes a mismatch and removes
	 * the stale profile, so connect then adds a fresh one.
	 */
	private boolean isWiFiConfMatchesSsidAndEnc(WifiConfiguration wfgConf, final Ssid ssidPre, 
			final Bssid bssid, TEncMode scanEnc, WeFiAPInfo.EapConfig eapConf, boolean eapCheck) {

		if(wfgConf == null)
			return false;

		boolean retVal = true;
		for(;;) {
			// Check if the new requested profile=(ssid, enc, opn) and existing profile are matching
			Ssid wfgConfSsid = GlobalExt.fromString(wfgConf.SSID);
			if(!wfgConfSsid.equals(ssidPre)) {
				retVal = false;
				break;
			}

			final TEncMode scannedEnc = scanEnc;

			//Check the enc mode of existing profile
			TEncMode configEnc = getWifiConfigurationEncMode(wfgConf);

			if(!compScanToProfile(scannedEnc, configEnc)) {
				retVal = false;
				break;
			}

			//For enterprise the EAP config must match as well
			if(configEnc == TEncMode.ENC_WPA2_ENTERPRISE && scannedEnc == configEnc 
					&& eapConf != null) {
						boolean isSameEAP = OsObjects.factory().wifiCmds().getEapConfigHandler().isSameEapConfig(wfgConf, eapConf);
						if(!isSameEAP) {
							// Removal here is a side effect of matching; the public removeProfile
							// also saves the configuration.
							removeProfile(wfgConf.BSSID, ssidPre, scannedEnc, false);
							retVal = false;
						}
			}
			break;
		}

		return retVal;
	}

	/**
	 * Asks the platform to reconnect only when the supplicant is SCANNING, DISCONNECTED or
	 * DORMANT, because those states show it is not already working on an association.
	 */
	private void fixSupplicant() {
		SupplicantState currSupState = getSupplicantState();
		if (currSupState == SupplicantState.SCANNING || 
				currSupState == SupplicantState.DISCONNECTED || 
				currSupState == SupplicantState.DORMANT) {
			boolean reconnect = reconnect();

			LOG.d("Sup Fixed!!! reconnectDone=" + reconnect, ", state=", currSupState);
		}
	}

	/**
	 * Compares by BSSID, case-insensitively, when both sides have one; otherwise it falls back to
	 * SSID with quotes removed. The encryption family must also match. The loop stops at the first
	 * match. A BSSID match with a different family leaves the result false and checking continues
	 * with the next profile.
	 */
	@Override
	public boolean getScanResultProfileExists(ScanResult addedScanRslt) {
		// Check if we already have a profile that matches the toAdd scan result
		boolean retVal = false;
		TEncMode encType = getScanResultEncMode(addedScanRslt);		  

		List<WifiConfiguration> wfgConfs = getConfiguredNets();

		for (int i = 0 ; i < wfgConfs.size(); i++) {			
			WifiConfiguration wfgConf = wfgConfs.get(i);

			String bssid, ssid;
			boolean bssidExist = !TextUtils.isEmpty(wfgConf.BSSID);
			boolean addedBssidExist = !TextUtils.isEmpty(addedScanRslt.BSSID);
			if (bssidExist && addedBssidExist) {
				bssid = TextUtil.removeDoubleQuotes(wfgConf.BSSID);

				if (bssid.equalsIgnoreCase(addedScanRslt.BSSID)) {
					TEncMode configEnc = getWifiConfigurationEncMode(wfgConf);

					retVal = isSameEncMode(configEnc, encType);
				}
			} else {//Fall back to SSID when a BSSID is missing
				boolean ssidExists = !TextUtils.isEmpty(wfgConf.SSID);
				boolean addedSsidExist = !TextUtils.isEmpty(addedScanRslt.SSID);
				if (ssidExists && addedSsidExist) {
					ssid = TextUtil.removeDoubleQuotes(wfgConf.SSID);

					if (TextUtils.equals(ssid, addedScanRslt.SSID)) {
						TEncMode configEnc = getWifiConfigurationEncMode(wfgConf);
						retVal = isSameEncMode(configEnc, encType);
					}
				}
			}

			if (retVal)
				break;
		}
		return retVal;
	}

	/**
	 * The request can be refused by setWifiEnabled's gate, which returns false; exceptions are
	 * reported and also give false.
	 */
	private boolean changeWiFiState(boolean state) {
		LOG.ds("<W> changeWiFiState " + state);
		boolean retVal = false;
		try{
			retVal = setWifiEnabled(state);

			if (retVal)
				LOG.i("WiFi state changed to " + state);
			else
				LOG.w("Could not execute changeWiFiState to " + state);
		}
		catch(Exception e) {
			ErrorReportsMngr.errorReport(e);
		}

		return retVal;
	}

	/**
	 * Returns 0 when not ready, not connected, or on error; 0 therefore means no reading.
	 */
	@Override
	public int getConnectedRssi() {
		int retVal = 0;
		try {
			if (!readyToConnect()) {
				return 0;
			}

			WiFiData connInfo = m_wifiMngr.getConnectionInfo();
			if (connInfo != null) {
				if (connInfo.isConnected()) {	
					retVal = connInfo.getRssi();
				}
			}           
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		LOG.d("rssi=" + retVal);

		return retVal;
	}

	/**
	 * The connection info is not used for frequency. It is taken from the scan result that
	 * resolveCurrentSpotByList matches to the active profile, and is 0 when no scan result
	 * matches.
	 */
	@Override
	public int getConnectedFrequency() {
		int result = 0;
		try {
			if (!readyToConnect()) {
				return 0;
			}

			// The frequency is taken from the matching scan result
			ScanResult connectedScanResult = resolveCurrentSpotByList();
			if(connectedScanResult != null) {
				result = connectedScanResult.frequency;
			}
		} catch (Exception e) {
			ErrorReportsMngr.errorReport(e);
		}
		LOG.d("getConnectedFrequency=" + result);
		return result;
	}

	/**
	 * Returns the first scan result whose SSID equals the active profile's unquoted SSID with the
	 * same encryption family, or null. With several access points sharing the SSID, the first one
	 * in scan order is returned, which may not be the associated BSSID.
	 */
	@Override
	public ScanResult resolveCurrentSpotByList() {
		ScanResult resolvedSpot = null;

		WifiConfiguration activeProfile = getActiveProfile();
		//Use what's connected!
		if (activeProfile != null) {
			TEncMode encType = getWifiConfigurationEncMode(activeProfile);
			List<ScanResult> avls = getScanResults();
			if (avls != null) {
				for (ScanResult scan : avls) {
					TEncMode scanResultEncMode = getScanResultEncMode(scan);
					if (scan.SSID.equals(TextUtil.removeDoubleQuotes(activeProfile.SSID)) && isSameEncMode(scanResultEncMode, encType)) {
						resolvedSpot = scan;
						break;
					}
				}
			}
			else {
				LOG.i("resolveCurrentSpotByList - getScanResults returns null - scan is empty");
			}
			if (resolvedSpot != null)
				LOG.i("Figured out current spot: ", resolvedSpot.SSID, ", capabilities: ", resolvedSpot.capabilities);
			else
				LOG.i("Found profile but no matching spot: ", activeProfile.SSID, ", enc: ", encType);
		}
		else {
			LOG.i("Did not find active profile");
		}
		return resolvedSpot;
	}

	/**
	 * The changed flag is raised whether or not the removal succeeded.
	 */
	private boolean removeNetwork(int netId) {
		boolean success = m_wifiMngr.removeNetwork(netId);
		m_profilesChanged = true;
		return success;
	}

	/**
	 * Skipped entirely while Wi-Fi is off, returning false and leaving the changed flag untouched.
	 */
	private boolean saveConfiguration() {
		boolean success = false;
		if (isOn()) {
			success =  m_wifiMngr.saveConfiguration();
			if (!success)
				LOG.e("Could not save configuration! ", WeFiUtilExt.getStackTraceStr());
			m_profilesChanged = true;		
		}
		return success;
	}

	/**
	 * Enabling with disableOthers true makes the platform prefer this network and disable the
	 * rest; the changed flag is raised in every case.
	 */
	private boolean enableNetwork(int netId, boolean disableOthers, boolean doSaveConfiguration) {
		LOG.d("start enableNetwork, netId=", netId, ", disableOthers=", disableOthers, ", " +
				"saveConfiguration=", doSaveConfiguration);

		boolean enableConnect = m_wifiMngr.enableNetwork(netId, disableOthers);    
		if (doSaveConfiguration) {
			saveConfiguration();
		}
		m_profilesChanged = true;
		return enableConnect;    	
	}

	/**
	 * Skipped when the Wi-Fi control preference is off or the manufacturer string matches the name
	 * checked below; in that case the listener is not told either. Otherwise the listener is told
	 * about the disable even if the platform call failed.
	 */
	private void disableNetwork(int netId, Ssid ssid) {
		LOG.d("disableNetwork(), ssid=" + ssid + ", netId=" +  netId);
		LOG.d("getWifiControl >> ", EnginePrefs.getInstance().getWifiControl());

		if (!EnginePrefs.getInstance().getWifiControl() || Build.MANUFACTURER.toLowerCase().contains("xiaomi")) {
			LOG.d("disableNetwork(), prevent wifi control in Xiaomi devices.");
			return;
		}

		boolean isDisable = m_wifiMngr.disableNetwork(netId);
		if (!isDisable) {
			LOG.i("Could not disableNetwork! ssid:" + ssid, WeFiUtilExt.getStackTraceStr());
		}
		m_profilesChanged = true;

		if (m_osReqLstnr != null)
			m_osReqLstnr.disabledNetwork(ssid);
	}

	/**
	 * Returns -1 if the manager throws, and the changed flag is then left as it was.
	 */
	private int addNetwork(Ssid ssid, Bssid bssid, TEncMode encType, String key, WeFiAPInfo.EapConfig eapConf) {
		int retVal = -1;
		try {
			retVal = m_wifiMngr.addNetwork(ssid, encType, eapConf, key, bssid);
			m_profilesChanged = true;
		}
		catch(Throwable th) {
			// Ignored - -1 signals the failure
		}

		return retVal;
	}

	@Override
	public boolean reconnect(){ 
		boolean result = m_wifiMngr.reconnect();
		m_profilesChanged = true;
		return result; 
	} 

	/**
	 * Uses the same preference and manufacturer gate as disableNetwork and returns false without
	 * touching Wi-Fi when blocked.
	 */
	private boolean setWifiEnabled(boolean enabled) {
		LOG.d("getWifiControl >> ", EnginePrefs.getInstance().getWifiControl());

		if (!EnginePrefs.getInstance().getWifiControl() || Build.MANUFACTURER.toLowerCase().contains("xiaomi"))
			return false;

		boolean result = m_wifiMngr.setWifiEnabled(enabled);
		m_profilesChanged = true;
		return result;
	}

	@Override
	public TMobileHotspotState getWiFiHotspotStatus() {
		return m_wifiMngr.getWiFiHotspotStatus();
	}

	@Override
	public String getIpAsStr() {
		int ipAddr = getIp();
		return String.format(Locale.US,"%d.%d.%d.%d",
				(ipAddr & 0xff),(ipAddr >> 8 & 0xff),
				(ipAddr >> 16 & 0xff),(ipAddr >> 24 & 0xff));
	}

	@Override
	public WiFiEapConfigHandlerItf getEapConfigHandler() {
		return m_eapConfigHandler;
	}

	/**
	 * Returns -1 when there is no connection info or no connection; unlike the other getters, it
	 * does not check readyToConnect.
	 */
	@Override
	public int getLinkSpeed() {
		int retVal = -1;
		WiFiData connectionInfo = m_wifiMngr.getConnectionInfo();
		if (connectionInfo != null) {
			if (connectionInfo.isConnected()) {	
				retVal = connectionInfo.getLinkSpeed();
			}
		}
		return retVal;
	}

	/**
	 * Runs only with scan permission, and saves only when the tracker reports that it removed
	 * something.
	 */
	@Override
	public void removeAllowedProfiles() {
		if (m_profsTrckr == null)
			return;

		if (PermissionType.canReceiveScan()) {
			boolean removed = m_profsTrckr.removeAllowedProfiles(getConfiguredNets());
			if (removed) {
				saveConfiguration();
			}
		} else {
			LOG.w("removeAllowedProfiles not not invoked since no location permissions");
		}
	}

	/**
	 * Creates open profiles for a fixed set of SSID strings in batches of 5% of the set size per
	 * call, tracking progress in engine preferences. For example, with 200 entries, each call
	 * creates 10 profiles, and the stored count moves 0, 10, 20 and so on until it reaches 200,
	 * after which calls return early. With fewer than 20 entries, the batch size rounds down to 0.
	 */
	@Override
	public void createPredefinedWiFiProfiles(){
		Set<String> predefinedProfileS = new HashSet<String>();
		predefinedProfileS.add("McDonalds Free WiFi");
		predefinedProfileS.add("Walmartwifi_2.4");
		predefinedProfileS.add("SantaIsabel-guest");
		predefinedProfileS.add("Kroger Guest");
		predefinedProfileS.add("cathidriver-guest");
		predefinedProfileS.add("DG-Customer");
		predefinedProfileS.add("City of Wooster Free WiFi");
		predefinedProfileS.add("MagentaCedar-guest");
		predefinedProfileS.add("InTown-Guest");
		predefinedProfileS.add("SAFEWAY_FREE_WIFI");
		predefinedProfileS.add("BronzeMoose-guest");
		predefinedProfileS.add("TransitWi-Fi");
		predefinedProfileS.add("SamsClubWiFi_2.4");
		predefinedProfileS.add("Fred Meyer Guest");
		predefinedProfileS.add("AH-GUEST");
		predefinedProfileS.add("Melbourne Apartments");
		predefinedProfileS.add("MisterCarWash");
		predefinedProfileS.add("Dennys_Guest_WIFI");
		predefinedProfileS.add("San Manuel WiFi");
		predefinedProfileS.add("TotalplayWiFi");
		predefinedProfileS.add("Fry's Guest");
		predefinedProfileS.add("Taco Bell WiFi");
		predefinedProfileS.add("Free Metro WiFi");
		predefinedProfileS.add("Motel 6");
		predefinedProfileS.add("Jacks_Guest");
		predefinedProfileS.add("NETGEAR");
		predefinedProfileS.add("WhopperWifi");
		predefinedProfileS.add("attwifi");
		predefinedProfileS.add("linksys");
		predefinedProfileS.add("Guest");
		predefinedProfileS.add("Vagabond Inn");
		predefinedProfileS.add("Starbucks WiFi");
		predefinedProfileS.add("#SFWiFi");
		predefinedProfileS.add("STATER BROS GUEST WI-FI");
		predefinedProfileS.add("att-wifi");
		predefinedProfileS.add("Target Guest Wi-Fi");
		predefinedProfileS.add("ASUS");
		predefinedProfileS.add("Lowes-Guest-WiFi");
		predefinedProfileS.add("CMH - Guest");
		predefinedProfileS.add("NETGEAR-Guest");
		predefinedProfileS.add("VIAFreeWIFI");
		predefinedProfileS.add("IHG Connect");
		predefinedProfileS.add("innflux");
		predefinedProfileS.add("guest");
		predefinedProfileS.add("Courtyard_GUEST");
		predefinedProfileS.add("LaQuinta");
		predefinedProfileS.add("Guest_Access");
		predefinedProfileS.add("DelGuest");
		predefinedProfileS.add("OCBus_Wi-Fi ");
		predefinedProfileS.add("SD Library WiFi");
		predefinedProfileS.add("iguest");
		predefinedProfileS.add("GUEST");
		predefinedProfileS.add("hhonors");
		predefinedProfileS.add("City Wi-Fi");
		predefinedProfileS.add("BJ's Guest WiFi");
		predefinedProfileS.add("Walmartwifi");
		predefinedProfileS.add("AIP");
		predefinedProfileS.add("Dominos");
		predefinedProfileS.add("Pizza Hut Guest WiFi");

		predefinedProfileS.add("NETGEAR_EXT");
		predefinedProfileS.add("WendysWiFi");
		predefinedProfileS.add("Whopper Wi-Fi");
		predefinedProfileS.add("KaiserGuest");
		predefinedProfileS.add("SFUSD-GUEST");
		predefinedProfileS.add("DHS_Guest");
		predefinedProfileS.add("Studio 6");
		predefinedProfileS.add("Marriott_GUEST");
		predefinedProfileS.add("ChuckECheese-GuestWiFi");
		predefinedProfileS.add("Linksys");
		predefinedProfileS.add("AHPublic");
		predefinedProfileS.add("Quality Inn");
		predefinedProfileS.add("Public WiFi Default");
		predefinedProfileS.add("Fairfield_GUEST");
		predefinedProfileS.add("Metro-Public");
		predefinedProfileS.add("PUBLIC");
		predefinedProfileS.add("KFC FREE WIFI");
		predefinedProfileS.add("Days Inn");
		predefinedProfileS.add("Free Subway Wi-Fi");
		predefinedProfileS.add("Pizza Hut Guest Wifi");

		predefinedProfileS.add("SUSD-GUEST");
		predefinedProfileS.add("HEB Customer WiFi");
		predefinedProfileS.add("ResidenceInn_GUEST");
		predefinedProfileS.add("SUHSD Guest Access");
		predefinedProfileS.add("DPW-GuestWiFi");
		predefinedProfileS.add("ABVI");
		predefinedProfileS.add("RTC Transit WiFi");
		predefinedProfileS.add("Vans_Guest");
		predefinedProfileS.add("Super 8");
		predefinedProfileS.add("WHOPPERWIFI");
		predefinedProfileS.add("El Pollo Loco Free Guest WiFi");
		predefinedProfileS.add("WendysWifi");
		predefinedProfileS.add("SHGuestNet");
		predefinedProfileS.add("BUDGET LODGE 4");
		predefinedProfileS.add("GuestWiFi");
		predefinedProfileS.add("prov.guest");
		predefinedProfileS.add("Motel 6 WiFi");
		predefinedProfileS.add("SVPMeterConnectWiFi");
		predefinedProfileS.add("Super8_Macrotech");
		predefinedProfileS.add("IHGConnect");
		predefinedProfileS.add("Casa de Esperanza");
		predefinedProfileS.add("Guest Wifi");

		predefinedProfileS.add("SproutsStoreGuest");
		predefinedProfileS.add("Popeyes Guest");
		predefinedProfileS.add("Stanislaus_Library");
		predefinedProfileS.add("City_Guest");
		predefinedProfileS.add("PANERA");
		predefinedProfileS.add("netgear");
		predefinedProfileS.add("Internet");
		predefinedProfileS.add("RIDEKC");
		predefinedProfileS.add("DaysInn");
		predefinedProfileS.add("CenterWiFi");
		predefinedProfileS.add("Budget Inn");
		predefinedProfileS.add("LibraryGuest");
		predefinedProfileS.add("@Hyatt_WiFi");
		predefinedProfileS.add("Taco Bell Wifi");
		predefinedProfileS.add("Applebees Free WiFi");
		predefinedProfileS.add("ATL Free Wi-Fi");
		predefinedProfileS.add("CoffeeBeanWifi");
		predefinedProfileS.add("Omnitrans Free Wi-Fi");
		predefinedProfileS.add("CountyLibraryWiFi");
		predefinedProfileS.add("Comfort Inn");
		predefinedProfileS.add("ethostream");

		predefinedProfileS.add("Marriott_CONFERENCE");
		predefinedProfileS.add("Hyland Motel");
		predefinedProfileS.add("<unknown ssid>");
		predefinedProfileS.add("Guest_Wifi");
		predefinedProfileS.add("Super8");
		predefinedProfileS.add("Panda Express");
		predefinedProfileS.add("Motel6");
		predefinedProfileS.add("Travelodge");
		predefinedProfileS.add("GuestNet");
		predefinedProfileS.add("Knights Inn");
		predefinedProfileS.add("PlanetFitness");
		predefinedProfileS.add(".GlendaleGalleriaGuest");
		predefinedProfileS.add("GuestInternet");
		predefinedProfileS.add("TUSD-Guest");
		predefinedProfileS.add("Hotspot");
		predefinedProfileS.add("Gateway Apartments");
		predefinedProfileS.add("LACO_PARKS");
		predefinedProfileS.add("lacguest");
		predefinedProfileS.add("HotelWireless");
		predefinedProfileS.add("Pala");
		predefinedProfileS.add("ZyXEL");
		predefinedProfileS.add("Rodeway Inn");
		predefinedProfileS.add("Red Roof");
		predefinedProfileS.add("vph_public");
		predefinedProfileS.add("LBPL");
		predefinedProfileS.add("MUSDGuest");
		predefinedProfileS.add("DistrictGuest");
		predefinedProfileS.add("Kohls Guest WiFi");
		predefinedProfileS.add("QualityInn");
		predefinedProfileS.add("VCPublic");
		predefinedProfileS.add("THRguest");
		predefinedProfileS.add("Boingo Hotspot");
		predefinedProfileS.add("Subway Guest WiFi");
		predefinedProfileS.add("FreeWiFi");
		predefinedProfileS.add("Courtyard_Guest");
		predefinedProfileS.add("SurfSPRINTER");
		predefinedProfileS.add("officedepot");
		predefinedProfileS.add("LAUSD-Guest");
		predefinedProfileS.add("Wendy's Wifi");
		predefinedProfileS.add("*.Megacable WiFi.*");
		predefinedProfileS.add("MyCharterWiFi48-2G");
		predefinedProfileS.add("Public");
		predefinedProfileS.add("Sierra Inn");
		predefinedProfileS.add("Sunnyvale-Library");
		predefinedProfileS.add("GreyhoundTerminal FreeWIFI");

		predefinedProfileS.add("BHCP-WIFI");
		predefinedProfileS.add("GUEST-SBMC");
		predefinedProfileS.add("@mesa");
		predefinedProfileS.add("library");
		predefinedProfileS.add("infinitum movil");
		predefinedProfileS.add("UCDHS-GUEST");
		predefinedProfileS.add("Wendys");
		predefinedProfileS.add("Springhill_GUEST");
		predefinedProfileS.add("_LV.Net Free");
		predefinedProfileS.add("FS-Guest");
		predefinedProfileS.add("wia001");
		predefinedProfileS.add("OCPL-WiFi");
		predefinedProfileS.add("Essex Guest Wireless");
		predefinedProfileS.add("clarkguest");
		predefinedProfileS.add("flysacramento");
		predefinedProfileS.add("Kern County Library");
		predefinedProfileS.add("csguest");
		predefinedProfileS.add("SJGH-GUEST");
		predefinedProfileS.add("Westgate Townhomes");
		predefinedProfileS.add("Americas Best Value Inn");
		predefinedProfileS.add("Guest WiFi");
		predefinedProfileS.add("WIFI");
		predefinedProfileS.add("POPEYES GUEST");
		predefinedProfileS.add("GUEST-SJMC");
		predefinedProfileS.add("Round Table Guest");
		predefinedProfileS.add("KrogerWiFi");
		predefinedProfileS.add("Library");
		predefinedProfileS.add("PublicAccess");
		predefinedProfileS.add("MichaelsGuest");
		predefinedProfileS.add(" StaplesHotspot");
		predefinedProfileS.add(".FREE_WeberstownMall");
		predefinedProfileS.add("RODEWAY INN");
		predefinedProfileS.add("CMC_Guest_Portal");
		predefinedProfileS.add("Chumash-Casino");
		predefinedProfileS.add("Alameda_County_Public_Wireless");
		predefinedProfileS.add("AmtrakConnect");
		predefinedProfileS.add("phsguest");
		predefinedProfileS.add("CitiCustomerWifi");
		predefinedProfileS.add("GuestWifi");
		predefinedProfileS.add("LibraryWiFi");
		predefinedProfileS.add("Childrens_Guest_Access");
		predefinedProfileS.add("GUEST-MMC-SM");
		predefinedProfileS.add("Pacific_Guest");
		predefinedProfileS.add("Interstate 3");
		predefinedProfileS.add("RedRoofInn_Macrotech");
		predefinedProfileS.add("MyCharterWiFi4c-2G");
		predefinedProfileS.add("Renaissance_GUEST");
		predefinedProfileS.add("IHOP Guest");
		predefinedProfileS.add("LLUH-GUEST");
		predefinedProfileS.add("Starbucks");
		predefinedProfileS.add("hhonors_lobby");
		predefinedProfileS.add("@Gap Brands Free Wi-Fi");
		predefinedProfileS.add("Free Internet");
		predefinedProfileS.add("San Fernando Wifi");
		predefinedProfileS.add("Nordstrom_Wi-Fi");
		predefinedProfileS.add("ELACStudent");
		predefinedProfileS.add("24-wifi");
		predefinedProfileS.add("Students");
		predefinedProfileS.add("BWHeritageInn");
		predefinedProfileS.add("Renaissance_CONF");
		predefinedProfileS.add("FIGat7th");
		predefinedProfileS.add("Commerce WiFi");
		predefinedProfileS.add("Home 1");
		predefinedProfileS.add("Campland on the Bay");
		predefinedProfileS.add("greyhoundterminal freeWIFI");
		predefinedProfileS.add("Ralphs WiFi");
		predefinedProfileS.add("GUEST-BMH");
		predefinedProfileS.add(".Public WiFi");
		predefinedProfileS.add("Netgear");
		predefinedProfileS.add("internet");
		predefinedProfileS.add("Weingart");
		predefinedProfileS.add("DISNEYLAND RESORT HOTELS WI-FI");
		predefinedProfileS.add("AVC_Public");

		predefinedProfileS.add("PartyCity-Free-WiFi");
		predefinedProfileS.add("RIVCO_GUEST");
		predefinedProfileS.add("Test");
		predefinedProfileS.add("Wendy's WiFi");
		predefinedProfileS.add("GET BUS WIFI");
		predefinedProfileS.add("Jo-Ann Customer Network");
		predefinedProfileS.add("RINCON");
		predefinedProfileS.add("LA Bus Shelter 07");
		predefinedProfileS.add("SMC Public WiFi");
		predefinedProfileS.add("SCC_Guest");
		predefinedProfileS.add("lacemployee");
		predefinedProfileS.add("PepBoysGuest");
		predefinedProfileS.add(".NorthridgeFashionGuest");
		predefinedProfileS.add("OUSD Guest");
		predefinedProfileS.add("rhguest");
		predefinedProfileS.add("NUGGET_GUEST");
		predefinedProfileS.add("GUEST NETWORK");


		Log.d("dev1234","getPredefinedProfilesCreated");

		if(EnginePrefs.getInstance().getPredefinedProfilesCreated()>=predefinedProfileS.size()){
			return;
		}

		List<WifiConfiguration> currentConfiguredNetworks = getConfiguredNets();
		LOG.w("createPredefinedWiFiProfiles: ", predefinedProfileS.size(), " Profiles to check, ",
				currentConfiguredNetworks.size(), " currently exist");


		LOG.w("createPredefinedWiFiProfiles: ", predefinedProfileS.size(), " Profiles to create");

		// Each call creates the next batch of 5% of the list
		int start = EnginePrefs.getInstance().getPredefinedProfilesCreated();
		int allowedProfilesCreation = (predefinedProfileS.size() * 5)/100;
		int end = start + allowedProfilesCreation;
		TEncMode encType = TEncMode.ENC_NONE;
		String key = "";
		Bssid bssid = Bssid.FromString("");
		if(end >= predefinedProfileS.size()) {
			end = predefinedProfileS.size();
		}
		// Stored progress is an index into this list, whose order is the set's iteration order.
		List<String> profileNames = new ArrayList<String> (predefinedProfileS);
		for (int ssidIdx = start; ssidIdx < end; ++ssidIdx) {
			Ssid ssid = Ssid.FromString(profileNames.get(ssidIdx));
			int wfgConfId = createProfile(ssid, bssid, encType, key, null, false);
			boolean wfgConfAdded = wfgConfId >= 0;

			if (wfgConfAdded) {    		
				if (m_profsTrckr != null)
					m_profsTrckr.onProfileAddedByWeFi(ssid, encType, "");
				// Each profile is enabled without disabling other networks; the configuration is
				// saved once after the batch.
				m_wifiMngr.enableNetwork(wfgConfId, false);
			} else {
				LOG.w("createPredefinedWiFiProfiles: Could not create profile: ",  profileNames.get(ssidIdx));
			}
		}
		LOG.w("Activating createPredefinedWiFiProfiles");
		EnginePrefs.getInstance().setPredefinedProfilesCreated(end);
		saveConfiguration();
		LOG.w("createPredefinedWiFiProfiles: ", end - start, " Profiles Created");
	}

	/**
	 * Adds each SSID as an open profile with an empty BSSID, reports it to the tracker and enables
	 * it without disabling others. No save is made here.
	 */
	@Override
	public void addNetworks(List<String> ssids) {
		TEncMode encType = TEncMode.ENC_NONE;
		String key = "";
		Bssid bssid = Bssid.FromString("");
		for (String ssidStr : ssids) {
			Ssid ssid = Ssid.FromString(ssidStr);
			int wfgConfId = createProfile(ssid, bssid, encType, key, null, false);
			boolean wfgConfAdded = wfgConfId >= 0;

			if (wfgConfAdded) {
				if (m_profsTrckr != null)
					m_profsTrckr.onProfileAddedByWeFi(ssid, encType, "");
				m_wifiMngr.enableNetwork(wfgConfId, false);
			} else {
				LOG.w("createPredefinedWiFiProfiles: Could not create profile: ",  ssidStr);
			}
		}
	}

	/**
	 * SSIDs are compared with all double quotes removed. Each match goes through removeProfile,
	 * which asks the tracker first and saves after every successful removal.
	 */
	@Override
	public void removeNetworks(List<String> ssids) {
		List<WifiConfiguration> wifiConfigurationList = getConfiguredNets();
		for (WifiConfiguration cfg: wifiConfigurationList) {
			if (ssids.contains(cfg.SSID.replace("\"", ""))) {
				TEncMode encType = getWifiConfigurationEncMode(cfg);
				boolean retVal = removeProfile(TextUtil.removeDoubleQuotes(cfg.BSSID), GlobalExt.fromString(cfg.SSID), encType, false);
				if (!retVal){
					LOG.d("Could not delete profile: ", cfg.SSID, ", netId=" + cfg.networkId, " WConf=", cfg);
				}
			}
		}

		WeFiTimeType.currentTimeMillis();
	}
	
	/**
	 * Maps null to the empty string so later length and emptiness checks cannot throw.
	 */
	private static String nonNullString(String s){
		if(s == null)
			return "";
		return s;
	}
}
