package com.bratenor.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bratenor.TestApp;
import com.bratenor.core.CoreFactory;
import com.bratenor.engine.sdk.SdkService;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.wefiuilibs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	private Application m_app;

	@Before
	public void setUp() {
		m_app = TestApp.start();
	}

	private String nextStartedService() {
		Intent started = shadowOf(m_app).getNextStartedService();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void theAppStartsTheEngineOnlyOnceTheEulaIsApproved() {
		ReflectionHelpers.setStaticField(SingleWeFiApp.class, "s_instance", null);
		m_app.onCreate();
		assertNull(nextStartedService());
		assertNull(SingleWeFiApp.getInstance());

		SingleWeFiApp.createEulaFile(m_app, true);
		m_app.onCreate();
		assertEquals(SdkService.class.getName(), nextStartedService());
		assertTrue(SingleWeFiApp.getInstance() instanceof GuiSingleWefiApp);
	}

	@Test
	public void theLauncherAsksForConsentThenStartsTheEngine() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent eula = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(WeFiEulaActivity.class.getName(), eula.getComponent().getClassName());

		shadowOf(main).receiveResult(eula, Activity.RESULT_OK, null);
		assertEquals(SdkService.class.getName(), nextStartedService());
	}

	@Test
	public void afterConsentOnTheBootScreenTheLauncherStartsTheEngine() {
		new WeFiGuiBroadcastReceiverNoEula().onReceive(m_app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		WeFiEulaActivity eula = Robolectric.buildActivity(WeFiEulaActivity.class, shadowOf(m_app).getNextStartedActivity()).setup().get();
		eula.findViewById(R.id.acceptButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		eula.findViewById(R.id.acceptButton).performClick();
		assertTrue(SingleWeFiApp.isEulaAlreadyApproved(m_app));
		assertNull(nextStartedService());

		Robolectric.buildActivity(MainActivity.class).setup();
		Intent engine = shadowOf(m_app).getNextStartedService();
		assertEquals(SdkService.class.getName(), engine.getComponent().getClassName());
		Robolectric.buildService(SdkService.class, engine).create();
		assertNotNull(shadowOf((JobScheduler) m_app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2));
	}

	@Test
	public void aboutShowsTheEngineState() {
		SingleWeFiApp.createEulaFile(m_app, true);
		Robolectric.buildService(SdkService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.onOptionsItemSelected(new RoboMenuItem(0));
		String about = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(about, about.contains("Version: 1.0\r\n"));
		assertTrue(about, about.contains("Engine version: 1.0.0\r\n"));
		assertTrue(about, about.contains("CNC: " + CoreFactory.GetCnc() + "\r\n"));
		assertTrue(about, about.contains("Package: com.bratenor.qlink\r\n"));
		assertTrue(about, about.endsWith(ProvisionClientMode.ACTIVE_MODE.name()));
	}
}
