/*
 * Runs the Full Movies page as one list view and a detail container, switched between five views
 * by show(). The section buttons and back button call the display methods, and each display method
 * records the view in page before any loading starts. A PageTask or a GenreMovieListAsyncTask then
 * fetches rows off the UI thread. backStack holds the views to return to, and updateHeader shows
 * the back button only while it has entries. The genre list is cached in genreList until the
 * country changes.
 */
package com.symevia.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.Fragments.Adapters.FeaturedListAdapter;
import com.symevia.Fragments.Adapters.GenreListAdapter;
import com.symevia.Fragments.Adapters.RecentListAdapter;
import com.symevia.Fragments.AsynTasks.GenreMovieListAsyncTask;
import com.symevia.MainActivity;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.GenreMovieList;
import com.symevia.Structures.MovieData;
import com.symevia.SymeviaApplication;
import com.symevia.URLS;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.jsonParser.ParseJason;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The Full Movies page: the featured full movies, the genres with each genre's movies a page at a
 * time, the recently watched movies, and a movie's detail. Back steps back through the views shown.
 */
public class FullMoviesFragment extends Fragment implements MainActivity.PageListener, View.OnClickListener,
		AdapterView.OnItemClickListener, GenreListAdapter.CustomItemClickedListener {

	/**
	 * The view now shown is in page; backStack holds only views that were left by opening a genre
	 * or a movie.
	 */
	private enum Page {
		FEATURED, GENRES, GENRE_MOVIES, RECENT, DETAIL
	}

	/**
	 * Cleared before each genre request; when true, LoadBackPage puts the More footer back on the
	 * genre movies list.
	 */
	public boolean loadMore = false;
	public ListView fullMovieListView;
	/**
	 * Inflated with no parent, so it can be added to and removed from the list repeatedly; a click
	 * on it asks for the genre's next page.
	 */
	public View footerView;
	/**
	 * Reset to null when a genre is chosen or the country changes, so the next genre request
	 * starts from an empty list.
	 */
	public GenreMovieList dataGenreMovieList;
	/**
	 * The adapter that LoadBackPage sets back on the list when returning to a genre's movies,
	 * without fetching them again.
	 */
	public FeaturedListAdapter genreListAdapter;

	private MainActivity mainActivity;
	private View layout;
	private Page page = Page.FEATURED;
	/**
	 * Used as a stack: push adds at the head and pop takes the head, so the last view left is the
	 * first returned to.
	 */
	private final LinkedList<Page> backStack = new LinkedList<Page>();
	private GroupSingleSelectedButton sectionButtons;
	private Button featuredButton, genresButton, recentButton;
	/**
	 * Null until loaded, and again after a failed load or a country change; displayGenres fetches
	 * only while it is null.
	 */
	private ArrayList<GenreFeed> genreList;
	private GenreFeed selectedGenre;
	/**
	 * Kept so that loadGenreMovies can refuse to start a request while the previous one is pending
	 * or running.
	 */
	private GenreMovieListAsyncTask genreMovieTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.full_movies_layout, container, false);
		footerView = inflater.inflate(R.layout.trailers_items_loading_footer, null);
		((TextView) ((ViewGroup) footerView).getChildAt(1)).setText("More");
		footerView.setOnClickListener(this);
		return layout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		fullMovieListView = (ListView) layout.findViewById(R.id.FullMovieListView);
		fullMovieListView.setOnItemClickListener(this);
		featuredButton = (Button) layout.findViewById(R.id.FeaturedButton);
		genresButton = (Button) layout.findViewById(R.id.GenresButton);
		recentButton = (Button) layout.findViewById(R.id.RecentButton);
		sectionButtons = new GroupSingleSelectedButton();
		for (Button b : new Button[] { featuredButton, genresButton, recentButton }) {
			b.setOnClickListener(this);
			sectionButtons.addButtonId(b);
		}
		mainActivity.findViewById(R.id.backButton).setOnClickListener(this);
		mainActivity.setOnFeaturedPageSelectedListener(this);
		mainActivity.changeCountryFlag();
		// Comes after every view lookup, since show() uses the list, the section buttons and the
		// header.
		displayFeaturedFullMovies();
	}

	@Override
	public void onClick(View view) {
		if (view == footerView) {
			loadGenreMovies();
		} else if (view.getId() == R.id.backButton) {
			LoadBackPage();
		} else if (view == featuredButton) {
			displayFeaturedFullMovies();
		} else if (view == genresButton) {
			backStack.clear();
			displayGenres();
		} else if (view == recentButton) {
			backStack.clear();
			displayRecent();
		}
	}

	/** Shows the featured full movies of the current country, the page's first view. */
	public void displayFeaturedFullMovies() {
		backStack.clear();
		// show() runs before the task is built, so the PageTask records FEATURED as its page and
		// drops its rows if the user has moved on.
		show(Page.FEATURED, featuredButton);
		new PageTask() {
			ArrayList<MovieData> movies;

			@Override
			void load() {
				movies = new ParseJason().ParseFeatureMovies(URLS.FEATURED_URL + SymeviaApplication.countryCodeDetected);
			}

			@Override
			void shown() {
				setList(new FeaturedListAdapter(getActivity(), getActivity(), R.layout.featured_item_layout, movies));
			}
		}.start();
	}

	private void displayGenres() {
		show(Page.GENRES, genresButton);
		// A cached list is shown without a connection check or a request.
		if (genreList != null) {
			showGenreList();
			return;
		}
		new PageTask() {
			@Override
			void load() {
				genreList = new ParseJason().ParseGenreList();
			}

			@Override
			void shown() {
				showGenreList();
			}
		}.start();
	}

	private void showGenreList() {
		// A null list means the fetch gave nothing, so the no-connection message is shown; the
		// field stays null and the next visit fetches again.
		if (genreList == null) {
			showMessage(getString(R.string.NoInternetConnection));
			return;
		}
		GenreListAdapter adapter = new GenreListAdapter(getActivity(), getActivity(), R.layout.genre_item_layout, genreList);
		adapter.setOnCustomItemClickedListener(this);
		setList(adapter);
	}

	/** A genre's next button: the genre's movies from their first page. */
	@Override
	public void CustomListItemClicked(int position) {
		// selectedGenre is set and the current view pushed before show(), so updateHeader shows
		// the genre's title and the back button.
		selectedGenre = genreList.get(position);
		dataGenreMovieList = null;
		backStack.push(page);
		show(Page.GENRE_MOVIES, genresButton);
		loadGenreMovies();
	}

	private void loadGenreMovies() {
		// isOnline shows the no-connection message itself. The task check makes repeated taps on
		// More during a load do nothing.
		if (!isOnline() || (genreMovieTask != null && genreMovieTask.getStatus() != AsyncTask.Status.FINISHED)) {
			return;
		}
		// The footer comes off while the page loads, so it cannot be clicked twice.
		fullMovieListView.removeFooterView(footerView);
		loadMore = false;
		genreMovieTask = new GenreMovieListAsyncTask(getActivity(), selectedGenre, this);
		genreMovieTask.execute();
	}

	private void displayRecent() {
		show(Page.RECENT, recentButton);
		// Read from the local database on this thread, so no connection check is made.
		ArrayList<RecentDBClass> recent = new DataBaseAccess(getActivity()).getRecent();
		setList(new RecentListAdapter(getActivity(), getActivity(), R.layout.recent_item_layout, recent));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Genre rows can reach this listener too, and they open the genre as its next button does.
		if (item instanceof GenreFeed) {
			CustomListItemClicked(position);
			return;
		}
		MovieData movie;
		if (item instanceof RecentDBClass) {
			// A recent row carries only guid, title, year, link and image URL, copied into a
			// MovieData for the detail fragment.
			RecentDBClass recent = (RecentDBClass) item;
			movie = new MovieData();
			movie.guid = recent.guid;
			movie.title = recent.title;
			movie.year = recent.year;
			movie.link = recent.link;
			movie.thumbnailUrl = recent.imgurl;
		} else {
			movie = (MovieData) item;
		}
		backStack.push(page);
		// A null section leaves the current section button selected while the detail is shown.
		show(Page.DETAIL, null);
		getFragmentManager().beginTransaction()
				.replace(R.id.MovieDetailContainer, new MovieDescriptionFragment(movie)).commitAllowingStateLoss();
	}

	/** Back: returns to the view shown before this one, or leaves the app from the first view. */
	public void LoadBackPage() {
		// With nothing to return to, Back from the featured view closes the activity; from any
		// other view it first returns to the featured view.
		if (backStack.isEmpty()) {
			if (page == Page.FEATURED) {
				getActivity().finish();
			} else {
				displayFeaturedFullMovies();
			}
			return;
		}
		// Popping before the view is shown lets updateHeader see the shorter stack. Example:
		// Genres, then a genre, then a movie leaves [GENRE_MOVIES, GENRES]; Back shows the genre's
		// movies with GENRES left, and a second Back shows the genres with the back button hidden.
		Page previous = backStack.pop();
		switch (previous) {
		case GENRES:
			displayGenres();
			break;
		case GENRE_MOVIES:
			// show() took the footer and adapter off, so both are restored from the fields without
			// a new request.
			show(Page.GENRE_MOVIES, genresButton);
			if (loadMore) {
				fullMovieListView.addFooterView(footerView, null, false);
			}
			fullMovieListView.setAdapter(genreListAdapter);
			break;
		case RECENT:
			displayRecent();
			break;
		// Covers FEATURED, the only other view that can be pushed; the detail is never pushed
		// because its list is hidden.
		default:
			displayFeaturedFullMovies();
		}
	}

	/** The country changed: the cached genres go and the featured movies load for the new country. */
	public void onCountryCodeChanged() {
		genreList = null;
		dataGenreMovieList = null;
		displayFeaturedFullMovies();
	}

	@Override
	public void OnPageSelected() {
		// The flag button is shown here because the Movie Clips page hides it, and updateHeader
		// restores the title and back button that it hides too.
		mainActivity.findViewById(R.id.locationBtn).setVisibility(View.VISIBLE);
		updateHeader();
	}

	private void show(Page newPage, Button section) {
		// page is set first, so that updateHeader and any PageTask built after this call see the
		// new view.
		page = newPage;
		if (section != null) {
			sectionButtons.setSelected(section);
		}
		boolean detail = newPage == Page.DETAIL;
		layout.findViewById(R.id.MovieDetailContainer).setVisibility(detail ? View.VISIBLE : View.GONE);
		fullMovieListView.setVisibility(detail ? View.GONE : View.VISIBLE);
		layout.findViewById(R.id.FullMovieMessageText).setVisibility(View.GONE);
		// List views start without rows or footer until their data arrives; the detail leaves the
		// hidden list as it was.
		if (!detail) {
			fullMovieListView.removeFooterView(footerView);
			fullMovieListView.setAdapter(null);
		}
		updateHeader();
	}

	private void updateHeader() {
		TextView title = (TextView) mainActivity.findViewById(R.id.MainHeaderTitleText);
		title.setVisibility(View.VISIBLE);
		// The genre's title is shown only on a genre's movies; every other view shows the app
		// name.
		title.setText(page == Page.GENRE_MOVIES && selectedGenre != null ? selectedGenre.title : getString(R.string.app_name));
		mainActivity.findViewById(R.id.backButton).setVisibility(backStack.isEmpty() ? View.INVISIBLE : View.VISIBLE);
	}

	private void setList(android.widget.ListAdapter adapter) {
		fullMovieListView.setAdapter(adapter);
		if (adapter.isEmpty()) {
			showMessage("No movies found.");
		}
	}

	private void showMessage(String message) {
		TextView text = (TextView) layout.findViewById(R.id.FullMovieMessageText);
		text.setText(message);
		text.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the no-connection message as a side effect when it returns false.
	 */
	private boolean isOnline() {
		if (((SymeviaApplication) getActivity().getApplicationContext()).isInternetConnectionAvail()) {
			return true;
		}
		showMessage(getString(R.string.NoInternetConnection));
		return false;
	}

	/**
	 * Loads one view's data off the UI thread behind the progress bar; the view is filled only
	 * while it is still the one shown.
	 */
	private abstract class PageTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Captured when the task is built, which every caller does just after show().
		 */
		private final Page forPage = page;

		abstract void load();

		abstract void shown();

		void start() {
			// When offline, isOnline has already shown the message, so the progress bar never
			// appears.
			if (isOnline()) {
				execute();
			}
		}

		@Override
		protected void onPreExecute() {
			layout.findViewById(R.id.FullMovieProgressBar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			load();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			layout.findViewById(R.id.FullMovieProgressBar).setVisibility(View.GONE);
			// The progress bar is hidden in every case, but rows are shown only while the fragment
			// is attached and the view is unchanged. Example: tapping Genres before the featured
			// movies arrive makes page GENRES, so the featured rows are dropped.
			if (isAdded() && page == forPage) {
				shown();
			}
		}
	}
}
