// Stand-in for Umeng's analytics com.umeng.analytics.MobclickAgent (nothing is recorded or sent).
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
