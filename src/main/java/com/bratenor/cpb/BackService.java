/*
 * Runs as an Android JobService that tries to get a Wi-Fi connection past a captive portal page.
 * It loads the page in a CaptiveWebView and injects JavaScript that ticks checkboxes and clicks or
 * submits accept-style controls. A job start binds the process to Wi-Fi, starts a 90-second global
 * timer and runs the scripts in mJsArr one after another, each in a fresh CaptiveWebView. Results
 * arrive through onCaptiveResult and timer ticks through checkTimeOut; both can move to the next
 * script or end the run with closeService, which broadcasts the outcome and finishes the job. The
 * WebView, the logger and the current service live in static fields, shared by every instance and
 * by the static status methods.
 */
package com.bratenor.cpb;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;

public class BackService extends JobService implements ICaptiveWebViewCallback {

    /**
     * Action and extras of the broadcast built in sendMessageIntent. The action extra carries the
     * result's id(), and the IP extra is null in every call shown here.
     */
    public static final String CPB_SERVICE_ACTION = "cpb_service_action";
    public static final String CPB_SERVICE_EXTRA_ACTION = "cpb_service_extra_action";
    public static final String CPB_SERVICE_EXTRA_MYIP = "cpb_service_extra_myip";

    public static final String CHANNEL_ID = "BackServiceChannel";

    /**
     * Budget for a whole run across all scripts, not for each script, because startTimer(false)
     * keeps the start time. For example, a run started at elapsed 10000 ms is closed by the first
     * tick at or after 100000 ms.
     */
    public static final long MAX_GLOBAL_BYPASS_TIME_MS = 90*1000; // 90 seconds


    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Logger for the current run. startBypass swaps in a new one for each run and sends the old
     * one, so lastBypassLogger returns whichever run is current.
     */
    private static BypassLogger sBlog = new BypassLogger(null);

    /**
     * Set in setupData to the created service and passed as the context for BypassLogger and Cmn
     * calls made from the shared state.
     */
    private static BackService sCurrSrvc = null;

    private static boolean isConfigured = false;

    /**
     * Mirrors the progress listener registered in getWebView and is cleared on destroy.
     * isInProgress does not read it; it asks the WebView directly.
     */
    private static boolean inProgress = false;

    public static BypassLogger lastBypassLogger() { return sBlog; }

    /**
     * False when no WebView exists, so a run that was closed, or never started, reads as idle.
     */
    public static boolean isInProgress()
    {
        return mCptvWebView != null && mCptvWebView.isInProgress();
    }

    /**
     * Reason handed to the broadcast thread in closeService. It is a field because the anonymous
     * Runnable reads it when that thread runs.
     */
    private CpbActionType tempReason = null;
    /**
     * Scripts are tried in list order, and mArrIndx is the index of the next one to run.
     * startNextAttempt increments it on each start, so it equals the count of scripts already
     * started.
     */
    private ArrayList<String> mJsArr;
    private int mArrIndx;

    // WebView
    private static CaptiveWebView mCptvWebView = null;

    /**
     * Kept from onStartJob because closeService must pass the same parameters to jobFinished.
     */
    private JobParameters params;

    /**
     * Script that reassigns the first iframe's src to itself, which makes that frame reload.
     */
    private static final String ResidenceInn_GUEST = "document.getElementsByTagName('iframe')[0].src=document.getElementsByTagName('iframe')[0].src;";
    /**
     * Script that calls CpUa.only_aup with an empty string and returns Activated.
     */
    private static final String Main_Street_Cupertino = "CpUa.only_aup(''); return \"Activated\"; ";

    /**
     * Second script in the list. It clicks every element whose type is checkbox or whose class is
     * checkmark, then calls submit() on each form whose inner HTML does not contain logout. It
     * returns a text log of what it touched.
     */
    private static final String GENERIC_JS_ONLY_FORMS = "var log = \"\";\n" +
            "\n" +
            "    var x = document.getElementsByTagName(\"*\");\n" +
            "\n" +
            "    // Check all checkboxes\n" +
            "    var i;\n" +
            "    for (i = 0; i < x.length; i++) {\n" +
            "      if (x[i].type == \"checkbox\" || x[i].class == \"checkmark\") {\n" +
            "        log = log + \";\\nChecking id=\" + x[i].id + \" class=\" + x[i].class + \" name=\" + x[i].name + \" val=\" + x[i].value + \" type=\" + x[i].type + \" content=\" + x[i].textContent;\n" +
            "        x[i].click();\n" +
            "      }\n" +
            "    }\n" +
            "\n" +
            "    // Submit all forms\n" +
            "    frms = document.forms;\n" +
            "    for(r=0;r<frms.length;r++)\n" +
            "    {\n" +
            "    \tif(frms[r] != null && frms[r] != undefined && !frms[r].innerHTML.includes(\"logout\")){\n" +
            "          log += \"Form: id=\" + frms[r].id + \" name=\" + frms[r].name + \" action=\" + frms[r].action + \" value=\" + frms[r].value;\n" +
            "          frms[r].submit();\n" +
            "        } else {\n" +
            "        \tlog += \"Not submitting Form: \" + frms[r].id + \" name=\" + frms[r].name + \" action=\" + frms[r].action + \" value=\" + frms[r].value;\n" +
            "        }\n" +
            "    }\n" +
            "\n" +
            "    return log;";

    /**
     * First script in the list. It clicks checkbox-like elements, then scans every element once.
     * An onclick naming CpUa.only_aup triggers a direct only_aup call and ends the scan at once.
     * Certain ids, or an onclick naming SendAuth, are clicked. Otherwise title, name, id, text and
     * value are lower-cased, and the element is clicked for each of them that holds a keyword such
     * as continue, agree or login without facebook or email. One element can therefore be clicked
     * several times. Errors are logged per element and the scan goes on.
     */
    private static final String GENERIC_JS_NO_FORMS = "try{\n" +
            "        \t// Try directly the att button, if succeeds then return\n" +
            "        \t//var attWiFi = document.getElementById(\"account_submit\");\n" +
            "            //if(attWiFi != null && attWiFi != undefined){\n" +
            "            //\tattWiFi.click();\n" +
            "            //    return \"attWiFi CLICKED\";\n" +
            "            //}\n" +
            "\n" +
            "          var log = \"\";\n" +
            "\n" +
            "          var x = document.getElementsByTagName(\"*\");\n" +
            "\n" +
            "          // Check all checkboxes\n" +
            "          var i;\n" +
            "          for (i = 0; i < x.length; i++) {\n" +
            "            if (x[i].type == \"checkbox\" || x[i].class == \"checkmark\") {\n" +
            "            log = log.concat(\";\\n \").concat(i).concat(\"/\").concat(x.length).concat(\" Checking id=\").concat(x[i].id).concat(\" name=\").concat(x[i].name).concat(\" class=\").concat(x[i].class).concat(\" type=\").concat(x[i].type).concat(\" value=\").concat(x[i].value).concat(\" tag=\").concat(x[i].tag);\n" +
            "              x[i].click();\n" +
            "              }\n" +
            "            }\n" +
            "\n" +
            "          // Submit all forms\n" +
            "          // frms=document.forms;\n" +
            "          // for(r=0;r<frms.length;r++)\n" +
            "          // {\n" +
            "          // \tif(frms[r] != null && frms[r] != undefined && !frms[r].innerHTML.includes(\"logout\")){\n" +
            "          //       log += \"Form: id=\" + frms[r].id + \" name=\" + frms[r].name + \" action=\" + frms[r].action + \" value=\" + frms[r].value;\n" +
            "          //       frms[r].submit();\n" +
            "          //     } else {\n" +
            "          //     \tlog += \"Not submitting Form: \" + frms[r].id + \" name=\" + frms[r].name + \" action=\" + frms[r].action + \" value=\" + frms[r].value;\n" +
            "          //     }\n" +
            "          // }\n" +
            "\n" +
            "          // Click all elements with proper name\n" +
            "          for (i = 0; i < x.length; i++) {\n" +
            "            try{\n" +
            "                method = x[i].getAttribute('onclick');\n" +
            "                href = x[i].getAttribute('href');\n" +
            "                title = x[i].getAttribute('title');\n" +
            "                eId = x[i].id;\n" +
            "                eName = x[i].name;\n" +
            "                eType = x[i].type;\n" +
            "                eClass = x[i].class;\n" +
            "                eTag = x[i].tag;\n" +
            "                eVal = x[i].value;\n" +
            "                eContent = x[i].textContent;\n" +
            "\n" +
            "                log = log = log.concat(\";\\n \").concat(i+1).concat(\"/\").concat(x.length).concat(\" id=\").concat(eId).concat(\" name=\").concat(eName).concat(\" class=\").concat(eClass).concat(\" type=\").concat(eType).concat(\" value=\").concat(eVal).concat(\" tag=\").concat(eTag).concat(\" method=\").concat(method).concat(\" href=\").concat(href).concat(\" title=\").concat(title);\n" +
            "\n" +
            "              if(method != null && method.includes(\"CpUa.only_aup\")){\n" +
            "                CpUa.only_aup('');\n" +
            "                log += \";\\n CpUa Activated \";\n" +
            "                return log;\n" +
            "              }\n" +
            "\n" +
            "              if (x[i].id == \"lang_connect_to_wifi\" || x[i].id == \"btn_background\" || (method!= null && method.includes(\"SendAuth\"))) {\n" +
            "                  log += \" CLICKED (lang_connect_to_wifi) (btn_background) \";\n" +
            "                  x[i].click();\n" +
            "              }\n" +
            "\n" +
            "              var fld = x[i].getAttribute('title');\n" +
            "              if (fld != null){\n" +
            "                fld = fld.toLowerCase();\n" +
            "                if (!fld.includes(\"facebook\") && !fld.includes(\"email\") && (\n" +
            "                    fld.includes(\"continue\") ||\n" +
            "                    fld.includes(\"connect\") ||\n" +
            "                    fld.includes(\"agree\") ||\n" +
            "                    fld.includes(\"accept\") ||\n" +
            "                    fld.includes(\"go online\") ||\n" +
            "                    fld.includes(\"free unlimited wi-fi\") ||\n" +
            "                    fld.includes(\"התחבר\") ||\n" +
            "                    fld.includes(\"login\")\n" +
            "                    )) {\n" +
            "                  log += \" CLICKED title \";\n" +
            "                  x[i].click();\n" +
            "                }\n" +
            "              }\n" +
            "\n" +
            "              fld = x[i].name;\n" +
            "              if (fld != null){\n" +
            "                fld = fld.toLowerCase();\n" +
            "                if (!fld.includes(\"facebook\") && !fld.includes(\"email\") && (\n" +
            "                    fld.includes(\"continue\") ||\n" +
            "                    fld.includes(\"connect\") ||\n" +
            "                    fld.includes(\"agree\") ||\n" +
            "                    fld.includes(\"accept\") ||\n" +
            "                    fld.includes(\"go online\") ||\n" +
            "                    fld.includes(\"free unlimited wi-fi\") ||\n" +
            "                    fld.includes(\"login\")\n" +
            "                    )) {\n" +
            "                  log += \" CLICKED name \";\n" +
            "                  x[i].click();\n" +
            "                }\n" +
            "              }\n" +
            "              fld = x[i].id;\n" +
            "              if (fld != null){\n" +
            "                fld = fld.toLowerCase();\n" +
            "                if (!fld.includes(\"facebook\") && !fld.includes(\"email\") && (\n" +
            "                    fld.includes(\"continue\") ||\n" +
            "                    fld.includes(\"connect\") ||\n" +
            "                    fld.includes(\"agree\") ||\n" +
            "                    fld.includes(\"accept\") ||\n" +
            "                    fld.includes(\"go online\") ||\n" +
            "                    fld.includes(\"free unlimited wi-fi\") ||\n" +
            "                    fld.includes(\"login\")\n" +
            "                    )) {\n" +
            "                  log += \" CLICKED id \";\n" +
            "                  x[i].click();\n" +
            "                }\n" +
            "              }\n" +
            "\n" +
            "              fld = x[i].textContent;\n" +
            "              if (fld != null){\n" +
            "                fld = fld.toLowerCase();\n" +
            "                if (!fld.includes(\"facebook\") && !fld.includes(\"email\") && (\n" +
            "                    fld.includes(\"continue\") ||\n" +
            "                    fld.includes(\"connect\") ||\n" +
            "                    fld.includes(\"agree\") ||\n" +
            "                    fld.includes(\"accept\") ||\n" +
            "                    fld.includes(\"go online\") ||\n" +
            "                    fld.includes(\"free unlimited wi-fi\") ||\n" +
            "                    fld.includes(\"התחבר\") ||\n" +
            "                    fld.includes(\"login\")\n" +
            "                    )) {\n" +
            "                  log += \" CLICKED textContent \";\n" +
            "                  x[i].click();\n" +
            "                }\n" +
            "              }\n" +
            "\n" +
            "              fld = x[i].value;\n" +
            "              if (fld != null){\n" +
            "                fld = fld.toLowerCase();\n" +
            "                if (!fld.includes(\"facebook\") && !fld.includes(\"email\") && (\n" +
            "                    fld.includes(\"continue\") ||\n" +
            "                    fld.includes(\"connect\") ||\n" +
            "                    fld.includes(\"agree\") ||\n" +
            "                    fld.includes(\"accept\") ||\n" +
            "                    fld.includes(\"go online\") ||\n" +
            "                    fld.includes(\"free unlimited wi-fi\") ||\n" +
            "                    fld.includes(\"התחבר\") ||\n" +
            "                    fld.includes(\"login\")\n" +
            "                    )) {\n" +
            "                  log += \" CLICKED value \";\n" +
            "                  x[i].click();\n" +
            "                }\n" +
            "              }\n" +
            "              } catch(err) {\n" +
            "              \tlog += \" LOOP ERROR\" + err.message;\n" +
            "              }\n" +
            "            }\n" +
            "         }catch(err) {\n" +
            "              log += \" GLOBAL ERROR \" + err.message;\n" +
            "         }\n" +
            "       return log;";

    /**
     * Runs before onStartJob, so the script list, the service reference and the WebView data
     * suffix are in place before the first bypass.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        startFGService();
    }

    /**
     * Returning true tells the scheduler the work goes on after this method returns; the job stays
     * open until closeService calls jobFinished. Any throwable goes to the run logger and is not
     * rethrown.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        try {
            L.d("Job started");
            this.params = params;

            startBypass(null);
        } catch (Throwable e ) {
            sBlog.t(e);
        }
        return true;
    }

    /**
     * False asks the scheduler not to reschedule the job when it stops it.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }


    /**
     * Creates the shared view with the current script, plus a listener that copies progress into
     * inProgress, only when none exists. Every call shown here is guarded by a non-null check, so
     * those calls just return the existing view.
     */
    private CaptiveWebView getWebView() {
        if(mCptvWebView == null) {
            mCptvWebView = new CaptiveWebView(this, this, sBlog, mJsArr.get(mArrIndx));

            mCptvWebView.registerProgressChangeListener(new CaptiveWebView.ProgressListener() {
                @Override
                public void progressStateChanged(boolean state) {
                    inProgress = state;
                }
            });
        }

        return mCptvWebView;
    }

    /**
     * Order in mJsArr is the order of attempts: the broad clicking script first, the
     * form-submitting one second.
     */
    private void setupData() {
        try {
            sCurrSrvc = this;

            mJsArr = new ArrayList<>();
            mJsArr.add(GENERIC_JS_NO_FORMS);
            mJsArr.add(GENERIC_JS_ONLY_FORMS);

            mArrIndx = 0;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                // Set suffix to have a separate WebView data directory
                L.d(Application.getProcessName());
                // WebView.setDataDirectorySuffix must run before the process first uses a WebView,
                // or it throws IllegalStateException. The catch below only logs that exception.
                WebView.setDataDirectorySuffix("׳weficpb");
            }
        } catch (Throwable e) {
            L.t(e);
        }
    }

    /**
     * Does nothing when no WebView exists, so it can be called before every new attempt whether or
     * not one is running. Clearing the static reference makes isInProgress read false afterwards.
     */
    private void destroyWebviewAndResetBypass() {
        if (mCptvWebView != null) {
            getWebView().destroyWebviewAndResetBypass();
            mCptvWebView = null;
            inProgress = false;
        }
    }

    /**
     * Starts a run unless one is already going. The intent only feeds the notification text, and
     * it is null when called from onStartJob.
     */
    private void startBypass(Intent intent) {
        try {
            // A timed-out view is removed first, so the in-progress check below does not turn away
            // a new run because of a stale view.
            if (mCptvWebView != null && getWebView().isTimeout()) {
                destroyWebviewAndResetBypass();
            }

            if (mCptvWebView != null && getWebView().isInProgress()) {
                sBlog.Ld("StartBypass called but bypass already in progress, ignoring.");
            } else {
                // Start a new logger and send the previous one
                BypassLogger prevBlog = sBlog;
                // The new logger is installed before the old one is closed, so sBlog does not
                // point at the logger being closed and sent.
                sBlog = new BypassLogger(sCurrSrvc);
                prevBlog.closeAndSend();
                updateNotification(intent);

                // A false result ends the run here, before the script index, the timer or any
                // WebView is set up, and is broadcast as such.
                if (!Cmn.bindCurrProcessToWiFiNet(sCurrSrvc)) {
                    // The outcome is broadcast here because closeService, with no WebView in
                    // progress on this branch, only logs and finishes the job.
                    sendMessageIntent(CpbActionType.BYPASS_FINISHED_CANT_BIND_WIFI, null);
                    closeService(CpbActionType.BYPASS_FINISHED_CANT_BIND_WIFI);
                    return;
                }

                // Resets to the first script and a fresh global start time. This is the only place
                // the start time is set to now.
                mArrIndx = 0;
                startTimer(true);
                startNextAttempt();
            }
        } catch (Throwable e ) {
            sBlog.t(e);
        }
    }

    private long mGlobalBypassStartTime;

    /**
     * With true, the 90-second budget restarts. With false, TimeoutChecker is re-armed but the
     * run's start is kept, as done by the per-tick re-arm in checkTimeOut and by the move to a new
     * script.
     */
    private void startTimer(boolean setStartTime) {
        sBlog.Ld("Starting Timer, resetTime=", setStartTime);
        if (setStartTime) {
            mGlobalBypassStartTime = SystemClock.elapsedRealtime();
        }
        TimeoutChecker.start(this);
    }

    private void stopTimer() {
        sBlog.Ld("Stopping Timer by service");
        TimeoutChecker.stop();
    }

    /**
     * The caller must keep mArrIndx below mJsArr.size(); onCaptiveResult closes the run instead of
     * calling this once it is not.
     */
    private void startNextAttempt() {
        try {
            sBlog.Ld("StartBypass called for service, Js Index=", mArrIndx);

            String js = mJsArr.get(mArrIndx);
            // Incremented before the view is built, so when this attempt's result arrives,
            // onCaptiveResult compares the number of scripts started with the list size. With two
            // scripts, the first start makes it 1 and the second makes it 2, after which any
            // result closes the run.
            mArrIndx++;

            // Each script gets a fresh view, and the old one is destroyed so only one page runs at
            // a time.
            destroyWebviewAndResetBypass();

            mCptvWebView = new CaptiveWebView(BackService.this, BackService.this, sBlog, js);
            mCptvWebView.startBypass();
        } catch (Throwable e) {
            L.t(e);
        }
    }

    /*
     * Called by TimeoutChecker to check the global and per-script timeouts.
     */
    void checkTimeOut() { // called by timer
        try {
            // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes neither
            // shorten nor stretch the budget.
            long diffTime = SystemClock.elapsedRealtime() - mGlobalBypassStartTime;
            L.d("Time Global Diff=", diffTime);
            L.d("checkTimeOut global");
            // The global limit wins over per-script state: past 90 s the run is closed even if the
            // current script has not timed out.
            if (diffTime >= MAX_GLOBAL_BYPASS_TIME_MS) {
                L.d("closeService globalTimeout");
                closeService(CpbActionType.BYPASS_FINISHED_GLOBAL_TIMEOUT);
                stopTimer();
            } else {
                L.d("checkTimeOut per js");
                if (mCptvWebView != null) {
                    // BYPASS_FINISHED_UNKNOWN means the view has no verdict yet. Any other value
                    // goes through onCaptiveResult as if the view had reported it.
                    CpbActionType res = mCptvWebView.checkTimeOut();
                    if (res != CpbActionType.BYPASS_FINISHED_UNKNOWN) {
                        onCaptiveResult(res);
                    } else {
                        // Re-arms the checker without resetting the start, so ticks continue until
                        // a verdict or the global limit.
                        startTimer(false);
                    }
                } else {
                    // No view means nothing to watch, so ticking stops.
                    stopTimer();
                }
            }
        } catch (Throwable e) {
            L.t(e);
            // Stopping after an error keeps a failing check from being re-armed.
            stopTimer();
        }
    }

    /**
     * On Android O and later, notifications must name a channel, so this registers CHANNEL_ID
     * there; below O no channel is created.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Only prepares data through setupData.
     */
    private void startFGService() {
        setupData();
    }

    /**
     * Without a builder there is nothing to update, so the method returns at once. The text
     * defaults to the current SSID followed by Bypass In Progress..., and a non-empty inputExtra
     * on the intent replaces it. Notification id 1 is reused, so each call replaces the previous
     * notification.
     */
    private void updateNotification(Intent intent) {
        if (notificationBuilder == null) {
            return;
        }

        String input = Cmn.currSSID(sCurrSrvc) + " Bypass In Progress...";

        if (intent != null) {
            String extra = intent.getStringExtra("inputExtra");
            if (extra != null && !extra.equals("")) {
                input = extra;
            }
        }

        if (notificationBuilder != null) {
            notificationBuilder.setContentText(input);

            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    /**
     * Ends a run. The timer is stopped first, a null reason becomes BYPASS_FINISHED_UNKNOWN, and
     * the job is finished on every path that does not throw.
     */
    private void closeService(CpbActionType reason) {
        try {
            stopTimer();
            if (reason == null) {
                tempReason = CpbActionType.BYPASS_FINISHED_UNKNOWN;
            } else {
                tempReason = reason;
            }

            // The outcome is broadcast only while a view is still running. A second close for the
            // same run, for example a global timeout after the run has ended, therefore only logs.
            if (mCptvWebView != null && getWebView().isInProgress()) {
                sBlog.Ld(" CloseService called. Reason=", tempReason.name());

                destroyWebviewAndResetBypass();

                // The broadcast goes out on a new thread rather than the caller's, after the view
                // has been destroyed.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendMessageIntent(tempReason, null);
                    }
                });
                thread.start();
            } else {
                sBlog.Ld(" closeService called but bypass is not in progress, ignoring reason ", tempReason.name());
            }
            // Runs on both branches; false tells the scheduler not to reschedule.
            jobFinished(params, false);
        } catch (Throwable e) {
            L.t(e);
        }
    }

    /**
     * Terminal results, or no scripts left, close the run with that result. Any other result, such
     * as a per-script timeout, moves on to the next script.
     */
    @Override
    public void onCaptiveResult(CpbActionType result) {
        // Either finish or continue with the next bypass attempt
        try {
            L.d("onCaptiveResult:" + result.name(), "mArrIndx=", mArrIndx, "mJsArr.size()=", mJsArr.size());
            sBlog.Ld(" onCaptiveResult result= ", result, " Index=", mArrIndx);
            if (result == CpbActionType.BYPASS_FINISHED_CANT_BIND_WIFI || result == CpbActionType.BYPASS_FINISHED_WIFI_DISCONNECTED ||
                    result == CpbActionType.BYPASS_FINISHED_GLOBAL_TIMEOUT || result == CpbActionType.BYPASS_FINISHED_SUCCESS ||
                    result == CpbActionType.BYPASS_NOT_CAPTIVE || result == CpbActionType.BYPASS_FINISHED_NO_INTERNET_ACCESS || mArrIndx >= mJsArr.size()) {
                closeService(result);
            } else {
                // A per-script timeout re-arms the timer but keeps the global start, so the next
                // script runs within what is left of the 90 seconds.
                if (result == CpbActionType.BYPASS_FINISHED_TIMEOUT) {
                    stopTimer();
                    startTimer(false);
                }
                startNextAttempt();
            }
        } catch (Throwable e) {
            L.t(e);
        }
    }

    /**
     * Broadcasts the run's outcome to receivers of CPB_SERVICE_ACTION. The result travels as its
     * id() rather than as the enum.
     */
    private void sendMessageIntent(CpbActionType res, String myIp) {
        try {
            Intent intent = new Intent();
            intent.setAction(CPB_SERVICE_ACTION);
            intent.putExtra(CPB_SERVICE_EXTRA_ACTION, res.id());
            intent.putExtra(CPB_SERVICE_EXTRA_MYIP, myIp);
            sendBroadcast(intent);
        } catch (Throwable e) {
            sBlog.t(e);
        }
    }
}
