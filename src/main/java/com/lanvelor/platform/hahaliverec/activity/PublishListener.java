package com.lanvelor.platform.hahaliverec.activity;

import android.util.Log;

import tutu.PushClient;

class PublishListener implements PushClient.PushListener {

    final CameraPushActivity activity;

    PublishListener(CameraPushActivity host) {
        this.activity = host;
    }

    @Override
    public void onConnecting(String uri) {
        activity.streamKey = uri;
        activity.runOnUiThread(new ShowToastRunnable(this));
    }

    @Override
    public void onConnected(String errorMessage) {
        activity.streamKey = errorMessage;
        activity.runOnUiThread(new EnableFlagRunnable(this));
    }

    @Override
    public void onFirstFrameSent(String errorMessage) {}

    @Override
    public void onSendFailed(String url) {}

    @Override
    public void onLiveStarted(String message) {
        activity.streamKey = message;
    }

    @Override
    public void onInterrupted(String message) {
        activity.streamKey = "网络不给力,直播中断";
        activity.runOnUiThread(new ToastAndFinishRunnable(this));
    }

    @Override
    public void onOutputFps(double v) {
        Log.i("PublishVideo", String.format("Output Fps: %f", v));
    }
}
