/*
 * Builds a WebView wrapped in its own layout tree. A root layout holds a container with a hidden
 * black full-screen frame and a layout holding this view. Callers place getRootLayout() on screen
 * rather than the view itself. showCustomView swaps the web view for a supplied view inside the
 * frame, and hideCustomView reverses that and fires the saved callback. Only one custom view is
 * held at a time.
 */
package com.qualara.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public final class FullscreenWebView extends WebView {

    final private static RelativeLayout.LayoutParams fillParams =
            new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            );

    /**
     * This static object is shared by every instance and is given center gravity in each
     * constructor.
     */
    private static FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    private RelativeLayout rootLayout;

    final private RelativeLayout containerLayout;

    final private RelativeLayout webLayout;

    final private FrameLayout fullscreenContainer;

    private View customView;

    private WebChromeClient.CustomViewCallback customViewCallback;

    public FullscreenWebView(Context context) {

        super(context);

        rootLayout = new RelativeLayout(context);
        containerLayout = new RelativeLayout(context);
        webLayout = new RelativeLayout(context);

        webLayout.setLayoutParams(fillParams);
        fullscreenContainer = new FrameLayout(context);

        centerParams.gravity = Gravity.CENTER;
        fullscreenContainer.setLayoutParams(centerParams);
        fullscreenContainer.setBackgroundColor(Color.BLACK);
        fullscreenContainer.setVisibility(View.GONE);

        // The web layout is added after the frame, so it sits above it in drawing order. Showing a
        // custom view works by hiding the web view.
        containerLayout.addView(fullscreenContainer);
        containerLayout.addView(webLayout);

        rootLayout.addView(containerLayout, fillParams);

        // The view gets its own wrapper as its parent here, so callers must not add it to another
        // parent.
        webLayout.addView(this);

    }

    final public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * If a custom view is showing.
     *
     * @return true if showing, false otherwise.
     */
    public final boolean hasCustomView() {
        return null != customView;
    }

    /**
     * Show a custom view on top of the web view.
     *
     * @param view the view to show.
     * @param cb   callback for when this view is done being shown.
     */
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback cb) {
        // A second view is refused at once by telling its callback it was hidden, and the current
        // view stays in place.
        if (customView != null) {
            cb.onCustomViewHidden();
            return;
        }

        fullscreenContainer.addView(view);
        customView = view;
        customViewCallback = cb;
        fullscreenContainer.setVisibility(View.VISIBLE);
        setVisibility(View.GONE);
    }

    /**
     * Hide a custom view.
     */
    public final void hideCustomView() {
        if (customView == null) {
            return;
        }

        customView.setVisibility(View.GONE);
        fullscreenContainer.removeView(customView);
        customView = null;
        fullscreenContainer.setVisibility(View.GONE);
        // The callback saved in showCustomView fires only after the view is removed and the frame
        // is hidden.
        customViewCallback.onCustomViewHidden();
        setVisibility(View.VISIBLE);
    }

}
