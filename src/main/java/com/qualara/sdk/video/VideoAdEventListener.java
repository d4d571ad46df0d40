/*
 * RhythmVideoView calls the request events from playVideoAd and its result, and the tracking
 * events from its prepare, completion, pause and resume hooks, these only while an ad plays.
 */
package com.qualara.sdk.video;

import com.qualara.sdk.NoAdReason;

/**
 * Hears a RhythmVideoView's ad requests and the tracking events of the ad it plays.
 */
public interface VideoAdEventListener {
	/**
	 * Called after playVideoAd increments adVideoCount, so the first request reports 1.
	 */
	void onWillRequestAd(RhythmVideoView view, int videoCount, int adVideoCount);

	void onAdReceived(RhythmVideoView view, int videoCount, int adVideoCount);

	void onNoAdReceived(RhythmVideoView view, NoAdReason reason, int videoCount, int adVideoCount);

	void onStartTarckingEvent();

	void onFirstQuartileTrackingEvent();

	void onMidQuartileTrackingEvent();

	void onThirdQuartileTrackingEvent();

	void onCompleteTrackingEvent();

	void onPausedTrackingEvent();

	void onResumeTrackingEvent();

	void onMuteTrackingEvent();

	void onUnMuteTrackingEvent();

	void onSkipTrackingEvent();

	void onCloseTrackingEvent();

	void onCreativeViewTrackingEvent();

	void onFullScreenEvent();

	void onExitFullScreenTrackingEvent();
}
