/*
 * Wraps CameraPushPortraitActivity.showHardwareError in a Runnable so the call can be posted to
 * run on another thread.
 */
package com.lanvelor.platform.hahaliverec.activity;

class ShowHardwareErrorRunnable implements Runnable {
    final CameraPushPortraitActivity activity;

    ShowHardwareErrorRunnable(CameraPushPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHardwareError();
    }
}
