package com.bratenor.sdk.common;

/**
 * What kind of hotspot a network is.
 */
public enum WeANDSFApCategories {
	NONE,
	PUBLIC,
	FREE,
	WAYFREE
}
