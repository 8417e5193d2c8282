package com.bratenor.cpb;

import android.util.Log;

public class L {
    private static final String TAG = "cpb";

    public static void d(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void t(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
