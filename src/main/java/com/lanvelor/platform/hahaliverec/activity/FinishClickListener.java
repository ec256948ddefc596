/*
 * Closes the push-end screen by finishing its activity when the bound view is clicked.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final LivePushEndActivity activity;

    FinishClickListener(LivePushEndActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
