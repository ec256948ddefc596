package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;

/**
 * Close button click listener that finishes the WebView activity.
 */
class WebViewCloseClickListener implements View.OnClickListener {

    final WebViewActivity activity;

    WebViewCloseClickListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Finishes directly instead of stepping back through the page history.
        activity.finish();
    }
}
