package dtct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import com.bratenor.TestApp;
import com.bratenor.cpb.BackService;
import com.bratenor.cpb.CaptiveWebView;
import com.bratenor.cpb.CpbActionType;
import com.bratenor.engine.Engine;
import com.bratenor.engine.profiles.ProfilesApIpAddress;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.types.dtct.TServiceDetectorResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetectorAdvTest {
	private static final String SSID = "Corner Cafe";
	private static final String PORTAL_PAGE = "\"\\u003Chtml>\\u003Chead>\\u003C/head>\\u003Cbody>\\u003Cform>\\u003C/form>\\u003C/body>\\u003C/html>\"";

	private Application m_app;
	private ConnectivityManager m_cm;
	private JobScheduler m_jobs;
	private Network m_wifi;
	private BackendServer m_backend;
	private Map<String, String> m_apIps;

	@Before
	public void setUp() throws Exception {
		ShadowLog.clear();
		m_app = TestApp.start();
		m_apIps = ReflectionHelpers.getField(ProfilesApIpAddress.Companion.getInstance(), "apIpAddresses");
		m_apIps.clear();
		m_backend = BackendServer.start(0);
		TestApp.setEnginePref("ip_lookup_url", m_backend.baseUrl() + "/whoami/ip");
		m_jobs = (JobScheduler) m_app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		m_cm = (ConnectivityManager) m_app.getSystemService(Context.CONNECTIVITY_SERVICE);
		m_wifi = TestApp.connectWifi();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(SSID);
		shadowOf((WifiManager) m_app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		Robolectric.buildService(SdkService.class).create();
	}

	@After
	public void tearDown() {
		m_backend.stop();
	}

	private void wifiConnects() {
		for (ConnectivityManager.NetworkCallback callback : shadowOf(m_cm).getNetworkCallbacks())
			callback.onAvailable(m_wifi);
	}

	private static TServiceDetectorResult engineResult() {
		return Engine.EngineContext.getEngineContext().engineState().getServiceDetectorResult();
	}

	private static void awaitEngineResult() throws InterruptedException {
		TestApp.await(() -> {
			shadowOf(Looper.getMainLooper()).idle();
			return engineResult() != null;
		});
	}

	private void awaitApIp() throws InterruptedException {
		TestApp.await(() -> m_apIps.containsKey(SSID));
		assertEquals("127.0.0.1", m_apIps.get(SSID));
	}

	@Test
	public void aWiFiConnectionRunsTheBypassAndTheEngineKeepsItsResult() throws Exception {
		wifiConnects();
		assertEquals(BackService.class.getName(), shadowOf(m_jobs).getPendingJob(1).getService().getClassName());

		Robolectric.buildService(BackService.class).create().get().onStartJob(null);
		CaptiveWebView view = ReflectionHelpers.getStaticField(BackService.class, "mCptvWebView");
		ShadowWebView web = shadowOf((WebView) view);
		web.getWebViewClient().onPageFinished(view, "http://portal.example/login");
		web.getWebChromeClient().onProgressChanged(view, 100);
		web.getLastEvaluatedJavascriptCallback().onReceiveValue(PORTAL_PAGE);
		TestApp.setCaptive(m_wifi, false);
		web.getLastEvaluatedJavascriptCallback().onReceiveValue("\"Checking id=agree\"");

		awaitEngineResult();
		assertEquals(TServiceDetectorResult.WF_INTERNET_CAPTIVE_BYPASSED_BY_WEFI, engineResult());
		awaitApIp();
	}

	@Test
	public void eachBypassResultIsMappedAndOnlyInternetLooksUpTheApIp() throws Exception {
		wifiConnects();
		Object[][] expected = {
				{CpbActionType.BYPASS_FINISHED_FAILED, TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED},
				{CpbActionType.BYPASS_FINISHED_TIMEOUT, TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED},
				{CpbActionType.BYPASS_FINISHED_GLOBAL_TIMEOUT, TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED},
				{CpbActionType.BYPASS_FINISHED_MAX_PAGE_LIMIT_REACHED, TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED},
				{CpbActionType.BYPASS_FINISHED_CANT_BIND_WIFI, TServiceDetectorResult.WF_SERVICE_CANCELED},
				{CpbActionType.BYPASS_FINISHED_WIFI_DISCONNECTED, TServiceDetectorResult.WF_SERVICE_CANCELED},
				{CpbActionType.BYPASS_FINISHED_NO_INTERNET_ACCESS, TServiceDetectorResult.WF_SERVICE_NO_INTERNET},
				{CpbActionType.BYPASS_FINISHED_UNKNOWN, TServiceDetectorResult.WF_SERVICE_NO_INTERNET},
				{CpbActionType.BYPASS_NOT_CAPTIVE, TServiceDetectorResult.WF_SERVICE_INTERNET},
		};
		for (Object[] pair : expected) {
			m_app.sendBroadcast(new Intent(BackService.CPB_SERVICE_ACTION)
					.putExtra(BackService.CPB_SERVICE_EXTRA_ACTION, ((CpbActionType) pair[0]).id()));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(pair[0].toString(), pair[1], engineResult());
			if (pair[0] != CpbActionType.BYPASS_NOT_CAPTIVE)
				assertTrue(m_apIps.isEmpty());
		}
		awaitApIp();
	}

	@Test
	public void aMaskedWiFiOrMonitorModeSchedulesNoBypass() throws Exception {
		TestApp.setEnginePref("wifi_mask", "CAFE");
		wifiConnects();
		assertNull(shadowOf(m_jobs).getPendingJob(1));
		boolean skipRecorded = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("INFRA"))
			skipRecorded |= item.msg.contains("wifi_skipped: " + SSID);
		assertTrue(skipRecorded);

		TestApp.setEnginePref("wifi_mask", "Airport");
		TestApp.setEnginePref("monitor_mode", "MONITOR_MODE");
		wifiConnects();
		assertNull(shadowOf(m_jobs).getPendingJob(1));

		TestApp.setEnginePref("monitor_mode", "ACTIVE_MODE");
		wifiConnects();
		assertEquals(BackService.class.getName(), shadowOf(m_jobs).getPendingJob(1).getService().getClassName());
		assertEquals(1, shadowOf(m_app).getReceiversForIntent(new Intent(BackService.CPB_SERVICE_ACTION)).size());
	}
}
