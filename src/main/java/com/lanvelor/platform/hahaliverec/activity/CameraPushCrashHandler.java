package com.lanvelor.platform.hahaliverec.activity;

/**
 * Uncaught exception handler for the camera push activity; the exception then goes on to the handler it replaced.
 */
class CameraPushCrashHandler implements Thread.UncaughtExceptionHandler {

    final CameraPushActivity activity;
    final Thread.UncaughtExceptionHandler defaultHandler;

    CameraPushCrashHandler(CameraPushActivity activity) {
        this.activity = activity;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Stored on the activity for the UI-thread runnable to read; getMessage() may be null.
        activity.statusMessage = ex.getMessage();
        // The toast and finish are only queued; the replaced handler runs at once and may end the
        // process first.
        activity.runOnUiThread(new CameraCrashToastRunnable(this));
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
