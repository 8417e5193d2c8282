package com.bratenor.infra.os.factories;

import android.net.wifi.WifiConfiguration;

import com.bratenor.sdk.common.WeFiAPInfo.EapConfig;
import com.bratenor.sdk.common.WeFiOpnInfo;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;

public interface WiFiEapConfigHandlerItf {
	void configEapParams(WifiConfiguration wifiConfig, EapConfig eapConfig, String password);
	boolean isSameEapConfig(WifiConfiguration wifiConfig, EapConfig eapConfig);
	EapConfig eapConfigForOPN(WeFiOpnInfo opnInfo, WeFiOpnRealmInfo realmInfo);
}
