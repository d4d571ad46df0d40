package com.symevia.youtube;

/**
 * Encapsulates the identifier of a YouTube resource.
 */
public class YouTubeId {

	protected String mId;

	public YouTubeId(String pId) {
		mId = pId;
	}

	public String getId() {
		return mId;
	}
}
