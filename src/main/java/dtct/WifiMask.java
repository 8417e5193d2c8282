package dtct;

import android.content.Context;

import com.bratenor.cpb.Cmn;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.infra.AnalyticsManager;

/**
 * The detector skips the Wi-Fi networks whose SSID contains the mask (any case); an empty mask
 * skips none.
 */
public class WifiMask {

	public static String getWifiMaskToSkip(Context ctx) {
		return EnginePrefs.getInstance().getWifiMaskToSkip();
	}

	public static void catchWifiToSkip(Context ctx) {
		AnalyticsManager.getInstance().trackWifiSkippedEvent(Cmn.currSSID(ctx));
	}
}
