/*
 * Countdown that on each tick calls danmuClient.startStream unless activity.ready was set since
 * the last tick, then clears ready; when it finishes, it starts activity.reconnectTimer.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.CountDownTimer;

class PushCountdownTimer extends CountDownTimer {
    final CameraPushPortraitActivity activity;

    PushCountdownTimer(CameraPushPortraitActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!activity.ready) {
            activity.danmuClient.startStream();
        }
        activity.ready = false;
    }

    @Override
    public void onFinish() {
        activity.reconnectTimer.start();
    }
}
