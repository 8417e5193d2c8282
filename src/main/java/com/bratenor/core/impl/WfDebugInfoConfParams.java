package com.bratenor.core.impl;

import com.bratenor.core.CoreFactory;

/**
 * The debug-info settings of the configuration, under /wefi/runtime/debug_info_params.
 */
public class WfDebugInfoConfParams {
	private static final String PATH = "/wefi/runtime/debug_info_params";

	public static boolean IsSendingToHttpEnabled() {
		return Boolean.parseBoolean(CoreFactory.GetConfig().GetString(PATH, "enabled", "false"));
	}
}
