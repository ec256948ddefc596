/*
 * A CountDownTimer created in enterRoom that keeps the room heartbeat going. Ticks after the very
 * first call roomClient.startStream, and onFinish restarts the activity's timer.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.os.CountDownTimer;

class PortraitHeartbeatTimer extends CountDownTimer {

    final CameraLivePortraitActivity activity;

    PortraitHeartbeatTimer(CameraLivePortraitActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // firstTick starts true in the activity, so only the first tick ever skips startStream.
        // The flag is never set back to true.
        if (!activity.firstTick) {
            activity.roomClient.startStream();
        }
        activity.firstTick = false;
    }

    /**
     * Restarts through the activity's heartbeatTimer field. onDestroy cancels that timer and sets
     * the field to null.
     */
    @Override
    public void onFinish() {
        activity.heartbeatTimer.start();
    }
}
