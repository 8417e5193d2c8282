package com.bratenor.cpb;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Collects the log of one bypass run. closeAndSend appends it to LOG_FILE in the app's files.
 */
public class BypassLogger {
    public static final String LOG_FILE = "cpb_bypass.log";

    public String LoggedSSID;
    public String LoggedBSSID;

    private final Context mCtx;
    private final StringBuilder mLog = new StringBuilder();

    public BypassLogger(Context ctx) {
        mCtx = ctx;
        if (ctx != null) {
            LoggedSSID = Cmn.currSSID(ctx);
            WifiManager wifiMngr = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            LoggedBSSID = wifiMngr.getConnectionInfo().getBSSID();
            add("L", "Bypass log for ", LoggedSSID, " (", LoggedBSSID, ") started ", Cmn.currTime());
        }
    }

    public void Ld(Object... parts) {
        L.d(parts);
        add("L", parts);
    }

    public void Lh(Object... parts) {
        add("H", parts);
    }

    public void Lo(Object... parts) {
        add("O", parts);
    }

    public void t(Throwable e) {
        L.t(e);
        add("E", Log.getStackTraceString(e));
    }

    private synchronized void add(String kind, Object... parts) {
        mLog.append(kind).append(": ").append(L.join(parts)).append('\n');
    }

    public synchronized void closeAndSend() {
        if (mCtx == null || mLog.length() == 0)
            return;
        try (FileOutputStream out = mCtx.openFileOutput(LOG_FILE, Context.MODE_APPEND)) {
            out.write(mLog.toString().getBytes(StandardCharsets.UTF_8));
            mLog.setLength(0);
        } catch (Throwable e) {
            L.t(e);
        }
    }
}
