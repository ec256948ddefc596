package com.lanvelor.platform.hahaliverec.activity;

class ActivityActionRunnable implements Runnable {
    final CameraPushPortraitActivity activity;

    ActivityActionRunnable(CameraPushPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showHardwareError();
    }
}
