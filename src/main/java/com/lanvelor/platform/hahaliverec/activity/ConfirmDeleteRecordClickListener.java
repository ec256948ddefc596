/*
 * Handles the confirm button of the delete-record dialog: it closes the dialog, marks the push-end
 * screen's record for deletion with the flag value 1 and hides the delete control.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class ConfirmDeleteRecordClickListener implements View.OnClickListener {

    final LivePushEndActivity activity;
    final CommonDialog dialog;

    ConfirmDeleteRecordClickListener(LivePushEndActivity host, CommonDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.deleteRecord = 1;
        // INVISIBLE keeps the control's layout space, so the rest of the screen does not shift.
        activity.deleteRecordView.setVisibility(View.INVISIBLE);
    }
}
