package com.symevia.tablet;

import com.google.ads.interactivemedia.v3.api.AdsRequest;

/**
 * Runs a film's pre-roll break through the IMA SDK in PlayMovieVideoActivity's DFP player. The
 * activity's ad listeners play the next ad, and hand over to the film when the break ends or no ad
 * comes.
 */
class VideoPlayerController {

	private final PlayMovieVideoActivity activity;
	private String adTagUrl;

	VideoPlayerController(PlayMovieVideoActivity activity) {
		this.activity = activity;
	}

	/**
	 * The film the break stands before. The activity picks its stream, embed or web player itself
	 * when the break ends, so nothing is kept here.
	 */
	void setContentVideo(String url) {
	}

	void setAdTagUrl(String url) {
		adTagUrl = url;
	}

	void requestAndPlayAds() {
		activity.initUiForDFP();
		AdsRequest request = activity.buildAdsRequest();
		if (adTagUrl != null && adTagUrl.length() > 0) {
			request.setAdTagUrl(adTagUrl);
		}
		activity.adsLoader.getSettings().setRestrictToCustomPlayer(true);
		activity.adsLoader.requestAds(request);
	}
}
