/*
 * One page of search results, starting empty, with the key for the next page.
 */
package com.symevia.tablet.stucture;

import java.util.ArrayList;

public class SearchListPage
{
	public ArrayList<SearchResult> movieList = new ArrayList<SearchResult>();
	public String nextPageKey;
}
