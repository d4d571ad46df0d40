package com.longtailvideo.jwplayer.media.source.ad;

/** Stand-in for JW Player's advertising settings of a source: the ad tag that is asked for an ad. */
public class Advertising {
	private String urlIMATag;

	/** The stand-in has one ad client, so the choice is not kept. */
	public void setClient(int client) {
	}

	public void setUrlIMATag(String url) {
		urlIMATag = url;
	}

	public String getUrlIMATag() {
		return urlIMATag;
	}
}
