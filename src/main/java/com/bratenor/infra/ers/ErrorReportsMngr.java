package com.bratenor.infra.ers;

import com.bratenor.ext.util.base.BaseUtilExt;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;

import android.util.Log;

/**
 * Reports errors the program caught, with what was known at the time, to the log.
 */
public class ErrorReportsMngr {
	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.INFRA);

	public static void errorReport(Throwable t, Object... details) {
		LOG.e("Error report: ", BaseUtilExt.buildStr(details), "\n", Log.getStackTraceString(t));
	}
}
