package com.bratenor.sdk.common;

/**
 * An access point: its SSID and BSSID. Its id, which is also its key on the map, is the BSSID read
 * as a 48-bit number.
 */
public class WeFiAPInfo {
	private final String m_ssid;
	private final String m_bssid;

	public WeFiAPInfo(String ssid, String bssid) {
		m_ssid = ssid;
		m_bssid = bssid;
	}

	public String getSSID() {
		return m_ssid;
	}

	public String getBSSIDs() {
		return m_bssid;
	}

	public long getLocationKey() {
		return Long.parseLong(m_bssid.replace(":", ""), 16);
	}

	public long getWeFiApId() {
		return getLocationKey();
	}

	@Override
	public String toString() {
		return m_ssid + " (" + m_bssid + ")";
	}

	/**
	 * The enterprise (EAP) settings of a network; the int values are WifiEnterpriseConfig's.
	 */
	public static class EapConfig {
		private int intEapMethod;
		private int intPhase2;
		private String identity;
		private String anonymousIdentity;
		private String privateKey;
		private String clientCert;
		private String caCert;

		public int getIntEapMethod() {
			return intEapMethod;
		}

		public void setIntEapMethod(int eapMethod) {
			intEapMethod = eapMethod;
		}

		public int getIntPhase2() {
			return intPhase2;
		}

		public void setIntPhase2(int phase2) {
			intPhase2 = phase2;
		}

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}

		public String getAnonymousIdentity() {
			return anonymousIdentity;
		}

		public void setAnonymousIdentity(String anonymousIdentity) {
			this.anonymousIdentity = anonymousIdentity;
		}

		public void setPrivateKey(String privateKey) {
			this.privateKey = privateKey;
		}

		public void setClientCert(String clientCert) {
			this.clientCert = clientCert;
		}

		public void setCaCert(String caCert) {
			this.caCert = caCert;
		}

		@Override
		public String toString() {
			return "EapConfig{method=" + intEapMethod + ", phase2=" + intPhase2 + ", identity=" + identity + "}";
		}
	}
}
