package com.bratenor.types;

import com.bratenor.types.opn.WfOpnCellItf;

/**
 * A cell the device is registered on.
 */
public interface WfCellItf {
	int GetRssi_dBm();

	WfOpnCellItf GetOpn();

	int GetMcc();

	int GetMnc();

	/**
	 * The location or tracking area code.
	 */
	int GetAreaCode();

	int GetCellId();
}
