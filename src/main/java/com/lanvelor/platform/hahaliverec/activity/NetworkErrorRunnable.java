package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

/**
 * Runnable that shows a "network error" toast and redirects to login.
 */
class NetworkErrorRunnable implements Runnable {

    final SplashActivity activity;

    NetworkErrorRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so a late run neither toasts nor navigates.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, "请检查网络连接", Toast.LENGTH_SHORT).show();
            activity.goToLogin();
        }
    }
}
