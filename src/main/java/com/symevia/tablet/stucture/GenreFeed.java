/*
 * Serializable genre feed entry holding a link, title, GUID value, list id and header flag. The
 * static Tag constants hold key strings such as "items", "guid" and "value".
 */
package com.symevia.tablet.stucture;

import java.io.Serializable;

public class GenreFeed implements Serializable {

	public static final String TagItems = "items";
	public static final String TagLink = "link";
	public static final String TagTitle = "title";
	public static final String TagIsPermentLink = "isPermaLink";
	public static final String TagGuid = "guid";
	public static final String TagValue = "value";
	public String link;
	public String title;
	public boolean isPermaLink = false;
	public String guidValue;
	public String list_id;
	public boolean isHeader=false;
}
