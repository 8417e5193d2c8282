package com.bratenor.types.sys;

public enum TDeviceOperationMode {
}
