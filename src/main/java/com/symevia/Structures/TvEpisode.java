/*
 * One TV episode with its mid, title, thumbnail, description, air date, GUID, video UUID and
 * number, exposed through getters and setters. Only the title setter changes its input: it
 * URL-decodes the title as UTF-8 before storing it. Every other setter stores its value unchanged.
 */
package com.symevia.Structures;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TvEpisode {

	private String mTvEpisodeMid;
	private String mTvEpisodeTitle;
	private String mTvEpisodeThumbnailUrl;
	private String mTvEpisodeDescription;
	private String mTvEpisodeAirDate;
	private String mTvEpisodeguid;
	private String mTvEpisodeVideoUuid;
	private int mTvEpisodeNumber;
	
	
	
	public String getmTvEpisodeMid() {
		return mTvEpisodeMid;
	}
	public void setmTvEpisodeMid(String mTvEpisodeMid) {
		this.mTvEpisodeMid = mTvEpisodeMid;
	}
	public String getmTvEpisodeTitle() {
		return mTvEpisodeTitle;
	}
	/**
	 * Decoding turns plus signs and percent escapes into characters, so "Pilot+Part%201" becomes
	 * "Pilot Part 1". If UnsupportedEncodingException is thrown, the raw title is stored. A
	 * malformed escape such as a lone percent sign throws IllegalArgumentException, which is not
	 * caught here. Decoding already-decoded text can change it again, so pass the encoded title
	 * once.
	 */
	public void setmTvEpisodeTitle(String mTvEpisodeTitle) {
		try {
			mTvEpisodeTitle = URLDecoder.decode(mTvEpisodeTitle, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.mTvEpisodeTitle = mTvEpisodeTitle;
	}
	public String getmTvEpisodeThumbnailUrl() {
		return mTvEpisodeThumbnailUrl;
	}
	public void setmTvEpisodeThumbnailUrl(String mTvEpisodeThumbnailUrl) {
		this.mTvEpisodeThumbnailUrl = mTvEpisodeThumbnailUrl;
	}
	public String getmTvEpisodeDescription() {
		return mTvEpisodeDescription;
	}
	public void setmTvEpisodeDescription(String mTvEpisodeDescription) {
		this.mTvEpisodeDescription = mTvEpisodeDescription;
	}
	public String getmTvEpisodeAirDate() {
		return mTvEpisodeAirDate;
	}
	public void setmTvEpisodeAirDate(String mTvEpisodeAirDate) {
		this.mTvEpisodeAirDate = mTvEpisodeAirDate;
	}
	public String getmTvEpisodeguid() {
		return mTvEpisodeguid;
	}
	public void setmTvEpisodeguid(String mTvEpisodeguid) {
		this.mTvEpisodeguid = mTvEpisodeguid;
	}

	public String getmTvEpisodeVideoUuid() {
		return mTvEpisodeVideoUuid;
	}
	public void setmTvEpisodeVideoUuid(String mTvEpisodeVideoUuid) {
		this.mTvEpisodeVideoUuid = mTvEpisodeVideoUuid;
	}
	/**
	 * Returns a boxed copy of the primitive; a number never set reads as 0.
	 */
	public Integer getmTvEpisodeNumber() {
		return new Integer(mTvEpisodeNumber);
	}
	public void setmTvEpisodeNumber(int mTvEpisodeNumber) {
		this.mTvEpisodeNumber = mTvEpisodeNumber;
	}
	/**
	 * Lists every field with its value.
	 */
	@Override
	public String toString() {
		return "TvEpisode [mTvEpisodeMid=" + mTvEpisodeMid + ", mTvEpisodeTitle=" + mTvEpisodeTitle + ", mTvEpisodeThumbnailUrl=" + mTvEpisodeThumbnailUrl + ", mTvEpisodeDescription="
				+ mTvEpisodeDescription + ", mTvEpisodeAirDate=" + mTvEpisodeAirDate + ", mTvEpisodeguid=" + mTvEpisodeguid + ", mTvEpisodeVideoUuid=" + mTvEpisodeVideoUuid + ", mTvEpisodeNumber="
				+ mTvEpisodeNumber + "]";
	}

	
}
