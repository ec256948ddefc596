/*
 * Sends MSG_PUSH_STOPPED to the portrait push activity's handler from a background thread,
 * reaching the activity through the listener that started it.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Message;

class StopRecordThread extends Thread {

    final StopRecordClickListener listener;

    StopRecordThread(StopRecordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = CameraPushPortraitActivity.MSG_PUSH_STOPPED;
        listener.activity.handler.sendMessage(message);
    }
}
