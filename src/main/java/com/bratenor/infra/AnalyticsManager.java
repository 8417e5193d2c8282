package com.bratenor.infra;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

/**
 * Tracks the app's analytics events by writing each to the app's log, where it can be read back.
 */
public class AnalyticsManager {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);
	private static final AnalyticsManager s_instance = new AnalyticsManager();

	public static AnalyticsManager getInstance() {
		return s_instance;
	}

	public void trackCaptiveBypassResultEvent(String ssid, String info, boolean isWispr, boolean acceptedTerms, String result) {
		trackEvent("captive_bypass_result", ssid, info, isWispr, acceptedTerms, result);
	}

	public void trackWifiSkippedEvent(String ssid) {
		trackEvent("wifi_skipped", ssid);
	}

	/**
	 * The way the captive-portal bypass found the login data for a network.
	 */
	public void trackCaptiveBypassMethodEvent(String ssid, String bypassMethodName, String itemName) {
		trackEvent("captive_bypass_method", ssid, bypassMethodName, itemName);
	}

	private void trackEvent(String event, Object... params) {
		LOG.i("Analytics event ", event, ": ", BaseUtilExt.buildArrStr(params, ", "));
	}
}
