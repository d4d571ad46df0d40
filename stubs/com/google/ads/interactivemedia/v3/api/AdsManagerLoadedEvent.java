package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's event that hands on a loaded ads manager. */
public interface AdsManagerLoadedEvent {
	AdsManager getAdsManager();
}
