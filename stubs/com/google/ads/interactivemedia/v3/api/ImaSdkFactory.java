package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

/** Stand-in for IMA's factory of its objects. */
public class ImaSdkFactory {
	private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

	public static ImaSdkFactory getInstance() {
		return INSTANCE;
	}

	public ImaSdkSettings createImaSdkSettings() {
		return new ImaSdkSettings();
	}

	/**
	 * The context is dropped here, while IMA's loader uses it.
	 */
	public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings) {
		return new AdsLoader(settings);
	}

	public AdDisplayContainer createAdDisplayContainer() {
		return new AdDisplayContainer();
	}

	public AdsRequest createAdsRequest() {
		return new AdsRequest();
	}
}
