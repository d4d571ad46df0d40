package com.qualara.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * A full-size view that shows an ad's landing page in a web view inside its container.
 */
public abstract class LandingPageBase extends FrameLayout {

	protected WebView webView;
	protected final ViewGroup container;
	protected final String baseUrl;
	protected final String additionalParams;

	public LandingPageBase(Activity context, String baseUrl, String additionalParams) {
		super(context);
		this.baseUrl = baseUrl;
		this.additionalParams = additionalParams;
		container = new FrameLayout(context);
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected WebView createWebView() {
		WebView view = new WebView(getContext());
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new WebViewClient());
		return view;
	}

	protected abstract boolean canClose();

	/**
	 * Takes the landing page off the screen when it may be closed.
	 */
	protected void dismissLandingPage() {
		if (canClose() && getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
