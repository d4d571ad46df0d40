/*
 * A show's season with its title, art, air date, number, GUID and episodes. Identity rests on
 * tvSeasonMid alone: equals and hashCode compare only that field. Two seasons with the same mid
 * but different titles or episodes therefore count as one in sets and maps. The episode list
 * starts empty, and adding appends to whichever list is held at the time.
 */
package com.symevia.Structures;

import java.util.ArrayList;

public class TVSeasons {

	private String tvSeasonsTitle;
	private String tvSeasonThumbnailUrl;
	private String tvSeasonMid;
	private String tvSeasonAirDate;
	private String tvSeasonsEpisodes;
	private String tvSeasonsGuid;
	private int tvSeasonNumber;
	/**
	 * Starts as an empty list, so addToTvEpisodeList works without a setter call first.
	 */
	private ArrayList<TvEpisode> tvEpisodeList = new ArrayList<TvEpisode>();

	
	public String getTvSeasonsTitle() {
		return tvSeasonsTitle;
	}

	public void setTvSeasonsTitle(String tvSeasonsTitle) {
		this.tvSeasonsTitle = tvSeasonsTitle;
	}

	public String getTvSeasonThumbnailUrl() {
		return tvSeasonThumbnailUrl;
	}

	public void setTvSeasonThumbnailUrl(String tvSeasonThumbnailUrl) {
		this.tvSeasonThumbnailUrl = tvSeasonThumbnailUrl;
	}


	public String getTvSeasonMid() {
		return tvSeasonMid;
	}

	public void setTvSeasonMid(String tvSeasonMid) {
		this.tvSeasonMid = tvSeasonMid;
	}

	public String getTvSeasonAirDate() {
		return tvSeasonAirDate;
	}

	public void setTvSeasonAirDate(String tvSeasonAirDate) {
		this.tvSeasonAirDate = tvSeasonAirDate;
	}

	public String getTvSeasonsEpisodes() {
		return tvSeasonsEpisodes;
	}

	public void setTvSeasonsEpisodes(String tvSeasonsEpisodes) {
		this.tvSeasonsEpisodes = tvSeasonsEpisodes;
	}

	/**
	 * Returns a boxed copy of the primitive; a number never set reads as 0.
	 */
	public Integer getTvSeasonNumber() {
		return new Integer(tvSeasonNumber);
	}

	public void setTvSeasonNumber(int tvSeasonNumber) {
		this.tvSeasonNumber = tvSeasonNumber;
	}

	

	public ArrayList<TvEpisode> getTvEpisodeList() {
		return tvEpisodeList;
	}

	/**
	 * Stores the given list itself, so later additions also go into the caller's list.
	 */
	public void setTvEpisodeList(ArrayList<TvEpisode> tvEpisodeList) {
		this.tvEpisodeList = tvEpisodeList;
	}
	
	
	public void addToTvEpisodeList(TvEpisode mTvEpisode) {
		this.tvEpisodeList.add(mTvEpisode);
	}

	@Override
	public int hashCode() {
		// The usual 31-based form over one field: a null mid hashes to 31, and any other mid to 31
		// plus the mid's hash, which matches equals.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tvSeasonMid == null) ? 0 : tvSeasonMid.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Needs an exact class match, so a subclass instance never equals a TVSeasons.
		if (getClass() != obj.getClass())
			return false;
		TVSeasons other = (TVSeasons) obj;
		// Two null mids count as equal; a null mid and a non-null mid do not.
		if (tvSeasonMid == null) {
			if (other.tvSeasonMid != null)
				return false;
		} else if (!tvSeasonMid.equals(other.tvSeasonMid))
			return false;
		return true;
	}

	public String getTvSeasonsGuid() {
		return tvSeasonsGuid;
	}

	public void setTvSeasonsGuid(String tvSeasonsGuid) {
		this.tvSeasonsGuid = tvSeasonsGuid;
	}

	@Override
	public String toString() {
		return "TVSeasons [tvSeasonsTitle=" + tvSeasonsTitle + ", tvSeasonThumbnailUrl=" + tvSeasonThumbnailUrl + ", tvSeasonMid=" + tvSeasonMid + ", tvSeasonAirDate="
				+ tvSeasonAirDate + ", tvSeasonsEpisodes=" + tvSeasonsEpisodes + ", tvSeasonNumber=" + tvSeasonNumber + ", tvSeasonsGuid=" + tvSeasonsGuid + ", tvEpisodeList=" + tvEpisodeList + "]";
	}

	

}
