package com.bratenor.core.impl;

import com.bratenor.types.dtct.TServiceDetectorResult;

/**
 * The engine's types as log text.
 */
public class WfTypeStr {

	public static String TServiceDetectorResult_(TServiceDetectorResult result) {
		return result.name();
	}
}
