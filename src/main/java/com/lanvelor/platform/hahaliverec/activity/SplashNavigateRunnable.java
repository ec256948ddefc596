package com.lanvelor.platform.hahaliverec.activity;

/**
 * Runnable that runs the splash activity's login state check.
 */
class SplashNavigateRunnable implements Runnable {

    final SplashActivity activity;

    SplashNavigateRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, so a delayed run does nothing.
        if (!activity.isFinishing()) {
            activity.checkLoginState();
        }
    }
}
