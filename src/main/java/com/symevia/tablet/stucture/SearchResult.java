/*
 * Wraps a movie with the search category it belongs to, which is Default unless set.
 */
package com.symevia.tablet.stucture;

import com.symevia.Structures.MovieData;

public class SearchResult
{
	public enum SearchCategory
	{
		Celebrity, Movies, Default
	}
	
	public MovieData movieData;
	public SearchCategory category = SearchCategory.Default;
}
