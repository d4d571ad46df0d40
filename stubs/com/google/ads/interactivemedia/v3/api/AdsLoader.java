package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for IMA's ads loader, which can't be had here: every request ends, on the main thread,
 * with an error saying there is no ad, so the caller goes on with the content.
 */
public class AdsLoader {

	public interface AdsLoadedListener {
		void onAdsManagerLoaded(AdsManagerLoadedEvent event);
	}

	private final ImaSdkSettings settings;
	private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<AdErrorEvent.AdErrorListener>();

	AdsLoader(ImaSdkSettings settings) {
		this.settings = settings;
	}

	public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
		errorListeners.add(listener);
	}

	public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
		errorListeners.remove(listener);
	}

	/** No ad ever loads here, so the listener is never called. */
	public void addAdsLoadedListener(AdsLoadedListener listener) {
	}

	public void removeAdsLoadedListener(AdsLoadedListener listener) {
	}

	public ImaSdkSettings getSettings() {
		return settings;
	}

	public void contentComplete() {
	}

	public void requestAds(final AdsRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdErrorEvent noAd = new AdErrorEvent(new AdError("No ad for " + request.getAdTagUrl()));
				for (AdErrorEvent.AdErrorListener listener : new ArrayList<AdErrorEvent.AdErrorListener>(errorListeners)) {
					listener.onAdError(noAd);
				}
			}
		});
	}
}
