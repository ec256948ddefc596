package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

import com.lanvelor.platform.hahaliverec.fragment.ShareFragment;

/**
 * Shows the share sheet through the host's support fragment manager.
 */
class ShareClickListener implements View.OnClickListener {

    final OptionDetailActivity activity;

    ShareClickListener(OptionDetailActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        ShareFragment.show(activity.getSupportFragmentManager());
    }
}
