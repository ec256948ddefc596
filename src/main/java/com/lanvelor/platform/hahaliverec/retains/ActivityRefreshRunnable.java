package com.lanvelor.platform.hahaliverec.retains;

class ActivityRefreshRunnable implements Runnable {

    final CameraLivePortraitActivity activity;

    ActivityRefreshRunnable(CameraLivePortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openPushEndPage();
    }
}
