package com.bratenor.types.sys;

import com.bratenor.types.hes.TBatteryChargingState;

/**
 * Told of changes in the device's state: operation mode, power, screen, Wi-Fi and cell cards,
 * battery and mobile hotspot.
 */
public interface WfSystemStateMgrObserverItf {

	void SystemStateMgr_OnNewDeviceOperatorMode(TDeviceOperationMode newMode);

	void SystemStateMgr_OnNewPowerSupply(TPowerSupply powerSupply);

	void SystemStateMgr_OnNewScreenState(TScreenState newState);

	void SystemStateMgr_OnNewScreenLock(TScreenLock newState);

	void SystemStateMgr_OnNewWiFiCardState(TWiFiCardState newState, long newBytesRate, long avgBytesRate, int updateTtlSec);

	void SystemStateMgr_OnNewCellCardState(TCellCardState newState, long newBytesRate, long avgBytesRate, int updateTtlSec);

	void SystemStateMgr_OnBatteryChargeRate(int chargePercentage);

	void SystemStateMgr_OnBatteryChargeState(TBatteryChargingState newState);

	void SystemStateMgr_OnMobileHotspotState(TMobileHotspotState newState);
}
