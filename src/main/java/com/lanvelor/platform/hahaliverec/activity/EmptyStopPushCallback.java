/*
 * Receives an HTTP result for the push-end screen and takes no action on either success or
 * failure, so the request's outcome never reaches the UI.
 */
package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

class EmptyStopPushCallback implements HttpCallback {

    final LivePushEndActivity activity;

    EmptyStopPushCallback(LivePushEndActivity host) {
        this.activity = host;
    }

    @Override
    public void onSuccess(BaseBean result) {}

    @Override
    public void onFailure(String errorMessage) {}
}
