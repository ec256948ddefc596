/*
 * Validates the login form and starts a login when both fields are filled and the network is
 * available; otherwise it shows a toast that names the problem.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.util.NetworkUtil;
import com.lanvelor.platform.hahaliverec.util.PasswordEncoder;

import tutu.LoginRequest;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        // Both fields must be non-empty; whitespace-only text still passes, because
        // TextUtils.isEmpty checks only for null or zero length.
        if(!TextUtils.isEmpty(activity.accountInput.getText().toString())
                && !TextUtils.isEmpty(activity.passwordInput.getText().toString())) {
            if(NetworkUtil.isNetworkAvailable(activity)) {
                // The request holds the PasswordEncoder form of the password, not the typed text.
                activity.login(new LoginRequest(activity.accountInput.getText().toString()
                        , PasswordEncoder.encode(activity.passwordInput.getText().toString())));
                // The isAdded check keeps a second tap from showing the same dialog fragment twice
                // while it is already up.
                if(activity.loadingDialog != null && !activity.loadingDialog.isAdded()) {
                    activity.loadingDialog.show(activity.getSupportFragmentManager(), "loading");
                }
            } else {
                Toast.makeText(activity, "当前网络不可用", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, "请填写完整的登录信息", Toast.LENGTH_SHORT).show();
        }
    }
}
