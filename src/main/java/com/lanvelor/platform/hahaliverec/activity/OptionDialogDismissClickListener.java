/*
 * Closes the given dialog on the options screen when its button is clicked, without changing any
 * other state of the options activity.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class OptionDialogDismissClickListener implements View.OnClickListener {

    final OptionActivity activity;
    final CommonDialog dialog;

    OptionDialogDismissClickListener(OptionActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
