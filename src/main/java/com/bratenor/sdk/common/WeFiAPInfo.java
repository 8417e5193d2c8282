package com.bratenor.sdk.common;

public class WeFiAPInfo {
	private long m_weFiApId;

	/**
	 * The access point's id: its BSSID read as a 48-bit number.
	 */
	public long getWeFiApId() {
		return m_weFiApId;
	}

	public void setWeFiApId(long apId) {
		m_weFiApId = apId;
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
