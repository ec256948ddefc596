package com.lanvelor.platform.hahaliverec.activity;

/**
 * Runnable that shows the error dialog.
 */
class CameraUpdateRunnable implements Runnable {

    final CameraPushActivity activity;

    CameraUpdateRunnable(CameraPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showErrorDialog();
    }
}
