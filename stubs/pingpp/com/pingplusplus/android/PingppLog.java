package com.pingplusplus.android;

import android.util.Log;

/**
 * Stand-in for the Ping++ SDK's logger: writes to android.util.Log under the tag "PING++".
 */
public class PingppLog {
    private static final String TAG = "PING++";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
