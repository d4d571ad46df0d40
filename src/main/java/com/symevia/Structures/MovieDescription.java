/*
 * Full detail for one movie as the parser loads it for the detail screen;
 * FetchMovieDetailAsyncTask reads the description, the first two genres, the duration and the guid
 * from it. The category index defaults to AppConstants.CATEGORY_OTHER, and every other field stays
 * unset until filled.
 */
package com.symevia.Structures;

import com.symevia.tablet.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class MovieDescription implements Serializable {

	public boolean isPermaLink = false;
	public String guid;
	public int ovg_ci = AppConstants.CATEGORY_OTHER;
	public String thumbnailUrl;
	public int thumbnailHeight;
	public int thumbnailWidth;
	public String link;
	public String title;
	public String year;
	public String description;
	public String mid;
	/**
	 * Kept as text and may carry a fraction; the detail screen parses it as a double and drops the
	 * fraction.
	 */
	public String duration;
	public String seasonsmid;
	public String showmid;
	public String seasonNumber;
	public String episodeNumber;

	public String category;
	
	/**
	 * The detail screen reads indices 0 and 1 directly, so the array needs at least two slots once
	 * it is set.
	 */
	public String [] genres;
	public ArrayList<String> genresList;

	// Tags
	public static final String TagValue = "value";
	public static String TagTitle = "title";
	public static String TagThumbnailUrl = "thumbnail_url";
	public static String TagThumbnail = "thumbnail";
	public static String TagLink = "link";
	public static String TagWidth = "width";
	public static String TagHeight = "height";
	public static String TagUrl = "url";
	public static String TagGuid = "guid";
	public static final String TagIsPermentLink = "isPermaLink";
	public static final String TagItems = "items";
	public static final String TagReleaseDate = "release_date";
	public static final String TAGDESC = "description";
	

}
