package com.lanvelor.platform.hahaliverec.activity;

/**
 * Uncaught exception handler for the screen live activity; the exception then goes on to the handler it replaced.
 */
class ScreenLiveCrashHandler implements Thread.UncaughtExceptionHandler {

    final ScreenLiveActivity activity;
    final Thread.UncaughtExceptionHandler defaultHandler;

    ScreenLiveCrashHandler(ScreenLiveActivity activity) {
        this.activity = activity;
        // Captured once at construction, so it forwards to whatever handler was the default then.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Finishing is only queued; the replaced handler runs immediately and may end the process
        // first.
        activity.runOnUiThread(new FinishAfterCrashRunnable(this));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
