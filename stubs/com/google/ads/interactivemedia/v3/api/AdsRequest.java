package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's ad request. */
public class AdsRequest {
	private String adTagUrl;

	public void setAdTagUrl(String url) {
		adTagUrl = url;
	}

	public String getAdTagUrl() {
		return adTagUrl;
	}
}
