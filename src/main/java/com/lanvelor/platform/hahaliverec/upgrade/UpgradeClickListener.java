/*
 * Handles the dialog's upgrade button by having its dialog dismiss itself for upgrade.
 */
package com.lanvelor.platform.hahaliverec.upgrade;

import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {
  final UpgradeDialog dialog;

  UpgradeClickListener(UpgradeDialog dialog) {
    this.dialog = dialog;
  }

  @Override public void onClick(View v) {
    dialog.dismissForUpgrade();
  }
}
