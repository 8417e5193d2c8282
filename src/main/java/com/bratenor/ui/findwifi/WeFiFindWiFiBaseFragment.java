package com.bratenor.ui.findwifi;

import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiExtendedState;
import com.bratenor.sdk.common.WeFiLocation;

import java.util.List;

/**
 * A find-Wi-Fi screen, told by WeFiFindWifiMgr of the location, the search results and the scans.
 */
public interface WeFiFindWiFiBaseFragment {
    void onLocationDetected(WeFiLocation location);
    void updateWifiMap(List<WeANDSFSearchResponse> networks);
    void updateWifiMapByScan(WeFiExtendedState state);
}
