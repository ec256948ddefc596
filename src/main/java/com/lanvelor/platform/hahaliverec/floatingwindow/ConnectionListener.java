package com.lanvelor.platform.hahaliverec.floatingwindow;

import tutu.PushClient;

class ConnectionListener implements PushClient.PushListener {
    final FloatWindowService service;

    ConnectionListener(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void onPushConnecting(String status) {}

    @Override
    public void onPushStarted(String status) {
        service.notifyPushStarted();
    }

    @Override
    public void onPushError(String status) {}

    @Override
    public void onPushWarning(String status) {}

    @Override
    public void onPushInfo(String status) {}

    @Override
    public void onPushStopped(String status) {
        service.notifyPushStopped();
    }

    @Override
    public void onBitrateChanged(double bitrate) {
    }
}
