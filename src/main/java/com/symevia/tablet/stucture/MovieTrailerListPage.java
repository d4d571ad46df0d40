/*
 * One page of trailer movies, with the start column for fetching the next page.
 */
package com.symevia.tablet.stucture;

import com.symevia.Structures.MovieData;

import java.util.ArrayList;

public class MovieTrailerListPage 
{
	public ArrayList<MovieData> movieList = new ArrayList<MovieData>();
	public String nextStartColumn;

}
