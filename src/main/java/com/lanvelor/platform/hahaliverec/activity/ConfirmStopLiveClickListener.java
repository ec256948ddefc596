/*
 * Confirms stopping a screen live stream by closing the dialog, clearing the static pushing flag,
 * setting networkWarned and posting an ExitEvent on the default EventBus.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

import org.greenrobot.eventbus.EventBus;

import tutu.ExitEvent;

/**
 * Dialog confirm button click listener that stops the live stream.
 */
class ConfirmStopLiveClickListener implements View.OnClickListener {

    final ScreenLiveActivity activity;
    final CommonDialog dialog;

    ConfirmStopLiveClickListener(ScreenLiveActivity activity, CommonDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog must be non-null; it is dismissed without any null check.
        dialog.dismiss();
        // These static flags change before the post, so subscribers delivered on the posting
        // thread already see the new values.
        ScreenLiveActivity.isPushing = false;
        ScreenLiveActivity.networkWarned = true;
        EventBus.getDefault().post(new ExitEvent());
    }
}
