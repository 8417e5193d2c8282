package com.bratenor.engine.util;

import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.types.hes.TEncMode;

/**
 * Converts the engine's types to the SDK's.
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
}
