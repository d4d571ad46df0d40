/*
 * One page of movies plus paging state: a more-videos flag that starts true, the next offset, the
 * total count and the next-page key.
 */
package com.symevia.tablet.stucture;

import com.symevia.Structures.MovieData;

import java.util.ArrayList;

public class MovieListPage {
	public ArrayList<MovieData> movieList = new ArrayList<MovieData>();
	/**
	 * This is the GenreFeed type from com.symevia.Structures, not the one in this package.
	 */
	public com.symevia.Structures.GenreFeed genre;
	public boolean morevideos = true;
	public int nextOffset = 0;
	public int totalResNum = 0;
	public String nextPageKey;

}
