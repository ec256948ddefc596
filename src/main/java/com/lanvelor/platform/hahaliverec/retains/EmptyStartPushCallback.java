/*
 * An HttpCallback whose success and failure handlers both do nothing, so the result of the request
 * it is passed to is ignored.
 */
package com.lanvelor.platform.hahaliverec.retains;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

class EmptyStartPushCallback implements HttpCallback {

    final CameraLiveActivity activity;

    EmptyStartPushCallback(CameraLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {

    }

    @Override
    public void onFailure(String reason) {

    }

}
