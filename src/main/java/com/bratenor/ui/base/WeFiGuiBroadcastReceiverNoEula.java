/*
 * On any broadcast it receives, opens the EULA activity in a fresh task, but only when neither the
 * EULA nor the privacy policy has yet been approved or rejected. Any exception is logged at debug
 * level and swallowed.
 */
package com.bratenor.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratenor.infra.SingleWeFiApp;

public class WeFiGuiBroadcastReceiverNoEula extends BroadcastReceiver {

    public static final String WEFI_ACTION_EULA = "wefi.action.EULA";
    public static final String COM_WEFI_UI_BASE_WE_FI_EULA_ACTIVITY = "com.bratenor.ui.base.WeFiEulaActivity";
    public static final String COM_WEFI_IWIRELESS = "com.bratenor.iwireless";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // All four checks must be false, so any earlier decision on either document keeps the
            // screen from showing again.
            if (!SingleWeFiApp.isEulaRejected(context)
                    && !SingleWeFiApp.isEulaAlreadyApproved(context)
                    && !SingleWeFiApp.isPrivacyPolicyRejected(context)
                    && !SingleWeFiApp.isPrivacyPolicyAlreadyApproved(context)) {

                Intent i = new Intent(context.getApplicationContext(), WeFiEulaActivity.class);
                // set the extra value
                i.putExtra(WeFiEulaActivity.ACCEPT_REQUIRED_EXTRA_KEY, true);
                i.setAction(WEFI_ACTION_EULA);
                // NEW_TASK is required to start an activity from a receiver's non-activity
                // context; with CLEAR_TASK, any existing task is wiped so the EULA becomes its
                // only activity.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);
            }
        } catch (Exception exe) {
            // Nothing is rethrown, so a failure only leaves a debug log line and no screen.
            Log.d("devlog","BootBroadcastReceiver:" +exe.getMessage());
        }
    }
}
