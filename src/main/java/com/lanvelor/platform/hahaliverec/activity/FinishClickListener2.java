package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

/**
 * Click listener that finishes the activity.
 */
class FinishClickListener2 implements View.OnClickListener {

    final OptionDetailActivity activity;

    FinishClickListener2(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
