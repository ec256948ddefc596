package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

class EmptyUserInfoCallback implements HttpCallback {

    final LivePushEndActivity activity;

    EmptyUserInfoCallback(LivePushEndActivity host) {
        this.activity = host;
    }

    @Override
    public void onSuccess(BaseBean result) {}

    @Override
    public void onFailure(String errorMessage) {}
}
