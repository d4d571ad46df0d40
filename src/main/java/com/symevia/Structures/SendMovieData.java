/*
 * Serializable carrier for the core fields of a MovieData. setData copies eleven fields in, and
 * getMovieData builds a new MovieData from the same eleven. A round trip therefore drops duration,
 * movie and TV type, category, video UUID and the YouTube and full-length flags, which come back
 * at their defaults.
 */
package com.symevia.Structures;

import java.io.Serializable;

public class SendMovieData implements Serializable {

	/**
	 * A fixed serialization version, so the stored ID stays the same when the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;
	public boolean isPermaLink = false;
	public String guid;
	public boolean isLoading = false;
	public String thumbnailUrl;
	public int thumbnailHeight;
	public int thumbnailWidth;
	public String link;
	public String title;
	public String year;
	public String description;
	public String mid;

	public void setData(MovieData data) {
		guid = data.guid;
		isLoading = data.isLoading;
		isPermaLink = data.isPermaLink;
		thumbnailUrl = data.thumbnailUrl;
		thumbnailHeight = data.thumbnailHeight;
		thumbnailWidth = data.thumbnailWidth;
		link = data.link;
		title = data.title;
		year = data.year;
		description = data.description;
		mid = data.mid;
	}

	/**
	 * Each call returns a new MovieData object.
	 */
	public MovieData getMovieData() {
		MovieData data = new MovieData();
		data.guid = guid;
		data.isLoading = isLoading;
		data.isPermaLink = isPermaLink;
		data.thumbnailUrl = thumbnailUrl;
		data.thumbnailHeight = thumbnailHeight;
		data.thumbnailWidth = thumbnailWidth;
		data.link = link;
		data.title = title;
		data.year = year;
		data.description = description;
		data.mid = mid;

		return data;
	}

	/**
	 * Lists every copied field with its value.
	 */
	@Override
	public String toString() {
		return "SendMovieData [isPermaLink=" + isPermaLink + ", guid=" + guid
				+ ", isLoading=" + isLoading + ", thumbnailUrl=" + thumbnailUrl
				+ ", thumbnailHeight=" + thumbnailHeight + ", thumbnailWidth="
				+ thumbnailWidth + ", link=" + link + ", title=" + title
				+ ", year=" + year + ", description=" + description + ", mid="
				+ mid + "]";
	}

}
