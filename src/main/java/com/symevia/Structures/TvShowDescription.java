/*
 * Holds the details of one TV show as plain fields read and written through getters and setters,
 * plus a list of its seasons that grows through addToTVSesons. A new instance starts with an empty
 * season list and an empty description, while the other text fields start null and the thumbnail
 * sizes at zero. No method checks or converts its input, so whatever a setter receives is what the
 * getter and toString return.
 */
package com.symevia.Structures;

import java.util.ArrayList;

public class TvShowDescription {

	
	
	private String mTvShowThumbnailUrl;
	private int mTvShowThumbnailHeight;
	private int mTvShowThumbnailWidth;
	private String mTvShowLink;
	private String mTvShowTitle;
	private String mTvShowYear;
	/**
	 * Starts as an empty string rather than null, so a show whose description is never set still
	 * yields "" from the getter.
	 */
	private String mTvShowDescription="";
	private String mTvShowMid;
	private ArrayList<TVSeasons> mTvSeasonList=new ArrayList<TVSeasons>();
	private String mTvShowGuid;
	
	public TvShowDescription() {
		
		mTvSeasonList=new ArrayList<TVSeasons>();
		mTvShowDescription="";
		
	}

	public String getmTvShowThumbnailUrl() {
		return mTvShowThumbnailUrl;
	}

	public void setmTvShowThumbnailUrl(String mTvShowThumbnailUrl) {
		this.mTvShowThumbnailUrl = mTvShowThumbnailUrl;
	}

	public int getmTvShowThumbnailHeight() {
		return mTvShowThumbnailHeight;
	}

	public void setmTvShowThumbnailHeight(int mTvShowThumbnailHeight) {
		this.mTvShowThumbnailHeight = mTvShowThumbnailHeight;
	}

	public int getmTvShowThumbnailWidth() {
		return mTvShowThumbnailWidth;
	}

	public void setmTvShowThumbnailWidth(int mTvShowThumbnailWidth) {
		this.mTvShowThumbnailWidth = mTvShowThumbnailWidth;
	}

	public String getmTvShowLink() {
		return mTvShowLink;
	}

	public void setmTvShowLink(String mTvShowLink) {
		this.mTvShowLink = mTvShowLink;
	}

	public String getmTvShowTitle() {
		return mTvShowTitle;
	}

	public void setmTvShowTitle(String mTvShowTitle) {
		this.mTvShowTitle = mTvShowTitle;
	}

	public String getmTvShowYear() {
		return mTvShowYear;
	}

	public void setmTvShowYear(String mTvShowYear) {
		this.mTvShowYear = mTvShowYear;
	}

	public String getmTvShowDescription() {
		return mTvShowDescription;
	}

	public void setmTvShowDescription(String mTvShowDescription) {
		this.mTvShowDescription = mTvShowDescription;
	}


	public String getmTvShowMid() {
		return mTvShowMid;
	}

	public void setmTvShowMid(String mTvShowMid) {
		this.mTvShowMid = mTvShowMid;
	}
	

	/**
	 * Appends to whichever list is currently held, so after setmTvSeasonList it adds to the list
	 * that was passed in.
	 */
	public void addToTVSesons(TVSeasons tvseason)
	{
		mTvSeasonList.add(tvseason);
	}
	
	/**
	 * Returns the held list itself, so a caller that adds or removes items changes this object's
	 * seasons.
	 */
	public ArrayList<TVSeasons> getmTvSeasonList() {
		return mTvSeasonList;
	}

	public void setmTvSeasonList(ArrayList<TVSeasons> mTvSeasonList) {
		this.mTvSeasonList = mTvSeasonList;
	}	
	
	public String getmTvShowGuid() {
		return mTvShowGuid;
	}

	public void setmTvShowGuid(String mTvShowGuid) {
		this.mTvShowGuid = mTvShowGuid;
	}
	

	/**
	 * Season entries appear through their own toString, inside the list's bracketed form.
	 */
	@Override
	public String toString() {
		return "TvShowDescription [mTvShowThumbnailUrl=" + mTvShowThumbnailUrl
				+ ", mTvShowThumbnailHeight=" + mTvShowThumbnailHeight
				+ ", mTvShowThumbnailWidth=" + mTvShowThumbnailWidth
				+ ", mTvShowLink=" + mTvShowLink + ", mTvShowTitle="
				+ mTvShowTitle + ", mTvShowYear=" + mTvShowYear
				+ ", mTvShowDescription=" + mTvShowDescription
				+ ", mTvShowMid=" + mTvShowMid + ", mTvSeasonList="
				+ mTvSeasonList + ", mTvShowGuid=" + mTvShowGuid + "]";
	}
	
}
