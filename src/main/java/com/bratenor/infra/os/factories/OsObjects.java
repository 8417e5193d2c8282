package com.bratenor.infra.os.factories;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.location.LocationManagerItf;
import com.bratenor.infra.os.factories.location.WeFiLocationManager;
import com.bratenor.types.hes.TConnType;

/**
 * The OS's services as the engine uses them, for the running app.
 */
public class OsObjects {
	private static final OsObjects s_factory = new OsObjects();

	public static OsObjects factory() {
		return s_factory;
	}

	private static Context app() {
		return SingleWeFiApp.getInstance().App();
	}

	public WiFiCommands wifiCmds() {
		return WiFiImplBuilder.getWiFiCommands(app());
	}

	public LocationManagerItf locationManager() {
		return new WeFiLocationManager((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
	}

	public ConnectivityMngr connectivityMngr() {
		return new ConnectivityMngr((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	public static class ConnectivityMngr {
		private final ConnectivityManager m_connMngr;

		ConnectivityMngr(ConnectivityManager connMngr) {
			m_connMngr = connMngr;
		}

		/**
		 * The transport of the network the OS uses by default.
		 */
		public TConnType getActiveConnectionType() {
			NetworkCapabilities caps = m_connMngr.getNetworkCapabilities(m_connMngr.getActiveNetwork());
			if (caps == null)
				return TConnType.CNT_NONE;
			if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
				return TConnType.CNT_WIFI;
			if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
				return TConnType.CNT_CELL;
			return TConnType.CNT_NONE;
		}
	}
}
