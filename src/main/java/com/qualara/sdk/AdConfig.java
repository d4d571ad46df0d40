package com.qualara.sdk;

import com.qualara.sdk.AdBase.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuration object of an ad
 */
public final class AdConfig {
	/** init with defaults */
	public AdConfig(){
		
	}
	
	private String clickUrl;
	private String impressionUrl;
	private String title;
	private String description;
	private String thumbnailUrl;
	private String linkUrl;
	private String mediaUrl;
	/**
	 * These defaults are read when each config is created. Changing the public statics later
	 * affects only configs made afterwards.
	 */
	private int connectTimeout = defaultConnectTimeout;
	private int offset = unsetOffset;
	private int readTimeout = defaultReadTimeout;
	/**
	 * Null until setContentType is called.
	 */
	private ContentType contentType;
	private final List<HttpRequest> imageTrackers = new ArrayList<HttpRequest>();
	private final List<HttpRequest> clickTrackers = new ArrayList<HttpRequest>();
	/**
	 * Stays 0 unless setDuration is called.
	 */
	private int duration;
	
	public enum ContentType{
		image, 
		html,
		video
	}
	/**
	 * These are public and not final, so any code can change the defaults for all later configs.
	 */
	public static int defaultConnectTimeout = 5000;
	/**
	 * Integer.MIN_VALUE is the marker for "no offset set". Any other value is taken as a real
	 * offset.
	 */
	public static int unsetOffset = Integer.MIN_VALUE;
	public static int defaultLoadTimeout = 5000;
	public static int defaultDelay = 2000;
	public static int defaultReadTimeout = 5000;
	
	/**
	 * Gets the url to which the user will be taken when the ad is clicked.
	 * @return return the url to go to when the user clicks on the ad.
	 */
	public final String getClickUrl() {
		return clickUrl;
	}
	
	public final void setClickUrl(String clickUrl){
		this.clickUrl = clickUrl;
	}

	/**
	 * Gets the url of the impression tracker.
	 * @return the url of the impression tracker
	 */
	public final String getImpressionUrl() {
		return impressionUrl;
	}
	
	public final void setImpressionUrl (String impressionUrl){
		this.impressionUrl = impressionUrl;
	}
	
	/**
	 * Gets the title of the ad.
	 * @return the title, if any (nullable)
	 */
	public final String getTitle() {
		return title;
	}
	
	public final void setTitle(String title){
		this.title = title;
	}
	
	/**
	 * Gets the description of the ad.
	 * @return the description, if any (nullable)
	 */
	public final String getDescription() {
		return description;
	}
	
	public final void setDescription(String description){
		this.description = description;
	}

	/**
	 * Gets the url of the thumbnail for the ad.
	 * @return the thumbnail url, if any (nullable)
	 */
	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}
	
	public final void setThumbnailUrl(String thumbnailUrl){
		this.thumbnailUrl = thumbnailUrl;
	}
	
	/**
	 * Gets the url target of the link.
	 * @return the url the user will be taken to when the ad is clicked, if any (nullable).
	 */
	public final String getLinkUrl() {
		return linkUrl;
	}
	
	public final void setLinkUrl(String linkUrl){
		this.linkUrl = linkUrl;
	}

	/**
	 * Gets the url of the ad media.
	 * @return the media url
	 */
	public final String getMediaUrl() {
		return mediaUrl;
	}
	
	public final void setMediaUrl(String mediaUrl){
		this.mediaUrl = mediaUrl;
	}

	/**
	 * Gets the connection timeout.
	 * @return the timeout in milliseconds.
	 */
	public final int getConnectTimeout() {
		return connectTimeout;
	}
	
	public final void setConnectTimeout(int connectTimeout){
		this.connectTimeout = connectTimeout;
	}

	/** Value must be unset, represented by {@link #unsetOffset} or non-negative. */
	public final void setOffset(int offset){
		this.offset = offset;
	}

	/** 
	 * negative, unset, or in units of milliseconds.
	 * @see #unsetOffset
	 */
	public final int getOffset(){
		return offset;
	}
	
	public final void setReadTimeout(int readTimeout){
		this.readTimeout = readTimeout;
	}

	/**
	 * Gets the read timeout.
	 * @return the timeout in milliseconds.
	 */
	public final int getReadTimeout(){
		return readTimeout;
	}
	
	/**
	 * Gets the type of content that should be displayed.
	 * @return the type of content
	 */
	public final ContentType getContentType(){
		return contentType;
	}
	
	public final void setContentType(ContentType contentType){
		this.contentType = contentType;
	}
	
	/**
	 * Gets the image trackers for this ad.
	 * @return an iterable that returns all {@link HttpRequest requests} pointing
     * to image trackers (non-null)
	 */
	public final Iterable<HttpRequest> getImageTrackers(){
		// Returns the backing list itself, not a copy, so later addImageTracker calls show up
		// through it.
		return imageTrackers;
	}
	
	/**
	 * Counts all image trackers.
	 * @return the number of image trackers.
	 */
	public final int countImageTrackers(){
		return imageTrackers.size();
	}

	public final void addImageTracker(String uri, boolean mustBeSaved){
		// Null or empty URIs are ignored. A whitespace-only URI passes this check and is stored as
		// "" after trim.
		if (uri != null && uri.length() > 0){
			imageTrackers.add(new HttpRequest(uri.trim(), mustBeSaved));
		}
	}

	/**
	 * Gets the click trackers for this ad.
	 * @return an iterable that returns all {@link HttpRequest requests} pointing
     * to click trackers (non-null)
	 */
	public final Iterable<HttpRequest> getClickTrackers(){
		// Returns the backing list itself, not a copy.
		return clickTrackers;
	}

	/**
	 * Counts all click trackers.
	 * @return the number of click trackers. (non-negative)
	 */
	public final int countClickTrackers(){
		return clickTrackers.size();
	}

	public final void addClickTracker(String uri, boolean mustBeSaved){
		// Same filtering as addImageTracker: null and empty are ignored, and the rest is trimmed.
		if (uri != null && uri.length() > 0){
			clickTrackers.add(new HttpRequest(uri.trim(), mustBeSaved));
		}
	}

	/**
	 * Gets the video duration. Zero if it was never set.
	 * @return the video duration, in milliseconds.
	 */
	public final int getDuration(){
		return duration;
	}

	public final void setDuration(int duration){
		this.duration = duration;
	}

}
