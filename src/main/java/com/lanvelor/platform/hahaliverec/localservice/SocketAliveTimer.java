/*
 * Countdown timer that drives the service's keep-alive check. Each tick after the first calls the
 * service's connectSocket and logs it. On finish it restarts the service's timer, so checks
 * continue in one-minute cycles.
 */
package com.lanvelor.platform.hahaliverec.localservice;

import android.os.CountDownTimer;
import android.util.Log;

class SocketAliveTimer extends CountDownTimer {

    final SocketAliveService service;

    SocketAliveTimer(SocketAliveService service, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.service = service;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The first tick only clears skipCheck. After that, an exception from connectSocket is
        // printed instead of thrown out of onTick, so one failed check does not end the timer.
        if (!service.skipCheck) {
            try {
                service.connectSocket();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.v("socketCountTimer", "count");
        } else {
            service.skipCheck = false;
        }
    }

    @Override
    public void onFinish() {
        // Restarting the same timer object repeats the countdown with the same length and tick
        // interval.
        service.keepAliveTimer.start();
    }
}
