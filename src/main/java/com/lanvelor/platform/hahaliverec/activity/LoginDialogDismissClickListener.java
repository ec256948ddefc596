/*
 * Closes the given dialog when its button is clicked; nothing else on the login screen changes.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class LoginDialogDismissClickListener implements View.OnClickListener {

    final LoginActivity activity;
    final CommonDialog dialog;

    LoginDialogDismissClickListener(LoginActivity host, CommonDialog dialog) {
        this.activity = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
