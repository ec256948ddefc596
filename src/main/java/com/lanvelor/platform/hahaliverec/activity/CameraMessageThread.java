/*
 * Started as a separate thread, it hands a MSG_START_PUSH message to the activity's uiHandler, so
 * the start-push work runs on that handler's thread rather than here.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Message;

/**
 * Background thread that sends message 1 to the activity's handler.
 */
class CameraMessageThread extends Thread {

    final CameraPushActivity activity;

    CameraMessageThread(CameraPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Message.obtain takes a message from the framework's recycled pool instead of allocating
        // a new one.
        Message msg = Message.obtain();
        msg.what = CameraPushActivity.MSG_START_PUSH;
        activity.uiHandler.sendMessage(msg);
    }
}
