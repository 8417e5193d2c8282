package com.bratenor.engine.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;

import com.bratenor.ShadowSuggestingWifiManager;
import com.bratenor.TestApp;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiCoreMethods;
import com.bratenor.infra.os.factories.WiFiImplBuilder;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.Bssid;
import com.bratenor.types.hes.TEncMode;
import com.bratenor.util.types.Ssid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import welbefen.repository.WeFiSuggestedNetworkRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
public class WiFiCommandsTest {
	private static final Bssid BSSID = Bssid.FromString("00:11:22:33:44:55");

	private Application m_app;
	private WifiManager m_wifiMngr;
	private WiFiCommands m_cmds;

	@Before
	public void setUp() {
		m_app = TestApp.start();
		m_wifiMngr = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		m_cmds = WiFiImplBuilder.getWiFiCommands(m_app);
	}

	private ShadowWifiManager shadowWifi() {
		return shadowOf(m_wifiMngr);
	}

	private WifiConfiguration configured(String ssid) {
		for (WifiConfiguration conf : m_wifiMngr.getConfiguredNetworks()) {
			if (conf.SSID.equals("\"" + ssid + "\""))
				return conf;
		}
		return null;
	}

	private int addUserProfile(String ssid) {
		WifiConfiguration conf = new WifiConfiguration();
		conf.SSID = "\"" + ssid + "\"";
		conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		conf.status = WifiConfiguration.Status.ENABLED;
		return m_wifiMngr.addNetwork(conf);
	}

	private List<String> storedSsids() {
		List<String> ssids = new ArrayList<>();
		for (welbefen.database.entity.WeFiSuggestedNetwork network : WeFiSuggestedNetworkRepositoryImpl.getInstance().read())
			ssids.add(network.getSsid());
		return ssids;
	}

	@Test
	public void connectCreatesAndEnablesProfiles() {
		assertTrue(m_cmds.connect(Ssid.FromString("Cafe"), BSSID, TEncMode.ENC_NONE, null, true, null, false));
		WifiConfiguration open = configured("Cafe");
		assertTrue(open.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
		assertEquals(open.networkId, (int) shadowWifi().getLastEnabledNetwork().first);

		assertTrue(m_cmds.connect(Ssid.FromString("Home"), BSSID, TEncMode.ENC_WPA2, "secret123", true, null, false));
		WifiConfiguration wpa = configured("Home");
		assertEquals("\"secret123\"", wpa.preSharedKey);
		assertEquals(wpa.networkId, (int) shadowWifi().getLastEnabledNetwork().first);
		assertEquals(2, storedSsids().size());

		WeFiAPInfo.EapConfig eap = new WeFiAPInfo.EapConfig();
		eap.setIntEapMethod(WifiEnterpriseConfig.Eap.PEAP);
		eap.setIntPhase2(WifiEnterpriseConfig.Phase2.MSCHAPV2);
		eap.setIdentity("alice");
		assertTrue(m_cmds.connect(Ssid.FromString("Corp"), BSSID, TEncMode.ENC_WPA2_ENTERPRISE, "pw", true, eap, false));
		WifiConfiguration corp = configured("Corp");
		assertTrue(corp.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP));
		assertEquals(WifiEnterpriseConfig.Eap.PEAP, corp.enterpriseConfig.getEapMethod());
		assertEquals("alice", corp.enterpriseConfig.getIdentity());
	}

	@Test
	public void connectUsesAMatchingProfileAndNeedsAPasswordForEncryption() {
		int userNetId = addUserProfile("Library");
		int profiles = m_wifiMngr.getConfiguredNetworks().size();

		assertTrue(m_cmds.connect(Ssid.FromString("Library"), BSSID, TEncMode.ENC_NONE, null, true, null, false));
		assertEquals(profiles, m_wifiMngr.getConfiguredNetworks().size());
		assertEquals(userNetId, (int) shadowWifi().getLastEnabledNetwork().first);

		assertFalse(m_cmds.connect(Ssid.FromString("Locked"), BSSID, TEncMode.ENC_WPA2, "", true, null, false));
		assertEquals(null, configured("Locked"));
	}

	@Test
	public void removalsTakeOnlyWhatTheyMay() {
		m_cmds.connect(Ssid.FromString("Ours"), BSSID, TEncMode.ENC_NONE, null, true, null, false);
		addUserProfile("Theirs");

		assertFalse(m_cmds.removeProfile(null, Ssid.FromString("Theirs"), TEncMode.ENC_NONE, false));
		assertNotNull(configured("Theirs"));

		assertFalse(m_cmds.removeAllNetworks(true, false));
		assertEquals(null, configured("Ours"));
		assertNotNull(configured("Theirs"));

		assertTrue(m_cmds.removeProfile(null, Ssid.FromString("Theirs"), TEncMode.ENC_NONE, true));
		assertEquals(null, configured("Theirs"));
		assertTrue(shadowWifi().wasConfigurationSaved());
	}

	@Test
	public void prohibitedSsidsMatchSubstringsInAnyCase() {
		addUserProfile("Free AIRPORT wifi");
		addUserProfile("Home");
		m_cmds.setSubstringsOfProhibitedSsids(" ;Airport;;");

		assertTrue(m_cmds.isProhibitedSsid("my-airport"));
		assertFalse(m_cmds.isProhibitedSsid("Home"));
		m_cmds.removeProhibitedProfiles();
		assertEquals(null, configured("Free AIRPORT wifi"));
		assertNotNull(configured("Home"));
	}

	@Test
	@Config(shadows = ShadowSuggestingWifiManager.class)
	public void suggestionsAreStoredAndTheOldestMakesRoomAtTheLimit() {
		ShadowSuggestingWifiManager.sMaxPerApp = 3;
		WiFiCoreMethods core = WiFiImplBuilder.getWiFiCoreMethods(m_app);
		for (String ssid : new String[] {"A", "B", "C", "D"})
			core.addNetwork(Ssid.FromString(ssid), TEncMode.ENC_NONE, null, null, BSSID);

		assertEquals(Arrays.asList("B", "C", "D"), storedSsids());
		List<String> suggested = new ArrayList<>();
		for (WifiNetworkSuggestion suggestion : m_wifiMngr.getNetworkSuggestions())
			suggested.add(suggestion.getSsid());
		assertEquals(Arrays.asList("B", "C", "D"), suggested);
	}

	@Test
	public void aSuggestionTakesTheNetworksOwnSecurityAndANullSsidAddsNothing() {
		WiFiCoreMethods core = WiFiImplBuilder.getWiFiCoreMethods(m_app);
		core.addNetwork(Ssid.FromString("Home"), TEncMode.ENC_WPA2, null, "secret123", BSSID);
		for (WifiNetworkSuggestion suggestion : m_wifiMngr.getNetworkSuggestions())
			assertEquals("secret123", suggestion.getPassphrase());

		core.addNetworks(Arrays.asList("Cafe"));
		assertEquals(1, m_wifiMngr.getNetworkSuggestions().size());

		assertEquals(-1, core.addNetwork(null, TEncMode.ENC_NONE, null, null, null));
	}

	@Test
	public void predefinedProfilesAreCreatedInBatchesOfFivePercent() {
		m_cmds.createPredefinedWiFiProfiles();
		int first = EnginePrefs.getInstance().getPredefinedProfilesCreated();
		assertTrue(first > 0);
		assertEquals(first, m_wifiMngr.getConfiguredNetworks().size());
		assertFalse(shadowWifi().getLastEnabledNetwork().second);

		m_cmds.createPredefinedWiFiProfiles();
		assertEquals(2 * first, EnginePrefs.getInstance().getPredefinedProfilesCreated());
		assertEquals(2 * first, m_wifiMngr.getConfiguredNetworks().size());
	}
}
