/*
 * Puts the about layout into this RelativeLayout at construction and loads the bundled about.html
 * asset into its WebView, with JavaScript, zoom controls and a wide viewport enabled.
 */
package com.symevia.tablet.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;

public class AboutUsLayout extends RelativeLayout {

	public AboutUsLayout(MainActivityTablet context) {
		super(context);
		activity=context;
		mContext=context;
		initialise();
	}

	View descriptionView;
	MainActivityTablet activity;
	Context mContext;
	
	private void initialise() {
		
		LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and then added as a child, so the findViewById call in
		// displayContent can reach the WebView inside it.
		descriptionView = infalInflater.inflate(R.layout.activity_about, null);
		addView(descriptionView);
		
		displayContent();
	}
	
	public void displayContent(){
		 WebView mWebView = (WebView) findViewById(R.id.webView);
		
		 String filename = "file:///android_asset/about.html";

				 mWebView.loadUrl(filename);
				 mWebView.getSettings().setJavaScriptEnabled(true); 
				 mWebView.setInitialScale(1);
				 mWebView.getSettings().setBuiltInZoomControls(true);
				 mWebView.getSettings().setUseWideViewPort(true);
	}
}
