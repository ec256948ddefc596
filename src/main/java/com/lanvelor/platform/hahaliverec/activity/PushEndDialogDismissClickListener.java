/*
 * Click handler for LivePushEndActivity that only dismisses the given dialog and leaves the
 * activity open.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class PushEndDialogDismissClickListener implements View.OnClickListener {

    final LivePushEndActivity activity;
    final CommonDialog dialog;

    PushEndDialogDismissClickListener(LivePushEndActivity host, CommonDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog must be non-null.
        dialog.dismiss();
    }
}
