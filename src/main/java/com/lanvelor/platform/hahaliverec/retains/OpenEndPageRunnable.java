/*
 * A Runnable that calls the activity's openEndPage, so the call can be posted or delayed on a
 * Handler.
 */
package com.lanvelor.platform.hahaliverec.retains;

class OpenEndPageRunnable implements Runnable {

    final CameraLiveActivity activity;

    OpenEndPageRunnable(CameraLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openEndPage();
    }
}
