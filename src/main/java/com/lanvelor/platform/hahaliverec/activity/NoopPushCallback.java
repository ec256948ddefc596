/*
 * HTTP callback for CameraPushPortraitActivity whose success and failure handlers both ignore the
 * result, so the request's outcome changes nothing here.
 */
package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

class NoopPushCallback implements HttpCallback {
    final CameraPushPortraitActivity activity;

    NoopPushCallback(CameraPushPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean response) {
    }

    @Override
    public void onFailure(String errorMessage) {
    }
}
