/*
 * Lazily creates one WiFiCoreMethods and one WiFiCommands and caches them in static fields for the
 * life of the process. The commands object wraps the cached core methods, and the Context given on
 * the first call is the one that is kept.
 */
package com.bratenor.infra.os.factories;

import android.content.Context;
import android.os.Build;

import com.bratenor.engine.wifi.WiFiCmdsImpl;
import com.bratenor.engine.wifi.WiFiCmdsImplApi29p;

public class WiFiImplBuilder {

	private static WiFiCoreMethods sWifiCoreMethods;
	private static WiFiCommands sWiFiCmds;

	public static WiFiCoreMethods getWiFiCoreMethods(Context context) {
		if (sWifiCoreMethods == null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				sWifiCoreMethods = new WeFiWiFiMgrApi29p(context);
			} else {
				sWifiCoreMethods = new WeFiWiFiMgr(context);
			}
			sWifiCoreMethods = new WeFiWiFiMgr(context);
		}
		return sWifiCoreMethods;
	}

	public static WiFiCommands getWiFiCommands(Context context){
		if (sWiFiCmds == null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// Goes through getWiFiCoreMethods, so asking for commands first also creates and
				// caches the core methods.
				sWiFiCmds = new WiFiCmdsImplApi29p(getWiFiCoreMethods(context));
			} else {
				sWiFiCmds = new WiFiCmdsImpl(getWiFiCoreMethods(context));
			}
			sWiFiCmds = new WiFiCmdsImpl(getWiFiCoreMethods(context));
		}
		return sWiFiCmds;
	}
}
