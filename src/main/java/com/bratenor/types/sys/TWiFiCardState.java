package com.bratenor.types.sys;

public enum TWiFiCardState {
}
