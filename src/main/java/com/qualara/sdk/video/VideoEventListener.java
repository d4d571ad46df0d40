package com.qualara.sdk.video;

/**
 * Hears the playback of a RhythmVideoView. onCompletion ends every ad request, with an ad or
 * without one.
 */
public interface VideoEventListener {
	void playbackStarted(RhythmVideoView view, boolean isAd, int videoCount, int adVideoCount);

	void playbackStopped(RhythmVideoView view, boolean isAd, int videoCount, int adVideoCount);

	void onPrepared(RhythmVideoView view, int videoCount, int adVideoCount);

	void onError(RhythmVideoView view, int what, int extra, int videoCount, int adVideoCount);

	void onCompletion(RhythmVideoView view, int code, int videoCount, int adVideoCount);
}
