package com.bratenor.infra.prefs;

import android.content.Context;

/**
 * The preferences' default values: the enums' defaults, overridden by the app configuration.
 */
public class WeFiPrefsDefaults {
	private static WeFiPrefsDefaultsParamsMgr s_paramsMgr;

	public static synchronized void setContext(Context ctx) {
		if (s_paramsMgr == null)
			s_paramsMgr = new WeFiPrefsDefaultsParamsMgr(ctx.getApplicationContext());
	}

	public static String getString(WeFiPrefsDefaultsStringParams param) {
		return s_paramsMgr.getString(param);
	}

	public static int getInt(WeFiPrefsDefaultsIntParams param) {
		return s_paramsMgr.getInt(param);
	}

	public static long getLong(WeFiPrefsDefaultsLongParams param) {
		return s_paramsMgr.getLong(param);
	}

	public static boolean getBoolean(WeFiPrefsDefaultsBooleanParams param) {
		return s_paramsMgr.getBoolean(param);
	}

	public static boolean getDiagnosticMode() {
		return s_paramsMgr.getDiagnosticMode(WeFiPrefsDefaultsAppParams.DIAGNOSTIC_MODE);
	}

	public static String getStaticInstallationTag() {
		return s_paramsMgr.getStaticInstallationTag(WeFiPrefsDefaultsAppParams.STATIC_INSTALLATION_TAG);
	}

	public static int getMinimumLogLevel() {
		return s_paramsMgr.getMinimumLogLevel(WeFiPrefsDefaultsAppParams.MINIMUM_LOG_LEVEL);
	}

	public static String getDiagnosticDuration() {
		return s_paramsMgr.getDiagnosticDuration(WeFiPrefsDefaultsAppParams.DIAGNOSTIC_DURATION);
	}
}
