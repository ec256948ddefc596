/*
 * Mirrors WebView load progress on the activity's progress bar. It hides the bar when progress
 * reaches 100 and shows and updates it for any lower value.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that updates a progress bar as pages load.
 */
class WebProgressChromeClient extends WebChromeClient {

    final WebViewActivity activity;

    WebProgressChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is only hidden and its progress value is not updated.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // Only an INVISIBLE bar is made visible; a bar in any other state keeps it. For
            // example, progress 40 after a finished page shows the bar again at 40.
            if (View.INVISIBLE == activity.progressBar.getVisibility()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        // The base implementation is called after the bar has been updated.
        super.onProgressChanged(view, newProgress);
    }
}
