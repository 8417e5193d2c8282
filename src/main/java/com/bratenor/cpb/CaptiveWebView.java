/*
 * Runs one attempt to get a device past a Wi-Fi sign-in page inside a WebView. startBypass loads a
 * fixed test URL; the client callbacks count finished pages, note redirects and record errors for
 * the test URL, and each fully loaded page is read back through JavaScript by logHtml. The
 * read-back decides the outcome: the MAKAT_SHEMESH markup means success (or not captive on the
 * first page), a host-lookup error on the test URL means no internet, and otherwise the supplied
 * script is run in the page and the OS is asked whether the network is still captive. Nearly every
 * callback refreshes a shared last-action time, which checkTimeOut and isTimeout poll from outside
 * to end an idle attempt. Results go to the ICaptiveWebViewCallback until
 * destroyWebviewAndResetBypass clears it.
 */
package com.bratenor.cpb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CaptiveWebView extends WebView {
    /**
     * Matching needs this whole string, tags included, to appear in the HTML that logHtml reads
     * back, after its unescaping step.
     */
    private static final String MAKAT_SHEMESH = "<html><head></head><body>makat shemesh 4</body></html>";
    /**
     * Idle limit for isTimeout, measured from the last setActionTime call.
     */
    private static final long IDLE_TIMEOUT_MS = 30 * 1000;
    /**
     * Period, in whole seconds of idle time, at which checkTimeOut asks the OS to recheck the
     * network.
     */
    private static final long IDLE_OS_CAPTIVE_CHECK_SECONDS = 10;
    /**
     * The one error code on the test URL that logHtml reports as no internet access: a failed host
     * lookup.
     */
    private static final int NO_INTERNET_ACCESS_ERR = WebViewClient.ERROR_HOST_LOOKUP;
    /**
     * When mPageCount reaches this and the OS still reports captive, logHtml stops running the
     * script and reports MAX_PAGE_LIMIT_REACHED.
     */
    private static final int MAX_PAGE_COUNT = 20;
    /**
     * startBypass loads this URL, and onReceivedError keeps an error code only for a request whose
     * URL string equals it exactly.
     */
    private static final String TEST_URL = "http://patch1.portal-check.example/test.html?m=1&s=2";
    /**
     * Static, so one value is shared by every instance; it is written through setSslErrVal.
     */
    private static boolean sValOnSSLError;
    /**
     * Set by shouldOverrideUrlLoading; logHtml reads and clears it only while at most one page has
     * finished.
     */
    private boolean mRedirected = false;
    private boolean mIsBypassActive = false;
    /**
     * Based on elapsedRealtime, so changes to the wall clock do not shift timeouts; idle time
     * counts from construction until the first action.
     */
    private long mLastActioneTime = SystemClock.elapsedRealtime();
    /**
     * Three states: null means no read-back is pending, true means onPageFinished already ran
     * logHtml, and false means the page finished below 100% progress, so onProgressChanged must
     * run logHtml once progress reaches 100.
     */
    private Boolean mPageFinishActivated = null;
    /**
     * Holds the last error code for the test URL; it is set only on API 23 and later, and cleared
     * once logHtml reports no internet access.
     */
    private Integer mLastErrCode = null;
    /**
     * Counts onPageFinished calls since startBypass reset it to zero; logHtml uses it to tell a
     * first page from later ones.
     */
    private int mPageCount;
    private BypassLogger mBlog;
    private Context mCtx;
    /**
     * Used as a function body by clickButton, so a return statement in it supplies the value that
     * gets logged.
     */
    private String mJs;
    private ICaptiveWebViewCallback mCallback;
    private WebChromeClient mWebChrmClient;
    /**
     * Told true when a bypass starts and false when the view is destroyed.
     */
    interface ProgressListener{
        void progressStateChanged(boolean inProgress);
    }

    /**
     * mBlog is assigned before any setup step, so a failure in a later step can still be logged by
     * the catch.
     */
    public CaptiveWebView(Context ctx, ICaptiveWebViewCallback cb, BypassLogger blog, String js) {
        super(ctx);

        try {
            mCallback = cb;
            mBlog = blog;
            mCtx = ctx;
            mJs = js;
            // JavaScript must be on for both the HTML read-back in logHtml and the script run by
            // clickButton.
            getSettings().setJavaScriptEnabled(true);
            getSettings().setUseWideViewPort(true);
            getSettings().setSupportZoom(true);
            getSettings().setAppCacheEnabled(false);
            // Each load goes to the network, so a cached copy of the test page cannot be taken for
            // a live answer.
            getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
            // Downloads are only logged, but they still count as activity for the idle timer.
            setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    try {
                        setActionTime();
                        mBlog.Ld("Download started userAgent=", userAgent, " contentDisposition=", contentDisposition, " mimetype=", mimetype, " contentLength=", contentLength);
                    } catch (Throwable e) {
                        mBlog.t(e);
                    }
                }
            });
            // With cookies accepted, a session cookie set by one page is sent with later requests.
            CookieManager.getInstance().setAcceptCookie(true);
            mWebChrmClient = new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress){
                    try {
                        setActionTime();
                        mBlog.Ld("onProgressChanged newProgress=", newProgress);
                        super.onProgressChanged(view, newProgress);
                        // Covers a page whose onPageFinished came before progress hit 100. The
                        // flag is set to null before logHtml runs, so a repeated 100% report does
                        // not read the same page twice.
                        if (newProgress >= 100 && mPageFinishActivated != null && !mPageFinishActivated){
                            mPageFinishActivated = null;
                            logHtml(view);
                        }
                    }catch (Throwable e){
                        mBlog.t(e);
                    }
                }

                // Overrides by signature without the annotation; the prompt is only logged, and
                // the result from the superclass decides how it is answered.
                public boolean onJsPrompt(WebView view, String url, String msg, String defaultVal, JsPromptResult result) {
                    try {
                        setActionTime();
                        mBlog.Ld("onJsPrompt url=", url , " msg=", msg , " defaultVal=" , defaultVal , " result=" , result.toString());
                    }catch (Throwable e){
                        mBlog.t(e);
                    }
                    return super.onJsPrompt(view, url, msg, defaultVal, result);
                }
            };
            setWebChromeClient(mWebChrmClient);
            setWebViewClient(new CaptiveWebViewClient());
        } catch (Throwable e) {
            mBlog.t(e);
        }
    }

    /**
     * The default listener only logs; registerProgressChangeListener replaces it.
     */
    private ProgressListener progressListener = new ProgressListener() {
        @Override
        public void progressStateChanged(boolean inProgress) {
            mBlog.Ld("onProgressChanged newProgress=", inProgress);
        }
    };

    /**
     * Only one listener is kept, so this replaces the previous one rather than adding to it.
     * Passing null makes later progressStateChanged calls throw, and the callers' catch blocks
     * then skip their remaining steps.
     */
    public void registerProgressChangeListener(ProgressListener listener){
        this.progressListener = listener;
    }

    /**
     * Reports whether a bypass is running, from startBypass until destroyWebviewAndResetBypass,
     * not whether a page is loading.
     */
    public boolean isInProgress(){
        return this.mIsBypassActive;
    }

    /**
     * Resets the idle timer before the active flag and the listener call, so a caller polling
     * checkTimeOut straight away does not see a stale idle time. Page state is cleared before the
     * load so counting starts at the test page.
     */
    public void startBypass() {
        try {
            mBlog.Ld("StartBypass called for CaptiveWebView for ", Cmn.currSSID(getContext()), " logSSID=", mBlog.LoggedSSID);
            setActionTime();
            mIsBypassActive = true;
            progressListener.progressStateChanged(true);
            mPageFinishActivated = null;
            mPageCount = 0;
            // The rest of the attempt runs from the client callbacks this load triggers, mainly
            // onPageFinished and logHtml.
            loadUrl(TEST_URL);
        } catch (Throwable e) {
            mBlog.t(e);
        }
    }

    /**
     * Strictly greater than: at exactly 30000 ms idle it returns false, and at 30001 ms it returns
     * true.
     */
    public boolean isTimeout() {
        if (SystemClock.elapsedRealtime() - mLastActioneTime > IDLE_TIMEOUT_MS) {
            mBlog.Ld("Idle Timeout Reached for ", mBlog.LoggedSSID, " (", mBlog.LoggedBSSID, ") ");
            return true;
        }
        return false;
    }

    /**
     * The active flag is cleared and the listener told before the callback and context are
     * dropped. After this, callback() reports nothing and the view cannot be used again.
     */
    public void destroyWebviewAndResetBypass(){
        try {
            mIsBypassActive = false;
            progressListener.progressStateChanged(false);
            mCallback = null;
            mCtx = null;
            stopLoading();
            destroy();
        } catch (Throwable e) {
            mBlog.t(e);
        }
    }

    private void setActionTime() {
        mLastActioneTime = SystemClock.elapsedRealtime();
    }

    /**
     * A no-op once destroyWebviewAndResetBypass has set mCallback to null, so late page events
     * after teardown report nothing.
     */
    private void callback(CpbActionType action_type){
        if (mCallback != null)
            mCallback.onCaptiveResult(action_type);
    }

    /**
     * Returns a verdict for the caller to act on instead of calling back. The OS check comes
     * first, so a not-captive answer wins over a timeout in the same poll. UNKNOWN means neither
     * condition has been met yet.
     */
    public CpbActionType checkTimeOut(){
        L.d("checkTimeOut");
        long seconds_from_last_action = (SystemClock.elapsedRealtime() - mLastActioneTime) / 1000;
        // The OS check runs only when the seconds are a nonzero multiple of 10. For example,
        // 10,000 to 10,999 ms elapsed all give 10 and trigger the check. This keeps a frequently
        // polled method from asking the OS on every call.
        if (seconds_from_last_action >= IDLE_OS_CAPTIVE_CHECK_SECONDS && seconds_from_last_action % IDLE_OS_CAPTIVE_CHECK_SECONDS == 0) {
            mBlog.Ld("Performing OS captive check by interval");
            Cmn.askOSToCheckIfCaptive(mCtx);
            if (!Cmn.isCaptive(mCtx))
                return CpbActionType.BYPASS_FINISHED_SUCCESS;
        }
        // Also reached when the interval check ran and the OS still reported captive.
        if (isTimeout()) {
            L.d("callback(CpbActionType.BYPASS_FINISHED_TIMEOUT)");
            return CpbActionType.BYPASS_FINISHED_TIMEOUT;
        }
        return CpbActionType.BYPASS_FINISHED_UNKNOWN;
    }

    /**
     * Runs once per fully loaded page. It checks Wi-Fi first, and on releases older than KitKat,
     * where evaluateJavascript does not exist, it does nothing. The decision is made later, in the
     * asynchronous value callback.
     */
    private void logHtml(WebView view){
        try {
            setActionTime();
            if (!Cmn.isWiFiConnected(mCtx))
                callback(CpbActionType.BYPASS_FINISHED_WIFI_DISCONNECTED);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mBlog.Ld("Executing logHtml evaluateJavascript for ", Cmn.currSSID(mCtx));
                // evaluateJavascript hands back the returned string JSON-encoded, so the markup
                // arrives wrapped in quotes and with characters escaped.
                view.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new ValueCallback<String>()
                {
                    @Override
                    public void onReceiveValue(String html) {
                        try {
                            setActionTime();
                            mBlog.Lh("---- ", Cmn.currTime(), " HTML Page For ", Cmn.currSSID(mCtx), " -----");
                            if (html != null && html.length() >= 1) {
                                html = html.replace("\\u003C", "<");
                                html = html.replace("\\\"", "\"");
                                mBlog.Lh("\n", html, "\n");
                                mBlog.Lh("----- End of HTML Page ---");
                            }
                            if (!Cmn.isWiFiConnected(mCtx))
                                CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_WIFI_DISCONNECTED);
                            else {
                                boolean containsMakatShemesh = html.contains(MAKAT_SHEMESH);
                                mBlog.Ld("Page=", mPageCount, " mRedirected=", mRedirected, " mLastErrCode=", mLastErrCode, " containsMakatShemesh=", containsMakatShemesh);

                                // The expected page on the first finished page means the test URL
                                // loaded directly. For example, a count of 1 gives NOT_CAPTIVE,
                                // while a count of 3 after sign-in pages gives FINISHED_SUCCESS.
                                if (containsMakatShemesh) {
                                    Cmn.askOSToCheckIfCaptive(mCtx);
                                    mBlog.Ld("SUCCESS! got MAKAT_SHEMESH - captive bypassed.");

                                    if (mPageCount <= 1)
                                        CaptiveWebView.this.callback(CpbActionType.BYPASS_NOT_CAPTIVE);
                                    else
                                        CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_SUCCESS);
                                } else if (mLastErrCode != null && mLastErrCode == NO_INTERNET_ACCESS_ERR) {
                                    mLastErrCode = null;
                                    CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_NO_INTERNET_ACCESS);
                                } else if (mRedirected && mPageCount <= 1) {
                                    mRedirected = false;
                                    mBlog.Ld("Redirection indicates this is still captive - trying to open it");
                                    clickButton(view);
                                } else {
                                    // Fallback path. If the OS still reports captive, the script
                                    // is run again on each new page until MAX_PAGE_COUNT. If it
                                    // does not, the attempt counts as a success even though the
                                    // expected page was never seen.
                                    Cmn.askOSToCheckIfCaptive(mCtx);
                                    boolean isCaptive = Cmn.isCaptive(mCtx);
                                    mBlog.Ld("No redirection and isCaptive=", isCaptive);
                                    if (isCaptive) {
                                        // For example, the 20th finished page, while still
                                        // captive, ends the attempt instead of clicking again.
                                        if (mPageCount >= MAX_PAGE_COUNT) {
                                            mBlog.Ld("Captive wasn't open (isCaptive=true) but max page count reached - aborting");
                                            CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_MAX_PAGE_LIMIT_REACHED);
                                        } else {
                                            mBlog.Ld("Captive wasn't open - proceeding to try and open it");
                                            clickButton(view);
                                        }
                                    } else {
                                        mBlog.Ld("OS Claims Internet and page is not Makat Shemesh so it is captive which probably was bypassed ");
                                        CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_SUCCESS);
                                    }
                                }
                            }
                        }catch (Throwable e){
                            // No result is reported here, so the attempt ends only through a later
                            // page or the caller polling checkTimeOut.
                            mBlog.t(e);
                            mBlog.Ld("Something unexpected went wrong - waiting for all pages to complete");
                        }
                    }
                });
            }
        }catch (Throwable e){
            mBlog.t(e);
        }
    }

    /**
     * Runs the script given to the constructor; failures here are logged through L rather than
     * mBlog.
     */
    private void clickButton(WebView view){
        try {
            mBlog.Ld("Executing clickButton evaluateJavascript for ", mBlog.LoggedSSID);
            clickButton(view, mJs);
        }catch (Throwable e){
            L.t(e);
        }
    }

    /**
     * Checks Wi-Fi before touching the page and does nothing on releases older than KitKat. The
     * script's own return value becomes the output passed to the callback.
     */
    private void clickButton(WebView view, String js){
        try {
            setActionTime();
            if (!Cmn.isWiFiConnected(mCtx))
                callback(CpbActionType.BYPASS_FINISHED_WIFI_DISCONNECTED);
            else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("(function() { " + js + " })();", new ValueCallback<String>()
                    {
                        @Override
                        public void onReceiveValue(String output) {
                            try {
                                setActionTime();
                                mBlog.Lo("\n---- ", Cmn.currTime(), " Output For ", Cmn.currSSID(mCtx), " -----");
                                mBlog.Lo(output);
                                mBlog.Lo("----- End of Output ---");
                                if (!Cmn.isWiFiConnected(mCtx))
                                    CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_WIFI_DISCONNECTED);
                                else {
                                    // While still captive, no result is reported; the next page to
                                    // finish drives the next step through logHtml.
                                    Cmn.askOSToCheckIfCaptive(mCtx);
                                    if (Cmn.isCaptive(mCtx))
                                        mBlog.Lo("No decision - waiting for all pages to finish loading");
                                    else {
                                        mBlog.Lo("Not a captive according to the OS");
                                        CaptiveWebView.this.callback(CpbActionType.BYPASS_FINISHED_SUCCESS);
                                    }
                                }
                            }catch (Throwable e){ mBlog.t(e); }
                        }
                    });
                }
            }
        }catch (Throwable e) {
            mBlog.t(e);
        }
    }

    /**
     * Most overrides here only log, refresh the idle timer and defer to WebViewClient. Only
     * shouldOverrideUrlLoading, onPageFinished and onReceivedError change the bypass state.
     */
    class CaptiveWebViewClient extends WebViewClient {

        public CaptiveWebViewClient(){
            super();
        }
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            setActionTime();
            mBlog.Ld("onFormResubmission called");
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            setActionTime();
            mBlog.Ld("onLoadResource called");
            super.onLoadResource(view, url);
        }
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            setActionTime();
            mBlog.Ld("onReceivedHttpAuthRequest called");
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail){
            setActionTime();
            mBlog.Ld("onRenderProcessGone called");
            return super.onRenderProcessGone(view, detail);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            try {
                setActionTime();
                mBlog.Ld("onPageCommitVisible called for ", url);
            }catch (Throwable e){ L.t(e); }
            super.onPageCommitVisible(view, url);
        }
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request){
            setActionTime();
            mBlog.Ld("onReceivedClientCertRequest called");
            super.onReceivedClientCertRequest(view, request);
        }
        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args){
            setActionTime();
            mBlog.Ld("onReceivedLoginRequest called");
            super.onReceivedLoginRequest(view, realm, account, args);
        }
        @Override
        public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback){
            setActionTime();
            mBlog.Ld("onSafeBrowsingHit called");
            super.onSafeBrowsingHit(view, request, threatType, callback);
        }
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            try {
                setActionTime();
                mBlog.Ld("onScaleChanged called oldScale=", oldScale, " newScale=", newScale);
            }catch (Throwable e){ L.t(e); }
            super.onScaleChanged(view, oldScale, newScale);
        }
        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event){
            setActionTime();
            mBlog.Ld("onUnhandledKeyEvent called");
            super.onUnhandledKeyEvent(view, event);
        }
        /**
         * Returns the superclass result, so no request is answered locally and the WebView loads
         * each one itself.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            try {
                setActionTime();
                String path = "";
                // URL details exist only on API 21 and later, and isRedirect only on API 24 and
                // later; below these levels the logged path stays empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    path = request.getUrl().toString() + " path=" + request.getUrl().getPath() + " isForMainFrame=" + request.isForMainFrame();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    path += " isRedirect=" + request.isRedirect();
                mBlog.Ld("shouldInterceptRequest called for ", path);
            }catch (Throwable e){ L.t(e); }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event){
            setActionTime();
            mBlog.Ld("shouldOverrideKeyEvent called");
            return super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * This WebResourceRequest overload is called only on API 24 and later, so older devices
         * never set mRedirected. Returning false lets the WebView load the URL itself, while any
         * navigation passed here still marks a redirect.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            try {
                setActionTime();
                String path = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    path = request.getUrl().toString() + " " + request.getUrl().getPath() + " ";
                mBlog.Ld("Redirect: ", path);
                mRedirected = true;
            }catch (Throwable e){ mBlog.t(e); }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                setActionTime();
                mBlog.Ld("Page started: ", url, " UserAgent=", getSettings().getUserAgentString());
            }catch (Throwable e){ mBlog.t(e); }
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The count goes up before the progress test, so a page finishing below 100% still counts
         * toward MAX_PAGE_COUNT. At 100 the read-back runs now; otherwise it is deferred to
         * onProgressChanged.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                super.onPageFinished(view, url);
                mPageCount++;
                setActionTime();
                int progress = view.getProgress();
                mBlog.Ld("Page finished: ", url , " Title=", CaptiveWebView.this.getTitle(), " Progress=", progress);
                if (progress >= 100) {
                    mPageFinishActivated = true;
                    logHtml(view);
                } else{
                    mPageFinishActivated = false;
                }
            }catch (Throwable e){ mBlog.t(e); }
        }

        /**
         * Errors are logged for every request, but only an error on the exact test URL is stored
         * in mLastErrCode for logHtml to see.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            try {
                setActionTime();
                String path = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    path = request.getUrl().toString() + " " + request.getUrl().getPath() + " ";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    path += error.getDescription() + " StatusCode=" + error.getErrorCode();
                    if (request.getUrl().toString().equals(TEST_URL))
                        mLastErrCode = error.getErrorCode();
                }
                mBlog.Ld("onReceivedError ", path);
                super.onReceivedError(view, request, error);
            }catch (Throwable e){ mBlog.t(e); }
        }
        /**
         * HTTP error statuses are only logged; they never set mLastErrCode, so they do not lead to
         * a no-internet result.
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            try {
                setActionTime();
                String path = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    path = request.getUrl().toString() + " " + request.getUrl().getPath() + " ";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    path += errorResponse.getReasonPhrase() + " (StatusCode=" + errorResponse.getStatusCode() + ")";
                mBlog.Ld("onReceivedHttpError Url=", path);
                super.onReceivedHttpError(view, request, errorResponse);
            }catch (Throwable e){ mBlog.t(e); }
        }
        /**
         * Writes the static field, so the value applies to every instance.
         */
        public void setSslErrVal(boolean val) {sValOnSSLError = val;}

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            try {
                setActionTime();
                mBlog.Ld("onReceivedSslError ", handler, " ", error);
                // Log the error details, then leave the decision to the default handling
                if (error != null) {
                    switch (error.getPrimaryError()) {
                        case SslError.SSL_NOTYETVALID:
                            mBlog.Ld("SSL ERROR! SSL_NOTYETVALID");
                            break;
                        case SslError.SSL_IDMISMATCH:
                            mBlog.Ld("SSL ERROR! SSL_IDMISMATCH");
                            break;
                        case SslError.SSL_UNTRUSTED:
                            mBlog.Ld("SSL ERROR! SSL_UNTRUSTED");
                            break;
                        case SslError.SSL_DATE_INVALID:
                            mBlog.Ld("SSL ERROR! SSL_DATE_INVALID");
                            break;
                        case SslError.SSL_EXPIRED:
                            mBlog.Ld("SSL ERROR! SSL_EXPIRED");
                            break;
                        case SslError.SSL_INVALID:
                            mBlog.Ld("SSL ERROR! SSL_INVALID");
                            break;
                        default:
                            mBlog.Ld("SSL ERROR! SSL_EXPIRED");
                            break;
                    }
                }
                // The default handling cancels the load, so a page with a certificate error does
                // not go on to finish.
                super.onReceivedSslError(view, handler, error);
            }catch (Throwable e){ mBlog.t(e); }
        }
    }
}
