package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;

/** Stand-in for JW Player's listeners of the content's events. */
public interface VideoPlayerEvents {
	interface OnBufferListener { void onBuffer(); }
	interface OnCompleteListener { void onComplete(); }
	interface OnErrorListener { void onError(String errorMessage); }
	interface OnIdleListener { void onIdle(); }
	interface OnMediaSelectedListener { void onMediaSelected(); }
	interface OnPauseListener { void onPause(); }
	interface OnPlayListener { void onPlay(); }
	interface OnQualityChangeListener { void onQualityChange(QualityLevel level); }
	interface OnQualityLevelsListener { void onQualityLevels(QualityLevel[] levels); }
	interface OnSeekListener { void onSeek(int seekedto, int seekedfrom); }
	interface OnTimeListener { void onTime(int position, int duration); }
	interface OnFullscreenListener { void onFullscreen(boolean isFullscreen, boolean viaUserInteraction); }
}
