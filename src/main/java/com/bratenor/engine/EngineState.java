package com.bratenor.engine;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.bratenor.core.CoreFactory;
import com.bratenor.infra.os.factories.OsObjects;
import com.bratenor.infra.os.factories.WiFiCommands;
import com.bratenor.infra.os.factories.WiFiImplBuilder;
import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.types.Bssid;
import com.bratenor.types.dtct.TServiceDetectorResult;

/**
 * What the engine knows of the device.
 */
public class EngineState {
	private final Context m_ctx;
	private final LocationManager m_locationMngr;
	private TServiceDetectorResult m_serviceDetectorResult;

	EngineState(Context ctx) {
		m_ctx = ctx;
		m_locationMngr = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * The newest last known location of the enabled providers, or null when there is none.
	 */
	public Location getLocation() {
		Location best = null;
		for (String provider : m_locationMngr.getProviders(true)) {
			Location location = m_locationMngr.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	/**
	 * The state as the SDK reports it: the CNC as device id, the connected access point, the
	 * subscriber id (when the phone state may be read), the policy id the configuration gives, the
	 * networks of the latest scan.
	 */
	public WeFiExtendedState getExtendedState() {
		WeFiExtendedState state = new WeFiExtendedState();
		WiFiCommands wifi = OsObjects.factory().wifiCmds();
		state.setWeFiDeviceId(CoreFactory.GetCnc());
		state.setWiFiOn(wifi.isOn());
		state.setWiFiConnected(wifi.isConnected());
		Bssid bssid = wifi.getConnectedBSSID();
		if (bssid != null)
			state.setActiveAP(new WeFiAPInfo(wifi.getConnectedSSID().toString(), bssid.toString()));
		state.setScanResults(WiFiImplBuilder.getWiFiCoreMethods(m_ctx).getScanResults());
		if (m_ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				state.setSubscriberId(((TelephonyManager) m_ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
			} catch (SecurityException e) {
				// From Android 10 on only privileged apps may read it.
			}
		}
		state.setPolicyId(Integer.parseInt(CoreFactory.GetConfig().GetString("/wefi/runtime", "policy_id", "0")));
		return state;
	}

	/**
	 * The last result of the service detection on Wi-Fi, or null before the first.
	 */
	public TServiceDetectorResult getServiceDetectorResult() {
		return m_serviceDetectorResult;
	}

	void setServiceDetectorResult(TServiceDetectorResult result) {
		m_serviceDetectorResult = result;
	}
}
