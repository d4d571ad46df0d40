/*
 * Holds the fields of one recent-table row for DataBaseAccess.
 */
package com.symevia.database;

public class RecentDBClass {
	public String guid;
	public String video_guid;
	public String title;
	public String link;
	public String imgurl;
	public String year;
}
