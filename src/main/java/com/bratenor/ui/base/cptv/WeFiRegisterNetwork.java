package com.bratenor.ui.base.cptv;

import android.os.AsyncTask;

import com.bratenor.engine.util.CrossConversion;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.os.factories.WiFiImplBuilder;
import com.bratenor.sdk.common.WeANDSFEncryptionType;
import com.bratenor.types.Bssid;
import com.bratenor.util.types.Ssid;

import io.realm.Realm;

/**
 * Connects to a network the user chose, through the Wi-Fi commands, and stores it with its
 * password. Its parameters are the SSID, the password, the WeANDSFEncryptionType and the BSSID.
 */
public class WeFiRegisterNetwork extends AsyncTask<Object, Void, Boolean> {

	@Override
	protected Boolean doInBackground(Object... params) {
		String ssid = (String) params[0];
		String pass = (String) params[1];
		WeANDSFEncryptionType encType = (WeANDSFEncryptionType) params[2];
		String bssid = (String) params[3];
		boolean connected = WiFiImplBuilder.getWiFiCommands(SingleWeFiApp.getInstance().App()).connect(Ssid.FromString(ssid),
				Bssid.FromString(bssid), CrossConversion.toTEncMode(encType), pass, true, null, true);
		if (connected) {
			final WefiNetwork network = new WefiNetwork(ssid, bssid, pass);
			Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
				@Override
				public void execute(Realm realm) {
					realm.insertOrUpdate(network);
				}
			});
		}
		return connected;
	}
}
