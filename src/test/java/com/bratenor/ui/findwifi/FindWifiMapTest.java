package com.bratenor.ui.findwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bratenor.TestApp;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.ui.base.MainActivity;
import com.bratenor.ui.base.WeFiEulaActivity;
import com.bratenor.ui.base.dialog.NetworkScoreDialogActivity;
import com.bratenor.ui.maplegend.view.MapLegendView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.wefiuilibs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

/**
 * The find-Wi-Fi map, from the launcher as a new user, against the backend stand-in; the user
 * stands at Union Square, connected to Market St Cafe, and the latest scan saw Hotel Guest and
 * Home Net. As on a phone, the engine service is created after the consent and the map.
 */
@RunWith(RobolectricTestRunner.class)
public class FindWifiMapTest {
	private Application m_app;
	private BackendServer m_backend;
	private GoogleMap m_map;
	private final PausedExecutorService m_registrations = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		m_app = TestApp.start();
		shadowOf(m_app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		m_backend = BackendServer.start(0);
		TestApp.setEnginePref("find_wifi_url", m_backend.baseUrl());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.7879);
		here.setLongitude(-122.4074);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		WifiManager wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		connectTo("Market St Cafe", "a0:00:00:00:00:02");
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Hotel Guest", "a0:00:00:00:00:03"), scan("Home Net", "b0:00:00:00:00:01")));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent eula = shadowOf(main).getNextStartedActivityForResult().intent;
		WeFiEulaActivity consent = Robolectric.buildActivity(WeFiEulaActivity.class, eula).setup().get();
		consent.findViewById(R.id.acceptButton).performClick();
		idle();
		consent.findViewById(R.id.acceptButton).performClick();
		shadowOf(main).receiveResult(eula, shadowOf(consent).getResultCode(), null);
		idle();
		WeFiFindWifiMapFragment fragment = (WeFiFindWifiMapFragment) main.getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment.getMapAsync(map -> m_map = map);
		idle();
		assertEquals(SdkService.class.getName(), shadowOf(m_app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(SdkService.class).create();
		TestApp.await(() -> idle() && titles().size() == 5);
		ShadowPausedAsyncTask.overrideExecutor(m_registrations);
	}

	@After
	public void tearDown() {
		m_backend.stop();
	}

	private void connectTo(String ssid, String bssid) {
		WifiInfo connected = ShadowWifiInfo.newInstance();
		shadowOf(connected).setSSID(ssid);
		shadowOf(connected).setBSSID(bssid);
		shadowOf(connected).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(connected);
	}

	private static ScanResult scan(String ssid, String bssid) {
		ScanResult scan = new ScanResult();
		scan.SSID = ssid;
		scan.BSSID = bssid;
		scan.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return scan;
	}

	private static boolean idle() {
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<>();
		for (Marker marker : m_map.markers())
			titles.add(marker.getTitle());
		return titles;
	}

	private Dialog tap(String title) {
		for (Marker marker : m_map.markers()) {
			if (marker.getTitle().equals(title)) {
				m_map.clickMarker(marker);
				idle();
				return ShadowDialog.getLatestDialog();
			}
		}
		throw new AssertionError("No marker " + title + " in " + titles());
	}

	private static EditText passwordField(View view) {
		if (view instanceof EditText)
			return (EditText) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = passwordField(((ViewGroup) view).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/** Connect on the tapped network: the password dialog, filled with pass and confirmed. */
	private EditText connect(Dialog apInfo, String pass) {
		apInfo.findViewById(R.id.btnConnect).performClick();
		idle();
		androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		EditText field = passwordField(dialog.getWindow().getDecorView());
		String prefilled = field.getText().toString();
		field.setText(pass);
		long start = System.currentTimeMillis();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(System.currentTimeMillis() - start < 10000);
		m_registrations.runAll();
		idle();
		field.setText(prefilled);
		return field;
	}

	private WifiConfiguration configured(String ssid) {
		for (WifiConfiguration conf : ((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).getConfiguredNetworks()) {
			if (conf.SSID.equals("\"" + ssid + "\""))
				return conf;
		}
		return null;
	}

	@Test
	public void theMapShowsTheHotspotsAroundTheCameraAndTheScannedNetworksAroundTheDevice() {
		List<String> titles = titles();
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList(" [Public] Union Square Free WiFi", " [Connected] Market St Cafe",
				" [Secured] Hotel Guest", " [Secured] Home Net")));
		assertFalse(titles.toString(), titles.contains(" [Public] Bryant Park WiFi"));
		boolean legendShown = false;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			legendShown |= dialog.isShowing() && dialog.findViewById(android.R.id.content) != null
					&& ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof MapLegendView;
		assertTrue(legendShown);

		WifiManager wifi = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Hotel Guest", "a0:00:00:00:00:03"), scan("Home Net", "b0:00:00:00:00:01"),
				scan("Corner Deli", "c0:00:00:00:00:01")));
		m_app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		idle();
		assertTrue(titles().toString(), titles().contains(" [Secured] Corner Deli"));

		wifi.setWifiEnabled(false);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		shadowOf(wifi).setScanResults(new ArrayList<ScanResult>());
		m_app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
		idle();
		assertEquals(titles().toString(), 3, titles().size());
		assertFalse(titles().toString(), titles().contains(" [Secured] Home Net") || titles().contains(" [Secured] Corner Deli"));
	}

	@Test
	public void theConnectedMarkerMovesWithTheConnection() {
		connectTo("Union Square Free WiFi", "a0:00:00:00:00:01");
		m_app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		idle();

		List<String> titles = titles();
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList(" [Connected] Union Square Free WiFi", " [Free] Market St Cafe")));
		assertFalse(titles.toString(), titles.contains(" [Public] Union Square Free WiFi") || titles.contains(" [Connected] Market St Cafe"));
	}

	@Test
	public void tappingAMarkerShowsItsNetworkAndItsScoreOpensTheScoreScreen() {
		Dialog apInfo = tap(" [Public] Union Square Free WiFi");
		assertEquals(" [Public] Union Square Free WiFi", ((TextView) apInfo.findViewById(R.id.tvApName)).getText().toString());
		assertEquals(" Public network", ((TextView) apInfo.findViewById(R.id.tvApSub)).getText().toString());
		assertEquals("Latitude: 37.788", ((TextView) apInfo.findViewById(R.id.tvLocationLatitude)).getText().toString());
		assertEquals(View.GONE, apInfo.findViewById(R.id.btnConnect).getVisibility());
		TextView score = apInfo.findViewById(R.id.tvNetworkScore);
		assertEquals("7.5", score.getText().toString());

		score.performClick();
		Intent started = shadowOf(m_app).getNextStartedActivity();
		assertEquals(NetworkScoreDialogActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("Union Square Free WiFi", started.getStringExtra("network_ssid"));
		assertEquals("7.5", started.getStringExtra("network_score"));
	}

	@Test
	public void connectRegistersAScannedNetworkWithItsPassword() {
		connect(tap(" [Secured] Hotel Guest"), "secret123");
		WifiConfiguration hotel = configured("Hotel Guest");
		assertNotNull(hotel);
		assertEquals("\"secret123\"", hotel.preSharedKey);

		assertEquals("secret123", connect(tap(" [Secured] Hotel Guest"), "").getText().toString());

		connect(tap(" [Secured] Home Net"), "");
		assertNull(configured("Home Net"));
	}
}
