/*
 * Confirms stopping a camera push. It closes the dialog, marks the activity as closed, and posts
 * MSG_STOP_PUSH from a new thread.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

/**
 * Dialog confirm button click listener that stops the camera push.
 */
class StopCameraPushClickListener implements View.OnClickListener {

    final CameraPushActivity activity;
    final CommonDialog dialog;

    StopCameraPushClickListener(CameraPushActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
        // Set before the stop message is sent. ToastAndFinishRunnable skips its status toast when
        // isClosed is true.
        activity.isClosed = true;
        // The thread may send its message before or after the next line clears isStreaming; the
        // two are not ordered.
        new StopMessageThread(this).start();
        activity.isStreaming = false;
    }
}
