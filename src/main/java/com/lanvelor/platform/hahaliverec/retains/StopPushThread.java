/*
 * A thread that posts MSG_STOP_PUSH to CameraLiveActivity's messageHandler, reaching the activity
 * through the listener that started it.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.os.Message;

class StopPushThread extends Thread {

    final StopLiveConfirmListener clickListener;

    StopPushThread(StopLiveConfirmListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = CameraLiveActivity.MSG_STOP_PUSH;
        clickListener.activity.messageHandler.sendMessage(msg);
    }

}
