package com.bratenor.infra.os.factories;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;

import com.bratenor.engine.ProfilesTracker;
import com.bratenor.engine.wifi.WiFiEapConfigHandler;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.wifi.WiFiData;
import com.bratenor.types.core.WfProfileItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The state and helpers the Wi-Fi commands share, over the Wi-Fi manager they are given.
 */
public abstract class BaseCmdsIMpl implements WiFiCommands {
	protected static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.WiFi);
	protected static final Object SCAN_CONNECT_LOCK = new Object();
	protected static boolean sPredefinedProfilesCreated = false;

	protected final WiFiCoreMethods m_wifiMngr;
	protected final ProfilesTracker m_profsTrckr;
	protected final WiFiEapConfigHandlerItf m_eapConfigHandler = new WiFiEapConfigHandler();
	/**
	 * A profile's description names the app that created it: the marker of WeFi's profiles.
	 */
	protected final String mCreatorName;
	protected OsRequestLstnr m_osReqLstnr;
	protected SupplicantState m_lastSupState = SupplicantState.UNINITIALIZED;
	protected long m_lastDisableAllProfilesExceptCurrent;
	protected long m_lastDisableNetworksStartTime;
	protected int m_disableNetworksTolerance;
	protected boolean m_profilesChanged;
	protected String[] m_substringsOfProhibitedSsids;

	protected BaseCmdsIMpl(WiFiCoreMethods wifiMngr) {
		Context app = SingleWeFiApp.getInstance().App();
		m_wifiMngr = wifiMngr;
		m_profsTrckr = new ProfilesTracker(app, wifiMngr);
		mCreatorName = app.getPackageName();
	}

	/**
	 * Never null: empty when the platform gives no list.
	 */
	protected List<WifiConfiguration> getConfiguredNets() {
		List<WifiConfiguration> confs = m_wifiMngr.getConfiguredNetworks();
		return confs != null ? confs : new ArrayList<WifiConfiguration>();
	}

	protected List<ScanResult> getScanResults() {
		return m_wifiMngr.getScanResults();
	}

	@Override
	public SupplicantState getSupplicantState() {
		WiFiData info = m_wifiMngr.getConnectionInfo();
		return info != null ? info.getSupplicantState() : SupplicantState.UNINITIALIZED;
	}

	protected WfProfileItf getWiFiConfExtraInfo(WifiConfiguration conf) {
		return m_profsTrckr.getProfileInfo(conf);
	}

	protected static String wifiConfigToStr(WifiConfiguration conf) {
		return conf == null ? "null" : conf.SSID + " netId=" + conf.networkId;
	}
}
