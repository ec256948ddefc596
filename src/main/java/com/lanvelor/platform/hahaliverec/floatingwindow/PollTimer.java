/*
 * Countdown used as a stream watchdog. On each tick, if nothing has set the service's active flag
 * since the last tick, it restarts the room client's stream, then clears the flag for the next
 * interval. When the countdown finishes, it starts the service's reconnect timer.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.os.CountDownTimer;

class PollTimer extends CountDownTimer {
    final FloatWindowService service;

    PollTimer(FloatWindowService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millis) {
        if (!service.active) {
            service.roomClient.startStream();
        }
        // Clearing the flag after the check means active must be set again within each interval,
        // or the next tick restarts the stream.
        service.active = false;
    }

    @Override
    public void onFinish() {
        service.reconnectTimer.start();
    }
}
