/*
 * Confirms the stop dialog for CameraLiveActivity. It dismisses the dialog and posts a stop
 * through StopPushThread.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class StopLiveConfirmListener implements View.OnClickListener {

    final CameraLiveActivity activity;
    final CommonDialog dialog;

    StopLiveConfirmListener(CameraLiveActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        new StopPushThread(this).start();
        // pushing is cleared right away, before the posted stop message is handled.
        activity.pushing = false;
    }

}
