/*
 * Delegates a click to the live-assistant activity's goBack method, so what going back means is
 * decided there.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

class LiveAssistantClickListener implements View.OnClickListener {

    final LiveAssistantActivity activity;

    LiveAssistantClickListener(LiveAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.goBack();
    }
}
