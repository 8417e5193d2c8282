package com.bratenor.sdk.common;

/**
 * In monitor mode the engine only watches: it fetches nothing and changes no network.
 */
public enum ProvisionClientMode {
	ACTIVE_MODE,
	MONITOR_MODE
}
