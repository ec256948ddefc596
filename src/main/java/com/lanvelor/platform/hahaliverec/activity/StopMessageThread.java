/*
 * Runs as a separate thread and sends MSG_STOP_PUSH through the activity's uiHandler, which it
 * reaches via the owning listener, so the stop handling runs on that handler's thread.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Message;

/**
 * Background thread that sends message 2 to the activity's handler.
 */
class StopMessageThread extends Thread {

    final StopCameraPushClickListener owner;

    StopMessageThread(StopCameraPushClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Message.obtain takes a recycled message from the framework pool.
        Message msg = Message.obtain();
        msg.what = CameraPushActivity.MSG_STOP_PUSH;
        owner.activity.uiHandler.sendMessage(msg);
    }
}
