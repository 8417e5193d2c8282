package com.bratenor.infra;

import android.content.Context;
import android.content.pm.PackageManager;

public class WeFiVersionManager {
	private static final String ENGINE_VERSION = "1.0.0";

	/**
	 * The running app's version name, as its package gives it.
	 */
	public static String getAppVersionName() {
		Context app = SingleWeFiApp.getInstance().App();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String weFiVer() {
		return ENGINE_VERSION;
	}
}
