/*
 * Only dismisses the dialog; the screen-live activity's streaming state is not touched here, which
 * is why pressing this button lets the broadcast carry on.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

/**
 * Dialog dismiss button click listener (continue streaming).
 */
class ScreenLiveDialogDismissClickListener implements View.OnClickListener {

    final ScreenLiveActivity activity;
    final CommonDialog dialog;

    ScreenLiveDialogDismissClickListener(ScreenLiveActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
