package com.lanvelor.platform.hahaliverec.activity;

import android.os.CountDownTimer;

/**
 * Countdown timer that sends danmu data on each tick unless the ready flag
 * was set since the last tick, then starts the heartbeat timer when done.
 */
class CountDownPushTimer extends CountDownTimer {

    final CameraPushActivity activity;

    CountDownPushTimer(CameraPushActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!activity.isReady) {
            activity.danmuClient.startStream();
        }
        // Cleared every tick, so a single set of isReady suppresses exactly one startStream call.
        activity.isReady = false;
    }

    @Override
    public void onFinish() {
        // Runs only when the countdown ends; a cancelled timer never starts the heartbeat.
        activity.heartbeatTimer.start();
    }
}
