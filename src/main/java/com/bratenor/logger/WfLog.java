package com.bratenor.logger;

import android.util.Log;

/**
 * Logs a line under the name of the module that writes it.
 */
public class WfLog {

	public static void Debug(String module, CharSequence msg) {
		Log.d(module, String.valueOf(msg));
	}

	public static void Warn(String module, CharSequence msg) {
		Log.w(module, String.valueOf(msg));
	}
}
