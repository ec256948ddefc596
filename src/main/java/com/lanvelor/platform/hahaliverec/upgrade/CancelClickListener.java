/*
 * Handles the dialog's cancel button: it cancels the upgrade through the application's shared
 * upgrade manager, then dismisses its dialog.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import android.view.View;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;

final class CancelClickListener implements View.OnClickListener {
  final UpgradeDialog dialog;

  CancelClickListener(UpgradeDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    HGRecApplication.getUpgradeManager().cancelUpgrade();
    dialog.dismiss();
  }
}
