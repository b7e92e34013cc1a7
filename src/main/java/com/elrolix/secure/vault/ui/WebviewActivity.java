/*
 * Full-screen web page viewer. It reads a URL from the launching intent's extras and loads it into
 * a WebView that has JavaScript enabled and fits the page to the screen width. A plain
 * WebViewClient keeps link navigation inside this view.
 */
package com.elrolix.secure.vault.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.IntentKeys;


public final class WebviewActivity extends BaseActivity {
    /**
     * Starts empty, so it is never null when passed to loadUrl.
     */
    private String url = "";

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(AppIds.ViewIds.toolbar);
        setToolbar(toolbar, true);
        // Falls back to an empty string if the extras are missing or hold a null value under the
        // key.
        String extraUrl = "";
        if (getIntent().hasExtra(IntentKeys.getUrlKey())) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String string = extras.getString(IntentKeys.getUrlKey(), extraUrl);
                if (string != null) {
                    extraUrl = string;
                }
            }
            this.url = extraUrl;
        } else {
            finish();
        }
        WebView webView = (WebView) findViewById(AppIds.ViewIds.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Together with setUseWideViewPort, this makes the page honor its viewport setting and
        // start zoomed out to fit the screen width.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(this.url);
    }
}
