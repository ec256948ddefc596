// Stand-in for the streaming SDK's logger com.selvalio.common.logger.L (not served); writes to android.util.Log.
package com.selvalio.common.logger;

import android.util.Log;

public final class L {

    /** Log level handed to the (native) muxer; android.util.Log priorities. */
    public static int LEVEL = Log.INFO;

    private L() {
    }

    public static void d(String tag, String msg) {
        if (LEVEL <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= Log.INFO) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LEVEL <= Log.WARN) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
