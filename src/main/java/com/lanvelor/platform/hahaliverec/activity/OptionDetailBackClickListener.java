/*
 * Click handler that finishes OptionDetailActivity.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

/**
 * Click listener that finishes the activity.
 */
class OptionDetailBackClickListener implements View.OnClickListener {

    final OptionDetailActivity activity;

    OptionDetailBackClickListener(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
