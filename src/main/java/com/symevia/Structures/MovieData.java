/*
 * Plain record for one movie, the element type of genre pages, and the source copied into recent
 * entries and into SendMovieData. Its flags default to false and its numbers to zero. The Tag
 * strings are shared constants; those not declared final can be reassigned at runtime, and the
 * change would then reach every reader.
 */
package com.symevia.Structures;

public class MovieData {

	// Tags
	public static final String TagValue = "value";
	public static String TagTitle = "title";
	public static String TagThumbnailUrl = "thumbnail_url";
	public static String TagThumbnail = "thumbnail";
	public static String TagLink = "link";
	public static String TagWidth = "width";
	public static String TagHeight = "height";
	public static String TagUrl = "url";
	public static String TagMid = "mid";
	public static String TagDescription = "description";
	public static String TagGuid = "guid";
	public static final String TagIsPermentLink = "isPermaLink";
	public static final String TagItems = "items";
	public static String TAGPCAT = "pcat";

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
	public boolean isYouTube = false;
	public boolean isFullLength = false;
	public String duration;
	

	public String movieType;
	public String tvType;
	public String pCat;
	public String video_uuid;

}
