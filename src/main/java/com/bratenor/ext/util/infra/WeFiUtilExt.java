package com.bratenor.ext.util.infra;

import android.util.Log;

public class WeFiUtilExt {

	public static String getStackTraceStr() {
		return Log.getStackTraceString(new Throwable("stack trace"));
	}

	public static boolean isHex(String str) {
		return str != null && str.matches("[0-9A-Fa-f]+");
	}

	/**
	 * A WEP key in hex has 10, 26 or 58 digits (40, 104 or 232 bits).
	 */
	public static boolean isHexWepKey(String key) {
		int len = key == null ? 0 : key.length();
		return (len == 10 || len == 26 || len == 58) && isHex(key);
	}
}
