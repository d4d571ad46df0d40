package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

/** Stand-in for IMA's ad request. */
public class AdsRequest {
	private String adTagUrl;

	public void setAdTagUrl(String url) {
		adTagUrl = url;
	}

	public String getAdTagUrl() {
		return adTagUrl;
	}

	/**
	 * The container is dropped here, while IMA's request keeps it.
	 */
	public void setAdDisplayContainer(AdDisplayContainer container) {
	}

	public void setContentProgressProvider(ContentProgressProvider provider) {
	}

	/** No ad server answers here. */
	public String getAdsResponse() {
		return null;
	}
}
