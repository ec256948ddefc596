/*
 * A CountDownTimer that keeps up a repeating heartbeat for CameraLiveActivity. Its ticks may call
 * liveRoom.startStream, and when the countdown ends it restarts the activity's timer.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.os.CountDownTimer;

class HeartbeatTimer extends CountDownTimer {

    final CameraLiveActivity activity;

    HeartbeatTimer(CameraLiveActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A tick that finds activity.ready true skips startStream. Every tick then clears the
        // flag, so the next tick calls startStream unless ready is set again in between.
        if (!activity.ready) {
            activity.liveRoom.startStream();
        }
        activity.ready = false;
    }

    /**
     * Restarts whatever timer the activity's heartbeatTimer field holds, so the countdown repeats
     * until it is cancelled.
     */
    @Override
    public void onFinish() {
        activity.heartbeatTimer.start();
    }
}
