/*
 * Push-stream listener that passes only two connection events on to the service. A completed
 * connection reports the push as started, and an interruption reports it as stopped. Every other
 * callback, including the frame-rate report, is ignored.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import tutu.PushClient;

class ConnectionListener implements PushClient.PushListener {
    final FloatWindowService service;

    ConnectionListener(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void onConnecting(String status) {}

    @Override
    public void onConnected(String status) {
        service.notifyPushStarted();
    }

    @Override
    public void onFirstFrameSent(String status) {}

    @Override
    public void onSendFailed(String status) {}

    @Override
    public void onLiveStarted(String status) {}

    @Override
    public void onInterrupted(String status) {
        service.notifyPushStopped();
    }

    @Override
    public void onOutputFps(double fps) {
    }
}
