/*
 * A thread that posts MSG_START_PUSH to CameraLiveActivity's messageHandler, so that the start
 * work runs on that handler's looper.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.os.Message;

class StartPushThread extends Thread {

    final CameraLiveActivity activity;

    StartPushThread(CameraLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = CameraLiveActivity.MSG_START_PUSH;
        activity.messageHandler.sendMessage(msg);
    }

}
