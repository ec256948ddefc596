/*
 * Holds the portrait camera activity for an HTTP request; both result handlers are empty, so
 * success and failure leave the screen unchanged.
 */
package com.lanvelor.platform.hahaliverec.retains;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

class PortraitEmptyStartPushCallback implements HttpCallback {

    final CameraLivePortraitActivity activity;

    PortraitEmptyStartPushCallback(CameraLivePortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {

    }

    @Override
    public void onFailure(String reason) {

    }

}
