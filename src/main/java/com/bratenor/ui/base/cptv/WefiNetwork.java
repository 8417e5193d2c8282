package com.bratenor.ui.base.cptv;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A network the user registered, with its password; one per BSSID.
 */
public class WefiNetwork extends RealmObject {
	private String ssid;
	@PrimaryKey
	private String bssid;
	private String pass;

	public WefiNetwork(String ssid, String bssid, String pass) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.pass = pass;
	}

	public String getPass() {
		return pass;
	}
}
