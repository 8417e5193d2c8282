package com.bratenor.types;

import android.content.Context;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.bratenor.types.opn.TOpnOperatorType;
import com.bratenor.types.opn.WfOpnCellItf;

import java.util.List;

/**
 * The cell the device is registered on, read from the platform's telephony data.
 */
public class WfCell implements WfCellItf, WfOpnCellItf {
	private final int mRssi_dBm;
	private final int mMcc;
	private final int mMnc;
	private final int mAreaCode;
	private final int mCellId;
	private final TOpnOperatorType mOperatorType;

	private WfCell(int rssi_dBm, int mcc, int mnc, int areaCode, int cellId, TOpnOperatorType operatorType) {
		mRssi_dBm = rssi_dBm;
		mMcc = mcc;
		mMnc = mnc;
		mAreaCode = areaCode;
		mCellId = cellId;
		mOperatorType = operatorType;
	}

	/**
	 * The registered GSM, WCDMA or LTE cell, or null if there is none or the location permission
	 * is missing.
	 */
	public static WfCellItf FromPlatform(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		List<CellInfo> cells = tm.getAllCellInfo();
		if (cells == null)
			return null;
		TOpnOperatorType operatorType = tm.getSimState() != TelephonyManager.SIM_STATE_READY ? TOpnOperatorType.OPN_NONE
				: tm.isNetworkRoaming() ? TOpnOperatorType.OPN_ROAMING : TOpnOperatorType.OPN_HOME;
		for (CellInfo cell : cells) {
			if (!cell.isRegistered())
				continue;
			if (cell instanceof CellInfoLte) {
				CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
				return new WfCell(((CellInfoLte) cell).getCellSignalStrength().getDbm(), id.getMcc(), id.getMnc(), id.getTac(), id.getCi(), operatorType);
			}
			if (cell instanceof CellInfoGsm) {
				CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
				return new WfCell(((CellInfoGsm) cell).getCellSignalStrength().getDbm(), id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), operatorType);
			}
			if (cell instanceof CellInfoWcdma) {
				CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
				return new WfCell(((CellInfoWcdma) cell).getCellSignalStrength().getDbm(), id.getMcc(), id.getMnc(), id.getLac(), id.getCid(), operatorType);
			}
		}
		return null;
	}

	@Override
	public int GetRssi_dBm() {
		return mRssi_dBm;
	}

	@Override
	public WfOpnCellItf GetOpn() {
		return this;
	}

	@Override
	public TOpnOperatorType GetOperatorType() {
		return mOperatorType;
	}

	@Override
	public int GetMcc() {
		return mMcc;
	}

	@Override
	public int GetMnc() {
		return mMnc;
	}

	@Override
	public int GetAreaCode() {
		return mAreaCode;
	}

	@Override
	public int GetCellId() {
		return mCellId;
	}
}
