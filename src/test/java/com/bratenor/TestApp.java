package com.bratenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.bratenor.cpb.BackService;
import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.engine.Engine;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.infra.os.factories.WiFiImplBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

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
		ReflectionHelpers.setStaticField(BackService.class, "mCptvWebView", null);
		ReflectionHelpers.setStaticField(Engine.EngineContext.class, "s_engineContext", null);
		ShadowSuggestingWifiManager.sMaxPerApp = 1000;
		ReflectionHelpers.setStaticField(WeFiPrefsDefaults.class, "s_paramsMgr", null);
		((Map<?, ?>) ReflectionHelpers.getField(Realm.getDefaultInstance(), "m_objects")).clear();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		PermissionType.setContext(app);
		SingleWeFiApp.init(app, new SingleWeFiApp());
		return app;
	}

	/**
	 * Puts the device on a connected Wi-Fi network, its only network, behind a captive portal.
	 */
	public static Network connectWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		Network wifi = ShadowNetwork.newInstance(42);
		shadowOf(cm).addNetwork(wifi, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		setCaptive(wifi, true);
		return wifi;
	}

	/**
	 * Whether the OS sees a captive portal on the Wi-Fi network.
	 */
	public static void setCaptive(Network wifi, boolean captive) {
		NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
		shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		if (captive)
			shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkCapabilities(wifi, caps);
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
