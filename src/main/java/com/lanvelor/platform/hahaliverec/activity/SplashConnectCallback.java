/*
 * Handles the outcome of the splash screen's server connection. On data it stores the room address
 * as push config and then logs in over HTTP. On an error code it shows a toast and goes to the
 * login screen.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

import tutu.AccountPresenterImpl;
import tutu.RoomAddress;
import tutu.LoginRequest;

/**
 * TCP result listener for the splash activity connection attempt.
 */
class SplashConnectCallback implements ResultListener {

    final SplashActivity activity;
    /**
     * Login request captured at construction and sent once the connection succeeds.
     */
    final LoginRequest request;

    SplashConnectCallback(SplashActivity activity, LoginRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onDataResult(Object data, int code, String msg) {
        // The cast assumes data is a RoomAddress. The push config is stored before login starts,
        // and code and msg are not used.
        HGRecApplication.setPushConfig((RoomAddress) data);
        // Built with the application context, and kept on the activity so it outlives this call.
        activity.accountPresenter = new AccountPresenterImpl(activity.getApplicationContext());
        activity.accountPresenter.loginHttp(request);
    }

    @Override
    public void onCodeResult(int code, String msg) {
        // The code and message are ignored; every failure gets the same toast and goes to login.
        Toast.makeText(activity, "连接服务器失败", Toast.LENGTH_SHORT).show();
        activity.goToLogin();
    }
}
