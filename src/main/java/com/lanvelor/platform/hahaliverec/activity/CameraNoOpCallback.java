package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

/**
 * HTTP callback that performs no action on success or failure.
 */
class CameraNoOpCallback implements HttpCallback {

    final CameraPushActivity activity;

    CameraNoOpCallback(CameraPushActivity activity) {
        this.activity = activity;
    }

    /**
     * Both outcomes are dropped, so a failed request gives the user no sign.
     */
    @Override
    public void onSuccess(BaseBean result) { }

    @Override
    public void onFailure(String error) { }
}
