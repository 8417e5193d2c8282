package com.bratenor.infra.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bratenor.TestApp;
import com.bratenor.datacollect.abtesting.WeFiAbTestingClient;
import com.bratenor.infra.SingleWeFiApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WeFiPrefsDefaultsTest {

	@Test
	public void theAppConfigOverridesTheEnumsDefaults() {
		WeFiPrefsDefaults.setContext(TestApp.start());

		assertFalse(WeFiPrefsDefaults.getBoolean(WeFiPrefsDefaultsBooleanParams.WIFI_CONTROL));
		assertEquals(2, WeFiPrefsDefaults.getInt(WeFiPrefsDefaultsIntParams.NUM_INET_TESTS));
		assertEquals("qlink-store", WeFiPrefsDefaults.getStaticInstallationTag());
		assertEquals(4, WeFiPrefsDefaults.getMinimumLogLevel());
		assertEquals("", WeFiPrefsDefaults.getString(WeFiPrefsDefaultsStringParams.WIFI_MASK));
		assertEquals(24 * 60 * 60 * 1000L, WeFiPrefsDefaults.getLong(WeFiPrefsDefaultsLongParams.PROFILE_FETCH_PERIOD));
		assertFalse(WeFiPrefsDefaults.getDiagnosticMode());
		assertEquals("0", WeFiPrefsDefaults.getDiagnosticDuration());
	}

	@Test
	public void theDataCenterVariantIsChosenOnceAndKept() {
		Application app = TestApp.start();
		WeFiPrefsDefaults.setContext(app);
		int variant = WeFiAbTestingClient.getDataCenterVariant();
		assertTrue(variant == 0 || variant == 1);

		SingleWeFiApp.createEulaFile(app, true);
		ReflectionHelpers.setStaticField(WeFiPrefsDefaults.class, "s_paramsMgr", null);
		WeFiPrefsDefaults.setContext(app);
		assertEquals(variant, WeFiAbTestingClient.getDataCenterVariant());
	}

	@Test
	public void anUpdatedInstallGetsVariantZero() {
		Application app = TestApp.start();
		SingleWeFiApp.createEulaFile(app, true);
		WeFiPrefsDefaults.setContext(app);

		assertEquals(0, WeFiAbTestingClient.getDataCenterVariant());
	}
}
