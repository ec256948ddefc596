package com.lanvelor.platform.hahaliverec.activity;

/**
 * Uncaught exception handler for the screen live activity.
 */
class ScreenLiveCrashHandler implements Thread.UncaughtExceptionHandler {

    final ScreenLiveActivity activity;

    ScreenLiveCrashHandler(ScreenLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        activity.runOnUiThread(new FinishAfterCrashRunnable(this));
    }
}
