package com.google.ads.interactivemedia.v3.api.player;

/** Stand-in for IMA's progress of a video. */
public class VideoProgressUpdate {
	public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

	/**
	 * Unlike IMA's class, this one has no getters that read these values.
	 */
	private final long currentTime;
	private final long duration;

	public VideoProgressUpdate(long currentTime, long duration) {
		this.currentTime = currentTime;
		this.duration = duration;
	}
}
