package com.symevia.Structures;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Trailer details plus cue points and ad settings used for its playback.
 */
public class TrailerDes implements Serializable {

	public boolean isPermaLink = false;
	public String guid;
	public String thumbnailUrl;
	public int thumbnailHeight;
	public int thumbnailWidth;
	public String link;
	public String title;
	public String year;
	public String description;
	/**
	 * A long count here, while MovieDescription keeps duration as text.
	 */
	public long duration;
	public String[] tags;
	public boolean isCuePoint=false;
	public ArrayList<CuePoints> cuePointsArrayList;
	public int n_ads;
	public String rhythm_guid;
	public String rhythm_name;
	public String rhythm_appID;
	public String segment_url;
	public String mobile_link;

	// Tags
	public static final String TagValue = "value";
	public static String TagTitle = "title";
	public static String TagThumbnailUrl = "thumbnail_url";
	public static String TagThumbnail = "thumbnail";
	public static String TagLink = "link";
	public static String TagWidth = "width";
	public static String TagHeight = "height";
	public static String TagUrl = "url";
	public static final String TagIsPermentLink = "isPermaLink";
	public static final String TagItems = "items";
	public static final String TagReleaseDate = "release_date";
	public static final String TAGDESC = "description";
	/**
	 * The key is "video_file", not the field's own name.
	 */
	public static String TagMobileLink = "video_file";
	public static String TagVideoId = "video_id";

}
