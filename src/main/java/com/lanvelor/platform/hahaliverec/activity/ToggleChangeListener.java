/*
 * Writes the switch state into the static OptionActivity.liveMode, 1 when checked and 0 when not,
 * so every reader of that field sees the same value.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.CompoundButton;

class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {

    final OptionActivity activity;

    ToggleChangeListener(OptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked) {
            OptionActivity.liveMode = 1;
        } else {
            OptionActivity.liveMode = 0;
        }
    }
}
