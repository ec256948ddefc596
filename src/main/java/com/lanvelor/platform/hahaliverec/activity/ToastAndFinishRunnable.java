package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

/**
 * Runnable that shows a toast with the status message unless closed, then opens the end page.
 */
class ToastAndFinishRunnable implements Runnable {

    final PublishListener owner;

    ToastAndFinishRunnable(PublishListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.activity.isClosed) {
            Toast.makeText(owner.activity.getApplicationContext(),
                    owner.activity.statusMessage, Toast.LENGTH_SHORT).show();
        }
        // The end page opens either way; isClosed only decides whether the status toast is shown.
        owner.activity.openPushEndPage();
    }
}
