package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's ads manager, which the ads loader hands on when ads load; none load here. */
public interface AdsManager {
	void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

	void addAdEventListener(AdEvent.AdEventListener listener);

	void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

	void removeAdEventListener(AdEvent.AdEventListener listener);

	void init();

	void start();

	void destroy();
}
