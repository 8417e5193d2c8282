package com.bratenor.sdk.common;

public enum WeANDSFResults {
	SUCCESS,
	ENGINE_NOT_RUNNING
}
