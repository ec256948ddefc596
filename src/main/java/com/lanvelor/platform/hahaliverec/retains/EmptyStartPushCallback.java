package com.lanvelor.platform.hahaliverec.retains;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

class EmptyPushUrlCallback implements HttpCallback {

    final CameraLiveActivity activity;

    EmptyPushUrlCallback(CameraLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {

    }

    @Override
    public void onFailure(String reason) {

    }

}
