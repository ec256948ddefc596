/*
 * Closes the given dialog when its button is clicked, and does nothing else to the portrait push
 * activity that owns it.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class DismissDialogClickListener implements View.OnClickListener {

    final CameraPushPortraitActivity activity;
    final CommonDialog dialog;

    DismissDialogClickListener(CameraPushPortraitActivity host, CommonDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
