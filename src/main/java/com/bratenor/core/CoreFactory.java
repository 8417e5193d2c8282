package com.bratenor.core;

import android.content.Context;

import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.EnginePrefsItf;

import java.security.SecureRandom;

import conf.WfConfig;

/**
 * The engine's core objects: the device's client number (CNC) and the configuration.
 */
public class CoreFactory {
	private static WfConfig s_config;

	public static void Init(Context ctx) {
		s_config = new WfConfig(ctx);
	}

	/**
	 * The CNC is made once, a positive random number, and kept in the engine's prefs.
	 */
	public static synchronized long GetCnc() {
		EnginePrefsItf prefs = EnginePrefs.getInstance();
		long cnc = prefs.getCnc();
		while (cnc <= 0) {
			cnc = new SecureRandom().nextLong() & Long.MAX_VALUE;
			prefs.setCnc(cnc);
		}
		return cnc;
	}

	public static WfConfig GetConfig() {
		return s_config;
	}
}
