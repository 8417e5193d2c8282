package com.bratenor.infra.permissions;

import com.bratenor.datapolling.permissions.PermissionType;

public class WeFiPermissionMgr {

	public static boolean isWifiScanPermitted() {
		return PermissionType.canReceiveScan();
	}

	public static boolean isLocationPermitted() {
		return PermissionType.ACCESS_FINE_LOCATION.enabled();
	}
}
