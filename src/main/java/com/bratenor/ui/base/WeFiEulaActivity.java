/*
 * Walks the user through a privacy policy page and then an EULA, records acceptance or rejection
 * through SingleWeFiApp marker files, and finishes with a result code for the caller. onCreate
 * reads the stored approvals and the launch flags, taken from a view-Intent URI or from extras.
 * onResume either skips the screen, starting the engine and possibly asking for background
 * location, or builds the page and buttons. In a headless run acceptance starts the engine and
 * asks for runtime permissions, and the permission reply either finishes the screen or hands a
 * device tag to a WeANDSFClient whose init reply closes it. The client and its calling-app info
 * are static, so every instance of this screen shares them.
 */
package com.bratenor.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bratenor.datapolling.permissions.PermissionType;
import com.bratenor.infra.ScreenUtils;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.infra.WeFiVersionManager;
import com.bratenor.infra.prefs.WeFiPrefsDefaults;
import com.bratenor.sdk.client.IWeANDSFClientObserver;
import com.bratenor.sdk.client.WeANDSFClient;
import com.bratenor.sdk.common.WeANDSFCacheDownloadResult;
import com.bratenor.sdk.common.WeANDSFCallingAppInfo;
import com.bratenor.sdk.common.WeANDSFInternetStatus;
import com.bratenor.sdk.common.WeANDSFNetworkInfo;
import com.bratenor.sdk.common.WeANDSFOperationModeResponse;
import com.bratenor.sdk.common.WeANDSFResults;
import com.bratenor.sdk.common.WeANDSFSearchResponse;
import com.bratenor.sdk.common.WeFiBasicState;
import com.bratenor.sdk.common.WeFiOpnRealmInfo;
import com.bratenor.ui.base.dialog.LoaderDialog;
import com.bratenor.util.infra.log.FlowLogger;
import com.wefiuilibs.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeFiEulaActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String LTAG = "WeFiEula";
    /**
     * Boolean Intent extras; ACCEPT_REQUIRED_EXTRA_KEY is read only when the Intent action is not
     * ACTION_VIEW.
     */
    public static final String ACCEPT_REQUIRED_EXTRA_KEY = "acceptRequiredExtraKey";
    public static final String SHOW_EXTENDED_EULA_KEY = "showExtendedEula";
    public static final String OPT_OUT = "optOut";

    /**
     * Query parameter names read from the data URI when the screen is opened with ACTION_VIEW.
     */
    public static final String URL_ACCEPT_REQUIRED_EXTRA_KEY = "ask";
    public static final String URL_DEVICE_TAG = "tag";

    /**
     * Request code that onRequestPermissionsResult uses to tell the background-location reply
     * apart from the request sent with code 0.
     */
    private static final int BACKGROUND_LOCATION_PERMISSIONS_REQUEST = 11;

    /**
     * Result code for the close button when acceptance is not required, distinct from RESULT_OK
     * (-1) and RESULT_CANCELED (0).
     */
    private static final int CLOSE_EULA = 2;
    private boolean m_IsHeadless = false;
    private boolean m_IsEulaApproved = false;
    private boolean m_IsPPApproved = false;
    private boolean m_acceptRequired;
    private boolean m_showExtendedEULA;
    private boolean m_isOptOut;

    private String m_tag;

    /**
     * Set by requestPermissions; once true, the auto-close timer returns without finishing.
     */
    private boolean m_cnlTimeout = false;

    /**
     * Static, so the client and calling-app info outlive this instance and are reused by later
     * ones.
     */
    private static WeANDSFClient s_wClnt;
    private static WeANDSFCallingAppInfo s_cai;

    private WeakReference<WeFiEulaActivity> mActivityWeakReference;

    private enum State {
        ACCEPT_PRIVACY,
        ACCEPT_EULA
    }

    /**
     * Each screen starts on the privacy step, and the first accept click advances it to the EULA
     * step.
     */
    private State state = State.ACCEPT_PRIVACY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivityWeakReference = new WeakReference<>(this);

        try {

            // A missing approval is written as a rejected marker straight away, so it stays
            // recorded as rejected if the screen is left without accepting.
            m_IsEulaApproved = SingleWeFiApp.isEulaAlreadyApproved(getApplicationContext());
            if(!m_IsEulaApproved)
            {
                SingleWeFiApp.createEulaRejectedFile(getApplicationContext(), true);
            }

            m_IsPPApproved = SingleWeFiApp.isPrivacyPolicyAlreadyApproved(getApplicationContext());
            if(!m_IsPPApproved)
            {
                SingleWeFiApp.createPrivacyPolicyRejectedFile(getApplicationContext(), true);
            }


            setContentView(R.layout.wefi_eula_layout);

            if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
                Uri dataUri = getIntent().getData();
                if(dataUri!=null) {
                    try {
                        // Boolean.parseBoolean gives false for a missing parameter or any text
                        // other than "true", ignoring case, so a link without "ask" turns
                        // acceptance off.
                        String strVal = dataUri.getQueryParameter(URL_ACCEPT_REQUIRED_EXTRA_KEY);
                        m_acceptRequired = Boolean.parseBoolean(strVal);
                    } catch (Throwable e) {
                        m_acceptRequired = true;
                    }
                }
                if(dataUri!=null){
                    try{
                        m_tag = dataUri.getQueryParameter(URL_DEVICE_TAG);
                    }catch(Throwable t){
                        m_acceptRequired = true;
                    }
                }
            } else {
                // Outside the link path the default is false, which leaves only a close button
                // unless the caller asks for acceptance.
                m_acceptRequired = getIntent().getBooleanExtra(ACCEPT_REQUIRED_EXTRA_KEY, false);
            }

            m_showExtendedEULA = getIntent().getBooleanExtra(SHOW_EXTENDED_EULA_KEY, false);

            m_showExtendedEULA = getIntent().getBooleanExtra(SHOW_EXTENDED_EULA_KEY, false);
            m_isOptOut = getIntent().getBooleanExtra(OPT_OUT, false);



        } catch (Throwable e) {
            Log.e(LTAG, "Error Exception=" + e.getStackTrace());
            e.printStackTrace();
        }

    }

    /**
     * Runs on every resume, so the decision below is made again each time the screen returns to
     * the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            m_IsHeadless = !ScreenUtils.shouldShowUI(getApplicationContext());

            // The permission and preference helpers are given the application context before their
            // state is read.
            PermissionType.setContext(getApplicationContext());
            WeFiPrefsDefaults.setContext(getApplicationContext());
            boolean locationEnabled = PermissionType.ACCESS_FINE_LOCATION.enabled();
            boolean rpsEnabled = PermissionType.READ_PHONE_STATE.enabled();

            Log.i(LTAG, "EulaApproved=" + m_IsEulaApproved + ", acceptRequired=" + m_acceptRequired + ", showExtendedEULA=" + m_showExtendedEULA + ", isOptOut=" + m_isOptOut+ ", iHls=" + m_IsHeadless + ", LocEnbld=" + locationEnabled + ", rpsEnabled=" + rpsEnabled);

            // The screen is skipped only when every check passes. For example, headless, both
            // documents approved, acceptance required, fine location and phone state both granted,
            // and no opt-out; any one failing check shows it.
            if (m_isOptOut || !m_IsHeadless || !m_IsEulaApproved || !m_IsPPApproved || !m_acceptRequired || !locationEnabled || !rpsEnabled)
            {
                Log.i(LTAG, "Presenting EULA");
                // With the EULA already approved and no opt-out, acceptance is turned off, so
                // setButtons shows only the close button and permissions are requested at once.
                if (!m_isOptOut && m_IsEulaApproved) {
                    m_acceptRequired = false;
                }
                setupPage();
                setButtons();


                if (!m_isOptOut && m_IsEulaApproved)
                    requestPermissions();

                // In a headless run the screen closes itself after 20 seconds, unless
                // requestPermissions already set the cancel flag.
                if (m_IsHeadless) {
                    runAutoclose();
                }
            } else {

                Log.i(LTAG, "No need for EULA");

                // Skip path: the engine starts, and from Android Q background location is
                // requested if it is missing; the reply to that request sets the result.
                SingleWeFiApp.startEngineService(false, getApplicationContext(), null);

                // check for background location permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED){
                        requestBackgroundPermission();
                    } else {
                        finishWithResult(RESULT_OK);
                    }
                } else {
                    finishWithResult(RESULT_OK);
                }
            }

            // Runs after either branch, so an approved user who arrives with a non-empty tag has
            // it sent to the engine here too.
            if (m_IsEulaApproved) {
                if (m_tag != null && !m_tag.isEmpty()) {
                    weandsfTagSet();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper; after 20000 ms the screen finishes with RESULT_CANCELED unless the
     * cancel flag is set by then.
     */
    private void runAutoclose() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                if (mActivityWeakReference.get() != null) {
                    if (m_cnlTimeout)
                        return;
                    Log.w(LTAG, "Closing EULA by Timer");
                    finishWithResult(RESULT_CANCELED);

                }
            }
        }, 20000);
    }

    /**
     * Sets the result before calling finish so the caller receives the code.
     */
    private void finishWithResult(int resultCode) {
        Log.w(LTAG, "EULA Result: " + resultCode);
        setResult(resultCode);
        finish();

    }


    private void setEulaTitle(String title) {
        ((TextView) findViewById(R.id.titleTextView)).setText(title);
    }

    /**
     * Rebuilt on each step change: shows a waiting dialog, picks the URL and title for the current
     * step, and loads the matching content.
     */
    private void setupPage() {

        if (!isFinishing()) {
            LoaderDialog.showWaitingDialog(this);
        }

        String eulaUrl = (state == State.ACCEPT_EULA) ? getString(R.string.eula_url) : getString(R.string.privacy_policy_url);
        String eulaTitle = (state == State.ACCEPT_EULA) ? getString(R.string.eulaTitle) : getString(R.string.privacyPolicyTitle);

        ((TextView) findViewById(R.id.titleTextView)).setText(eulaTitle);
        WebView webEula = findViewById(R.id.contentWebView);

        String companyName = getString(R.string.eula_company_name);
        // The EULA step renders HTML built locally with the package name, company name and EULA
        // URL, while the privacy step loads the string from WeFiPrivacyPolicyText as a URL.
        if(state == State.ACCEPT_EULA) {
            String html = WeFiEulaText.getHtmlString(getApplicationContext(), getApplicationContext().getPackageName(), companyName, eulaUrl);
            webEula.loadData(html, "text/html; charset=UTF-8", null);

        }
        else {
            String html = WeFiPrivacyPolicyText.getHtmlString();
            webEula.loadUrl(html);

        }

        // The waiting dialog opened above is dismissed only when the WebView reports a finished
        // page.
        webEula.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    LoaderDialog.dismissWaitingDialog();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // Decides on the checkbox layout visibility, which the accept handler later reads.
        setAgreementCheckBoxs();
    }


    /**
     * The accept handler reads this visibility back as its "extended agreement required" flag. The
     * boxes show, on both steps, only when the extended EULA was requested.
     */
    private void setAgreementCheckBoxs() {
        View agreementCheckBox = findViewById(R.id.checkBoxAgreeLayout);
        if(state == State.ACCEPT_EULA && !m_showExtendedEULA){
            agreementCheckBox.setVisibility(View.GONE);
        }else{
            setTitle(R.string.eulaTitle);
            if(!m_showExtendedEULA){
                agreementCheckBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collects fine location, phone state and external storage when not enabled and asks for them
     * in one request with code 0, whose reply goes to onRequestPermissionsResult.
     */
    private void requestPermissions() {
        // The timer is cancelled even when nothing turns out to be missing. With no prompt to
        // reply, a headless screen takes the permission reply's path at once.
        m_cnlTimeout=true;
        List<String> missingPermissions = new ArrayList<>();

        if(!PermissionType.ACCESS_FINE_LOCATION.enabled())
            missingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if(!PermissionType.READ_PHONE_STATE.enabled())
            missingPermissions.add(Manifest.permission.READ_PHONE_STATE);

        if(!PermissionType.WRITE_EXTERNAL_STORAGE.enabled())
            missingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // A foreground screen with nothing missing stays open, because no reply will arrive to
        // close it.
        if(missingPermissions.size()<=0) {
            if (m_IsHeadless)
                onRequestPermissionsResult(0, new String[0], new int[0]);
            return;
        }

        String[] arrMissingPermission = new String[missingPermissions.size()];
        missingPermissions.toArray(arrMissingPermission);

        ActivityCompat.requestPermissions(this, arrMissingPermission, 0);
    }

    /**
     * Wires the buttons for the two modes: with acceptance the accept button drives the two steps
     * and cancel records a rejection; without it only a close button remains.
     */
    private void setButtons() {
        Button btnAccept = findViewById(R.id.acceptButton);
        Button btnCancel = findViewById(R.id.closeButton);

        if (m_acceptRequired) {
            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The first accept click only advances to the EULA step and reloads the
                        // page; nothing is stored yet.
                        if(state == State.ACCEPT_PRIVACY){
                            state = State.ACCEPT_EULA;
                            setupPage();
                        }else {
                            // A visible checkbox layout means both boxes must be ticked. Example:
                            // license ticked but location not gives a dialog and nothing is saved,
                            // so the user stays on the EULA step.
                            boolean checkForLicenceAgreements = (findViewById(R.id.checkBoxAgreeLayout).getVisibility() != View.GONE);
                            boolean validAgreement = true;

                            Log.i(LTAG, "EULA extendedAcceptRequired=" + checkForLicenceAgreements);

                            if (checkForLicenceAgreements) {

                                CheckBox agreeLicenseCheckBox = findViewById(R.id.agreeLicenseCheckBox);
                                CheckBox agreeLocationCheckBox = findViewById(R.id.agreeLocationCheckBox);

                                if (!agreeLicenseCheckBox.isChecked() || !agreeLocationCheckBox.isChecked()) {
                                    validAgreement = false;
                                    new AlertDialog.Builder(WeFiEulaActivity.this)
                                            .setTitle(R.string.eulaTitle)
                                            .setMessage(R.string.confirmEULA)
                                            .setPositiveButton(R.string.dialogOK, null)
                                            .show();
                                }
                            }
                            // Acceptance writes the EULA marker file before either path below
                            // runs.
                            if (validAgreement) {
                                SingleWeFiApp.createEulaFile(v.getContext(), true);

                                // A foreground run initialises the app with the GUI variant and
                                // finishes with RESULT_OK without asking for permissions here.
                                if (!m_IsHeadless) {
                                    SingleWeFiApp.init(v.getContext(), new GuiSingleWefiApp());
                                    Log.w(LTAG, "Closing EULA (Accepted)");
                                    finishWithResult(RESULT_OK);
                                    return;
                                }

                                // A headless run starts the engine and leaves closing to the
                                // permission reply.
                                SingleWeFiApp.startEngineService(false, v.getContext().getApplicationContext(), null);

                                requestPermissions();
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                        Log.w(LTAG, "Closing EULA due to Exception");
                        finishWithResult(RESULT_CANCELED);
                    }
                }
            });

            // Cancel writes the rejected marker again, so a rejection stays recorded even after an
            // earlier approval.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleWeFiApp.createEulaRejectedFile(v.getContext(), true);
                    Log.w(LTAG, "Closing EULA (Cancelled)");
                    finishWithResult(RESULT_CANCELED);
                }
            });
        } else {
            // Without acceptance the checkbox layout is hidden along with the accept button.
            btnAccept.setVisibility(View.GONE);
            findViewById(R.id.checkBoxAgreeLayout).setVisibility(View.GONE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.w(LTAG, "Closing EULA (Close Button)");
                    finishWithResult(CLOSE_EULA);
                }
            });
        }
    }

    /**
     * The background-location reply is judged only by its first grant result. Any other reply,
     * including the direct call with empty arrays, ignores the grant results and either sends the
     * tag or finishes with RESULT_OK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        if (requestCode == BACKGROUND_LOCATION_PERMISSIONS_REQUEST) {
            // From this branch the screen finishes with RESULT_OK only once background location is
            // granted; a denial or an empty result closes it with RESULT_CANCELED.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                finishWithResult(RESULT_OK);
            } else {
                finishWithResult(RESULT_CANCELED);
            }
        } else {
            // With a tag, closing is left to the engine's init reply in weandsfTagSet.
            if (m_tag != null && !m_tag.isEmpty()) {
                weandsfTagSet();
            } else {
                Log.w(LTAG, "Closing EULA (After Permissions Request)");
                finishWithResult(RESULT_OK);
            }
        }
    }


    /**
     * Background location exists only from Android Q, so on older versions no request is sent and
     * no reply arrives.
     */
    private void requestBackgroundPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    BACKGROUND_LOCATION_PERMISSIONS_REQUEST);
        }
    }


    /**
     * Shows a waiting dialog, creates the shared client on first use, and builds calling-app info
     * from this package's version name and code plus the engine version.
     */
    private void weandsfTagSet() {

        try {
            LoaderDialog.showWaitingDialog(this);

            if (null ==s_wClnt) {
                s_wClnt = new com.bratenor.sdk.client.WeANDSFClient();
            }

            String packageName = getApplicationContext().getPackageName();

            try{
                PackageManager packageManager = getApplicationContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                s_cai = new WeANDSFCallingAppInfo(packageInfo.versionName, packageInfo.versionCode, packageName);
                s_cai.setWefiEngineVersion(WeFiVersionManager.weFiVer());
            }
            catch(PackageManager.NameNotFoundException e){
                // If the package lookup fails, s_cai keeps any earlier value, which is null on the
                // first call.
                FlowLogger.e("failed to get active package info!!!");
            }

            // Of the observer callbacks, only onInitReply acts; the rest have empty bodies.
            s_wClnt.init(this.getApplicationContext(), "", new IWeANDSFClientObserver() {
                @Override
                public void OnRealmListUpdate(java.util.List<WeFiOpnRealmInfo> wefiOpnRealms) { }

                @Override
                public void onServiceDisconnected() { }

                // Whether or not setTag throws, the finally block dismisses the dialog and
                // finishes with RESULT_OK, whatever result the init reply carries.
                @Override
                public void onInitReply(WeANDSFResults result, WeFiBasicState state, String message)
                {
                    try {
                        s_wClnt.setTag(m_tag);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    finally {
                        LoaderDialog.dismissWaitingDialog();
                        Log.w(LTAG, "Closing EULA (Engine Init Reply)");
                        finishWithResult(RESULT_OK);
                    }
                }

                @Override
                public void OnRequestError(com.bratenor.sdk.common.WeFiRequests requestType,
                                           com.bratenor.sdk.common.WeANDSFResults result) {
                }

                @Override
                public void onUnregister() {
                }

                @Override
                public void onApproveAnyOpenNetworkChanged(boolean approveAnyWEFI) {
                }

                @Override
                public void onAutomaticWiFiOnOffChanged(boolean automaticWiFiOnOff) {
                }

                @Override
                public void onAutomaticWiFiOnSuspendMinutesChanged(int automaticWiFiOnSuspendMinutes) {
                }

                @Override
                public void onGetOperationModeResponse(WeANDSFOperationModeResponse weANDSFOperationModeResponse) {
                }

                @Override
                public void onWeANDSFSearchResponse(java.util.List<WeANDSFSearchResponse> weANDSFSearchResponse,
                                                    boolean isLastResponse) {
                }

                @Override
                public void onWeANDSFCountResponse(int size, boolean searchInvalidated) {
                }

                @Override
                public void onCacheUpdateComplete(WeANDSFCacheDownloadResult status) {
                }

                @Override
                public void onInternetTestResults(WeANDSFInternetStatus internetStatus) {
                }

                @Override
                public void onPrioritizeNetworksResponse(java.util.List<WeANDSFNetworkInfo> weANDSFNetworkInfo) {
                }


            }, s_cai);
        } catch (Throwable e) {
            e.printStackTrace();

        }
    }
}
