package com.symevia.tablet;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays a video that only a web page can play: "MovieUrl" is the page's address, or with
 * "Loadata" its HTML (an embed code).
 */
public class PlayMovieVideoWebPlayerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		setContentView(webView);
		String movie = getIntent().getStringExtra("MovieUrl");
		if (getIntent().getBooleanExtra("Loadata", false)) {
			webView.loadDataWithBaseURL(null, movie, "text/html", "UTF-8", null);
		} else {
			webView.loadUrl(movie);
		}
	}
}
