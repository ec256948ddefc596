package com.lanvelor.platform.hahaliverec.activity;

import android.util.Log;

import tutu.PushClient;

class PublishListener implements PushClient.PushListener {

    final CameraPushActivity activity;

    PublishListener(CameraPushActivity host) {
        this.activity = host;
    }

    @Override
    public void onConnectSuccess(String uri) {
        activity.statusMessage = uri;
        activity.runOnUiThread(new ConnectSuccessTask(this));
    }

    @Override
    public void onConnectFailed(String errorMessage) {
        activity.statusMessage = errorMessage;
        activity.runOnUiThread(new ConnectFailedTask(this));
    }

    @Override
    public void onPublishFailed(String errorMessage) {}

    @Override
    public void onDisconnected(String url) {}

    @Override
    public void onStatusMessage(String message) {
        activity.statusMessage = message;
    }

    @Override
    public void onNetworkInterrupted(String message) {
        activity.statusMessage = "网络不给力,直播中断";
        activity.runOnUiThread(new NetworkInterruptedTask(this));
    }

    @Override
    public void onOutputFps(double v) {
        Log.i("PublishVideo", String.format("Output Fps: %f", v));
    }
}
