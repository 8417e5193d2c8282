package com.bratenor.sdk.common;

public class WeANDSFOperationModeResponse {
}
