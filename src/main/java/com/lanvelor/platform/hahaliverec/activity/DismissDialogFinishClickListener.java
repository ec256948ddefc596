/*
 * Closes a CommonDialog and then finishes ScreenLiveActivity on every click.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

/**
 * Dialog dismiss + finish click listener.
 */
class DismissDialogFinishClickListener implements View.OnClickListener {

    final ScreenLiveActivity activity;
    final CommonDialog dialog;

    DismissDialogFinishClickListener(ScreenLiveActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Unlike the camera variants, there is no null, showing or finishing check, so the dialog
        // must be non-null here.
        dialog.dismiss();
        activity.finish();
    }
}
