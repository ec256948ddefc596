/*
 * Receives push-stream events, stores the status message on
 * CameraPushPortraitActivity.statusMessage, and hands UI work to the main thread through small
 * Runnables. Connecting posts IdleRunnable, connected posts SetFlagRunnable to set pushing, and an
 * interruption posts InterruptedRunnable to open the end page.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.util.Log;

import tutu.PushClient;

/**
 * 推流回调
 */
class PublishCallback implements PushClient.PushListener {

    final CameraPushPortraitActivity activity;

    PublishCallback(CameraPushPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnecting(String message) {
        activity.statusMessage = message;
        activity.runOnUiThread(new IdleRunnable(this));
    }

    @Override
    public void onConnected(String message) {
        activity.statusMessage = message;
        activity.runOnUiThread(new SetFlagRunnable(this));
    }

    @Override
    public void onFirstFrameSent(String message) {
    }

    @Override
    public void onSendFailed(String message) {
    }

    @Override
    public void onLiveStarted(String message) {
        activity.statusMessage = message;
    }

    @Override
    public void onInterrupted(String message) {
        // The listener's message is replaced by a fixed interruption text before the end page is
        // opened.
        activity.statusMessage = "直播中断";
        activity.runOnUiThread(new InterruptedRunnable(this));
    }

    @Override
    public void onOutputFps(double fps) {
        Log.i("PublishVideo", String.format("Output Fps: %f", fps));
    }
}
