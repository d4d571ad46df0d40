package com.qualara.sdk.video;

/**
 * Hears when an ad's landing page is dismissed.
 */
public interface OverlayAdEventListener {
	void willDismissLandingPageView();

	void didDismissLandingPageView();
}
