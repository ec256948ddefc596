/*
 * Wraps the portrait camera activity's openPushEndPage call in a Runnable, so it can be handed to
 * code that runs Runnables.
 */
package com.lanvelor.platform.hahaliverec.retains;

class PortraitOpenEndPageRunnable implements Runnable {

    final CameraLivePortraitActivity activity;

    PortraitOpenEndPageRunnable(CameraLivePortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPushEndPage();
    }
}
