/*
 * Fetches one page of movies for a genre and shows it in the fragment's list. doInBackground
 * replaces the fragment's dataGenreMovieList with the parser's result, passing the previous page's
 * nextPageKey, or null on a first run. onPostExecute swaps the progress bar for the list, builds a
 * fresh adapter over the new page and adds a loading footer when another page exists. The
 * fragment's loadMore flag records that footer so cancellation can remove it.
 */
package com.symevia.Fragments.AsynTasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.symevia.Fragments.Adapters.FeaturedListAdapter;
import com.symevia.Fragments.FullMoviesFragment;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.jsonParser.ParseJason;

import java.util.ArrayList;

public class GenreMovieListAsyncTask extends AsyncTask<Void, Void, Void> {

	Activity mActivity;
	FullMoviesFragment fullMovieFragment;
	GenreFeed mGenreFeed;
	ArrayList<MovieData> genreMovieList;

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (fullMovieFragment.loadMore) {
			// remove the footer if it is added to update the list
			fullMovieFragment.fullMovieListView
					.removeFooterView(fullMovieFragment.footerView);
		}
	}
	
	public GenreMovieListAsyncTask(Activity _activity, GenreFeed _feed, FullMoviesFragment _fragment)
	{
		mActivity = _activity;
		mGenreFeed = _feed;
		fullMovieFragment = _fragment;
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		
		ParseJason myjsonParser = new ParseJason();
		// A list left by an earlier run makes this a follow-up request, and its nextPageKey picks
		// the next page.
		if(fullMovieFragment.dataGenreMovieList!=null)
		{
			fullMovieFragment.dataGenreMovieList = myjsonParser.getMovieByGenre(mGenreFeed, fullMovieFragment.dataGenreMovieList.nextPageKey);
		}
		else
		{
			fullMovieFragment.dataGenreMovieList = myjsonParser.getMovieByGenre(mGenreFeed, null);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		mActivity.findViewById(R.id.FullMovieProgressBar).setVisibility(View.GONE);
		fullMovieFragment.fullMovieListView.setVisibility(View.VISIBLE);
		
		// A null result gives the adapter an empty list, so the list view still receives an
		// adapter.
		fullMovieFragment.genreListAdapter = new FeaturedListAdapter(mActivity, mActivity, R.layout.featured_item_layout,
				fullMovieFragment.dataGenreMovieList != null ? fullMovieFragment.dataGenreMovieList.list : new ArrayList<MovieData>());
		fullMovieFragment.genreListAdapter.setNotifyOnChange(true);
		
		// A null key and the literal text "null" both mean there is no further page; a key of
		// "abc", for example, adds the footer and sets loadMore.
		if (null != fullMovieFragment.dataGenreMovieList && null != fullMovieFragment.dataGenreMovieList.nextPageKey && !fullMovieFragment.dataGenreMovieList.nextPageKey.contentEquals("null" ) )
		{
			fullMovieFragment.fullMovieListView.addFooterView(fullMovieFragment.footerView, null, false);
			fullMovieFragment.footerView.setVisibility(View.VISIBLE);
			fullMovieFragment.loadMore = true;
		}

		fullMovieFragment.fullMovieListView.setAdapter(fullMovieFragment.genreListAdapter);
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mActivity.findViewById(R.id.FullMovieProgressBar).setVisibility(View.VISIBLE);
		fullMovieFragment.fullMovieListView.setVisibility(View.INVISIBLE);
	}
}
