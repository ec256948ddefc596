package com.lanvelor.platform.hahaliverec.activity;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;

import tutu.HttpCallback;

/**
 * HTTP callback for screen live that performs no action on success or failure.
 */
class ScreenLiveNoOpCallback implements HttpCallback {

    final ScreenLiveActivity activity;

    ScreenLiveNoOpCallback(ScreenLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Both outcomes are dropped, so neither success nor failure changes the screen or shows a
     * message.
     */
    @Override
    public void onSuccess(BaseBean result) { }

    @Override
    public void onFailure(String error) { }
}
