package com.bratenor.cpb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bratenor.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackServiceTest {
    private static final String PORTAL_URL = "http://portal.example/login";
    private static final String PORTAL_PAGE = "\"\\u003Chtml>\\u003Chead>\\u003C/head>\\u003Cbody>\\u003Cform>\\u003C/form>\\u003C/body>\\u003C/html>\"";
    private static final String MARKER_PAGE = "\"\\u003Chtml>\\u003Chead>\\u003C/head>\\u003Cbody>makat shemesh 4\\u003C/body>\\u003C/html>\"";

    private Application mApp;
    private ConnectivityManager mCm;
    private Network mWifi;

    @Before
    public void setUp() {
        mApp = TestApp.start();
        mCm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        mWifi = TestApp.connectWifi();
    }

    private BackService startJob() {
        BackService srvc = Robolectric.buildService(BackService.class).create().get();
        srvc.onStartJob(null);
        return srvc;
    }

    private static CaptiveWebView webView() {
        return ReflectionHelpers.getStaticField(BackService.class, "mCptvWebView");
    }

    /** Plays the WebView finishing a page whose HTML the page script returns as html. */
    private static void finishPage(CaptiveWebView view, String url, String html) {
        ShadowWebView shadow = shadowOf((WebView) view);
        shadow.getWebViewClient().onPageFinished(view, url);
        shadow.getWebChromeClient().onProgressChanged(view, 100);
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue(html);
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private int broadcastResult() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
            if (!sent.isEmpty()) {
                assertEquals(1, sent.size());
                assertEquals(BackService.CPB_SERVICE_ACTION, sent.get(0).getAction());
                return sent.get(0).getIntExtra(BackService.CPB_SERVICE_EXTRA_ACTION, -1);
            }
            Thread.sleep(20);
        }
        return -1;
    }

    @Test
    public void portalOpenedByTheScriptEndsInSuccess() throws Exception {
        BackService srvc = startJob();
        assertEquals(mWifi, mCm.getBoundNetworkForProcess());
        CaptiveWebView view = webView();
        shadowOf((WebView) view).getWebViewClient().shouldOverrideUrlLoading(view, request(PORTAL_URL));
        finishPage(view, PORTAL_URL, PORTAL_PAGE);

        String script = shadowOf((WebView) view).getLastEvaluatedJavascript();
        assertEquals(true, script.contains("CpUa.only_aup"));
        TestApp.setCaptive(mWifi, false);
        shadowOf((WebView) view).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Checking id=agree\"");

        assertEquals(CpbActionType.BYPASS_FINISHED_SUCCESS.id(), broadcastResult());
        assertEquals(true, shadowOf(srvc).getIsJobFinished());
    }

    @Test
    public void markerOnTheFirstPageIsNotCaptive() throws Exception {
        startJob();
        finishPage(webView(), "http://patch1.portal-check.example/test.html?m=1&s=2", MARKER_PAGE);

        assertEquals(CpbActionType.BYPASS_NOT_CAPTIVE.id(), broadcastResult());
    }

    @Test
    public void noWiFiToBindEndsTheRunWithItsResult() throws Exception {
        shadowOf(mCm).removeNetwork(mWifi);
        BackService srvc = startJob();

        assertEquals(null, webView());
        assertEquals(CpbActionType.BYPASS_FINISHED_CANT_BIND_WIFI.id(), broadcastResult());
        assertEquals(true, shadowOf(srvc).getIsJobFinished());
    }

    @Test
    public void eachScriptGetsItsIdleTimeoutThenTheRunTimesOut() throws Exception {
        startJob();
        CaptiveWebView first = webView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        CaptiveWebView second = webView();
        assertEquals(false, first == second);
        assertEquals(true, shadowOf((WebView) first).wasDestroyCalled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertEquals(CpbActionType.BYPASS_FINISHED_TIMEOUT.id(), broadcastResult());
    }

    @Test
    public void activeRunEndsAtTheGlobalTimeout() throws Exception {
        startJob();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            CaptiveWebView view = webView();
            if (view != null)
                shadowOf((WebView) view).getWebViewClient().onLoadResource(view, PORTAL_URL);
        }
        assertEquals(CpbActionType.BYPASS_FINISHED_GLOBAL_TIMEOUT.id(), broadcastResult());
    }

    @Test
    public void twentyCaptivePagesPerScriptReachThePageLimit() throws Exception {
        startJob();
        CaptiveWebView first = webView();
        for (int i = 0; i < 20; i++)
            finishPage(first, PORTAL_URL, PORTAL_PAGE);
        CaptiveWebView second = webView();
        assertEquals(false, first == second);
        for (int i = 0; i < 20; i++)
            finishPage(second, PORTAL_URL, PORTAL_PAGE);

        assertEquals(CpbActionType.BYPASS_FINISHED_MAX_PAGE_LIMIT_REACHED.id(), broadcastResult());
    }
}
