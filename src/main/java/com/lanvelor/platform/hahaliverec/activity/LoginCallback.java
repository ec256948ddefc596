/*
 * Handles the result of connecting the login manager for the login screen. A data result carries a
 * RoomAddress, which is stored as the push configuration before an HTTP login is sent with the
 * request captured at construction. A code result is treated as failure: it shows a toast, hides
 * the loading dialog if one exists and closes the manager.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

import tutu.AccountPresenterImpl;
import tutu.RoomAddress;
import tutu.LoginRequest;

class LoginCallback implements ResultListener {

    final LoginActivity activity;
    final LoginRequest request;

    LoginCallback(LoginActivity host, LoginRequest request) {
        this.activity = host;
        this.request = request;
    }

    @Override
    public void onDataResult(Object data, int code, String info) {
        HGRecApplication.setPushConfig((RoomAddress) data);
        activity.accountPresenter = new AccountPresenterImpl(activity.getApplicationContext());
        activity.accountPresenter.loginHttp(request);
    }

    @Override
    public void onCodeResult(int code, String status) {
        Toast.makeText(activity, "连接服务器失败", Toast.LENGTH_SHORT).show();
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        activity.loginManager.close();
    }
}
