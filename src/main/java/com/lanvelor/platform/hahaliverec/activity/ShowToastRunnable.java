package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

/**
 * Runs on UI thread to show a Toast with the status message.
 */
class ShowToastRunnable implements Runnable {

    final PublishListener owner;

    ShowToastRunnable(PublishListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // statusMessage is read when this runs, so a later write made before then replaces the
        // text.
        Toast.makeText(owner.activity.getApplicationContext(),
                owner.activity.statusMessage, Toast.LENGTH_SHORT).show();
    }
}
