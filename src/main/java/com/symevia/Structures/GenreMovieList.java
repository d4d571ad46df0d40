/*
 * One page of movies plus the next page's key, which GenreMovieListAsyncTask treats as absent when
 * it is null or "null".
 */
package com.symevia.Structures;

import java.util.ArrayList;

public class GenreMovieList {

	public String nextPageKey;
	public ArrayList<MovieData> list;

}
