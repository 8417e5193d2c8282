package com.bratenor.infra;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

	/**
	 * False on a headless appliance, which shows no UI.
	 */
	public static boolean shouldShowUI(Context ctx) {
		int uiModeType = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
		return uiModeType != Configuration.UI_MODE_TYPE_APPLIANCE;
	}
}
