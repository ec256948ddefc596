package com.lanvelor.platform.hahaliverec.activity;

/**
 * Uncaught exception handler for the camera push activity.
 */
class CameraPushCrashHandler implements Thread.UncaughtExceptionHandler {

    final CameraPushActivity activity;

    CameraPushCrashHandler(CameraPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        activity.streamKey = ex.getMessage();
        activity.runOnUiThread(new CameraCrashToastRunnable(this));
    }
}
