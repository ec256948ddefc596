package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

/**
 * Click listener that opens the live category drawer if it is not already open.
 */
class TogglePanelClickListener implements View.OnClickListener {

    final OptionDetailActivity activity;

    TogglePanelClickListener(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.drawerLayout.g(5)) {
            activity.drawerLayout.e(5);
            activity.hideKeyboard(activity);
            activity.selectLiveFragment.setSelectedClassId(activity.classId);
        }
    }
}
