package com.bratenor.ext.util.infra;

import com.bratenor.util.infra.TextUtil;
import com.bratenor.util.types.Ssid;

public class GlobalExt {
	public static final Ssid EMPTY_SSID = Ssid.FromString("");

	/**
	 * Takes an SSID as the platform gives it, in double quotes or not.
	 */
	public static Ssid fromString(String ssid) {
		return Ssid.FromString(TextUtil.removeDoubleQuotes(ssid));
	}

	public static boolean isEmpty(Ssid ssid) {
		return ssid == null || ssid.toString().isEmpty();
	}
}
