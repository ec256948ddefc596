/*
 * Shows CameraPushActivity's error dialog when run, typically on the UI thread.
 */
package com.lanvelor.platform.hahaliverec.activity;

/**
 * Runnable that shows the error dialog.
 */
class ShowErrorDialogRunnable implements Runnable {

    final CameraPushActivity activity;

    ShowErrorDialogRunnable(CameraPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showErrorDialog();
    }
}
