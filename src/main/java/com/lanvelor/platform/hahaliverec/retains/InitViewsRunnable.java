package com.lanvelor.platform.hahaliverec.retains;

class InitViewsRunnable implements Runnable {

    final CameraLiveActivity activity;

    InitViewsRunnable(CameraLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.openEndPage();
    }
}
