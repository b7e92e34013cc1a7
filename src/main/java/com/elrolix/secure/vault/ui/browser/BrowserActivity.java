/*
 * Hosts an in-app web browser: a WebView that opens on the Google home page, a URL field, and
 * back, home and refresh buttons. Every view is looked up again by id through findViewById each
 * time it is used, and none is kept in a field. Text submitted from the field is trimmed and
 * turned either into a full http(s) address or into a Google search, then loaded. The key handler
 * shows the progress bar, and the WebViewClient hides it when a page finishes. Links clicked
 * inside a page keep loading in the same WebView.
 */
package com.elrolix.secure.vault.ui.browser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elrolix.secure.vault.AppIds;
import com.elrolix.secure.vault.R;
import com.elrolix.secure.vault.common.ViewUtils;
import com.elrolix.secure.vault.ui.BaseActivity;

import kotlin.text.StringsKt;

public final class BrowserActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_browser);
        WebView webView = (WebView)this.findViewById(AppIds.ViewIds.webView);
        // JavaScript, overview mode and a wide viewport are set on the same WebSettings object.
        // Overview mode together with the wide viewport zooms a page out so that its full width
        // fits the screen.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView = (WebView)this.findViewById(AppIds.ViewIds.webView);
        settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        webView = (WebView)this.findViewById(AppIds.ViewIds.webView);
        WebSettings wideSettings = webView.getSettings();
        wideSettings.setUseWideViewPort(true);
        webView = (WebView)this.findViewById(AppIds.ViewIds.webView);
        // The client must be installed before the first loadUrl below, so that the first page and
        // every later navigation go through these callbacks.
        webView.setWebViewClient((WebViewClient)(new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view != null) {
                    // The same view loads the link itself. Returning true cancels the default
                    // handling, so a clicked link stays in this browser instead of being passed to
                    // another app.
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                // This is the only place that hides the progress bar. It runs for every finished
                // load, including the about:blank page swapped in after a main-frame error.
                ProgressBar progressBar = (ProgressBar)BrowserActivity.this.findViewById(AppIds.ViewIds.progressBar);
                ViewUtils.setInvisible((View)progressBar);
                super.onPageFinished(view, url);
            }

            @Override
            public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // An error of the page itself swaps it for about:blank; a failed image or script
                // leaves the page shown.
                super.onReceivedError(view, request, error);
                if (view != null && request.isForMainFrame()) {
                    view.loadUrl("about:blank");
                }

            }
        }));
        ((WebView)this.findViewById(AppIds.ViewIds.webView)).loadUrl("http://www.google.com");
        ((EditText)this.findViewById(AppIds.ViewIds.urlEditText)).setOnKeyListener((View.OnKeyListener)(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                // Submit on key down of enter, end call, home or D-pad center
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_ENDCALL
                        || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    ProgressBar progressBar = (ProgressBar)BrowserActivity.this.findViewById(AppIds.ViewIds.progressBar);
                    ViewUtils.show((View)progressBar);
                    EditText urlEditText = (EditText)BrowserActivity.this.findViewById(AppIds.ViewIds.urlEditText);
                    Editable text = urlEditText.getText();
                    // Surrounding spaces are trimmed first, so " example.com " is tested and
                    // loaded as "example.com".
                    CharSequence url = StringsKt.trim((CharSequence)text);
                    CharSequence prefixed;
                    if (Patterns.WEB_URL.matcher(url).matches()) {
                        prefixed = url;
                        if (!StringsKt.startsWith(url, (CharSequence)"www.", false) && !StringsKt.startsWith(url, (CharSequence)"http://", false)
                                && !StringsKt.startsWith(url, (CharSequence)"https://", false)) {
                            StringBuilder wwwBuilder = new StringBuilder("www.");
                            wwwBuilder.append(url);
                            prefixed = (CharSequence)wwwBuilder.toString();
                        }

                        url = prefixed;
                        if (!StringsKt.startsWith(prefixed, (CharSequence)"http://", false)
                                && !StringsKt.startsWith(prefixed, (CharSequence)"https://", false)) {
                            StringBuilder schemeBuilder = new StringBuilder("http://");
                            schemeBuilder.append(prefixed);
                            url = (CharSequence)schemeBuilder.toString();
                        }
                    } else {
                        StringBuilder searchBuilder = new StringBuilder("https://www.google.com/search?q=");
                        searchBuilder.append(Uri.encode(url.toString()));
                        url = (CharSequence)searchBuilder.toString();
                    }

                    ((WebView)BrowserActivity.this.findViewById(AppIds.ViewIds.webView)).loadUrl(url.toString());
                    ((WebView)BrowserActivity.this.findViewById(AppIds.ViewIds.webView)).requestFocus();
                    // Focus moves to the WebView first and the soft keyboard is then hidden, so
                    // the loaded page is not covered.
                    ViewUtils.hideKeyboard(BrowserActivity.this);
                }

                // Returning false leaves the key unconsumed, so the EditText's own key handling
                // still runs, including for the keys that submitted the text.
                return false;
            }
        }));
        ((ImageView)this.findViewById(AppIds.ViewIds.backButton)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The canGoBack check makes the button do nothing on the first page of the
                // history.
                if (((WebView)BrowserActivity.this.findViewById(AppIds.ViewIds.webView)).canGoBack()) {
                    ((WebView)BrowserActivity.this.findViewById(AppIds.ViewIds.webView)).goBack();
                }

            }
        }));
        ((ImageView)this.findViewById(AppIds.ViewIds.homeButton)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((WebView)BrowserActivity.this.findViewById(AppIds.ViewIds.webView)).loadUrl("http://www.google.com");
            }
        }));
        ((ImageView)this.findViewById(AppIds.ViewIds.refreshButton)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((WebView)BrowserActivity.this.findViewById(AppIds.ViewIds.webView)).reload();
            }
        }));
    }
}
