/*
 * Receives push-client status callbacks for the camera push activity. Each status message is
 * stored in the activity's statusMessage. UI work goes through runOnUiThread, so those runnables
 * run on the main thread whatever thread makes the callback. First-frame and send-failure events
 * are ignored, and output fps is only logged.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.util.Log;

import tutu.PushClient;

class PublishListener implements PushClient.PushListener {

    final CameraPushActivity activity;

    PublishListener(CameraPushActivity host) {
        this.activity = host;
    }

    @Override
    public void onConnecting(String message) {
        activity.statusMessage = message;
        activity.runOnUiThread(new ShowToastRunnable(this));
    }

    @Override
    public void onConnected(String message) {
        activity.statusMessage = message;
        activity.runOnUiThread(new EnableFlagRunnable(this));
    }

    @Override
    public void onFirstFrameSent(String message) {}

    @Override
    public void onSendFailed(String message) {}

    @Override
    public void onLiveStarted(String message) {
        activity.statusMessage = message;
    }

    @Override
    public void onInterrupted(String message) {
        // An interruption replaces the incoming message with a fixed user-facing text before the
        // toast-and-finish runnable runs.
        activity.statusMessage = "网络不给力,直播中断";
        activity.runOnUiThread(new ToastAndFinishRunnable(this));
    }

    @Override
    public void onOutputFps(double fps) {
        Log.i("PublishVideo", String.format("Output Fps: %f", fps));
    }
}
