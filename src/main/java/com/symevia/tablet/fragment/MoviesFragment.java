/*
 * Shows a tablet screen with a grid of movies for one genre and one provider. It has a genre
 * dropdown list, a provider panel, detail pages stacked in a ViewFlipper, and endless paging as
 * the grid scrolls. GenreListTask fetches the genre lists and the first page into movieListPage;
 * its onPostExecute rebuilds genreList and the dropdown adapter, and loadGenre binds the grid to
 * that page. Scrolling to the last cell starts GenreLodingAsyncTask, which appends the next page
 * to the same list. A grid tap runs SearchTask, which builds a movie or celebrity detail layout;
 * the loading-finished listeners push it onto the flipper and loadBack pops it. Fields shared by
 * all of these include movieListPage, selectedGenre, mCurrentProvider, genreList and
 * progressDialog, and onActivityCreated must run before anything that touches the views or
 * movieListPage.
 */
package com.symevia.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrirel.util.CelebrityDetailLayout;
import com.torrirel.util.CustomTextView;
import com.torrirel.util.MovieDetailLayout;
import com.symevia.AppSetting;
import com.symevia.MainActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.AppConstants;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.FeaturedTabletGridAdapter;
import com.symevia.tablet.adapter.GenreListSpinnerTablet;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Serves as the item-click listener for both the genre list and the movie grid, the click listener
 * for the three header buttons, and the scroll listener that drives grid paging.
 */
public class MoviesFragment extends Fragment implements OnItemClickListener, OnClickListener, OnScrollListener {

	/**
	 * Host activity, cast once in onCreateView; it also holds state shared with other screens,
	 * such as browseGenreList and featuredFragment.
	 */
	MainActivityTablet mActivity;
	private RelativeLayout movieRelativeLayout;
	private RelativeLayout genreRelativeLayout;
	private ListView genrelistview;
	private View movieTypelayout;
	private ImageButton amazonButton;
	private ImageButton freeMoviesButton;
	private ImageButton allMoviesButton;
	private ImageButton hboMoviesButton;
	private ImageButton maxgoMoviesButton;
	private ImageButton showtimeMoviesButton;
	private ImageButton hplusMoviesButton;
	private ImageView movieTypeImageView;
	private ImageView genreTypeImageView;
	private CustomTextView genreCustomTextView;
	private CustomTextView movieTypeTextView;
	/**
	 * Rebuilt by initializeViews: the full-length entry, then a further entry only for the US
	 * country code, then the all-movies entry.
	 */
	private ArrayList<String> movieTypeArrayList;
	/**
	 * Cast and related list filled by SearchTask, but only when the fetched item is in the movies
	 * category.
	 */
	ArrayList<Celebs> celebsList;
	/**
	 * Set from outside; refreshData and onResume each act on it once by starting a full reload,
	 * then reset it to false.
	 */
	public boolean isCountryCodeChanged = false;
	private CustomTextView noGenreMoviesTextView;
	/**
	 * Genre whose title drives every movie request; an empty title means no genre, and the header
	 * then reads just "Movies".
	 */
	GenreFeed selectedGenre;
	MovieDescription movieDescription;

	Thread genreMoviesLoadingThread;
	/**
	 * Guard that keeps onScroll from starting a second page load while one is in flight; a paging
	 * task sets it before its background work and clears it in onPostExecute.
	 */
	boolean isLoadingPage = false;
	/**
	 * Read from bool resources that can differ per screen-size qualifier.
	 */
	boolean isNormal, isXlarge, isLarge;

	/**
	 * True when the chosen genre returned no movies and featured movies were shown instead;
	 * onPostExecute then shows the notice text rather than the no-connection path.
	 */
	private boolean showingFetaureMoviesFlag = false;

	// Current selected provider: 1 Amazon, 2 all, 3 free, 4 HBO, 5 MaxGo, 6 Showtime
	private int mCurrentProvider = 3;

	/**
	 * Container for the banner ad, found in onActivityCreated; loadBannerAds does nothing while it
	 * is null.
	 */
	ViewGroup interstitialLayout;
	boolean isToRefreshAdCall = false;

	private String TAG = "MoviesFragment";
	View parentView;
	/**
	 * Dialog shared by every loading task. SearchTask replaces it with a new, cancelable instance,
	 * so later tasks show whichever instance is current.
	 */
	ProgressDialog progressDialog;
	/**
	 * Only the task stored here is checked for RUNNING and cancelled in onStop; the item listeners
	 * start local tasks that are never stored here.
	 */
	GenreListTask genreListTask;
	/**
	 * Current result page. GenreListTask replaces it as a whole, and the paging tasks extend its
	 * movieList; paging continues while nextOffset <= totalResNum.
	 */
	MovieListPage movieListPage;
	/**
	 * Rows behind the genre dropdown, in the short form: header "Genre List", "All Genres", the
	 * browse genres, an optional "My Movies", then "See all genres..".
	 */
	ArrayList<GenreFeed> genreList = new ArrayList<GenreFeed>();
	/**
	 * Full genre list shown after "See all genres.." is picked; in the isNormal layout it starts
	 * with a header, "Less Genres" and "All Genres".
	 */
	ArrayList<GenreFeed> allgenreList = new ArrayList<GenreFeed>();
	/**
	 * Grid adapter built over movieListPage.movieList itself, so items appended to that list show
	 * after notifyDataSetChanged without building a new adapter.
	 */
	FeaturedTabletGridAdapter genreMovieAdapter;

	/**
	 * Set by updateSelectedGenre so that the next full GenreListTask keeps selectedGenre instead
	 * of resetting it to an empty title.
	 */
	private boolean previousScreenFlag = false;
	SearchLoad searchLoad;
	/**
	 * Created at most once by loadBannerAds; while it is non-null, later calls to loadBannerAds do
	 * nothing.
	 */
	BannerAds bannerAds;
	/**
	 * Reads the screen-size flags and inflates the layout with a null parent, so the view is
	 * returned unattached and the fragment manager adds it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mActivity = (MainActivityTablet) getActivity();
		Resources res = mActivity.getResources();
		isNormal = res.getBoolean(R.bool.isNormal);
		isXlarge = res.getBoolean(R.bool.isxLarge);
		isLarge = res.getBoolean(R.bool.isLarge);
		Log.d(TAG, "isNormal  ==  " + isNormal);
		Log.d(TAG, "isXlarge  ==  " + isXlarge);
		Log.d(TAG, "isLarge   ==  " + isLarge);
		// From here isNormal is true whatever the resources say, so the spinner layout is inflated
		// and GenreListTask builds the padded allgenreList.
		isNormal=true;
		if (isNormal) {
			parentView = inflater.inflate(R.layout.tab_genre_layout_tablet_spinner, null);

		} else {
			parentView = inflater.inflate(R.layout.tab_genre_layout_tablet, null);
		}
		return parentView;
	}

	/**
	 * Column count comes from an integer resource that can vary per configuration, so it is read
	 * again on rotation. The grid is then rebound to the current list, or, if that list is empty,
	 * loadIfNoData fetches one; movieListPage must already exist, and onActivityCreated creates
	 * it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Resources res = getActivity().getResources();
		@SuppressWarnings("unused")
		int valuesFolderType = res.getInteger(R.integer.valuesFolderType);
		int columnNumbers = res.getInteger(R.integer.ColumnNumbers);
		GridView gridView = (GridView) parentView.findViewById(R.id.tabGenreGridView);
		gridView.setNumColumns(columnNumbers);

		if (movieListPage.movieList != null && movieListPage.movieList.size() > 0) {
			genreMovieAdapter = new FeaturedTabletGridAdapter(mActivity, movieListPage.movieList);
			gridView.setAdapter(genreMovieAdapter);
		} else
			loadIfNoData();
	}

	/**
	 * Wires every view and listener. It has to run before onResume, onPageLoaded and
	 * initializeViews, which all use the view fields found here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		GridView gridView = (GridView) parentView.findViewById(R.id.tabGenreGridView);
		gridView.setOnItemClickListener(this);

		interstitialLayout=(ViewGroup)parentView.findViewById(R.id.genreBannerInterstitial);

		gridView.setOnScrollListener(MoviesFragment.this);

		mApplicationSymevia = (SymeviaApplication) mActivity.getApplicationContext();
		Button backButton = (Button) parentView.findViewById(R.id.backButton);
		backButton.setOnClickListener(MoviesFragment.this);

		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setOnClickListener(MoviesFragment.this);

		Button logoHomeButton = (Button) parentView.findViewById(R.id.logoHomeButton);
		logoHomeButton.setOnClickListener(MoviesFragment.this);

		TextView tv = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		tv.setText("Movies");

		noGenreMoviesTextView = (CustomTextView) parentView.findViewById(R.id.NoGenreRelatedMoviesTextView);
		noGenreMoviesTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		noGenreMoviesTextView.setMaxLines(1);
		noGenreMoviesTextView.setVisibility(View.GONE);

		movieTypeTextView = (CustomTextView) parentView.findViewById(R.id.movieTypeDropDownSpinner);
		genreCustomTextView = (CustomTextView) parentView.findViewById(R.id.genreDropDownSpinner);
		movieTypelayout = parentView.findViewById(R.id.movieTypeLayout);
		genrelistview = (ListView) parentView.findViewById(R.id.genreListTablet);

		movieTypeImageView = (ImageView) parentView.findViewById(R.id.movieTypeimageView);
		genreTypeImageView = (ImageView) parentView.findViewById(R.id.genreimageView);

		movieRelativeLayout = (RelativeLayout) parentView.findViewById(R.id.movieTypeRelativeId);
		genreRelativeLayout = (RelativeLayout) parentView.findViewById(R.id.genrerelativeId);

		amazonButton = (ImageButton) movieTypelayout.findViewById(R.id.amazon_button);
		freeMoviesButton = (ImageButton) movieTypelayout.findViewById(R.id.free_movies_button);
		allMoviesButton = (ImageButton) movieTypelayout.findViewById(R.id.all_movies_button);
		hboMoviesButton = (ImageButton) movieTypelayout.findViewById(R.id.hbo_button);
		maxgoMoviesButton = (ImageButton) movieTypelayout.findViewById(R.id.maxgo_button);
		showtimeMoviesButton = (ImageButton) movieTypelayout.findViewById(R.id.showtime_button);
		hplusMoviesButton = (ImageButton) movieTypelayout.findViewById(R.id.hplus_button);
		movieTypelayout.setClickable(true);
		amazonButton.setClickable(true);
		freeMoviesButton.setClickable(true);
		allMoviesButton.setClickable(true);
		hboMoviesButton.setClickable(true);
		maxgoMoviesButton.setClickable(true);
		showtimeMoviesButton.setClickable(true);

		// The genre list shares the fragment's onItemClick with the grid; that method tells the
		// two apart by adapter type.
		genrelistview.setOnItemClickListener(this);
		// Handles selection from keys or a trackball through itemSelectedListener, which repeats
		// the click logic for the selected row.
		genrelistview.setOnItemSelectedListener(itemSelectedListener);

		movieRelativeLayout.setClickable(true);
		genreRelativeLayout.setClickable(true);

		movieTypeImageView.setVisibility(View.GONE);
		genreTypeImageView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams movieTypeparams = (RelativeLayout.LayoutParams) movieTypeTextView.getLayoutParams();
		movieTypeparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		movieTypeTextView.setLayoutParams(movieTypeparams);
		movieTypeTextView.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams genreCustomParams = (RelativeLayout.LayoutParams) genreCustomTextView.getLayoutParams();
		genreCustomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		genreCustomTextView.setLayoutParams(genreCustomParams);
		genreCustomTextView.setGravity(Gravity.CENTER);

		movieTypeTextView.setBackgroundColor(android.R.color.transparent);
		genreCustomTextView.setBackgroundColor(android.R.color.transparent);

		genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
		movieTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));

		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use the deprecated
		// setBackgroundDrawable; the same check recurs throughout the file.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
		movieRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		}
		else
		{
			movieRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
		genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		}else
		{
			genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		}
		// Tapping the provider header toggles the provider panel and closes the genre list if it
		// is open.
		movieRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onMoreLayoutSelected();
			}
		});

		// Tapping the genre header toggles the genre list and closes the provider panel if it is
		// open.
		genreRelativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				genreListViewOnClick();
			}
		});
		// Needs the provider button fields assigned above, because it sets their visibility and
		// listeners.
		initializeViews();
		// Created before any GenreListTask can run, since that task's onPreExecute shows this
		// dialog; it is not cancelable by back or outside touches.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading..");
		// Swallows the first press of the search key while loading, so search cannot open over the
		// dialog; every other key goes to the dialog's default handling.
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
					return true;

				}

				return false;
			}
		});
		CustomEasyTracker.sendScreenView("GenreTab");

		mActivity.loadSearchButton();

		showMenuButton();

		// Search box helper bound to this view, with the activity's callback receiving the
		// queries.
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
		// Empty page so that onConfigurationChanged and onScroll have an object to read before the
		// first GenreListTask result replaces it.
		movieListPage = new MovieListPage();

		// Any touch on the grid closes the provider panel; returning false leaves the touch to the
		// grid, so scrolling and item clicks still work.
		gridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();

				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:

					hideMovieTypeLayout();
					break;
				case MotionEvent.ACTION_MOVE:
					hideMovieTypeLayout();
					break;

				case MotionEvent.ACTION_UP:
					hideMovieTypeLayout();
					break;
				}
				return false;
			}
		});
		noGenreMoviesTextView.setVisibility(View.GONE);
		// Posted so it runs after layout, when getHitRect returns real bounds. The hit area grows
		// by 110 px left and right and 100 px up and down, so a 40x40 button answers touches over
		// 260x240. A parent holds one TouchDelegate, so if both header buttons share a parent, the
		// delegate set last is the one that applies.
		parentView.post(new Runnable() {
		    public void run() {
		        Rect delegateArea = new Rect();
		        Button myButton = (Button) parentView.findViewById(R.id.menuButton);
		        myButton.setEnabled(true);
		        myButton.getHitRect(delegateArea);

		        delegateArea.right += 110;
		        delegateArea.bottom += 100;
		        delegateArea.left -= 110;
		        delegateArea.top -= 100;

		        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, myButton);

		        if (View.class.isInstance(myButton.getParent())) {
		            ((View) myButton.getParent()).setTouchDelegate(touchDelegate);
		        }
		    }
		});
		// Same enlargement for the back button, by 60 px sideways and 50 px vertically, so a 40x40
		// button becomes 160x140.
		parentView.post(new Runnable() {
		    public void run() {
		        Rect delegateArea = new Rect();
		        Button myButton = (Button) parentView.findViewById(R.id.backButton);
		        myButton.setEnabled(true);
		        myButton.getHitRect(delegateArea);

		        delegateArea.right += 60;
		        delegateArea.bottom += 50;
		        delegateArea.left -= 60;
		        delegateArea.top -= 50;

		        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, myButton);

		        if (View.class.isInstance(myButton.getParent())) {
		            ((View) myButton.getParent()).setTouchDelegate(touchDelegate);
		        }
		    }
		});

	}

	/**
	 * Acts only while the provider panel is visible: it hides the panel and restores its header's
	 * normal text color and background.
	 */
	private void hideMovieTypeLayout()
	{
		if (movieTypelayout.getVisibility() == View.VISIBLE) {
			movieTypelayout.setVisibility(View.GONE);
			movieTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			movieRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
			else
			{
				movieRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
		}
	}

	/**
	 * Selects a genre by title from outside this screen. The loop keeps the last case-insensitive
	 * match. If a row matches, it moves the highlight from the adapter's selectedPosition to that
	 * row and starts a genre-only load, so moviesListAdapter must be set. If nothing matches, a
	 * detached GenreFeed with that title is used for the request and the list highlight is left
	 * alone.
	 */
	public void updateSelectedGenre(String genre) {
		previousScreenFlag = true;
		genreSelectedPosition = -1;
		for (int i = 0; i < genreList.size(); i++) {
			if (genreList.get(i).title.equalsIgnoreCase(genre)) {
				genreSelectedPosition=i;
			}
		}
		if (genreSelectedPosition != -1) {
			genreList.get(genreSelectedPosition).isSelected = true;
			genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
			selectedGenre = genreList.get(genreSelectedPosition);
			GenreListTask genreListTask = new GenreListTask();
			genreListTask.loadOnlyGenreMovies = true;
			moviesListAdapter.selectedPosition = genreSelectedPosition;
			moviesListAdapter.notifyDataSetChanged();
			genreListTask.execute();
			
			// Header text becomes, for example, "Movies: Comedy", or plain "Movies" when the title
			// is empty.
			String genrestring;
			if ((selectedGenre == null) || (selectedGenre.title.equalsIgnoreCase(""))) {
				genrestring = "Movies";
			} else {
				genrestring = "Movies: " + selectedGenre.title;
			}
			genreCustomTextView.setText(genrestring);
		} else {
			selectedGenre = new GenreFeed();
			selectedGenre.title = genre;
			GenreListTask genreListTask = new GenreListTask();
			genreListTask.loadOnlyGenreMovies = true;
			genreListTask.execute();
			String genrestring;
			if ((selectedGenre == null) || (selectedGenre.title.equalsIgnoreCase(""))) {
				genrestring = "Movies";
			} else {
				genrestring = "Movies: " + selectedGenre.title;
			}
			genreCustomTextView.setText(genrestring);
		}
	}

	/**
	 * cancel(true) interrupts the tracked task, and a cancelled AsyncTask skips onPostExecute,
	 * which normally closes the dialog, so it is dismissed here.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (genreListTask != null && genreListTask.getStatus() == AsyncTask.Status.RUNNING) {
			genreListTask.cancel(true);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Closes the provider panel first so at most one dropdown is open, then toggles the genre
	 * list, switching its header to white text and the selected background while open.
	 */
	public void genreListViewOnClick() {
		if (movieTypelayout.getVisibility() == View.VISIBLE) {
			movieTypelayout.setVisibility(View.GONE);
			movieTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			movieRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
			else
			{
				movieRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
		}
		if (genrelistview.getVisibility() == View.GONE) {
			genrelistview.setVisibility(View.VISIBLE);
			genreCustomTextView.setTextColor(Color.WHITE);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			
			genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}else
			{
				genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}
		}
		else {
			genrelistview.setVisibility(View.GONE);
			genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {

			genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}else
			{
				genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
		}
	}

	/**
	 * Starts a full load in two cases. If the activity has no browse list yet, the load starts
	 * only when genreList is empty. Otherwise it starts when the movie page is empty, with
	 * generateNewBrowseList set so the browse list is fetched again. Either case needs no task
	 * RUNNING, and errors are only logged.
	 */
	public void loadIfNoData() {
		try {
			if (mActivity.browseGenreList == null) {
				if ((genreList == null || genreList.size() <= 0)
						&& (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING)) {
					genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = false;
					genreListTask.execute();
				}

			} else if ((movieListPage == null || movieListPage.movieList == null || movieListPage.movieList.size() <= 0)
					&& (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING)) {
				generateNewBrowseList = true;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = false;
				genreListTask.execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * Mirror of genreListViewOnClick for the provider panel: it closes the genre list, then opens
	 * the panel or hides it with hideMovieTypeLayout.
	 */
	private void onMoreLayoutSelected() {
		if (genrelistview.getVisibility() == View.VISIBLE) {
			genrelistview.setVisibility(View.GONE);
			genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
			else
			{
				genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
		}
		if (movieTypelayout.getVisibility() == View.GONE) {
			movieTypelayout.setVisibility(View.VISIBLE);
			movieTypeTextView.setTextColor(Color.WHITE);
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			movieRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}else
			{
				movieRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}
		}
		else {
			hideMovieTypeLayout();
		}
	}

	/**
	 * Has no body, so every call to it does nothing.
	 */
	private void resetNetflixAmazonFlag() {
	}

	/**
	 * After a country change, it clears the shared list the grid adapter wraps, forces the browse
	 * list to be refetched, starts a full load if none is running, and refreshes the ad. Otherwise
	 * it fills in missing data and, if the flipper is on a movie detail page, shows that page's
	 * banner; the actor branch does nothing.
	 */
	public void refreshData() {
		try {
			if (isCountryCodeChanged) {
				movieListPage.movieList.clear();
				resetNetflixAmazonFlag();
				generateNewBrowseList = true;
				if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) {
					genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = false;
					genreListTask.execute();
				} // if task not running
				isCountryCodeChanged = false;
				isToRefreshAdCall = true;
				loadBannerAds();
			} // if country code changed
			else {
				loadIfNoData();
				if (isToRefreshAdCall) {
					loadBannerAds();
				}
				isToRefreshAdCall = true;

				ViewFlipper viewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);

				String valueTag = (String) viewFlipper.getCurrentView().getTag();
				if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) {
					MovieDetailLayout descriptionLayout = (MovieDetailLayout) viewFlipper.getCurrentView();
					descriptionLayout.showBannerAd();
				} else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription")) {

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Application object, set in onActivityCreated and used for connectivity checks, including
	 * from background threads.
	 */
	SymeviaApplication mApplicationSymevia;

	/**
	 * Tells GenreListTask to fetch the browse genre list even when the activity already has one;
	 * onPostExecute clears it once a browse list exists.
	 */
	boolean generateNewBrowseList = false;

	/**
	 * Resets the header and provider buttons, then picks one case: after a country change, a full
	 * reload; with no genre adapter, a load if none is running; with an empty adapter, a load
	 * unconditionally. When data exists, it restores the list and rebinds the grid from the
	 * current page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		TextView tv = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		tv.setText("Movies");

		LinearLayout linearLayout = (LinearLayout) parentView.findViewById(R.id.genreAllFullLayout);
		linearLayout.setVisibility(View.VISIBLE);
		initializeViews();
		resetNetflixAmazonFlag();
		if (isCountryCodeChanged) {

			if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) {
				genreListTask = new GenreListTask();
				genreListTask.execute();
			} // if task is not running

			isCountryCodeChanged = false;
			loadBannerAds();
			isToRefreshAdCall = true;
		} // if country code changed
		else {

			if (moviesListAdapter == null) {
				if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) {
					genreListTask = new GenreListTask();
					genreListTask.execute();
				} // if task is not running
			} // if adapter is null
			else {
				if (moviesListAdapter.getCount() <= 0) {
					genreListTask = new GenreListTask();
					genreListTask.execute();
				} // if adapter is empty
				else {
					if (genrelistview.getCount() <= 0) {
						if (moviesListAdapter == null) {
							moviesListAdapter = new GenreListSpinnerTablet(mActivity, allgenreList);
						}
						genrelistview.setAdapter(moviesListAdapter);
						// Restores the first visible row and its pixel offset that onPause saved,
						// so the list reopens where it was scrolled.
						genrelistview.setSelectionFromTop(selectedIndex, selectedTop);
					}
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					loadGenre();
				} // else if adapter has data
			} // else if adapter is not null

			if (AppSetting.getCurrentPageVisible(mActivity) == 1) {
				loadBannerAds();
				isToRefreshAdCall = false;
			}
			// A second call is harmless, because loadBannerAds returns at once once bannerAds
			// exists.
			loadBannerAds();
		} // else if country code not changed

	}

	/**
	 * Saves whether provider 2 is chosen, then records the list's first visible position and that
	 * row's top offset, or 0 when the list has no children.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mCurrentProvider == 2) {
			AppSetting.setGenreAll(mActivity, true);
		} else {
			AppSetting.setGenreAll(mActivity, false);

		}
		// Saved here and read back by onResume when it reattaches the adapter.
		selectedIndex = genrelistview.getFirstVisiblePosition();
		View v = genrelistview.getChildAt(0);
		selectedTop = (v == null) ? 0 : v.getTop();
	}

	/**
	 * Binds the grid to a new empty adapter so the previous provider's movies disappear while the
	 * new request runs; loadGenre rebinds the real page later.
	 */
	private void assignEmptyData() {
		GridView gridView = (GridView) parentView.findViewById(R.id.tabGenreGridView);
		FeaturedTabletGridAdapter adapter = new FeaturedTabletGridAdapter(mActivity, new ArrayList<MovieData>());
		gridView.setAdapter(adapter);
	}

	/**
	 * Runs on the UI thread. It shows the clock-mismatch alert once and clears the flag, rebinds
	 * the grid to the current page, and shows the menu button when the flipper's own tag is
	 * "GenreView". Errors are only logged.
	 */
	@SuppressLint("NewApi")
	private void loadGenre() {
		try {
			if (timestampError) {
				AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
				alert.setMessage("The time clock of this device does not match the expected time in our records. Please make sure you have the correct time selected on your device and try again.");
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert.show();
				timestampError = false;
			}
			GridView gridView = (GridView) parentView.findViewById(R.id.tabGenreGridView);

			genreMovieAdapter = new FeaturedTabletGridAdapter(mActivity, movieListPage.movieList);
			gridView.setAdapter(genreMovieAdapter);

			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			String valueTag = (String) flipper.getTag();
			if (valueTag != null && valueTag.equalsIgnoreCase("GenreView")) {
				showMenuButton();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches full details for one grid item. It parses the description, adds the cast list for
	 * movies, and on the UI thread hands the result to the movie or celebrity detail loader.
	 */
	private class SearchTask extends AsyncTask<Void, String, Void> {
		SearchResult searchResult;
		boolean isNoInternetConn;

		public SearchTask(SearchResult arg0) {
			this.searchResult = arg0;
		}

		/**
		 * Clears the shared movieDescription so a stale result is never shown, and replaces the
		 * shared dialog with a new one. Cancelling it by back cancels this task when
		 * cancelListener is set.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			isNoInternetConn = false;
			movieDescription = null;
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {

					if (cancelListener != null) {
						SearchTask.this.cancel(true);
					}
					dialog.dismiss();
				}
			});

			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
						return true;

					}

					return false;
				}
			});

			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

		}

		/**
		 * Request URL is MOVIE_DETAILS, then the item guid, then the device tag. Socket and IO
		 * errors mark no connection. Other errors are only logged, so movieDescription can stay
		 * null, and onPostExecute then just closes the dialog.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			if (mApplicationSymevia.isInternetConnectionAvail()) {
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS + searchResult.movieData.guid + SymeViaApiCallsTabletv2.getDeviceTag();
				Log.d(TAG, "movie detail selection celebDesc == " + celebDesc);
				try {
					SymeviaResponse result = SymeviaTabletHttpConnection.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 parser = new JsonParserForTabletv2();
					movieDescription = parser.ParseMovieDescription(result.getmSymeviaResponseData(), searchResult.movieData.guid);
					// Only if category is movie, request more info
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						celebsList = parser.parseCelebsnMore(result.getmSymeviaResponseData(), searchResult.movieData.guid);
					}

				} catch (SocketException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (IOException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				isNoInternetConn = true;
			}
			return null;
		}

		/**
		 * On success the dialog is left showing; the loading-finished listeners dismiss it once
		 * the detail layout is ready. Movies get a movie layout; the celebrity category gets a
		 * celebrity layout with isMoviesAvail true; any other category gets one with false. The
		 * Celebs object is built from the description's mid, thumbnail and title.
		 */
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No-connection notice and the result handling run only while the activity is still
			// attached.
			if (mActivity != null) {
				if (isNoInternetConn) {
					mActivity.showNoInternetConn();
				}
				if (movieDescription == null && progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (movieDescription != null) {
					// If movie category, load movie detail layout
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						loadMovieDescription(movieDescription, celebsList);
					} else if (movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS) // else celebs detail layout
					{
						Celebs celebs = new Celebs();
						celebs.mid = movieDescription.mid;
						celebs.hasImage = movieDescription.thumbnailUrl;
						celebs.name = movieDescription.title;
						loadActorDetail(celebs, movieDescription, true);
					} else {
						Celebs celebs = new Celebs();
						celebs.mid = movieDescription.mid;
						celebs.hasImage = movieDescription.thumbnailUrl;
						celebs.name = movieDescription.title;
						loadActorDetail(celebs, movieDescription, false);
					}
				}
			}
		}
	}

	/**
	 * When loadOnlyGenreMovies is false, it first fetches the full genre list and resets
	 * selectedGenre, unless previousScreenFlag keeps it. It then fetches the selected genre's
	 * movies, falls back to featured movies when none come back, and fetches the browse list when
	 * missing or when told to. With loadOnlyGenreMovies true, selectedGenre must already be
	 * non-null.
	 */
	public class GenreListTask extends AsyncTask<Void, Void, Void> {
		boolean isNoConnection = false;
		boolean loadOnlyGenreMovies = false;

		/**
		 * Shows the shared dialog and hides both the no-connection notice and the no-movies text
		 * before the request starts.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setCancelable(false);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			if (mActivity != null) {
				mActivity.hideInternetConn();
			}
			((TextView) mActivity.findViewById(R.id.genreTabletNoMoviesTextView)).setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (mApplicationSymevia.isInternetConnectionAvail()) {
				try {
					String moviesApiCall = "";
					JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
					// Reset at the start of each load; set again below only when the featured
					// fallback is used.
					mIsFeatureMovies = false;
					if (!loadOnlyGenreMovies) {
						// Load the complete genre list unless only the genre movies are requested
						SymeviaResponse result = SymeviaTabletHttpConnection.getResponseFromServer(SymeViaApiCallsTabletv2.GENRE_LIST_URL);

						// Padded form: for 20 parsed genres, allgenreList holds 23 rows, with
						// "Genre List" at 0, "Less Genres" at 1 and "All Genres" at 2.
						if (isNormal) {
							ArrayList<GenreFeed> tmp = myjsonParser.ParseGenreList(result.getmSymeviaResponseData(), true);
							allgenreList = new ArrayList<GenreFeed>();
							allgenreList.clear();

							GenreFeed deafultItem = new GenreFeed();
							deafultItem.title = "Genre List";
							deafultItem.isHeader = true;
							allgenreList.add(deafultItem);

							deafultItem = new GenreFeed();
							deafultItem.title = "Less Genres";
							allgenreList.add(deafultItem);

							deafultItem = new GenreFeed();
							deafultItem.title = "All Genres";
							allgenreList.add(deafultItem);

							if (tmp != null) {
								allgenreList.addAll(tmp);
							}
						}

						else {
							allgenreList = myjsonParser.ParseGenreList(result.getmSymeviaResponseData(), true);

						}

						// The flag is consumed here, so only the first full reload after
						// updateSelectedGenre keeps its genre.
						if (previousScreenFlag) {
							previousScreenFlag = false;
						} else {
							selectedGenre = new GenreFeed();
							selectedGenre.title = "";
						}
					} // if not only genre movies
					// "All Genres" and an empty title both request an empty genre. "My Movies",
					// when My Genre is active, sends the saved custom genres with "|" written as
					// %7C, its URL-encoded form. Any other title has spaces turned to underscores,
					// so "Science Fiction" becomes "Science_Fiction".
					String reqGenre = "";
					if (selectedGenre.title.contentEquals("All Genres")) {
						reqGenre = "";
					} else if (AppSetting.isMyGenreActive(mActivity) && selectedGenre.title.contentEquals("My Movies")) {
						reqGenre = AppSetting.getCustomGenres(mActivity);
						reqGenre = reqGenre.replace("|", "%7C");
					} else
						reqGenre = selectedGenre.title.replaceAll(" ", "_");
					moviesApiCall = constructApiQuery(reqGenre);

					SymeviaResponse result = SymeviaTabletHttpConnection.getResponseFromServer(moviesApiCall);

					// Set on this worker thread and acted on later by loadGenre on the UI thread,
					// which shows the alert.
					if (result != null
							&& result.getmSymeviaResponseData().contains("Error: Expired timestamp")) {
						timestampError=true;
					}
					// Replaces movieListPage wholesale; the grid keeps its old adapter until
					// loadGenre in onPostExecute rebinds it.
					movieListPage = myjsonParser.ParseMoviesFromSelectGenre(result.getmSymeviaResponseData());

					showingFetaureMoviesFlag = false;
					// On an empty result it fetches featured movies, or reuses the featured
					// screen's list when one exists. nextOffset 0 with totalResNum -1 fails the
					// paging test 0 <= -1, so no page is ever requested for the fallback.
					if (movieListPage.movieList.size() <= 0) {
						if (mActivity.featuredFragment == null || mActivity.featuredFragment.featureMovieList == null) {
							showingFetaureMoviesFlag = true;
							parseFeatureMoviesInfo();
						} else {
							showingFetaureMoviesFlag = true;
							movieListPage.movieList = mActivity.featuredFragment.featureMovieList;
							movieListPage.nextOffset = 0;
							movieListPage.totalResNum = -1;
						}
						mIsFeatureMovies = true;
					}
					// The browse list is fetched once per activity and again only when
					// generateNewBrowseList asks for it.
					if (mActivity.browseGenreList == null || mActivity.browseGenreList.isEmpty()) {
						result = SymeviaTabletHttpConnection.getResponseFromServer(SymeViaApiCallsTabletv2.BROWSE_GENRE_LIST);
						mActivity.browseGenreList = myjsonParser.ParseGenreList(result.getmSymeviaResponseData(), false);
					} else if (generateNewBrowseList) {
						result = SymeviaTabletHttpConnection.getResponseFromServer(SymeViaApiCallsTabletv2.BROWSE_GENRE_LIST);
						mActivity.browseGenreList = myjsonParser.ParseGenreList(result.getmSymeviaResponseData(), false);
					}

				} catch (SocketException e) {
					isNoConnection = true;
				} catch (IOException e) {
					isNoConnection = true;
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				isNoConnection = true;
			}

			return null;
		}

		/**
		 * Picks the featured URL by detected country code (AU, CA, UK, AT, CH or DE, else the
		 * default) and writes the result into the page doInBackground has just replaced. Its
		 * offset and total are set so paging stays off.
		 */
		private void parseFeatureMoviesInfo() throws SocketException, IOException {
			String apiCall = "";

			if (SymeviaApplication.countryCodeDetected.contentEquals("AU")) {
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL_AU + SymeViaApiCallsTabletv2.getDeviceTag();
			} else if (SymeviaApplication.countryCodeDetected.contentEquals("CA")) {
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL_CA + SymeViaApiCallsTabletv2.getDeviceTag();
			} else if (SymeviaApplication.countryCodeDetected.contentEquals("UK")) {
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL_UK + SymeViaApiCallsTabletv2.getDeviceTag();
			} else if (SymeviaApplication.countryCodeDetected.contentEquals("AT")) {
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL_AT + SymeViaApiCallsTabletv2.getDeviceTag();
			} else if (SymeviaApplication.countryCodeDetected.contentEquals("CH")) {
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL_CH + SymeViaApiCallsTabletv2.getDeviceTag();
			} else if (SymeviaApplication.countryCodeDetected.contentEquals("DE")) {
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL_DE + SymeViaApiCallsTabletv2.getDeviceTag();
			} else
				apiCall = SymeViaApiCallsTabletv2.FEATURE_URL + SymeViaApiCallsTabletv2.getDeviceTag();
			SymeviaTabletHttpConnection connection = new SymeviaTabletHttpConnection();
			String response = connection.getResponseFromServerNonStatic(apiCall);
			JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
			movieListPage.movieList = myjsonParser.ParseFeatureMovies(response);
			movieListPage.nextOffset = 0;
			movieListPage.totalResNum = -1;
		}

		/**
		 * A full load rebuilds genreList from the browse list: for 8 browse genres with My Genre
		 * active that gives 12 rows, from "Genre List" to "See all genres..". loadGenre then
		 * rebinds the grid in every case. The finally block closes the dialog even when building
		 * the list throws.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {

				if (!loadOnlyGenreMovies) {
					genreList.clear();
					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title = "Genre List";
					deafultItem.isHeader = true;
					genreList.add(deafultItem);

					deafultItem = new GenreFeed();
					deafultItem.title = "All Genres";
					deafultItem.isHeader = false;
					genreList.add(deafultItem);
					// Once a browse list exists, the refetch request has been met, so the flag is
					// cleared.
					if (mActivity.browseGenreList != null && generateNewBrowseList) {
						generateNewBrowseList = false;

					}
					if (mActivity.browseGenreList != null) {
						genreList.addAll(mActivity.browseGenreList);
					}

					if (AppSetting.isMyGenreActive(mActivity)) {
						deafultItem = new GenreFeed();
						deafultItem.title = "My Movies";
						genreList.add(deafultItem);
					}
					deafultItem = new GenreFeed();
					deafultItem.title = "See all genres..";
					genreList.add(deafultItem);

					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);
				}
				loadGenre();
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			noGenreMoviesTextView.setVisibility(View.GONE);
			if (isNoConnection && !showingFetaureMoviesFlag) {
				// Dropping the adapter sends the next onResume into its adapter-null branch, which
				// starts a fresh load.
				moviesListAdapter = null;
				mActivity.showNoInternetConn();
			} else if (showingFetaureMoviesFlag) {
				noGenreMoviesTextView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Dropdown adapter over genreList; its selectedPosition is the highlighted row and indexes
	 * into genreList.
	 */
	GenreListSpinnerTablet moviesListAdapter;
	/**
	 * Scroll position of the genre list, saved by onPause and restored by onResume; both stay -1
	 * until the first pause.
	 */
	int selectedIndex = -1, selectedTop = -1;
	/**
	 * True while the short genre list is shown and false after "See all genres.." is picked.
	 */
	boolean isFirstGenreListVisible = true;

	/**
	 * Swaps genreList between the full and short lists when a toggle row is tapped. For any other
	 * row it selects that genre and starts a genre-only load.
	 */
	AdapterView.OnItemClickListener listViewItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
			try {
				if ((genreList.get(position)).title.equals("See all genres..")) {
					isFirstGenreListVisible = false;
					// The old highlight is cleared before the list is emptied, because positions
					// mean different rows once the contents change.
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					genreList.clear();
					genreList.addAll(allgenreList);
					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					moviesListAdapter.notifyDataSetChanged();
					genrelistview.setVisibility(View.VISIBLE);
					genreCustomTextView.setTextColor(Color.WHITE);
					return;
				} else if ((genreList.get(position)).title.equals("Less Genres")) {
					isFirstGenreListVisible = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					genreList.clear();

					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title = "Genre List";
					deafultItem.isHeader = true;
					genreList.add(deafultItem);

					deafultItem = new GenreFeed();
					deafultItem.title = "All Genres";
					deafultItem.isHeader = false;
					genreList.add(deafultItem);
					genreList.addAll(mActivity.browseGenreList);

					if (AppSetting.isMyGenreActive(mActivity)) {
						deafultItem = new GenreFeed();
						deafultItem.title = "My Movies";
						genreList.add(deafultItem);
					}

					deafultItem = new GenreFeed();
					deafultItem.title = "See all genres..";
					genreList.add(deafultItem);

					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					moviesListAdapter.notifyDataSetChanged();
					genrelistview.setVisibility(View.VISIBLE);
					return;
				}

				// No reload when the tapped title matches the current genre, ignoring case, or
				// when the row is a header.
				if ((selectedGenre.title.equalsIgnoreCase(genreList.get(position).title) == true) || (genreList.get(position).isHeader == true)) {
					// same as before so no need to reload
				} else {
					genreSelectedPosition = position;
					genreList.get(position).isSelected = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					selectedGenre = genreList.get(position);
					GenreListTask genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = true;
					moviesListAdapter.selectedPosition = position;
					moviesListAdapter.notifyDataSetChanged();
					genreListTask.execute();
					String genrestring;
					if ((selectedGenre == null) || (selectedGenre.title.equalsIgnoreCase(""))) {
						genrestring = "Movies";
					} else {
						genrestring = "Movies: " + selectedGenre.title;
					}
					genreCustomTextView.setText(genrestring);

				} // if selected genre and current genre is different
				// The tracking event is sent even when no reload happened.
				CustomEasyTracker.sendLogEvent("GenreTab", "Loading Genre", "Loading from Genre", 1L);

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Position of the last genre picked from the list, or -1 when none.
	 */
	int genreSelectedPosition = -1;
	/**
	 * Same logic as the click handler, run on selection changes; for the toggle rows it also sets
	 * the new adapter on the list view.
	 */
	OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parentView, View childView, int position, long id) {
			try {
				if ((genreList.get(position)).title.equals("See all genres..")) {
					isFirstGenreListVisible = false;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					genreList.clear();
					genreList.addAll(allgenreList);
					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);

					genrelistview.setVisibility(View.VISIBLE);
					return;
				} else if ((genreList.get(position)).title.equals("Less Genres")) {
					isFirstGenreListVisible = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					genreList.clear();

					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title = "Genre List";
					deafultItem.isHeader = true;
					genreList.add(deafultItem);

					deafultItem = new GenreFeed();
					deafultItem.title = "All Genres";
					deafultItem.isHeader = false;
					genreList.add(deafultItem);
					genreList.addAll(mActivity.browseGenreList);

					if (AppSetting.isMyGenreActive(mActivity)) {
						deafultItem = new GenreFeed();
						deafultItem.title = "My Movies";
						genreList.add(deafultItem);
					}

					deafultItem = new GenreFeed();
					deafultItem.title = "See all genres..";
					genreList.add(deafultItem);

					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);

					return;
				}

				if ((selectedGenre.title.equalsIgnoreCase(genreList.get(position).title) == true) || (genreList.get(position).isHeader == true)) {
					// same as before so no need to reload
				} else {
					genreSelectedPosition = position;
					genreList.get(position).isSelected = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					selectedGenre = genreList.get(position);
					GenreListTask genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = true;
					// parentView here is the AdapterView parameter, which hides the fragment's
					// field of the same name.
					parentView.setSelection(position);
					moviesListAdapter.selectedPosition = position;
					moviesListAdapter.notifyDataSetChanged();
					genreListTask.execute();
					String genrestring;
					if ((selectedGenre == null) || (selectedGenre.title.equalsIgnoreCase(""))) {
						genrestring = "Movies";
					} else {
						genrestring = "Movies: " + selectedGenre.title;
					}
					genreCustomTextView.setText(genrestring);

				} // if selected genre and current genre is different
				CustomEasyTracker.sendLogEvent("GenreTab", "Loading Genre", "Loading from Genre", 1L);

			}
			catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

		// Returns the index of the first row whose title equals the given genre's title, or -1.
		// StringUtils.equals accepts nulls and treats two nulls as equal.
		private int isSelectedGenrePresent(ArrayList<GenreFeed> genreList2, GenreFeed cSelectedGenre) {
			int isSelected = -1;
			for (int i = 0; i < genreList2.size(); i++) {
				if (StringUtils.equals(genreList2.get(i).title, cSelectedGenre.title)) {
					isSelected = i;
					break;
				}
			}
			return isSelected;
		}
	};

	/**
	 * Shared by the genre list and the grid, told apart by adapter type. It first refreshes the
	 * search button, and with no connection it shows a dialog and returns. Genre rows toggle the
	 * list or select a genre, closing the list and setting the header to the bare title. Grid
	 * cells open the detail page.
	 */
	@Override
	public void onItemClick(AdapterView<?> myAdapter, View view, int position, long arg3) {
		stopLoadingThread();
		mActivity.loadSearchButton();
		try {
			if (mApplicationSymevia.isInternetConnectionAvail() == false) {
				mApplicationSymevia.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable), mActivity);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (myAdapter.getAdapter() instanceof GenreListSpinnerTablet) {
			Log.i(TAG, "inside GenreListTabletAdapter == selectedGenre.title == " + selectedGenre.title);
			String selection = "";
			if (selectedGenre != null) {
				selection = selectedGenre.title;
				Log.i(TAG, "selectedGenre.title == " + selectedGenre.title);

			}
			// With no genre chosen, the header falls back to "Genre"; the background reset runs
			// only on API 16 and up.
			if (selection.equalsIgnoreCase("")) {
				genreCustomTextView.setText("Genre");
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
					genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
				}
			}

			try {
				if ((genreList.get(position)).title.equals("See all genres..")) {
					isFirstGenreListVisible = false;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					genreList.clear();
					genreList.addAll(allgenreList);
					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);

					genreCustomTextView.setTextColor(Color.WHITE);
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}else
					{
						genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}
					return;
				} else if ((genreList.get(position)).title.equals("Less Genres")) {
					isFirstGenreListVisible = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					genreList.clear();
					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title = "Genre List";
					deafultItem.isHeader = true;
					genreList.add(deafultItem);

					deafultItem = new GenreFeed();
					deafultItem.title = "All Genres";
					deafultItem.isHeader = false;
					genreList.add(deafultItem);
					genreList.addAll(mActivity.browseGenreList);

					if (AppSetting.isMyGenreActive(mActivity)) {
						deafultItem = new GenreFeed();
						deafultItem.title = "My Movies";
						genreList.add(deafultItem);
					}
					deafultItem = new GenreFeed();
					deafultItem.title = "See all genres..";
					genreList.add(deafultItem);
					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);
					moviesListAdapter.notifyDataSetChanged();
					genreCustomTextView.setTextColor(Color.WHITE);

					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
					genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}else
					{
						genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}
					
					return;
				}

				if ((selectedGenre.title.equalsIgnoreCase(genreList.get(position).title) == true) || (genreList.get(position).isHeader == true)) {
					// same as before so no need to reload
				} else {

					// Closes the open genre list before loading, so the grid shows the new
					// results.
					if (genrelistview.getVisibility() == View.VISIBLE) {
						genrelistview.setVisibility(View.GONE);
						genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
						genreTypeImageView.setImageResource(R.drawable.btn_dropdown_normal);
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						
						genreRelativeLayout.setBackgroundDrawable(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
						}else
						{
							genreRelativeLayout.setBackground(this.getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
						}
					}
					genreSelectedPosition = position;
					genreList.get(position).isSelected = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					selectedGenre = genreList.get(position);
					GenreListTask genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = true;
					myAdapter.setSelection(position);
					moviesListAdapter.selectedPosition = position;
					moviesListAdapter.notifyDataSetChanged();
					genreListTask.execute();
					genreCustomTextView.setText(selectedGenre.title);
				} // if selected genre and current genre is different
				CustomEasyTracker.sendLogEvent("GenreTab", "Loading Genre", "Loading from Genre", 1L);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (myAdapter.getAdapter() instanceof FeaturedTabletGridAdapter) {
			FeaturedTabletGridAdapter offersAdapter = (FeaturedTabletGridAdapter) myAdapter.getAdapter();

			MovieData temp = offersAdapter.getItem(position);

			// The loading placeholder cell at the end of the grid has isLoading set, so tapping it
			// is ignored.
			if (temp.isLoading == false) {
				SearchResult result = new SearchResult();
				result.movieData = temp;
				SearchTask search = new SearchTask(result);
				search.execute();

				CustomEasyTracker.sendLogEvent("GenreTab", "MovieDetail", "MovieDescription", 1L);
			}
		}
	}

	/**
	 * Builds the detail layout but does not add it to the flipper; movieLoadingFinishedListener
	 * adds and shows it once the layout reports it has finished loading.
	 */
	private void loadMovieDescription(MovieDescription movieData, ArrayList<Celebs> celebsList2) {
		MovieData movieData2 = new MovieData();
		movieData2.title = movieData.title;
		movieData2.description = movieData.description;
		movieData2.guid = movieData.guid;
		movieData2.thumbnailUrl = movieData.thumbnailUrl;

		MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, movieData, mActivity.browseGenreList, celebsList2, false, parentView);
		descriptionLayout.setLoadingFinishedListener(movieLoadingFinishedListener);
		descriptionLayout.setTag("MovieDescription");
		descriptionLayout.setOnCancelListener(cancelListener);
		descriptionLayout.setOnMovieListener(onMovieListener);
	}

	/**
	 * Copies the fields the celebrity page needs; as with movies, celebLoadingFinishedListener
	 * adds the layout when its loading finishes.
	 */
	private void loadActorDetail(final Celebs celebs, MovieDescription movieDescription2, boolean isMoviesAvail) {
		CelebsDescrption celebsDescrption = new CelebsDescrption();
		celebsDescrption.name = movieDescription2.title;
		celebsDescrption.category = movieDescription2.category;
		celebsDescrption.ovg_ci = movieDescription2.ovg_ci;
		celebsDescrption.description = movieDescription2.description;
		celebsDescrption.thumbailUrl = movieDescription2.thumbnailUrl;
		celebsDescrption.mid = movieDescription2.mid;

		CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(mActivity, celebs, mActivity.browseGenreList, isMoviesAvail, false, celebsDescrption, parentView);

		actorDescriptionLayout.setLoadingFinishedListener(celebLoadingFinishedListener);
		actorDescriptionLayout.setTag("ActorDescription");
		actorDescriptionLayout.setOnCancelListener(cancelListener2);

	}

	/**
	 * Cancel on a movie page pops it off the flipper.
	 */
	MovieDetailLayout.CancelListener cancelListener = new MovieDetailLayout.CancelListener() {

		@Override
		public void OnCancelListener() {
			loadBack();
		}
	};

	/**
	 * Opening another movie from a detail page hides the genre area and pushes the new layout at
	 * once, without waiting. It passes itself as that layout's listener, so chains of movie pages
	 * keep working.
	 */
	MovieDetailLayout.OnMovieListener onMovieListener = new MovieDetailLayout.OnMovieListener() {

		@Override
		public void onNextMovieDescriptionListener(MovieData movieData) {
			((LinearLayout) parentView.findViewById(R.id.genreAllFullLayout)).setVisibility(View.GONE);
			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, movieData, mActivity.browseGenreList, true, parentView);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			descriptionLayout.setOnMovieListener(this);
			flipper.addView(descriptionLayout);

			Button backButton = (Button) parentView.findViewById(R.id.backButton);
			backButton.setOnClickListener(MoviesFragment.this);

			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();

			showBackButton();
		}

		// Pushes an actor page for a celebrity picked on a movie page, with the same right-to-left
		// slide.
		@Override
		public void onActorListener(Celebs cCelebs) {
			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(mActivity, cCelebs,
					mActivity.browseGenreList, true, true, parentView);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener2);
			flipper.addView(actorDescriptionLayout);

			Button backButton = (Button) parentView.findViewById(R.id.backButton);
			backButton.setOnClickListener(MoviesFragment.this);

			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
		}
	};

	/**
	 * Cancel on a celebrity page pops it off the flipper.
	 */
	CelebrityDetailLayout.CancelListener cancelListener2 = new CelebrityDetailLayout.CancelListener() {

		@Override
		public void OnCancelListener() {
			loadBack();
		}
	};

	/**
	 * Adds the finished celebrity layout, slides it in, switches to the back button and closes the
	 * dialog SearchTask left open.
	 */
	CelebrityDetailLayout.LoadingFinishedListener celebLoadingFinishedListener = new CelebrityDetailLayout.LoadingFinishedListener() {
		@Override
		public void onLoadingFinishedListener(CelebrityDetailLayout celebDetail) {
			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			flipper.addView(celebDetail);
			Button backButton = (Button) parentView.findViewById(R.id.backButton);
			backButton.setOnClickListener(MoviesFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};
	/**
	 * Same as the celebrity listener, for a finished movie layout.
	 */
	MovieDetailLayout.MovieLoadingFinishedListener movieLoadingFinishedListener = new MovieDetailLayout.MovieLoadingFinishedListener() {
		@Override
		public void onLoadingFinishedListener(MovieDetailLayout descriptionLayout) {
			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			flipper.addView(descriptionLayout);
			Button backButton = (Button) parentView.findViewById(R.id.backButton);
			backButton.setOnClickListener(MoviesFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	/**
	 * Pops the current detail page with reverse slide animations. For a stack of genre view, movie
	 * A and actor B, it shows A and removes B. A current child with any other tag is left in
	 * place, and onPageLoaded then refreshes the screen.
	 */
	private void loadBack() {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		flipper.setInAnimation(mActivity, R.anim.slide_in_left);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_right);
		String valueTag = (String) flipper.getCurrentView().getTag();
		if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) {
			MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
			// The flipper moves back before the removal, so the view being removed is no longer
			// the displayed child.
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);

		} else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription")) {
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}

		onPageLoaded();
	}

	/**
	 * Set on a worker thread when the server reports an expired timestamp; read and cleared by
	 * loadGenre.
	 */
	boolean timestampError = false;
	boolean mIsFeatureMovies = false;

	/**
	 * Refreshes provider buttons, search button and ads. If My Genre is active and genreList has
	 * more than 3 rows but the second-to-last is not "My Movies", it rebuilds the short list so
	 * that row appears just before "See all genres..". It then either fully reloads after a
	 * default-movies change, or refreshes and restores the header for the current flipper page.
	 */
	public void onPageLoaded() {
		Log.d(TAG, "onPageLoaded()");

		initializeViews();
		resetNetflixAmazonFlag();
		loadSearchButton();

		loadBannerAds();
		
		if (AppSetting.isMyGenreActive(mActivity) && genreList != null && genreList.size() > 3) {
			if (!genreList.get(genreList.size() - 2).title.equalsIgnoreCase("My Movies")) {

				try {

					genreList.clear();
					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title = "Genre List";
					deafultItem.isHeader = true;
					genreList.add(deafultItem);

					deafultItem = new GenreFeed();
					deafultItem.title = "All Genres";
					deafultItem.isHeader = false;
					genreList.add(deafultItem);
					if (mActivity.browseGenreList != null && generateNewBrowseList) {
						generateNewBrowseList = false;

					}

					genreList.addAll(mActivity.browseGenreList);

					if (AppSetting.isMyGenreActive(mActivity)) {
						deafultItem = new GenreFeed();
						deafultItem.title = "My Movies";
						genreList.add(deafultItem);
					}

					deafultItem = new GenreFeed();
					deafultItem.title = "See all genres..";
					genreList.add(deafultItem);

					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);
					loadGenre();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}// if my genre list is not refreshed
		}

		// A changed default-movies setting forces a full reload and is then reset so it is handled
		// once.
		if (mApplicationSymevia != null && mApplicationSymevia.isDefaulMoviesChanged) {
			AppSetting.getGenreAll(mActivity);

			if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) {
				genreListTask = new GenreListTask();
				genreListTask.execute();
			} // if task is not running

			loadBannerAds();
			isToRefreshAdCall = true;
			mApplicationSymevia.isDefaulMoviesChanged = false;
		} // if default movies changed
		else {

			refreshData();
			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			String tag = (String) flipper.getCurrentView().getTag();
			String valueTag = (String) flipper.getCurrentView().getTag();

			if (valueTag != null && valueTag.equalsIgnoreCase("GenreView")) {
				showMenuButton();

			} else if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) {
				MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
				descriptionLayout.displayContent();
				showBackButton();
			} else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription")) {
				CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
				descriptionLayout.displayContent();
			}
		}
	}

	/**
	 * Shows the menu button and hides the back button with INVISIBLE, which keeps its layout space
	 * so the header does not shift.
	 */
	private void showMenuButton() {
		String genrestring;
		if (selectedGenre == null || selectedGenre.title.equalsIgnoreCase("")) {
			genrestring = "Movies";
		} else {
			genrestring = "Movies: " + selectedGenre.title;
		}

		TextView tv = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		tv.setText("Movies");
		Button button = (Button) parentView.findViewById(R.id.menuButton);
		button.setVisibility(View.VISIBLE);

		button = (Button) parentView.findViewById(R.id.backButton);
		button.setVisibility(View.INVISIBLE);
	}

	/**
	 * Detail pages get the back button in place of the menu button.
	 */
	private void showBackButton() {
		Button button = (Button) parentView.findViewById(R.id.menuButton);
		button.setVisibility(View.INVISIBLE);

		button = (Button) parentView.findViewById(R.id.backButton);
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the three header buttons; the search button is refreshed before any of them acts.
	 */
	@Override
	public void onClick(View view) {
		int buttonId = view.getId();
		mActivity.loadSearchButton();
		switch (buttonId) {
		case R.id.backButton:
			loadBack();
			break;

		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;

		case R.id.menuButton:
			mActivity.mMenuDrawer.toggleMenu(true);
			break;

		default:
			break;
		}

	}

	/**
	 * Called from onActivityCreated, onResume and onPageLoaded, so the listeners are set again
	 * each time and the new ones replace the old. The extra provider button shows only for the US
	 * country code, and the hplus button stays hidden. Each provider button sets its label, closes
	 * the panel, records the provider number, starts a genre-only load into genreListTask and
	 * empties the grid.
	 */
	private void initializeViews() {
		amazonButton.setVisibility(View.GONE);
		hplusMoviesButton.setVisibility(View.GONE);

		movieTypeArrayList = null;
		movieTypeArrayList = new ArrayList<String>();
		movieTypeArrayList.add(getResources().getString(R.string.movie_type_full_length));
		if (SymeViaApiCallsTabletv2.COUNTRY_CODE.equals("US")) {
			amazonButton.setVisibility(View.VISIBLE);
			movieTypeArrayList.add(getResources().getString(R.string.movie_type_amazon));
		}
		movieTypeArrayList.add(getResources().getString(R.string.movie_type_all));

		
		amazonButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_amazon));
				// The panel is open whenever one of its buttons is tapped, so this call closes it.
				onMoreLayoutSelected();
				mCurrentProvider = 1;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				// execute has already run onPreExecute on this thread, so the dialog is up; the
				// empty grid stays until onPostExecute rebinds it.
				assignEmptyData();
			}
		});

		freeMoviesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_full_length));
				onMoreLayoutSelected();
				mCurrentProvider = 3;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				assignEmptyData();
			}
		});
		allMoviesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_all));
				onMoreLayoutSelected();
				mCurrentProvider = 2;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				assignEmptyData();
			}
		});

		hboMoviesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_hbo));
				onMoreLayoutSelected();
				mCurrentProvider = 4;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				assignEmptyData();
			}
		});

		maxgoMoviesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_max));
				onMoreLayoutSelected();
				mCurrentProvider = 5;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				assignEmptyData();
			}
		});
		showtimeMoviesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_show_time));
				onMoreLayoutSelected();
				mCurrentProvider = 6;
				genreListTask = new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				assignEmptyData();
			}
		});
	}

	/**
	 * Maps mCurrentProvider to a base URL and query. Providers 1, 4, 5 and 6 add a fixed provider
	 * id and subs_stream; 2 uses the general genre URL; 3 and any other value add free=true. With
	 * provider 3, genre "Drama" and country code US, the query reads
	 * "genre=Drama&encodings=h.264&country_code=US&has_video=true&free=true". genreTitle is
	 * inserted unescaped, so callers must prepare it first.
	 */
	private String constructApiQuery(String genreTitle) {
		String apiCall = "";
		// Post genre and type processing formulate the URL
		switch (mCurrentProvider) {
		case 1: // Amazon Prime
			apiCall = SymeViaApiCallsTabletv2.AMAZONPRIME_BASE_URL + "provider_uuid=62030ede-9d4a-11e2-bd27-0019b9eddb47" + "&" + "purchase_option=subs_stream" + "&"
					+ "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE + "&has_video=true";
			break;
		case 2: // all movies
			apiCall = SymeViaApiCallsTabletv2.GENRE_MOVIES_URL + "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE
					+ "&has_video=true";
			break;
		case 3: // free movies
			apiCall = SymeViaApiCallsTabletv2.GENRE_MOVIES_URL + "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE
					+ "&has_video=true&free=true";
			break;
		case 4: // HBO
			apiCall = SymeViaApiCallsTabletv2.HBO_BASE_URL + "provider_uuid=0b699316-0566-11e3-b335-0019b9eddb47" + "&" + "purchase_option=subs_stream" + "&"
					+ "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE + "&has_video=true";
			break;
		case 5: // MaxGo
			apiCall = SymeViaApiCallsTabletv2.MAXGO_BASE_URL + "provider_uuid=9a1916ee-06a7-11e3-9bda-0019b9eddb47" + "&" + "purchase_option=subs_stream" + "&"
					+ "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE + "&has_video=true";
			break;
		case 6: // Showtime
			apiCall = SymeViaApiCallsTabletv2.SHOWTIME_BASE_URL + "provider_uuid=9a5912c4-940c-11e3-8f53-0019b9eddb47" + "&" + "purchase_option=subs_stream" + "&"
					+ "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE + "&has_video=true";
			break;
		default:
			apiCall = SymeViaApiCallsTabletv2.GENRE_MOVIES_URL + "genre=" + genreTitle + "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE
					+ "&has_video=true&free=true";
			break;
		}
		return apiCall;
	}

	/**
	 * Runs off the UI thread. It adds a placeholder cell through runOnUiThread, fetches the next
	 * page, and on the UI thread replaces the placeholder with the results; on a network error it
	 * removes the placeholder.
	 */
	Runnable loadMoreFromSelectedGenre = new Runnable() {
		@Override
		public void run() {
			isLoadingPage = true;

			// More results remain while nextOffset <= totalResNum: with nextOffset 40 and
			// totalResNum 120 the next page loads, while the featured fallback's -1 stops it.
			if (movieListPage.nextOffset <= movieListPage.totalResNum) {
				Log.d(TAG, "Loading more genre movies items now");
				Runnable update = new Runnable() {
					@Override
					public void run() {
						MovieData movieData = new MovieData();
						movieData.isLoading = true;
						movieListPage.movieList.add(movieData);
						genreMovieAdapter.notifyDataSetChanged();
					}
				};
				mActivity.runOnUiThread(update);
				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
				String selectedGenreNextPageApi;
				selectedGenreNextPageApi = SymeViaApiCallsTabletv2.GENRE_MOVIES_URL + "genre=" + selectedGenre.title.replaceAll(" ", "_")
						+ "&encodings=h.264&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE + "&has_video=true&offset="
						+ movieListPage.nextOffset;

                String reqGenre = selectedGenre.title.replaceAll(" ", "_");

				String apiCall = constructApiQuery(reqGenre);
                apiCall += "&offset=" + movieListPage.nextOffset;
				try {
					SymeviaResponse result = SymeviaTabletHttpConnection.getResponseFromServer(apiCall);
					final MovieListPage tempPage = myjsonParser.ParseMoviesFromSelectGenre(result.getmSymeviaResponseData());
					// Carries the parsed page to the UI thread, where the list may be changed. It
					// drops the last row, taken to be the placeholder, before appending.
					class MyRunnable implements Runnable {
						private MovieListPage listPage = null;

						public MyRunnable(MovieListPage _page) {
							listPage = _page;
						}

						@Override
						public void run() {
							Log.d(MainActivity.TAG, "Adding movie clips next page items");

							if (listPage != null) {
								// Remove the loading item from the array
								movieListPage.movieList.remove(movieListPage.movieList.size() - 1);

								movieListPage.movieList.addAll(listPage.movieList);
								movieListPage.nextOffset = listPage.nextOffset;
								movieListPage.totalResNum = listPage.totalResNum;
								genreMovieAdapter.notifyDataSetChanged();
							}
							isLoadingPage = false;
						}
					}
					MyRunnable onUiThread = new MyRunnable(tempPage);
					mActivity.runOnUiThread(onUiThread);
				} catch (SocketException e) {
					isLoadingPage = false;
					mActivity.runOnUiThread(removeLoadingItem);
					return;
				} catch (IOException e) {
					isLoadingPage = false;
					mActivity.runOnUiThread(removeLoadingItem);
					e.printStackTrace();
				}
			} else {
				isLoadingPage = false;
			}
		}
	};

	/**
	 * Removes the last row, which is the placeholder the paging code added; on an empty list,
	 * remove(-1) would throw.
	 */
	Runnable removeLoadingItem = new Runnable() {
		@Override
		public void run() {

			movieListPage.movieList.remove(movieListPage.movieList.size() - 1);
			genreMovieAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * Required by OnScrollListener; paging needs only onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}

	// when user scrolls downwards get more items
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// The last visible cell's index plus one. With firstVisibleItem 12 and 8 visible cells, 20
		// equals a count of 20, so the next page is requested, provided nothing is loading, more
		// results remain and there is a connection.
		int lastInScreen = firstVisibleItem + visibleItemCount;

		if ((!isLoadingPage) && moviesListAdapter != null && genreMovieAdapter != null && moviesListAdapter != null && genreMovieAdapter.getCount() > 0
				&& lastInScreen == genreMovieAdapter.getCount() && lastInScreen > 0 && (movieListPage.nextOffset <= movieListPage.totalResNum)
				&& this.mApplicationSymevia.isInternetConnectionAvail()) {
			startLoadingThread();
		}
	}

	/**
	 * Starts the paging AsyncTask; it must run on the UI thread, which onScroll does.
	 */
	private void startLoadingThread() {

		GenreLodingAsyncTask asyncTask = new GenreLodingAsyncTask();
		asyncTask.execute();
	}

	/**
	 * Appends one result page to the list it captured at creation. It shows a placeholder cell
	 * while waiting and replaces it with the parsed movies.
	 */
	private class GenreLodingAsyncTask extends AsyncTask<Void, Integer, Void> {
		MovieListPage tempPage;
		// The page this task extends; a genre picked meanwhile replaces movieListPage.
		final MovieListPage page = movieListPage;

		@Override
		protected void onPreExecute() {
			// Set before the background work begins, so scroll events in between cannot start a
			// second load.
			isLoadingPage = true;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (movieListPage.nextOffset <= movieListPage.totalResNum) {
				Log.d(MainActivity.TAG, "Loading more genre movies items now");
				// Progress code 0 asks the UI thread to add the placeholder cell.
				publishProgress(new Integer[] { 0 });
				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
                String reqGenre = "";
                // Uses the same genre mapping as GenreListTask, so later pages match the first
                // page's request.
                if (selectedGenre.title.contentEquals("All Genres")) {
                    reqGenre = "";
                } else if (AppSetting.isMyGenreActive(mActivity) && selectedGenre.title.contentEquals("My Movies")) {
                    reqGenre = AppSetting.getCustomGenres(mActivity);
                    reqGenre = reqGenre.replace("|", "%7C");
                } else
                    reqGenre = selectedGenre.title.replaceAll(" ", "_");

                String apiCall = constructApiQuery(reqGenre);
                // With nextOffset 20, the request ends in "&offset=20".
                apiCall += "&offset=" + movieListPage.nextOffset;
				try {
					SymeviaResponse result = SymeviaTabletHttpConnection.getResponseFromServer(apiCall);
					// Any failure leaves tempPage null, so onPostExecute only removes the
					// placeholder.
					tempPage = myjsonParser.ParseMoviesFromSelectGenre(result.getmSymeviaResponseData());
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		/**
		 * Code 0 adds a MovieData with isLoading set; the grid shows it because its adapter wraps
		 * that same list.
		 */
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int c = values[0];
			switch (c) {
			case 0:
				MovieData movieData = new MovieData();
				movieData.isLoading = true;
				page.movieList.add(movieData);
				genreMovieAdapter.notifyDataSetChanged();
				break;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared first, so the next scroll to the end can start another page.
			isLoadingPage = false;
			// Removes the last item only if it is still the placeholder, then appends the page
			// when one was parsed.
			if (page.movieList.size() > 0) {
				MovieData tMovieData = page.movieList.get(page.movieList.size() - 1);
				if (tMovieData.isLoading) {
					page.movieList.remove(tMovieData);
				}
			}
			if (tempPage != null) {
				page.movieList.addAll(tempPage.movieList);
				// Taking the new page's offset and total moves the paging window forward; for
				// example, after 60 of 120 results, nextOffset becomes 60.
				page.nextOffset = tempPage.nextOffset;
				page.totalResNum = tempPage.totalResNum;
			}
			genreMovieAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Interrupts the loading thread only while it is alive, and does nothing when it is null.
	 */
	private void stopLoadingThread() {
		if (genreMoviesLoadingThread != null && genreMoviesLoadingThread.isAlive()) {
			genreMoviesLoadingThread.interrupt();
		}
	}

	/**
	 * Returns true when a detail page was popped and false on the genre view. A current child with
	 * no tag makes equalsIgnoreCase throw; that is caught and reported as not handled.
	 */
	public boolean backPressedHandled() {
		boolean isHandled = false;
		try {
			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			String valueTag = (String) flipper.getCurrentView().getTag();
			if (!valueTag.equalsIgnoreCase("GenreView")) {
				loadBack();
				isHandled = true;

			}// if flipper is not on Genre view
		}
		catch (Exception e) {
		}
		return isHandled;
	}

	/**
	 * Creates the banner once, and only after onActivityCreated has found interstitialLayout;
	 * every later call returns without doing anything.
	 */
	public void loadBannerAds() {
		if (parentView != null && interstitialLayout != null && bannerAds == null) {
			bannerAds = new BannerAds(interstitialLayout, mActivity);
			bannerAds.updateParentView(interstitialLayout);
			bannerAds.showBannerAd(mActivity);
		}

	}

	/**
	 * setFriction exists from API 11 (HONEYCOMB), so older devices skip it; the same coefficient
	 * is applied to the grid and the genre list.
	 */
	@SuppressLint("NewApi")
	private void setFriction() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			GridView gridView = (GridView) parentView.findViewById(R.id.tabGenreGridView);
			gridView.setFriction(AppSetting.frictionCoeff);
			Log.d("Viewconfigruation scroller friction--", "" + ViewConfiguration.getScrollFriction());

			genrelistview.setFriction(AppSetting.frictionCoeff);
		} // if version is honeycomb and above

	}

	/**
	 * Does nothing before onActivityCreated has created searchLoad.
	 */
	public void loadSearchBox() {
		if (searchLoad != null) {
			searchLoad.loadSearchBox();
		}

	}

	/**
	 * Same guard as loadSearchBox: a no-op until searchLoad exists.
	 */
	public void loadSearchButton() {
		if (searchLoad != null) {
			searchLoad.loadSearchButton();

		}

	}

}
