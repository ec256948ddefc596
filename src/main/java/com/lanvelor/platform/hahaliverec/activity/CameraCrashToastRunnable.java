package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

/**
 * Runs on UI thread to show the crash message and finish.
 */
class CameraCrashToastRunnable implements Runnable {

    final CameraPushCrashHandler handler;

    CameraCrashToastRunnable(CameraPushCrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Uses the application context so the toast can outlive the activity that finish() ends
        // next.
        Toast.makeText(handler.activity.getApplicationContext(),
                handler.activity.statusMessage, Toast.LENGTH_LONG).show();
        handler.activity.finish();
    }
}
