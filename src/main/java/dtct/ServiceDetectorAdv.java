/*
 * Decides whether the current Wi-Fi link reaches the internet or sits behind a captive portal, by
 * scheduling the BackService job rather than running testers itself. Connection, credential, mode,
 * force-login, external-request and timer events all lead to startDetectionIfNeeded. That method
 * registers the result receiver once and cancels any pending timer; when Wi-Fi has an IP,
 * RestartDetection schedules the job unless monitor mode is on, the job is already running or the
 * SSID matches the skip mask. The job answers with a broadcast whose action id the inner receiver
 * maps to a TServiceDetectorResult, reports to analytics and forwards to the observer and the
 * optional debug observer. Config observers keep the inet-test count and the special debug log in
 * step with runtime settings, and instances come only from Create, which runs the constructor and
 * then construct.
 */
package dtct;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.bratenor.core.WfConnectionChangeNotifierItf;
import com.bratenor.core.impl.WfDebugInfoConfParams;
import com.bratenor.core.impl.WfTypeStr;
import com.bratenor.cpb.BackService;
import com.bratenor.cpb.Cmn;
import com.bratenor.cpb.CpbActionType;
import com.bratenor.engine.logic.EnginePrefs;
import com.bratenor.engine.logic.SingleServiceContext;
import com.bratenor.engine.profiles.ProfilesApIpAddress;
import com.bratenor.infra.AnalyticsManager;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.net.util.WfCurrentConnectionsStatusItf;
import com.bratenor.sdk.common.ProvisionClientMode;
import com.bratenor.time.TimeFactoryItf;
import com.bratenor.time.TimeGlobals;
import com.bratenor.time.WfTimerItf;
import com.bratenor.time.WfTimerObserverItf;
import com.bratenor.types.dtct.TAutoModeCaptiveStatus;
import com.bratenor.types.dtct.TServiceDetectorResult;
import com.bratenor.types.hes.TBatteryChargingState;
import com.bratenor.types.hes.TCaptiveLoginType;
import com.bratenor.types.sys.TCellCardState;
import com.bratenor.types.sys.TDeviceOperationMode;
import com.bratenor.types.sys.TMobileHotspotState;
import com.bratenor.types.sys.TPowerSupply;
import com.bratenor.types.sys.TScreenLock;
import com.bratenor.types.sys.TScreenState;
import com.bratenor.types.sys.TWiFiCardState;
import com.bratenor.types.sys.WfSystemStateMgrObserverItf;
import com.bratenor.util.infra.log.LogSection;
import com.bratenor.util.infra.log.LoggerWrapper;
import com.bratenor.util.lang.xcpt.WfException;

import conf.WfConfigItf;
import conf.WfConfigObserverItf;
import conf.WfConfigValueItf;
import conf.wrap.WfVerificationSiteItf;

import dtct.wispr.TWisprProxyValues;

import java.util.ArrayList;

public class ServiceDetectorAdv     implements
	     ServiceDetectorItf,
	     WfTimerObserverItf, WfConnectionChangeNotifierItf, WfInternetTesterObserverItf,
	     WfConfigObserverItf, WfSystemStateMgrObserverItf

{


	private static final LoggerWrapper LOG = LoggerWrapper.getLogger(LogSection.SERVICE_DETECTOR);
	/**
	 * Passed through ScheduleDualConnectionTest and ScheduleServiceDetection to SchedNextTest,
	 * where it is narrowed to int for the timer; 5000 fits easily.
	 */
	private static final long DUAL_CONNECTION_TEST_DELAY_MILLI = 5000L;		// 5 sec
	private static int mTesterId = 1; // 0 is invalid
	/**
	 * Tester id that cancel() passes to InternetTester_OnResults, so a synthetic cancel result
	 * carries the id that mTesterId's numbering never hands out.
	 */
	private static final int PSEUDO_TESTER_ID = 0;




	private WfOpnConnectNotificationParamsItf 	mPrevOpnConnectNotifParams;
	private boolean							mAutomaticMode;
	/**
	 * Set under the object lock by OnInternetExternallyDetected and cleared at the start of every
	 * startDetectionIfNeeded pass.
	 */
	private boolean 						mInterneExternallyDetected;
	/**
	 * Works with mInDualConnectionDelay as the state of dualConnectionDelay; while delaying it
	 * cycles 1, 2, then resets and climbs again.
	 */
	private int 							mDualConnectionDelayCounter;
	private boolean							mInDualConnectionDelay;
	/**
	 * The single pending timer; CancelTimer swaps it to null under the lock before cancelling, so
	 * at most one timer is armed at a time.
	 */
	private WfTimerItf						mTimer;
	private ServiceDetectorObserverItf 		mObserver;
	private WfServiceDetectionNotifierItf 	mNotifier;
	private WfCurrentConnectionsStatusItf	mCurrentConnectionsStatus;
	private WfCaptiveConnectDataSupplierItf	mCaptiveConnectDataSupplier;
	private TimeFactoryItf		 			mTimeFactory;
	/**
	 * Non-null once registerCpbActionReceiver has created the receiver, which makes later
	 * registration calls return early.
	 */
	private CpbActionBroadCastReceiver mCpbActionRcvr;

	/**
	 * Wall-clock start of the current detection, set in RestartDetection; the receiver subtracts
	 * it from the current time to get the reported duration, then resets it to 0.
	 */
	private long m_detectionStartMillis;

	private boolean							mSprintCmInstalled;

	//special log section
	private String mSsidString;
	/**
	 * reportCaptiveBypassResult sends an analytics event only while this is non-null, taking the
	 * SSID, terms flag and login method from it.
	 */
	private WfLoginData mLoginData;
	private int mPrevTestCounter;
	private boolean mPrevIsCaptive;
	private long mPrevDurationInMillis;
	private int mCaptiveSecondInetTestCount;
	private boolean mDebugInfoEnabled;



	// ---------------------------------------------------------------------------------------------------------------------------------------


	private WfOpnConnectNotificationParamsItf m_opnConnectNotifParams;
	/**
	 * Application context from SingleServiceContext, used only to register the result receiver.
	 */
	private Context 				m_context;

	/**
	 * Context of the pending timer, written by SchedNextTest together with the new timer.
	 */
	private ServiceDetector.TTimerContext mTimerContext = ServiceDetector.TTimerContext.TC_NONE;
	/**
	 * Reset to CDS_NONE on every connection change and turned by AutoModeCaptiveStatus into the
	 * status passed with each observer result.
	 */
	private ServiceDetector.TAutoModeCaptiveDisconnectState mAutoModeCaptiveDisconnectState = ServiceDetector.TAutoModeCaptiveDisconnectState.CDS_NONE;
	private ServiceDetectorObserverItf mDebugObserver;
	private WfApRealTimeInfoItf mApRealTimeInfo;

	/**
	 * Updated from the num_inet_tests config value by HandleConfigValue.
	 */
	private int mNumInetTests;
	/**
	 * Reset to 0 whenever the connection or its credentials change.
	 */
	private int mTestCounterForSameApAndCredentials;
	/**
	 * Points at mSpecialLogHolder while debug info is enabled and is null otherwise;
	 * createOrDeleteSpecialLog switches it.
	 */
	private WfSpecialLog mSpecialLog;
	/**
	 * Created once in construct; stays null if WfSpecialLog.Create throws.
	 */
	private WfSpecialLog mSpecialLogHolder;

	private ArrayList<WfVerificationSiteItf>	mSiteList;
	private ArrayList<WfVerificationSiteItf>	mAttwifiSiteList;
	private boolean	mRespnseReceived;

	private boolean	mTestStillInProgress;

	/**
	 * Starting value for the previous result is no-internet.
	 */
	private TServiceDetectorResult mPrevResult= TServiceDetectorResult.WF_SERVICE_NO_INTERNET;

	private ServiceDetector.TAutoModeCaptiveDisconnectState mPrevAutoModeCaptiveDisconnectState = ServiceDetector.TAutoModeCaptiveDisconnectState.CDS_NONE;

	private TCaptiveLoginType mLastLoginType = TCaptiveLoginType.CLT_UNKNOWN;

	/**
	 * Module name handed to WfSpecialLog.Create.
	 */
	private String module="ServiceDetoctorAdv";

	// ---------------------------------------------------------------------------------------------------------------------------------------
	private ServiceDetectorAdv(

			ServiceDetectorObserverItf observer,
			WfServiceDetectionNotifierItf notifier,
			WfCurrentConnectionsStatusItf currentConnectionsStatus,
			WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
			boolean isSprintCmInstalled,
			ServiceDetectorObserverItf debugObserver,
			WfApRealTimeInfoItf apRealTimeInfo

	) {
		mObserver = observer;
		mNotifier = notifier;
		mCurrentConnectionsStatus = currentConnectionsStatus;
		mCaptiveConnectDataSupplier = captiveConnectDataSupplier;
		// Stays null until construct fills it from TimeGlobals; SchedNextTest dereferences it, so
		// objects built without construct cannot schedule timers.
		mTimeFactory = null;
		mSprintCmInstalled = isSprintCmInstalled;
		mDebugObserver = debugObserver;
		mApRealTimeInfo = apRealTimeInfo;
		// Taken from the service context singleton at construction, so that singleton must already
		// be set up when Create runs.
		m_context = SingleServiceContext.getInstance().App();
	}

	public WfServiceDetectionNotifierItf GetNotifier() {

		return mNotifier;
	}

	/**
	 * Two-phase creation: the private constructor only stores collaborators, then construct
	 * registers config observers, fetches the time factory and sets up the special log before the
	 * detector is returned.
	 */
	static public ServiceDetectorAdv Create(
			ServiceDetectorObserverItf observer,
			WfServiceDetectionNotifierItf notifier,
			WfCurrentConnectionsStatusItf currentConnectionsStatus,
			WfCaptiveConnectDataSupplierItf captiveConnectDataSupplier,
			String folderPath,
			String logFilePrefix,
			WfConfigItf config,
			boolean isSprintCmInstalled,
			ServiceDetectorObserverItf debugObserver,
			WfApRealTimeInfoItf apRealTimeInfo
	) throws WfException {

		ServiceDetectorAdv detector = new ServiceDetectorAdv(
				observer,
				notifier,
				currentConnectionsStatus,
				captiveConnectDataSupplier,
				isSprintCmInstalled,
				debugObserver,
				apRealTimeInfo
		);

		detector.construct(
				folderPath,
				logFilePrefix,
				config
		);

		LOG.d("ServiceDetectorAdv Created");

		return detector;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void construct(
			String folderPath,
			String logFilePrefix,
			WfConfigItf config
	) throws WfException {

		// Runs first so mDebugInfoEnabled is already read when createOrDeleteSpecialLog applies it
		// below.
		LoadWfConfigObserver(config);

		mTimeFactory = TimeGlobals.GetFactory();

		// A failure to create the special log is only logged, leaving the holder null, so enabling
		// debug info later still gives a null mSpecialLog.
		try {
			mSpecialLogHolder = WfSpecialLog.Create(folderPath, logFilePrefix, module);
		} catch (Throwable e) {
			LOG.ex(e, "Service detector special log - Failed to create: ");
		}
		// Applies the initial debug flag; later changes arrive through HandleConfigValue.
		createOrDeleteSpecialLog();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void LoadWfConfigObserver(
			WfConfigItf config
	) {
		// Built as the srvDtct policy prefix plus "/num_inet_tests"; HandleConfigValue rebuilds
		// the same strings to match incoming paths exactly.
		String numInetTestsPath = SrvDtctFullPath("num_inet_tests");
		String debugInfoEnabledPath = DebugInfoEnabledConfigPath();


		// Both registrations share one try, so if the first throws, the second observer is never
		// added; the failure is only logged.
		try {

			config.AddObserver(numInetTestsPath, this);
			config.AddObserver(debugInfoEnabledPath, this);

		}
		catch (Exception ex){
			LOG.ex(ex, "Adding observer to WfConfig failed ");
		}

		// Reads the current flag directly so the detector starts with a value before any config
		// callback arrives.
		mDebugInfoEnabled = WfDebugInfoConfParams.IsSendingToHttpEnabled();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier
	public void OnInternetExternallyDetected() {

		LOG.d("Got InternetExternallyDetected notification");

		// The lock orders this write against other synchronized sections that read or write
		// detector state.
		synchronized (this) {
			mInterneExternallyDetected = true;

			LOG.d("Set InternetExternallyDetectedPending()=true");
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void cancel(){
		LOG.ds("ServiceDetectorAdv.cancel called");

		// Cancel results carry notification params with the cancel code and a null environment.
		WfOpnConnectNotificationParamsItf opnConnectNotifParams = OpnConnectNotificationParamsNullEnv(TInternalServiceDetectorResult.ISDR_CANCELED);

		// Goes through the normal tester-result path with the pseudo id, no server failure and a
		// duration of -1, so a cancel produces only what that method does: storing the params and
		// sending the analytics event.
		InternetTester_OnResults(
				TInternalServiceDetectorResult.ISDR_CANCELED,
				PSEUDO_TESTER_ID,
				opnConnectNotifParams,
				false,
				-1
		);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private WfOpnConnectNotificationParamsItf OpnConnectNotificationParamsNullEnv(
			TInternalServiceDetectorResult result
	) {
		return WfOpnConnectNotificationParams.Create(result, null);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier
	public void OnConfigurationChange(
			ArrayList<WfVerificationSiteItf> siteList
	) {
		LOG.ds("ServiceDetectorAdv.OnConfigurationChange called");
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier
	public void OnConnectionMode(
			boolean autoModeOn,
			boolean internetBehindCaptivePortalPending
	) {

		LOG.ds("ServiceDetectorAdv.OnConnectionMode called. Got conn mode notif: auto=",
				autoModeOn,
				", inet dtct=",
				internetBehindCaptivePortalPending
		);

		// The mode is stored on every call, even when no detection is started.
		mAutomaticMode = autoModeOn;
		// Detection starts only in auto mode with no internet-behind-captive detection pending;
		// turning auto mode off does not cancel a pending timer or a running job.
		if (autoModeOn && !internetBehindCaptivePortalPending) {
			LOG.d("auto conn mode: start dtct");
			startDetectionIfNeeded();
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void startDetectionIfNeeded() {

		LOG.ds("ServiceDetectorAdv.startDetectionIfNeeded called");

		// Clears the externally-detected flag so each detection pass starts without a stale
		// indication.
		mInterneExternallyDetected = false;
		// Registered before any job is scheduled, so the job's result broadcast has a listener;
		// repeat calls return early once the field is set.
		registerCpbActionReceiver();

		// In the shown code dualConnectionRisk returns false, so execution always continues past
		// this check.
		if (dualConnectionRisk())
			return;

		boolean hasWiFiIp = mCurrentConnectionsStatus.GetHasWiFiIpConnection();
		LOG.d(new StringBuilder("Check if detection needed: wifi=").append(hasWiFiIp));

		// Cancelled before the Wi-Fi check, so a call without a Wi-Fi IP still drops any pending
		// timer and schedules nothing.
		CancelTimer();

		if (hasWiFiIp)
			RestartDetection();
	}
	// -------------------------------------------------------------------------------------------------------------

	private void RestartDetection() {

		LOG.ds("ServiceDetectorAdv.RestartDetection called. BackService.isInProgress=",
				BackService.isInProgress());

		// Monitor mode and a job already in progress both suppress scheduling, so repeated
		// triggers during a running job do nothing.
		ProvisionClientMode currentClientMode = EnginePrefs.getInstance().monitorMode();
		if (currentClientMode != ProvisionClientMode.MONITOR_MODE && !BackService.isInProgress()) {

				// Recorded before the skip decision, so the start time is updated even when the
				// SSID ends up skipped.
				m_detectionStartMillis = System.currentTimeMillis();
				Log.e("Wayfree-D", "BackService.isInProgress()");
				String wifiMask = WifiMask.getWifiMaskToSkip(SingleWeFiApp.getInstance().App());

				Log.e("Wayfree-D", "wifiMask = " + wifiMask);

				String ssid = Cmn.currSSID(SingleWeFiApp.getInstance().App());

				Log.e("Wayfree-D", "ssid = " + ssid);

				// Case-insensitive substring test: mask "guest" and SSID "Cafe-Guest" match
				// because both are lower-cased before the comparison.
				boolean ssidContainsMask = ssid.toLowerCase().contains(wifiMask.toLowerCase());

				// Every string contains the empty string, so without the isEmpty test an empty
				// mask would skip every network; with it, "" never causes a skip.
				boolean shouldSkip = (!wifiMask.isEmpty() && ssidContainsMask);

				if (shouldSkip) {
					if (ssidContainsMask) {
						Log.e("Wayfree-D", "Run skip process");
						// A matching SSID is handed to WifiMask.catchWifiToSkip and no job is
						// scheduled for it.
						WifiMask.catchWifiToSkip(SingleWeFiApp.getInstance().App());
					}
				} else {
					Log.e("Wayfree-D", "BackService.isInProgress() = should not ignore");
					// JobScheduler replaces a pending job with the same id, so always using id 1
					// keeps at most one pending detection job.
					JobScheduler jobScheduler = (JobScheduler) SingleWeFiApp.getInstance().App().getSystemService(Context.JOB_SCHEDULER_SERVICE);
					// Minimum latency and override deadline of 1 ms make the job eligible to run
					// almost immediately.
					jobScheduler.schedule(new JobInfo.Builder(1, new ComponentName(SingleWeFiApp.getInstance().App(), BackService.class))
							.setMinimumLatency(1).setOverrideDeadline(1).build());
				}

				// Printed on both branches, after either the skip or the scheduling.
				Log.e("Wayfree-D", "No run process");

		}

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------
	private void registerCpbActionReceiver()
	{
		try {

			LOG.ds("ServiceDetectorAdv.registerCpbActionReceiver called");

			// Registration happens once per detector; unregisterCpbActionReceiver clears the field
			// so the next call creates a fresh receiver.
			if (mCpbActionRcvr != null) {
				return;
			}
			mCpbActionRcvr = new CpbActionBroadCastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BackService.CPB_SERVICE_ACTION);
			// From API 33 the receiver is registered as not exported, so only broadcasts from this
			// app reach it; older versions instead require senders to hold the named permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				m_context.registerReceiver(mCpbActionRcvr, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				// A null handler makes onReceive run on the main thread.
				m_context.registerReceiver(mCpbActionRcvr, intentFilter, "com.bratenor.qlink.permission.CPB_SERVICE_ACTION", null);
			}
		}
		catch(Exception e){
			// Exceptions are only printed; because the field was assigned before the call that
			// threw, later calls return early without retrying.
			e.printStackTrace();
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------
	private void unregisterCpbActionReceiver()
	{
		try {
			LOG.ds("ServiceDetectorAdv.unregisterCpbActionReceiver called");

				// Clearing the field lets the next registerCpbActionReceiver call build and
				// register a new receiver.
				mCpbActionRcvr = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void OnForceLogin() {
		LOG.ds("ServiceDetectorAdv.OnForceLogin called");
		// No Wi-Fi check is needed here: startDetectionIfNeeded registers the receiver and cancels
		// the timer, then schedules work only with a Wi-Fi IP.
		startDetectionIfNeeded();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void OnExternalDetectionRequest() {

		LOG.ds("ServiceDetectorAdv.OnExternalDetectionRequest called");

		LOG.d("Got external service detection request");

		// The early return also skips the receiver registration and timer cancellation that
		// startDetectionIfNeeded would do.
		if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
			LOG.w("OnExternalDetectionRequest when Wi-Fi not connected. Ignoring.");
			return;
		}

		startDetectionIfNeeded();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private boolean
	dualConnectionRisk()
	{
		LOG.ds("ServiceDetectorAdv.dualConnectionRisk called");
		return false;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	// return "in delay" indication if we are close to dual connection
	private boolean
	dualConnectionDelay() throws WfException
	{
		// The whole check runs under the object lock so flag and counter change together.
		synchronized (this) {

			LOG.ds("ServiceDetectorAdv.dualConnectionDelay started");


			// Dual connection means a Wi-Fi IP and a connected cell link at the same moment.
			boolean dualConnectionIndication = mCurrentConnectionsStatus.GetHasWiFiIpConnection() && mCurrentConnectionsStatus.GetIsCellConnected();
			LOG.d("dual-conn delay: dual=", dualConnectionIndication, ",reason=",
					",in-delay=", mInDualConnectionDelay, ",delay-counter=", mDualConnectionDelayCounter
			);

			// Trace with dual still true: first call sets counter 1, second sets 2, third sees 2 >
			// 1, resets to 0 and then raises it to 1, so the counter cycles 1, 2, 1, 2 while a
			// 5-second test is rescheduled each time.
			if (mInDualConnectionDelay && mDualConnectionDelayCounter > 1) {
				mDualConnectionDelayCounter = 0;
				{
					// When the dual link has cleared by a reset step, the delay ends with the
					// counter left at 0.
					if (!dualConnectionIndication) {
						mInDualConnectionDelay = false;
						LOG.d("dual-conn delay: stop dual-conn delay");
					} else {
						ScheduleDualConnectionTest();
						mInDualConnectionDelay = true;
						++mDualConnectionDelayCounter;
					}
				}
			} else if (dualConnectionIndication) {
				ScheduleDualConnectionTest();
				mInDualConnectionDelay = true;
				++mDualConnectionDelayCounter;
			} else {
				// No dual link and not mid-cycle: flags return to idle and no test is scheduled.
				mInDualConnectionDelay = false;
				mDualConnectionDelayCounter = 0;
			}

			LOG.d("dual-conn delay: ", mInDualConnectionDelay,
					",delay-counter=", mDualConnectionDelayCounter);

			// True means the caller should wait for the scheduled retest instead of detecting now.
			return mInDualConnectionDelay;
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void
	ScheduleDualConnectionTest() throws WfException {

		long dlyMilli = DUAL_CONNECTION_TEST_DELAY_MILLI;
		ScheduleServiceDetection(dlyMilli);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void
	ScheduleServiceDetection(
			long afterMilli
	) throws WfException {

		LOG.ds("ServiceDetectorAdv.ScheduleServiceDetection called");

		// Uses the entire-test timer context, which SchedNextTest records alongside the new timer.
		SchedNextTest(afterMilli, ServiceDetector.TTimerContext.TC_ENTIRE_TEST);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void
	SchedNextTest(
			long afterMilli,
			ServiceDetector.TTimerContext timerContext
	) throws WfException {

		LOG.ds("ServiceDetectorAdv.SchedNextTest called");

		// Cancelled first so a second schedule replaces rather than adds to a pending timer.
		CancelTimer();

		mTimer =  mTimeFactory.CreateTimer();
		mTimerContext = timerContext;

		// This detector is the timer observer, so expiry calls timer_OnTime; the int cast would
		// overflow for delays over Integer.MAX_VALUE milliseconds.
		mTimer.Start(
				(int)afterMilli,
				ServiceDetectorAdv.this,
				null
		);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void
	CancelTimer()
	{
		LOG.ds("ServiceDetectorAdv.CancelTimer called");

		WfTimerItf tmr=null;
		// The field is swapped under the lock and Cancel runs outside it, so the timer call never
		// runs while holding the detector's monitor; a null timer makes this a no-op.
		synchronized (this) {
			tmr=mTimer;
			mTimer=null;

		}

		if (tmr!=null) {
			tmr.Cancel();
		}

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------
		@Override
		public void
		timer_OnTime(
				Object obj
		) {
			LOG.ds("ServiceDetectorAdv.timer_OnTime called");

			// Expiry runs a full detection pass, which cancels the timer slot again and may
			// schedule the job.
			startDetectionIfNeeded();
		}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier
	public void
	ConnectionChange_OnConnectionChange(
	) {
		LOG.ds("ServiceDetectorAdv.ConnectionChange_OnConnectionChange called");

		LOG.d("Got connection changed notification");

		// A new connection restarts the per-AP test count and the captive disconnect state.
		mTestCounterForSameApAndCredentials = 0;

		LOG.d("new connection, reset auto-mode captive state");
		mAutoModeCaptiveDisconnectState = ServiceDetector.TAutoModeCaptiveDisconnectState.CDS_NONE;

		// Without a Wi-Fi IP the pass is replaced by cancel(), which reports through the
		// tester-result path instead of scheduling a job.
		if (!mCurrentConnectionsStatus.GetHasWiFiIpConnection()) {
			Log.d("devtag1234", "mCurrentConnectionsStatus does not not have flip con!! canceled");
			cancel();
			return;
		}
		startDetectionIfNeeded();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier
	public void ConnectionChange_OnCredentialsChanged(
	) {
		LOG.ds("ServiceDetectorAdv.ConnectionChange_OnCredentialsChanged called");

		LOG.d("Got credentials changed notification");

		// Credentials changes reset the test count but keep the captive disconnect state.
		mTestCounterForSameApAndCredentials = 0;
		startDetectionIfNeeded();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From tester
	public void
	InternetTester_OnResults(
			TInternalServiceDetectorResult testerResult,
			int testerId,
			WfOpnConnectNotificationParamsItf opnConnectNotifParams,
			boolean serverFailedOnBoth,
			long internetTestDuration
	) {

		LOG.ds("ServiceDetectorAdv.InternetTester_OnResults called. testerId=",
				testerId,
				", opnConnectNotifParams=",
				opnConnectNotifParams,
				", isCaptive=",
				serverFailedOnBoth,
				", durationInMillis=",
				internetTestDuration


		);


		// Any tester result not mapped below is reported as no-internet.
		TServiceDetectorResult result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;

		// Kept so the receiver passes the most recent params to observers when the job's broadcast
		// arrives.
		m_opnConnectNotifParams = opnConnectNotifParams;


		// Internet and bypassed-by-app results map one to one; cancel and captive both end as
		// captive.
		switch (testerResult) {
			case ISDR_INTERNET_CAPTIVE_BYPASSED_BY_WEFI:
				result = TServiceDetectorResult.WF_INTERNET_CAPTIVE_BYPASSED_BY_WEFI;
				break;
			case ISDR_INTERNET:
				result = TServiceDetectorResult.WF_SERVICE_INTERNET;
				break;
			case ISDR_CANCELED:
				TServiceDetectorResult res = TServiceDetectorResult.WF_SERVICE_CANCELED;
				// falls through: a canceled test is reported as captive
			case ISDR_CAPTIVE:
				result = TServiceDetectorResult.WF_SERVICE_CAPTIVE;
				break;

			default:
				LOG.d("result not handled explicitly - no-internet by default");
				break;
		}

		// Only analytics is reported here; observers hear results from the broadcast receiver, and
		// the tester id, server-failure flag and duration are only logged.
		reportCaptiveBypassResult(result);


	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From testers
	public void InternetTester_MeasuredCaptiveDetails(
			TCaptiveLoginType loginType,
			String applicationId,
			String procedureId,
			int testerId
	) {
		LOG.ds("ServiceDetectorAdv.InternetTester_MeasuredCaptiveDetails called");

		// Forwards the captive details to the observer and drops the tester id.
		mObserver.ServiceDetector_MeasuredCaptiveDetails(loginType, applicationId, procedureId);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From tester
	public void InternetTester_MeasuredWisprDetails(
			String applicationId,
			String loginUrl,
			String sessionId,
			String phpSessionId,
			TWisprProxyValues proxyValues,
			String userAgent,
			int testerId
	) {
		LOG.ds("ServiceDetectorAdv.InternetTester_MeasuredWisprDetails called");

		// Forwards all WISPr values to the observer unchanged, without the tester id.
		mObserver.ServiceDetector_MeasuredWisprDetails(
				applicationId,
				loginUrl,
				sessionId,
				phpSessionId,
				proxyValues,
				userAgent
		);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From tester
	public boolean InternetTester_OnConnectionOkCheckIfShouldRemainActive(
			int testerId
	) {
		LOG.ds("ServiceDetectorAdv.InternetTester_OnConnectionOkCheckIfShouldRemainActive called");

		// Always false, so no tester is asked to stay active after a good connection.
		return false;
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From tester
	public void InternetTester_OnConnectionTimeout(
			int testerId
	) {
		LOG.ds("ServiceDetectorAdv.InternetTester_OnConnectionTimeout called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From tester.
	public void InternetTester_OnStartException(
			Exception ex,
			WfVerificationSiteItf verificationSite,
			WfInternetTesterItf tester
	) {
		LOG.ds("ServiceDetectorAdv.InternetTester_OnStartException called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void InternetTester_OnCaptiveDetected() {
		LOG.ds("ServiceDetectorAdv.InternetTester_OnCaptiveDetected called");
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void InternetTester_OnStartOpnBypass() {

		LOG.ds("ServiceDetectorAdv.InternetTester_OnStartOpnBypass called");

		// The only forwarded start event; timeouts, start exceptions and captive detection above
		// are just logged.
		mObserver.ServiceDetector_OnStartOpnBypass();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------
	private void
	reportCaptiveBypassResult(
			TServiceDetectorResult result
	) {
		try {
			LOG.ds("ServiceDetectorAdv.reportCaptiveBypassResult called. result=", result);

			// Without login data no event is sent.
			if ( mLoginData != null ) {
				// Placeholder SSID and false terms flag are used when the login data has no
				// captive data supplier.
				String sSsid = "<Unresolved>";
				boolean acceptedTerms = false;

				if ( mLoginData.mCaptiveConnectDataSupplier != null ) {
					sSsid = mLoginData.mCaptiveConnectDataSupplier.GetSsidString();
					acceptedTerms = mLoginData.mCaptiveConnectDataSupplier.IsAcceptTerms();
				}
				boolean isWisper = mLoginData.mIsLoggedInViaWispr;
				// The analytics result is the enum constant's name, for example the no-internet
				// constant's name for an unmapped result.
				String sResult = result.name();

				AnalyticsManager.getInstance()
						.trackCaptiveBypassResultEvent(sSsid, "", isWisper, acceptedTerms, sResult);

			}
		}
		catch ( Throwable ex ) {
			// Throwable is caught so an analytics failure never propagates into the tester
			// callback or the broadcast receiver.
			LOG.ex(ex);
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier
	public void WfConfig_OnValueCreated(
			String fullPath,
			WfConfigValueItf value
	)
	{
		LOG.ds("ServiceDetectorAdv.WfConfig_OnValueCreated called");

		// Created and changed values take the same path; removal below is only logged, so the last
		// value stays in effect.
		HandleConfigValue(fullPath, value);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From notifier.
	public void
	WfConfig_OnValueRemoved(
			String fullPath,
			WfConfigValueItf value
	)
	{

		LOG.ds("ServiceDetectorAdv.WfConfig_OnValueRemoved called");
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void
	WfConfig_OnValueChanged(
			String fullPath,
			WfConfigValueItf oldValue,
			WfConfigValueItf newValue
	)
	{
		LOG.ds("ServiceDetectorAdv.WfConfig_OnValueChanged called");

		HandleConfigValue(fullPath, newValue);
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void HandleConfigValue(
			String fullPath,
			WfConfigValueItf value
	) {
		try {
			LOG.ds("ServiceDetectorAdv.HandleConfigValue called");

			// Paths are rebuilt on each call and compared with equals, so only exact full paths
			// match.
			String numInetTestsPath = SrvDtctFullPath("num_inet_tests");
			String debugInfoEnabledPath = DebugInfoEnabledConfigPath();

			if (fullPath.equals(numInetTestsPath)) {
				// Read as a 32-bit int; a wrong type or conversion failure is caught below and
				// logged with the path.
				mNumInetTests = value.GetInt32Prmtv();
			} else if (fullPath.equals(debugInfoEnabledPath)) {
				// The flag is re-read from WfDebugInfoConfParams rather than from the value passed
				// in, then applied to the special log.
				mDebugInfoEnabled = WfDebugInfoConfParams.IsSendingToHttpEnabled();
				createOrDeleteSpecialLog();
			}
		}
		catch (Throwable ex ) {
			LOG.ex(ex, "fullPath = " + fullPath);
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private void createOrDeleteSpecialLog() {

		// Enabling reuses the holder created in construct instead of creating a new log, so the
		// log exists only if construct succeeded.
		if ( mDebugInfoEnabled ) {
			mSpecialLog = mSpecialLogHolder;
		} else {
			mSpecialLog = null;
		}

		LOG.d(new StringBuilder("Service detector special log - Enabled: mDebugInfoEnabled=").append(mDebugInfoEnabled));
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private String
	SrvDtctFullPath(
			String firstSuffix
	)
	{
		LOG.ds("ServiceDetectorAdv.SrvDtctFullPath called");

		// Result is the srvDtct policy path, a slash, then the suffix, such as
		// ".../srvDtct/num_inet_tests".
		String prefix = SrvDtctKeyPath();
		return new StringBuilder(prefix)
				.append('/')
				.append(firstSuffix)
				.toString();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private String
	DebugInfoEnabledConfigPath()
	{
		LOG.ds("ServiceDetectorAdv.DebugInfoEnabledConfigPath called");

		// Appends "/enabled" to the debug-info parameters path built below.
		String prefix = DebugInfoConfigPath();
		return new StringBuilder(prefix)
				.append('/')
				.append("enabled")
				.toString();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private String
	DebugInfoConfigPath()
	{
		LOG.ds("ServiceDetectorAdv.DebugInfoConfigPath called");

		// Root of runtime configuration, followed by "/debug_info_params".
		String prefix = "/wefi/runtime";
		return new StringBuilder(prefix)
				.append('/')
				.append("debug_info_params")
				.toString();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private String
	SrvDtctKeyPath()
	{
		LOG.ds("ServiceDetectorAdv.SrvDtctKeyPath called");

		// Root of runtime configuration followed by "/policy/srvDtct"; SrvDtctFullPath adds the
		// key name.
		return new StringBuilder("/wefi/runtime")
				.append('/')
				.append("policy")
				.append('/')
				.append("srvDtct")
				.toString();

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	// --------------------------------------- WfSystemStateMgrObserverItf ----------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnNewDeviceOperatorMode(
			TDeviceOperationMode newMode
	)
	{
		// Each system-state callback in this group is accepted to satisfy
		// WfSystemStateMgrObserverItf and only logged; none affects detection.
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnNewDeviceOperatorMode called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnNewPowerSupply(
			TPowerSupply powerSupply
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnNewPowerSupply called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnNewScreenState(
			TScreenState newState
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnNewScreenState called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnNewScreenLock(
			TScreenLock newState
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnNewScreenLock called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnNewWiFiCardState(
			TWiFiCardState newState,
			long newBytesRate,
			long avgBytesRate,
			int updateTtlSec
	)
	{
		// Wi-Fi card changes are not used; connection changes arrive through
		// ConnectionChange_OnConnectionChange instead.
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnNewWiFiCardState called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnNewCellCardState(
			TCellCardState newState,
			long newBytesRate,
			long avgBytesRate,
			int updateTtlSec
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnNewCellCardState called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnBatteryChargeRate(
			int chargePercentage
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnBatteryChargeRate called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnBatteryChargeState(
			TBatteryChargingState newState
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnBatteryChargeState called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	@Override
	// From System State Manager.
	public void
	SystemStateMgr_OnMobileHotspotState(
			TMobileHotspotState newState
	)
	{
		LOG.ds("ServiceDetectorAdv.SystemStateMgr_OnMobileHotspotState called");

	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	public boolean IsActive() {
		LOG.ds("ServiceDetectorAdv.IsActive called");
		// Active means the background job is running; a pending timer alone does not count.
		return BackService.isInProgress();
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	private TAutoModeCaptiveStatus AutoModeCaptiveStatus(
			ServiceDetector.TAutoModeCaptiveDisconnectState autoModeCaptiveDisconnectState
	) {
		LOG.ds("ServiceDetectorAdv.AutoModeCaptiveStatus called");

		// Waiting for screen-off maps to stay-connected, confirmed captive maps to disconnect, and
		// every other state, including CDS_NONE, maps to normal.
		switch (autoModeCaptiveDisconnectState) {
			case CDS_WAIT_SCREEN_OFF:
				return TAutoModeCaptiveStatus.ACS_STAY_CONNECTED;
			case CDS_CONFIRMED_CAPTIVE:
				return TAutoModeCaptiveStatus.ACS_DISCONNECT;
			default:
				return TAutoModeCaptiveStatus.ACS_NORMAL;
		}
	}
	// ---------------------------------------------------------------------------------------------------------------------------------------

	class CpbActionBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			try {
				LOG.ds("ServiceDetectorAdv.CpbActionBroadCastReceiver.onReceive called");

				// The extra read here is passed to observers in the redirect URL argument, and may
				// be null if the sender omitted it.
				String redirectUrl = intent.getStringExtra(BackService.CPB_SERVICE_EXTRA_MYIP);

				// A broadcast without an action extra resolves to the unknown-finish action and
				// lands in the default branch as no-internet.
				int defExtra = CpbActionType.BYPASS_FINISHED_UNKNOWN.id();

				int actionId = intent.getIntExtra(BackService.CPB_SERVICE_EXTRA_ACTION, defExtra);

				CpbActionType action = CpbActionType.fromID(actionId);

				LOG.d("ServiceDetectorAdv.CpbActionBroadCastReceiver.onReceive ", action.name() + " " + redirectUrl);

				TServiceDetectorResult result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
				boolean isCaptive = true;

				// Only the not-captive action reports isCaptive false; every other outcome,
				// including failures and cancels, reports true.
				switch (action) {
					case BYPASS_FINISHED_SUCCESS:
						result = TServiceDetectorResult.WF_INTERNET_CAPTIVE_BYPASSED_BY_WEFI;
						isCaptive = true;
						// The AP IP lookup for the current SSID runs only on a successful bypass
						// or a not-captive result.
						ProfilesApIpAddress.Companion.getInstance()
								.getMyApIpAddress(Cmn.currSSID(SingleWeFiApp.getInstance().App()));
						break;
					case BYPASS_NOT_CAPTIVE:
						result = TServiceDetectorResult.WF_SERVICE_INTERNET;
						isCaptive = false;
						ProfilesApIpAddress.Companion.getInstance()
								.getMyApIpAddress(Cmn.currSSID(SingleWeFiApp.getInstance().App()));
						break;
					case BYPASS_FINISHED_TIMEOUT:
					// Timeouts, failure and the page limit all collapse into one auto-login-failed
					// result.
					case BYPASS_FINISHED_FAILED:
					case BYPASS_FINISHED_MAX_PAGE_LIMIT_REACHED:
					case BYPASS_FINISHED_GLOBAL_TIMEOUT:
							result = TServiceDetectorResult.WF_SERVICE_CAPTIVE_AUTO_LOGIN_FAILED;
						isCaptive = true;
						break;
					// Losing the Wi-Fi binding or the connection itself is reported as canceled
					// rather than as a failed login.
					case BYPASS_FINISHED_CANT_BIND_WIFI:
					case BYPASS_FINISHED_WIFI_DISCONNECTED:
						result = TServiceDetectorResult.WF_SERVICE_CANCELED;
						isCaptive = true;
						break;

					case BYPASS_FINISHED_NO_INTERNET_ACCESS:
						result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
						isCaptive = true;
						break;
					default:
						result = TServiceDetectorResult.WF_SERVICE_NO_INTERNET;
						isCaptive = true;
						break;
				}

				// Analytics is sent before observers are called; its failures are swallowed inside
				// reportCaptiveBypassResult.
				reportCaptiveBypassResult(result);

				LOG.d("Reporting result: ",
						WfTypeStr.TServiceDetectorResult_(result),
						", cptv=",
						isCaptive,
						", counter=",
						0,
						", InetTestDuration=",
						System.currentTimeMillis() - m_detectionStartMillis
				);

				// The test counter is always 0 here, and the duration is the time since
				// m_detectionStartMillis, for example 4200 if the job was scheduled 4.2 seconds
				// earlier.
				mObserver.ServiceDetector_OnResult(
						result,
						isCaptive,
						redirectUrl,
						0,
						m_opnConnectNotifParams,
						System.currentTimeMillis() - m_detectionStartMillis,
						AutoModeCaptiveStatus(mAutoModeCaptiveDisconnectState)
				);


				// The debug observer is optional and gets the same arguments, though its duration
				// is recomputed a moment later.
				if (mDebugObserver != null) {

					mDebugObserver.ServiceDetector_OnResult(
							result,
							isCaptive,
							redirectUrl,
							0,
							m_opnConnectNotifParams,
							System.currentTimeMillis() - m_detectionStartMillis,
							AutoModeCaptiveStatus(mAutoModeCaptiveDisconnectState)
					);
				}

				// Reset after reporting; the next RestartDetection that passes its checks sets a
				// new start time.
				m_detectionStartMillis=0;
			} catch (Exception e) {
				// Any exception is printed and swallowed, so one bad broadcast does not escape
				// onReceive on the main thread.
				e.printStackTrace();
			}

		}
	}
}
