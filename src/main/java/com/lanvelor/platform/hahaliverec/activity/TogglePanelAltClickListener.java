package com.lanvelor.platform.hahaliverec.activity;

import android.view.Gravity;
import android.view.View;

/**
 * Click listener that opens the option drawer if it is not already open.
 */
class TogglePanelAltClickListener implements View.OnClickListener {

    final OptionDetailActivity activity;

    TogglePanelAltClickListener(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click while the drawer is open does nothing; this never closes it.
        if (!activity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            activity.drawerLayout.openDrawer(Gravity.RIGHT);
            activity.hideKeyboard(activity);
            // The current classId is marked in the fragment each time the drawer opens.
            activity.fragment.setSelectedIndex(activity.classId);
        }
    }
}
