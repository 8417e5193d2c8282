package com.bratenor.logger;

import android.util.Log;

/**
 * Logs under the caller's module name.
 */
public class WfLog {

	public static void Debug(String module, CharSequence message) {
		Log.d(module, message.toString());
	}
}
