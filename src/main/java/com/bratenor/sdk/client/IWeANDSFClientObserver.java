package com.bratenor.sdk.client;

import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.sdk.common.WeFiRequests;

import java.util.List;

/**
 * Told by WeANDSFClient of the engine's replies, on the main thread.
 */
public interface IWeANDSFClientObserver {
	void OnRealmListUpdate(List<WeFiOpnRealmInfo> wefiOpnRealms);
	void onServiceDisconnected();
	void onInitReply(WeANDSFResults result, WeFiBasicState state, String message);
	void OnRequestError(WeFiRequests requestType, WeANDSFResults result);
	void onUnregister();
	void onApproveAnyOpenNetworkChanged(boolean approveAnyWEFI);
	void onAutomaticWiFiOnOffChanged(boolean automaticWiFiOnOff);
	void onAutomaticWiFiOnSuspendMinutesChanged(int automaticWiFiOnSuspendMinutes);
	void onGetOperationModeResponse(WeANDSFOperationModeResponse operationModeResponse);
	void onWeANDSFSearchResponse(List<WeANDSFSearchResponse> searchResponse, boolean isLastResponse);
	void onWeANDSFCountResponse(int size, boolean searchInvalidated);
	void onCacheUpdateComplete(WeANDSFCacheDownloadResult status);
	void onInternetTestResults(WeANDSFInternetStatus internetStatus);
	void onPrioritizeNetworksResponse(List<WeANDSFNetworkInfo> networkInfo);
}
