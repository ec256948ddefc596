/*
 * Logs the user out from the options screen: it closes the confirmation dialog, clears stored
 * credentials and resets settings, then opens the login screen and finishes the options activity
 * so that back does not return to it.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Intent;
import android.view.View;

import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class LogoutClickListener implements View.OnClickListener {

    final OptionActivity activity;
    final CommonDialog dialog;

    LogoutClickListener(OptionActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // The current host flag decides which credentials are cleared, so the normal session and
        // the test account are kept apart.
        if(!HgtvNetUri.isTestHost) {
            activity.loginHelper.clearSession();
        } else {
            activity.loginHelper.clearTestAccount();
        }
        activity.optionHelper.resetSettings();

        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
