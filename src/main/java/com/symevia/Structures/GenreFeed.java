/*
 * Serializable description of one genre feed, handed to the parser when that genre's movies are
 * loaded; all flags default to false and the Tag strings are fixed constants.
 */
package com.symevia.Structures;

import java.io.Serializable;

public class GenreFeed implements Serializable{
	
	public String list_id;
	public String title;
	public String link;
	public boolean isPermaLink = false;
	public boolean isHeader = false; // header
	public String guidValue;
	public boolean isSelected = false;
	// Tags
	public static final String TagValue = "value";
	public static final String TagTitle = "title";
	public static final String TagLink = "link";
	public static final String TagIsPermentLink = "isPermaLink";
	public static final String TagItems = "items";
	public static final String TagGuid = "guid";
	
	
	

}
