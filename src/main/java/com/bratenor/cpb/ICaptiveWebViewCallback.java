package com.bratenor.cpb;

public interface ICaptiveWebViewCallback {
    void onCaptiveResult(CpbActionType result);
}
