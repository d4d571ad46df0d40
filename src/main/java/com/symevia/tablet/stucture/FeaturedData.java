/*
 * Mutable holder for one featured item: link, title, target type and id, selected genre and view
 * orientation. Getters and setters come in pairs. Two differ: the view-type setter takes the text
 * "portrait" or "landscape" and stores 0 or 1, and the target-id getter never returns null.
 */
package com.symevia.tablet.stucture;

public class FeaturedData {

	private  String mFeaturedDataLink = null;
	private  String mFeaturedDataTitle = null;
	private  int mFeaturedDataTargetType;
	/**
	 * Starts at 0, the portrait value, so an item whose orientation is never set or never
	 * recognised reads as portrait.
	 */
	private  int mFeaturedDataViewType = 0;
	private  String mFeaturedDataTargetId = "";
	private final int LANDSCAPE_VIEW_TYPE = 1;
	private final int POTRAIT_VIEW_TYPE = 0;
	private  String mFeaturedDataSelectedGenre = "";

	public String getFeaturedDataLink() {
		return mFeaturedDataLink;
	}

	public void setFeaturedDataLink(String mFeaturedDataLink) {
		this.mFeaturedDataLink = mFeaturedDataLink;
	}

	public String getFeaturedDataTitle() {
		return mFeaturedDataTitle;
	}

	public void setFeaturedDataTitle(String mFeaturedDataTitle) {
		this.mFeaturedDataTitle = mFeaturedDataTitle;
	}

	public int getFeaturedDataTargetType() {
		return mFeaturedDataTargetType;
	}

	public void setFeaturedDataTargetType(int mFeaturedDataTargetType) {
		this.mFeaturedDataTargetType = mFeaturedDataTargetType;
	}

	public int getFeaturedDataViewType() {
		return mFeaturedDataViewType;
	}

	/**
	 * Case is ignored, so "Landscape" gives 1. Any other text leaves the current value unchanged,
	 * and a null argument throws NullPointerException at the equalsIgnoreCase call.
	 */
	public void setmFeaturedDataViewType(String featuredDataViewType) {
		
		if (featuredDataViewType.equalsIgnoreCase("portrait"))
		{
			mFeaturedDataViewType = POTRAIT_VIEW_TYPE;
		}
		else if (featuredDataViewType.equalsIgnoreCase("landscape"))
		{
			mFeaturedDataViewType = LANDSCAPE_VIEW_TYPE;
		}
	}

	public String getFeaturedDataSelectedGenre() {
		return mFeaturedDataSelectedGenre;
	}

	public void setFeaturedDataSelectedGenre(String mFeaturedDataSelectedGenre) {
		this.mFeaturedDataSelectedGenre = mFeaturedDataSelectedGenre;
	}

	public String getFeaturedDataTargetId() {
		// A null stored through the setter comes back as an empty string, so callers can compare
		// the result without a null check.
		return (mFeaturedDataTargetId ==null) ? "" : mFeaturedDataTargetId ;
	}

	public void setFeaturedDataTargetId(String mFeaturedDataTargetId) {
		this.mFeaturedDataTargetId = mFeaturedDataTargetId;
	}

	@Override
	public String toString() {
		// The two orientation constants are printed too, though they are the same for every
		// instance.
		return "FeaturedData [mFeaturedDataLink=" + mFeaturedDataLink
				+ ", mFeaturedDataTitle=" + mFeaturedDataTitle
				+ ", mFeaturedDataTargetType=" + mFeaturedDataTargetType
				+ ", mFeaturedDataViewType=" + mFeaturedDataViewType
				+ ", mFeaturedDataTargetId=" + mFeaturedDataTargetId
				+ ", LANDSCAPE_VIEW_TYPE=" + LANDSCAPE_VIEW_TYPE
				+ ", POTRAIT_VIEW_TYPE=" + POTRAIT_VIEW_TYPE
				+ ", mFeaturedDataSelectedGenre=" + mFeaturedDataSelectedGenre
				+ "]";
	}
}
