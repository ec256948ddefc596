/*
 * Click handler that dismisses the CommonDialog it was constructed with, so any view given this
 * listener closes that dialog when tapped.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.view.View;

import com.lanvelor.platform.hahaliverec.widget.CommonDialog;

class DismissDialogClickListener implements View.OnClickListener {

	final CameraLivePortraitActivity activity;
	final CommonDialog dialog;

	DismissDialogClickListener(CameraLivePortraitActivity activity, CommonDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
