/*
 * Opens the web view screen from the login screen; the login activity is not finished, so it stays
 * on the back stack.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.view.View;

class OpenWebViewClickListener implements View.OnClickListener {

    final LoginActivity activity;

    OpenWebViewClickListener(LoginActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        activity.startActivity(intent);
    }
}
