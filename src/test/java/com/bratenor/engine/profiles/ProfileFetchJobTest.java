package com.bratenor.engine.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;

import com.bratenor.ShadowSuggestingWifiManager;
import com.bratenor.TestApp;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.types.hes.TEncMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import backend.BackendServer;
import welbefen.database.entity.WeFiSuggestedNetwork;
import welbefen.repository.WeFiSuggestedNetworkRepositoryImpl;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSuggestingWifiManager.class)
public class ProfileFetchJobTest {
	private static final Set<String> SF_DOWNTOWN = new HashSet<>(Arrays.asList("Union Square Free WiFi", "SF Library Guest", "Market St Cafe"));

	private Application m_app;
	private JobScheduler m_jobs;
	private WifiManager m_wifiMngr;
	private BackendServer m_backend;

	@Before
	public void setUp() throws Exception {
		ShadowLog.clear();
		m_app = TestApp.start();
		m_jobs = (JobScheduler) m_app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		m_wifiMngr = (WifiManager) m_app.getSystemService(Context.WIFI_SERVICE);
		m_backend = BackendServer.start(0);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.7880);
		here.setLongitude(-122.4070);
		here.setAccuracy(20);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Robolectric.buildService(SdkService.class).create();
	}

	@After
	public void tearDown() {
		m_backend.stop();
	}

	private JobInfo pendingFetch() {
		return shadowOf(m_jobs).getPendingJob(2);
	}

	private static void runJob() {
		Robolectric.buildService(ProfileFetchJob.class).create().get().onStartJob(null);
	}

	/** Waits for the fetch's thread to log that the networks were added. */
	private static void awaitFetch() throws InterruptedException {
		TestApp.await(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("APP_FLOW")) {
				if (item.msg.contains("After  add - finish"))
					return true;
			}
			return false;
		});
	}

	private Set<String> stored() {
		Set<String> ssids = new HashSet<>();
		for (WeFiSuggestedNetwork network : WeFiSuggestedNetworkRepositoryImpl.getInstance().read())
			ssids.add(network.getSsid());
		return ssids;
	}

	private Set<String> suggested() {
		Set<String> ssids = new HashSet<>();
		for (WifiNetworkSuggestion suggestion : m_wifiMngr.getNetworkSuggestions())
			ssids.add(suggestion.getSsid());
		return ssids;
	}

	private Set<String> configured() {
		Set<String> ssids = new HashSet<>();
		for (WifiConfiguration conf : m_wifiMngr.getConfiguredNetworks())
			ssids.add(conf.SSID.replace("\"", ""));
		return ssids;
	}

	@Test
	public void theEngineServiceSchedulesTheFetch() {
		assertEquals(ProfileFetchJob.class.getName(), pendingFetch().getService().getClassName());
	}

	@Test
	public void theFetchReplacesTheNetworksWithThoseOfThePartitionHere() throws Exception {
		m_wifiMngr.addNetworkSuggestions(Collections.singletonList(new WifiNetworkSuggestion.Builder().setSsid("Old Cafe").build()));
		WeFiSuggestedNetworkRepositoryImpl.getInstance().create(Collections.singletonList(new WeFiSuggestedNetwork("Old Cafe", null, null, TEncMode.ENC_NONE, null)));
		TestApp.setEnginePref("find_wifi_url", m_backend.baseUrl() + "/ctlClient/");

		runJob();
		awaitFetch();

		assertEquals(SF_DOWNTOWN, stored());
		assertEquals(SF_DOWNTOWN, suggested());
		assertEquals(SF_DOWNTOWN, configured());
		assertEquals(1767225600000L, m_app.getSharedPreferences("engine_prefs", Context.MODE_PRIVATE).getLong("profile_last_update_time", 0));
		assertEquals(ProfileFetchJob.jobPeriod, pendingFetch().getMinLatencyMillis());
	}

	@Test
	public void theGroupsRuleSelectsTheDomainAndGroupPartition() throws Exception {
		TestApp.setEnginePref("find_wifi_url", m_backend.baseUrl());
		CoreFactory.GetConfig().SetString("/wefi/runtime", "groups", "wifi;5:7:cell");

		Set<String> carrier = new HashSet<>(Arrays.asList("Carrier Hotspot", "Carrier Hotspot 5G"));
		runJob();
		awaitFetch();

		assertEquals(carrier, stored());
	}

	/** Runs the job, which first schedules the next run a day later, and waits for a retry. */
	private long retryAfterRun() throws InterruptedException {
		runJob();
		TestApp.await(() -> {
			JobInfo job = pendingFetch();
			return job != null && job.getMinLatencyMillis() == 60000;
		});
		return pendingFetch().getMinLatencyMillis();
	}

	@Test
	public void aFailedFetchIsRetriedInAMinute() throws Exception {
		assertEquals("no server set", 60000, retryAfterRun());

		Path data = Files.createTempDirectory("backend");
		Files.write(data.resolve("partitions.json"), "[{\"partition\": \"no-list\", \"lat\": 37.7879, \"lng\": -122.4075, \"radiusKm\": 5}]".getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", data.toString());
		BackendServer noList = BackendServer.start(0);
		System.clearProperty("backend.data");
		TestApp.setEnginePref("find_wifi_url", noList.baseUrl());
		assertEquals("an SSID list that cannot be read", 60000, retryAfterRun());
		noList.stop();

		TestApp.setEnginePref("find_wifi_url", m_backend.baseUrl());
		Location nowhere = new Location(LocationManager.GPS_PROVIDER);
		nowhere.setTime(System.currentTimeMillis() + 1000);
		shadowOf((LocationManager) m_app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, nowhere);
		assertEquals("no partition here", 60000, retryAfterRun());

		m_backend.stop();
		assertEquals("server stopped", 60000, retryAfterRun());
	}

	@Test
	public void inMonitorModeNothingIsFetchedOrScheduled() {
		TestApp.setEnginePref("monitor_mode", "MONITOR_MODE");
		m_jobs.cancelAll();

		runJob();

		assertNull(pendingFetch());
	}
}
