package com.bratenor.sdk.common;

import android.net.wifi.ScanResult;

import java.util.List;

public class WeFiExtendedState extends WeFiBasicState {
	private long m_weFiDeviceId;
	private WeFiAPInfo m_activeAP;
	private String m_subscriberId;
	private int m_policyId;
	private List<ScanResult> m_scanResults;

	public long getWeFiDeviceId() {
		return m_weFiDeviceId;
	}

	public void setWeFiDeviceId(long deviceId) {
		m_weFiDeviceId = deviceId;
	}

	/**
	 * The access point Wi-Fi is connected to, or null.
	 */
	public WeFiAPInfo getActiveAP() {
		return m_activeAP;
	}

	public void setActiveAP(WeFiAPInfo activeAP) {
		m_activeAP = activeAP;
	}

	public String getSubscriberId() {
		return m_subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		m_subscriberId = subscriberId;
	}

	public int getPolicyId() {
		return m_policyId;
	}

	public void setPolicyId(int policyId) {
		m_policyId = policyId;
	}

	/**
	 * The networks of the latest Wi-Fi scan, or null when the scan may not be read.
	 */
	public List<ScanResult> getScanResults() {
		return m_scanResults;
	}

	public void setScanResults(List<ScanResult> scanResults) {
		m_scanResults = scanResults;
	}
}
