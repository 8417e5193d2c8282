package com.bratenor.datacollect.abtesting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the A/B test's data-center variant in the app's prefs.
 */
public class WeFiAbTestingClient {
	private static final String PREFS_NAME = "ab_testing";
	private static final String DATA_CENTER_VARIANT = "data_center_variant";

	private static SharedPreferences s_prefs;

	public static void init(Context ctx) {
		s_prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * -1 until a variant is set.
	 */
	public static int getDataCenterVariant() {
		return s_prefs.getInt(DATA_CENTER_VARIANT, -1);
	}

	public static void setDataCenterVariant(int variant) {
		s_prefs.edit().putInt(DATA_CENTER_VARIANT, variant).apply();
	}
}
