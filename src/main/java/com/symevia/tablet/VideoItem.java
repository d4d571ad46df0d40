package com.symevia.tablet;

/**
 * One video for the player: its stream, title, ad tag and picture.
 */
public class VideoItem {

	private final String videoUrl;
	private final String title;
	private final String adTagUrl;
	private final int imageResource;

	public VideoItem(String videoUrl, String title, String adTagUrl, int imageResource) {
		this.videoUrl = videoUrl;
		this.title = title;
		this.adTagUrl = adTagUrl;
		this.imageResource = imageResource;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getAdTagUrl() {
		return adTagUrl;
	}
}
