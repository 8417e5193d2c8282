package com.bratenor.util.infra.log;

import android.util.Log;

import com.bratenor.ext.util.base.BaseUtilExt;

/**
 * Logs one section's lines; each call joins its parts into one line.
 */
public class LoggerWrapper {
	private final LogSection m_section;

	private LoggerWrapper(LogSection section) {
		m_section = section;
	}

	public static LoggerWrapper getLogger(LogSection section) {
		return new LoggerWrapper(section);
	}

	public void d(Object... parts) {
		Logger.log(m_section, Log.DEBUG, parts);
	}

	public void ds(Object... parts) {
		Logger.log(m_section, Log.DEBUG, parts);
	}

	public void i(Object... parts) {
		Logger.log(m_section, Log.INFO, parts);
	}

	public void w(Object... parts) {
		Logger.log(m_section, Log.WARN, parts);
	}

	public void e(Object... parts) {
		Logger.log(m_section, Log.ERROR, parts);
	}

	public void ex(Throwable t, Object... parts) {
		Logger.log(m_section, Log.ERROR, BaseUtilExt.buildStr(parts), "\n", Log.getStackTraceString(t));
	}
}
