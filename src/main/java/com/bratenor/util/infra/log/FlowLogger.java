package com.bratenor.util.infra.log;

import android.util.Log;

/**
 * Logs the steps of the program's main flow.
 */
public class FlowLogger {

	public static void i(Object... parts) {
		Logger.log(LogSection.APP_FLOW, Log.INFO, parts);
	}

	public static void e(Object... parts) {
		Logger.log(LogSection.APP_FLOW, Log.ERROR, parts);
	}
}
