/*
 * Forwards a click on the delete control to the push-end activity, which shows the confirmation
 * dialog itself.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

class DeleteRecordClickListener implements View.OnClickListener {

    final LivePushEndActivity activity;

    DeleteRecordClickListener(LivePushEndActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.showDeleteDialog();
    }
}
