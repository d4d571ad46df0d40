/*
 * Shows one browse row as a grid that continues from where the row's adapter stopped, fetching
 * further pages in the background. The constructor seeds a fresh adapter with the row's page and
 * offsets. onScroll starts a LoadPageTask when the last cell is visible and more results remain,
 * and the task appends the page and the new offsets on the main thread. The isLoadingPage flag,
 * shared by onScroll and the task, keeps at most one request in flight.
 */
package com.torrirel.util;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.BrowseMovieAdapter;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

/**
 * One Browse row as a grid, loading the row's next page by its offset when the grid's end comes on
 * screen, until the row's results are all shown. A film opens its detail.
 */
public class BrowseMovieExpandView extends RelativeLayout implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private final MainActivityTablet mActivity;
	private final BrowseMovieAdapter adapter;
	private final String apiUrl;
	private final String title;
	private final boolean isAllMovies;
	private final View parentView;
	private MovieDetailLayout.OnMovieListener movieClickListener;
	/**
	 * Set in onPreExecute, which runs at once on the calling thread inside execute, so a further
	 * scroll callback sees it and starts no duplicate request; cleared only in onPostExecute.
	 */
	private boolean isLoadingPage;

	public BrowseMovieExpandView(MainActivityTablet activity, MovieListPage page, BrowseMovieAdapter rowAdapter, String apiUrl,
			String title, boolean isAllMovies, View parentView) {
		super(activity);
		mActivity = activity;
		this.apiUrl = apiUrl;
		this.title = title;
		this.isAllMovies = isAllMovies;
		this.parentView = parentView;
		adapter = new BrowseMovieAdapter(activity, page.movieList);
		// Copying the row adapter's offset and total makes the first fetch here ask for the page
		// after those already shown, not the first page again.
		adapter.setNextOffset(rowAdapter.getNextOffSet(), rowAdapter.getTotalResNum());
		addView(LayoutInflater.from(activity).inflate(R.layout.tab_more_video_layout, null));
		setTag("MoreVideo");
		GridView grid = (GridView) findViewById(R.id.moreVideoGridView);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		grid.setOnScrollListener(this);
		displayContent();
	}

	public void setMovieClickListener(MovieDetailLayout.OnMovieListener listener) {
		movieClickListener = listener;
	}

	/** Shows the row's title in the page header. */
	public void displayContent() {
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText(title);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MovieData movie = adapter.getItem(position);
		// The loading tile is only a placeholder, so taps on it are ignored, as are all taps while
		// no listener is set.
		if (!movie.isLoading && movieClickListener != null) {
			movieClickListener.onNextMovieDescriptionListener(movie);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires when the last cell is visible, e.g. first 8 with 12 visible of 20 gives 8 + 12 =
		// 20; totalItemCount > 0 keeps an empty grid (0 + 0 = 0) from fetching.
		if (!isLoadingPage && totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
				&& adapter.getNextOffSet() < adapter.getTotalResNum()) {
			new LoadPageTask().execute();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private class LoadPageTask extends AsyncTask<Void, Void, MovieListPage> {
		@Override
		protected void onPreExecute() {
			isLoadingPage = true;
		}

		@Override
		protected MovieListPage doInBackground(Void... params) {
			try {
				SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(apiUrl + "&country_code="
						+ SymeViaApiCallsTabletv2.COUNTRY_CODE + "&offset=" + adapter.getNextOffSet() + (isAllMovies ? "" : "&free=true"));
				return new JsonParserForTabletv2().ParseMoviesFromSelectGenre(response.getmSymeviaResponseData());
			} catch (Exception e) {
				// A failed request yields null, which onPostExecute treats as no change, so the
				// next scroll to the end asks for the same offset again.
				return null;
			}
		}

		@Override
		protected void onPostExecute(MovieListPage page) {
			isLoadingPage = false;
			if (page != null) {
				// The row's loading tile moves to the end while more pages remain.
				MovieData last = adapter.getCount() == 0 ? null : adapter.getItem(adapter.getCount() - 1);
				if (last != null && last.isLoading) {
					adapter.remove(last);
				}
				adapter.addAll(page.movieList);
				adapter.setNextOffset(page.nextOffset, page.totalResNum);
				// Example: after a page with nextOffset 40 of 100 the tile returns at the end;
				// with 100 of 100 it is dropped, and onScroll fetches no more.
				if (last != null && last.isLoading && page.nextOffset < page.totalResNum) {
					adapter.add(last);
				}
			}
		}
	}
}
