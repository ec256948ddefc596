package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;

import com.lanvelor.platform.hahaliverec.floatingwindow.FloatWindowService;

/**
 * Runs on UI thread after a crash to stop the floating service and finish.
 */
class FinishAfterCrashRunnable implements Runnable {

    final ScreenLiveCrashHandler handler;

    FinishAfterCrashRunnable(ScreenLiveCrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // The floating window service is stopped only when the SDK reports ready; otherwise the
        // activity just finishes.
        if (HGRecApplication.isSdkReady()) {
            Intent serviceIntent = new Intent(handler.activity, FloatWindowService.class);
            handler.activity.stopService(serviceIntent);
        }
        handler.activity.finish();
    }
}
