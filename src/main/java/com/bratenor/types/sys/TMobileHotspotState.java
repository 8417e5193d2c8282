package com.bratenor.types.sys;

public enum TMobileHotspotState {
	MHS_OFF,
	MHS_ON
}
