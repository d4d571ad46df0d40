/*
 * Groups related videos, also-available entries and the next-page key for related videos. Both
 * lists start null.
 */
package com.symevia.tablet.stucture;

import com.symevia.Structures.MovieData;

import java.util.ArrayList;

public class RelatedVideos {
	
	public ArrayList<MovieData> relatedVideo;
	public ArrayList<AlsoAvailable> alsoAvailList ;
	public String nextPageKeyRelatedVid;


}
