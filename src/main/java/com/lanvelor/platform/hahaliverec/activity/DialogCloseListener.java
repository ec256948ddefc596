/*
 * Click handler that dismisses the given CommonDialog and then finishes the owning
 * CameraPushPortraitActivity, so closing the dialog also leaves that screen.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class DialogCloseListener implements View.OnClickListener {
    final CameraPushPortraitActivity activity;
    final CommonDialog dialog;

    DialogCloseListener(CameraPushPortraitActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
