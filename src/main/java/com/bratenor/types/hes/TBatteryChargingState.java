package com.bratenor.types.hes;

public enum TBatteryChargingState {
}
