package com.elrolix.secure.vault.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.IntentKeys;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the page named by the IntentKeys URL extra inside an in-app WebView.
 */
public final class WebviewActivity extends BaseActivity {
    private String url = "";

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView((int) R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(AppIds.ViewIds.toolbar);
        Intrinsics.checkExpressionValueIsNotNull((Object) toolbar, "toolbar");
        setToolbar(toolbar, true);
        // If the extra is absent, finish() is called, but this method still continues. The rest of
        // the setup then runs with an empty url.
        String extraUrl = "";
        if (getIntent().hasExtra(IntentKeys.getUrlKey())) {
            Intent intent = getIntent();
            Intrinsics.checkExpressionValueIsNotNull((Object) intent, "intent");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String urlKey = IntentKeys.getUrlKey();
                String string = extras.getString(urlKey, extraUrl);
                if (string != null) {
                    extraUrl = string;
                }
            }
            this.url = extraUrl;
        } else {
            finish();
        }
        WebView webView = (WebView) findViewById(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull((Object) settings, "webView.settings");
        settings.setJavaScriptEnabled(true);
        WebView webView2 = (WebView) findViewById(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView2, "webView");
        WebSettings settings2 = webView2.getSettings();
        Intrinsics.checkExpressionValueIsNotNull((Object) settings2, "webView.settings");
        // Overview mode together with a wide viewport makes the page fit the screen width.
        settings2.setLoadWithOverviewMode(true);
        WebView webView3 = (WebView) findViewById(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView3, "webView");
        WebSettings settings3 = webView3.getSettings();
        Intrinsics.checkExpressionValueIsNotNull((Object) settings3, "webView.settings");
        settings3.setUseWideViewPort(true);
        WebView webView4 = (WebView) findViewById(AppIds.ViewIds.webView);
        Intrinsics.checkExpressionValueIsNotNull((Object) webView4, "webView");
        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to another app.
        webView4.setWebViewClient(new WebViewClient());
        ((WebView) findViewById(AppIds.ViewIds.webView)).loadUrl(this.url);
    }
}
