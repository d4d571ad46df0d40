/*
 * Provides a WebView for HTML ads with JavaScript turned on. It logs page starts, page finishes
 * and each URL load request. Callers load pages and set the user agent through thin wrappers over
 * the WebView settings.
 */
package com.qualara.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A simple WebView class for displaying HTML ads.
 */
public final class AdWebView extends WebView {

    /**
     * Logs each navigation event without changing how the WebView handles it.
     */
    public final class LoggingWebViewClient extends WebViewClient {
        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            RhythmLog.format(" @@@@@@@@@  onPageStarted " + url);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            RhythmLog.format(" @@@@@@@@@@ shouldOverrideUrlLoading " + url);
            // Returning false lets this WebView load the URL itself rather than handing it to
            // another app.
            return false;
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            RhythmLog.format(" @@@@@@@@@  onPageFinished " + url);
        }
    }

    public AdWebView(final Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        // The client is set once at construction, so every page this view loads is logged.
        setWebViewClient(new LoggingWebViewClient());
    }

    public final void loadPage(final String url) {
        loadUrl(url);
    }

    // Sets "user agent" for requests.
    public final void setUserAgent(final String userAgent) {
        WebSettings settings = getSettings();
        // The new user agent applies to requests this view makes after the call.
        settings.setUserAgentString(userAgent);
    }
}
