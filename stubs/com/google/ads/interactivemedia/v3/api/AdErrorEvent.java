package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's ad error event. */
public class AdErrorEvent {
	public interface AdErrorListener {
		void onAdError(AdErrorEvent event);
	}

	private final AdError error;

	/**
	 * Constructible here, unlike IMA's interface.
	 */
	public AdErrorEvent(AdError error) {
		this.error = error;
	}

	public AdError getError() {
		return error;
	}
}
