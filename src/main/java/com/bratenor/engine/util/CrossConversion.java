package com.bratenor.engine.util;

import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.types.hes.TEncMode;

/**
 * Converts between the engine's types and the SDK's.
 */
public class CrossConversion {

	public static WeANDSFEncryptionType fromTEncMode(TEncMode encMode) {
		switch (encMode) {
			case ENC_NONE:
				return WeANDSFEncryptionType.NOT_ENCRYPTED;
			case ENC_WEP:
				return WeANDSFEncryptionType.WEP_ENCRYPTED;
			case ENC_WPA:
				return WeANDSFEncryptionType.WPA_ENCRYPTED;
			case ENC_WPA2:
				return WeANDSFEncryptionType.WPA2_ENCRYPTED;
			case ENC_WPA2_ENTERPRISE:
				return WeANDSFEncryptionType.WPA2PEAP_ENCRYPTED;
			default:
				return WeANDSFEncryptionType.GENERAL_ENCRYPTED;
		}
	}

	/**
	 * An encryption the SDK names only in general is taken for WPA2.
	 */
	public static TEncMode toTEncMode(WeANDSFEncryptionType encType) {
		switch (encType) {
			case NOT_ENCRYPTED:
				return TEncMode.ENC_NONE;
			case WEP_ENCRYPTED:
				return TEncMode.ENC_WEP;
			case WPA_ENCRYPTED:
				return TEncMode.ENC_WPA;
			case WPA2PEAP_ENCRYPTED:
				return TEncMode.ENC_WPA2_ENTERPRISE;
			default:
				return TEncMode.ENC_WPA2;
		}
	}
}
