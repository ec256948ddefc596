/*
 * Click handler for a stop-live dialog on the portrait camera screen: closes the dialog, queues
 * MSG_STOP_PUSH on the activity's message handler and clears the pushing flag.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class StopLiveClickListener implements View.OnClickListener {

    final CameraLivePortraitActivity activity;
    final CommonDialog dialog;

    StopLiveClickListener(CameraLivePortraitActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.messageHandler.sendEmptyMessage(CameraLivePortraitActivity.MSG_STOP_PUSH);
        // The flag is cleared at once, before the handler gets to the queued message.
        activity.pushing = false;
    }

}
