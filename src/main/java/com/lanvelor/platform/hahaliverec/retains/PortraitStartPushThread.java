/*
 * A thread that posts MSG_START_PUSH to the activity's PushHandler, so that startPushing runs on
 * the main looper rather than on this thread.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.os.Message;

class PortraitStartPushThread extends Thread {

    final CameraLivePortraitActivity activity;

    PortraitStartPushThread(CameraLivePortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain();
        msg.what = CameraLivePortraitActivity.MSG_START_PUSH;
        activity.messageHandler.sendMessage(msg);
    }

}
