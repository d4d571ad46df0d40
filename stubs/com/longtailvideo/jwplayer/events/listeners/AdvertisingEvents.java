package com.longtailvideo.jwplayer.events.listeners;

/** Stand-in for JW Player's listeners of the ads' events. */
public interface AdvertisingEvents {
	interface OnAdSkipListener { void onAdSkipped(String tag); }
	interface OnAdTimeListener { void onAdTime(String tag, int pos, int dur); }
	interface OnAdPlayListener { void onAdPlay(String tag); }
	interface OnAdPauseListener { void onAdPause(String tag); }
	interface OnAdBufferListener { void onAdBuffer(String tag); }
	interface OnAdIdleListener { void onAdIdle(String tag); }
	interface OnAdImpressionListener { void onAdImpression(String tag); }
	interface OnAdFullscreenListener { void onAdFullscreen(boolean isFullscreen, boolean viaUserInteraction); }
	interface OnAdClickListener { void onAdClick(String tag, String clickthrough); }
	interface OnAdErrorListener { void onAdError(String tag, String message); }
	interface OnAdCompleteListener { void onAdComplete(String tag); }
}
