package com.symevia.tablet;

/**
 * Told when the country allows the Rhythm banner or not.
 */
public interface RhythmBannerAllowed {
	void loadRhythmBanner();

	void unloadRhythmBannerIfAny();
}
