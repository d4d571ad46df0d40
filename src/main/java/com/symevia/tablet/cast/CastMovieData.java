/*
 * Carries a film from the player to the cast screen as a serializable intent extra. The screen
 * reads its title and thumbnail address, while the stream list is only set here.
 */
package com.symevia.tablet.cast;

import java.io.Serializable;
import java.util.ArrayList;

/** What the player hands to the cast screen: the film's title, picture and stream addresses. */
public class CastMovieData implements Serializable {

	/**
	 * A fixed value, so a serialized copy matches this class when it is read back.
	 */
	private static final long serialVersionUID = 1L;

	private String castMovieTitle;
	private String castMovieThumbnailUrl;
	private ArrayList<String> castMoviePlayerList;

	public String getCastMovieTitle() {
		return castMovieTitle;
	}

	public void setCastMovieTitle(String castMovieTitle) {
		this.castMovieTitle = castMovieTitle;
	}

	public String getCastMovieThumbnailUrl() {
		return castMovieThumbnailUrl;
	}

	public void setCastMovieThumbnailUrl(String castMovieThumbnailUrl) {
		this.castMovieThumbnailUrl = castMovieThumbnailUrl;
	}

	public void setCastMoviePlayerList(ArrayList<String> castMoviePlayerList) {
		this.castMoviePlayerList = castMoviePlayerList;
	}
}
