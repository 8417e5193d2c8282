package com.bratenor.datapolling.permissions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * The runtime permissions the app asks for, checked against the context given to setContext.
 */
public enum PermissionType {
	ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
	READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE),
	WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

	private static Context s_ctx;

	private final String m_permission;

	PermissionType(String permission) {
		m_permission = permission;
	}

	public static void setContext(Context ctx) {
		s_ctx = ctx.getApplicationContext();
	}

	public boolean enabled() {
		return ContextCompat.checkSelfPermission(s_ctx, m_permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Scan results and configured networks are given only to an app that may read the location.
	 */
	public static boolean canReceiveScan() {
		return ACCESS_FINE_LOCATION.enabled();
	}
}
