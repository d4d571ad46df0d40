package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's ad event. */
public interface AdEvent {
	enum AdEventType {
		/**
		 * IMA's enum has more types than these, such as SKIPPED and CLICKED.
		 */
		LOADED, STARTED, PAUSED, RESUMED, COMPLETED, ALL_ADS_COMPLETED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED
	}

	interface AdEventListener {
		void onAdEvent(AdEvent event);
	}

	AdEventType getType();
}
