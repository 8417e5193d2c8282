package welbefen.database.entity;

import com.bratenor.sdk.common.WeFiAPInfo;
import com.bratenor.types.hes.TEncMode;

/**
 * A network the app suggested to the platform; id grows with each one stored.
 */
public class WeFiSuggestedNetwork {
	private Integer id;
	private final String ssid;
	private final String bssid;
	private final String password;
	private final TEncMode tEncMode;
	private final WeFiAPInfo.EapConfig eapConfig;

	public WeFiSuggestedNetwork(String ssid, String bssid, String password, TEncMode tEncMode, WeFiAPInfo.EapConfig eapConfig) {
		this.ssid = ssid;
		this.bssid = bssid;
		this.password = password;
		this.tEncMode = tEncMode;
		this.eapConfig = eapConfig;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSsid() {
		return ssid;
	}

	public String getBssid() {
		return bssid;
	}

	public String getPassword() {
		return password;
	}

	public TEncMode getTEncMode() {
		return tEncMode;
	}

	public WeFiAPInfo.EapConfig getEapConfig() {
		return eapConfig;
	}
}
