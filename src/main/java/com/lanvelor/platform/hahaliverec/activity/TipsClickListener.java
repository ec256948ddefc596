/*
 * On a click, asks the system to open a fixed web address with ACTION_VIEW, started from the
 * hosting LoginActivity; whichever app handles web links then shows it.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TipsClickListener implements View.OnClickListener {

    final LoginActivity activity;

    TipsClickListener(LoginActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://streamsite.example"));
        activity.startActivity(intent);
    }
}
