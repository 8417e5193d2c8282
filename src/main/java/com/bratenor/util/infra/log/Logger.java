package com.bratenor.util.infra.log;

import android.util.Log;

import com.bratenor.ext.util.base.BaseUtilExt;

public class Logger {
	private static int s_minLevel = Log.DEBUG;

	/**
	 * level is one of android.util.Log's priorities.
	 */
	public static boolean isLevelAllowed(LogSection section, int level) {
		return level >= s_minLevel;
	}

	static void log(LogSection section, int level, Object... parts) {
		if (isLevelAllowed(section, level))
			Log.println(level, section.name(), BaseUtilExt.buildStr(parts));
	}
}
