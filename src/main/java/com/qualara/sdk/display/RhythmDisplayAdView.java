package com.qualara.sdk.display;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.qualara.sdk.AdBase;
import com.qualara.sdk.DefaultAdRequest;
import com.qualara.sdk.AdClickHandler;
import com.qualara.sdk.MraidConnector;
import com.qualara.sdk.OrmmaConnector;
import com.qualara.sdk.RhythmConnector;
import com.qualara.sdk.UrlHandler;
import com.qualara.sdk.util.Util;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * A banner ad: asks the ad server for an html ad, shows it in a web view and hands the ad's
 * clicks and script commands to the connectors. It stays hidden while there is no ad.
 */
public class RhythmDisplayAdView extends FrameLayout {

	public enum ViewState {
		DEFAULT, EXPANDED, HIDDEN
	}

	/** Size and place of an expanded ad, in dip. */
	public static class ExpandParams {
		public int x, y, width, height;
	}

	/** How an MRAID ad expands: an optional page to load and whether it draws its own close. */
	public static class ExpandOptions {
		public String url;
		public boolean useCustomClose;

		public static ExpandOptions fromUri(Uri uri) {
			return read(new ExpandOptions(), uri);
		}

		static <T extends ExpandOptions> T read(T options, Uri uri) {
			options.url = Util.normalizeParameter(uri.getQueryParameter("url"));
			options.useCustomClose = "true".equals(uri.getQueryParameter("useCustomClose"));
			return options;
		}
	}

	/** How an ORMMA ad expands; ORMMA adds modal mode to the MRAID options. */
	public static class ExpandOptions2 extends ExpandOptions {
		public boolean isModal;

		public static ExpandOptions2 fromUri(Uri uri) {
			ExpandOptions2 options = read(new ExpandOptions2(), uri);
			options.isModal = "true".equals(uri.getQueryParameter("isModal"));
			return options;
		}
	}

	private final List<UrlHandler> pages = Arrays.<UrlHandler>asList(new MraidConnector(), new OrmmaConnector(), new RhythmConnector());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ViewState state = ViewState.DEFAULT;
	private int[] defaultSize;
	private WebView webView;

	public RhythmDisplayAdView(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public RhythmDisplayAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	/**
	 * Requests one banner; the view shows when an html ad arrives and stays hidden otherwise.
	 */
	public void loadAd() {
		new AdBase(getContext()).requestAds(new DefaultAdRequest(null) {
			public void onResult(AdBase.ContentType type) {
				if (type != AdBase.ContentType.html) {
					hideOnMainThread();
				}
			}

			public void onStream(InputStream stream) {
				Scanner scanner = new Scanner(stream, "UTF-8").useDelimiter("\\A");
				final String html = scanner.hasNext() ? scanner.next() : "";
				handler.post(new Runnable() {
					public void run() {
						showAd(html);
					}
				});
			}

			public void onFailure(AdBase.AdFailure failure) {
				hideOnMainThread();
			}

			public void onInvalidRequest() {
				hideOnMainThread();
			}

		});
	}

	private void hideOnMainThread() {
		handler.post(new Runnable() {
			public void run() {
				setVisibility(View.GONE);
			}
		});
	}

	private void showAd(String html) {
		if (webView == null) {
			webView = new WebView(getContext());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(this, "RhythmJSBridge");
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					process(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					for (UrlHandler page : pages) {
						page.injectMraidScript(RhythmDisplayAdView.this);
						page.injectBridgeScript(RhythmDisplayAdView.this);
						page.sendReadyProperties(RhythmDisplayAdView.this);
						page.notifyReady(RhythmDisplayAdView.this);
					}
				}
			});
			addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		state = ViewState.DEFAULT;
		setVisibility(View.VISIBLE);
	}

	/**
	 * The ad script's bridge: every command and click URL goes to the click handler.
	 */
	@JavascriptInterface
	public void process(final String url) {
		handler.post(new Runnable() {
			public void run() {
				AdClickHandler.handleClick(url, getContext(), RhythmDisplayAdView.this, null, null);
			}
		});
	}

	public ViewState getState() {
		return state;
	}

	public ViewState getViewState() {
		return state;
	}

	public Iterable<UrlHandler> getPages() {
		return pages;
	}

	public void injectJavaScript(String script) {
		if (webView != null) {
			webView.loadUrl("javascript:" + script);
		}
	}

	/** Width of the ad in dip. */
	public int getAdWidth() {
		return (int) (getWidth() / getResources().getDisplayMetrics().density);
	}

	/** Height of the ad in dip. */
	public int getAdHeight() {
		return (int) (getHeight() / getResources().getDisplayMetrics().density);
	}

	/**
	 * Grows the ad to the given size, or to its parent's, and loads the options' page if any.
	 */
	public void expand(ExpandParams params, ExpandOptions options) {
		ViewGroup.LayoutParams layout = getLayoutParams();
		defaultSize = new int[] { layout.width, layout.height };
		float density = getResources().getDisplayMetrics().density;
		layout.width = params == null ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (params.width * density);
		layout.height = params == null ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (params.height * density);
		setLayoutParams(layout);
		if (options != null && options.url != null && webView != null) {
			webView.loadUrl(options.url);
		}
		state = ViewState.EXPANDED;
	}

	public void collapse() {
		if (defaultSize != null) {
			getLayoutParams().width = defaultSize[0];
			getLayoutParams().height = defaultSize[1];
			requestLayout();
		}
		state = ViewState.DEFAULT;
	}

	public void hide() {
		setVisibility(View.GONE);
		state = ViewState.HIDDEN;
	}

	public void show() {
		setVisibility(View.VISIBLE);
		state = ViewState.DEFAULT;
	}
}
