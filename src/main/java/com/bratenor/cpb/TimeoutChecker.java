package com.bratenor.cpb;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main looper that calls BackService.checkTimeOut once CHECK_INTERVAL_MS
 * has passed; start re-arms it.
 */
class TimeoutChecker {
    static final long CHECK_INTERVAL_MS = 1000;

    private static Handler sHandler;
    private static Runnable sCheck;

    static synchronized void start(final BackService srvc) {
        stop();
        sHandler = new Handler(Looper.getMainLooper());
        sCheck = new Runnable() {
            @Override
            public void run() {
                srvc.checkTimeOut();
            }
        };
        sHandler.postDelayed(sCheck, CHECK_INTERVAL_MS);
    }

    static synchronized void stop() {
        if (sCheck != null) {
            sHandler.removeCallbacks(sCheck);
            sCheck = null;
        }
    }
}
