/*
 * Shows a fixed web page in a WebView created in code and added to a container, with a back button
 * that finishes the screen and a progress bar that tracks loading. initViews must run before
 * loadPage, because it creates the WebView and sets the url that loadPage loads.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvelor.platform.hahaliverec.R;

public class WebViewActivity extends AppCompatActivity {
    ProgressBar progressBar;
    private ImageButton backButton;
    private WebView webView;
    private FrameLayout webContainer;
    private RelativeLayout rootLayout;

    private WebSettings webSettings = null;
    private String url;

    /**
     * The only page this screen loads; initViews copies it into url.
     */
    private final String RULE_URL = "http://rules.example/page/h5/rule_anchor";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initViews();
        loadPage();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its container before destroy, so it is no longer in the view
        // tree when its resources are released.
        webContainer.removeAllViews();
        webView.destroy();
    }

    private void initViews() {
        webContainer = (FrameLayout) findViewById(R.id.webview_container);

        // Created with the activity context and added by hand, which lets onDestroy remove and
        // destroy it explicitly.
        webView = new WebView(this);
        webContainer.addView(webView);

        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        backButton = (ImageButton) findViewById(R.id.imgBtnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.webview_progressBar);

        url = RULE_URL;
    }

    private void loadPage() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar appears once progress is above 0 and is hidden at 100; for example, 40
                // shows it at 40 percent and 100 hides it, and between callbacks it keeps the
                // state the last one left.
                if (newProgress > 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }

                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(url);
    }
}
