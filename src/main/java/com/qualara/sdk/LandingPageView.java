/*
 * Shows a web page in a landing page that canClose always allows. The page is built from intent
 * extras, and an optional overlay ad listener is told before and after it is dismissed.
 * loadFromIntent creates the web view, gives this view, the container and the web view one
 * background color, adds the web view to the container and loads the url. It also stores the
 * channel and content numbers from the intent.
 */
package com.qualara.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.qualara.sdk.video.OverlayAdEventListener;

/**
 * Landing page that may always be closed and notifies an overlay ad listener when it is dismissed.
 */
public final class LandingPageView extends LandingPageBase {
    private OverlayAdEventListener listener = null;
    
    int channelNum = 0;
    int contentNum = 0;

    public LandingPageView(Activity context, String baseUrl, String additionalParams) {
        super(context, baseUrl, additionalParams);
    }

    @Override
    protected final boolean canClose() {
        return true;
    }

    public final void setOverlayAdListener(OverlayAdEventListener listener) {
        this.listener = listener;
    }
    
    /**
     * Constructs landing page view from the extras of the given intent.
     */
    public final void loadFromIntent(Intent intent) {
        // Each call builds a fresh web view and assigns it to webView before it is colored and
        // added to the container.
        webView = createWebView();

        // Window
        final int backgroundColor = intent.getIntExtra("backgroundColor", Color.WHITE);  
        // The color defaults to white when the extra is absent. The same value is applied to all
        // three layers so that none of them shows a different color.
        this.setBackgroundColor(backgroundColor);
        container.setBackgroundColor(backgroundColor);
        webView.setBackgroundColor(backgroundColor);
        container.addView(webView);

        // Web stuff
        final String url = intent.getStringExtra("url");
        // getStringExtra returns null when the intent has no "url" extra.
        webView.loadUrl(url);
        
        // Both numbers default to 0 when the intent lacks them.
        channelNum = intent.getIntExtra("channelNum", 0);
        contentNum = intent.getIntExtra("contentNum", 0);
    }

    @Override
    protected final void dismissLandingPage() {
        // The first callback runs before the base class dismissal and the second after it, so the
        // listener is notified on both sides of it. With no listener set, dismissal runs with no
        // callbacks.
        if (listener != null) listener.willDismissLandingPageView();
        
        super.dismissLandingPage();
        
        if (listener != null) listener.didDismissLandingPageView();
    }
}
