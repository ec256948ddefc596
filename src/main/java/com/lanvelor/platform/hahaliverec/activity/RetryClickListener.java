package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final LivePushEndActivity activity;

    RetryClickListener(LivePushEndActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteDialog();
    }
}
