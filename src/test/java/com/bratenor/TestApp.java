package com.bratenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.os.factories.WiFiImplBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import welbefen.database.DataModule;

/**
 * Starts the app in a fresh Robolectric application: the app's singletons outlive a test in the
 * same class loader, so they are cleared first. The Wi-Fi scan starts empty, as on a phone.
 */
public class TestApp {

	public static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(WiFiImplBuilder.class, "sWifiCoreMethods", null);
		ReflectionHelpers.setStaticField(WiFiImplBuilder.class, "sWiFiCmds", null);
		ReflectionHelpers.setStaticField(DataModule.class, "dataModule", null);
		ShadowSuggestingWifiManager.sMaxPerApp = 1000;
		ReflectionHelpers.setStaticField(WeFiPrefsDefaults.class, "s_paramsMgr", null);
		((Map<?, ?>) ReflectionHelpers.getField(Realm.getDefaultInstance(), "m_objects")).clear();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
		PermissionType.setContext(app);
		SingleWeFiApp.init(app, new SingleWeFiApp());
		return app;
	}

	public static void setEnginePref(String key, String value) {
		RuntimeEnvironment.getApplication().getSharedPreferences("engine_prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Waits up to ten seconds for work the app does on its own threads.
	 */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
	}
}
