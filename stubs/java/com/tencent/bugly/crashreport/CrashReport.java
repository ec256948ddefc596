// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crash reporting service; nothing is sent).
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {

    private static String appId;
    private static boolean debug;

    private CrashReport() {
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
        CrashReport.debug = isDebug;
    }
}
