/*
 * Closes a CommonDialog from a click without ending CameraPushActivity, and does so only when the
 * dialog exists, is currently showing and the activity is not already finishing.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

/**
 * Dialog dismiss button click listener.
 */
class CameraDialogDismissClickListener implements View.OnClickListener {

    final CameraPushActivity activity;
    final CommonDialog dialog;

    CameraDialogDismissClickListener(CameraPushActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // All three checks must pass; if any fails the click does nothing at all.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
