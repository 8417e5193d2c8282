package com.bratenor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.WiFiImplBuilder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import welbefen.database.DataModule;

/**
 * Starts the app in a fresh Robolectric application: the app's singletons outlive a test in the
 * same class loader, so they are cleared first.
 */
public class TestApp {

	public static Application start() {
		Application app = RuntimeEnvironment.getApplication();
		ReflectionHelpers.setStaticField(WiFiImplBuilder.class, "sWifiCoreMethods", null);
		ReflectionHelpers.setStaticField(WiFiImplBuilder.class, "sWiFiCmds", null);
		ReflectionHelpers.setStaticField(DataModule.class, "dataModule", null);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		PermissionType.setContext(app);
		SingleWeFiApp.init(app, new SingleWeFiApp());
		return app;
	}
}
