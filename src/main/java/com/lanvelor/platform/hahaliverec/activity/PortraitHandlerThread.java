/*
 * Posts MSG_PUSH_STARTED to the portrait push activity's handler from a background thread, so the
 * message is processed on the thread the handler belongs to.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Message;

class PortraitHandlerThread extends Thread {

    final CameraPushPortraitActivity activity;

    PortraitHandlerThread(CameraPushPortraitActivity host) {
        this.activity = host;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.what = CameraPushPortraitActivity.MSG_PUSH_STARTED;
        activity.handler.sendMessage(message);
    }
}
