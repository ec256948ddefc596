package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class DismissDialogClickListener2 implements View.OnClickListener {

    final LivePushEndActivity activity;
    final CommonDialog dialog;

    DismissDialogClickListener2(LivePushEndActivity host, CommonDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
