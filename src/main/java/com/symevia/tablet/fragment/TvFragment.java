/*
 * Shows a tablet screen that lists TV shows in a paged grid, filtered by a genre picked from a
 * dropdown list and by a provider picked from a second dropdown panel. GenreListTask fetches the
 * genre lists and the first page into movieListPage on a worker thread, and loadGenre then rebinds
 * the grid to that page. Scrolling to the bottom starts GenreLodingAsyncTask, which appends the
 * next page behind a loading placeholder row. Tapping a show either pushes a TvShowDetailView at
 * once or runs SearchTask to fetch details, and the detail views are stacked on the
 * genericViewFlipper and popped by loadBack. The fields selectedGenre, mCurrentProvider,
 * genreList, allgenreList and movieListPage are shared by all these paths, so views must be bound
 * in onActivityCreated before onResume or a task touches them.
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
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrirel.util.CelebrityDetailLayout;
import com.torrirel.util.CustomTextView;
import com.torrirel.util.MovieDetailLayout;
import com.torrirel.util.TVSeasonsDetailView;
import com.torrirel.util.TvEpisodeDetailView;
import com.torrirel.util.TvShowDetailView;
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
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

/**
 * The fragment is its own click listener for the genre ListView (onItemClick), for the header
 * back, menu and logo buttons (onClick), and its own scroll listener for the grid (onScroll drives
 * paging).
 */
public class TvFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AbsListView.OnScrollListener
{
	/**
	 * Set by a cast in onCreateView; it also carries activity-wide state read here, such as
	 * browseGenreList, featuredFragment and mMenuDrawer.
	 */
	MainActivityTablet	mActivity;

	/**
	 * Created at most once by loadBannerAds; while it is non-null, later loadBannerAds calls
	 * return without building another banner.
	 */
	BannerAds			bannerAds;

	SymeviaApplication	mApplicationSymevia;

	/**
	 * Screen-size flags read from boolean resources; isNormal decides whether the full genre list
	 * gets the "Genre List", "Less Genres" and "All Genres" entries put in front.
	 */
	boolean				isNormal, isXlarge, isLarge;

	View				parentView;

	private View		movieTypelayout;

	private CustomTextView	movieTypeTextView;
	private ImageView		movieTypeImageView;
	private CustomTextView			genreCustomTextView;
	private ImageView				genreTypeImageView;
	/**
	 * Built in onActivityCreated and shown by GenreListTask; SearchTask replaces this field with a
	 * new dialog of its own, so later dismiss calls act on whichever dialog was built last.
	 */
	ProgressDialog		progressDialog;

	GridView			gridView;

	private ImageButton	amazonButton, freeMoviesButton, allMoviesButton;
	private ImageButton	maxgoMoviesButton,hplusMoviesButton;
	private ImageButton	hboMoviesButton, showtimeMoviesButton;

	private RelativeLayout	movieRelativeLayout;
	private RelativeLayout	genreRelativeLayout;

	private CustomTextView 	noGenreMoviesTextView;
	private ListView		genrelistview;

	/**
	 * Backing page of the grid, with movieList, nextOffset and totalResNum. GenreListTask replaces
	 * the whole object, while paging appends to the object it captured, so the grid adapter must
	 * be rebuilt after each replacement.
	 */
	MovieListPage					movieListPage;
	ArrayList<Celebs>				celebsList;
	MovieDescription				movieDescription;
	GenreFeed						selectedGenre;
	/**
	 * Latest GenreListTask started through this field; the RUNNING checks against it keep a second
	 * full load from starting, and onStop cancels it.
	 */
	GenreListTask					genreListTask;
	SearchLoad						searchLoad;
	FeaturedTabletGridAdapter		genreMovieAdapter;
	/**
	 * Adapter of the genre list. A null value tells onResume that no genre list is loaded yet, and
	 * its selectedPosition marks the highlighted row whose isSelected flag is cleared before
	 * another row is chosen.
	 */
	GenreListSpinnerTablet				moviesListAdapter;

	Thread								genreMoviesLoadingThread;

	ViewGroup							interstitialLayout;

	/**
	 * Lets refreshData reload banner ads only from its second call on; onResume sets it false when
	 * the visible page setting is 1.
	 */
	boolean								isToRefreshAdCall	= false;

	private static final String	TAG					= "TVFragment";

	/**
	 * Genre rows shown in the short form: header, "All Genres", the browse genres, an optional "My
	 * Movies", then "See all genres..".
	 */
	ArrayList<GenreFeed>	genreList				= new ArrayList<GenreFeed>();
	/**
	 * Full genre list from GENRE_LIST_URL, swapped into genreList when "See all genres.." is
	 * picked.
	 */
	ArrayList<GenreFeed>	allgenreList			= new ArrayList<GenreFeed>();

	/**
	 * True while a next-page request is in flight; onScroll fires many times near the bottom, and
	 * this flag keeps it to one request at a time.
	 */
	boolean					isLoadingPage			= false;
	public boolean			isCountryCodeChanged	= false;

	/**
	 * True when the chosen genre returned no shows and featured shows were put in the grid
	 * instead; onPostExecute then shows the no-shows message.
	 */
	boolean					mIsFeatureMovies		= false;
	/**
	 * Set on the worker thread when the server reply contains the expired-timestamp error;
	 * loadGenre shows the clock dialog once and clears it.
	 */
	boolean					timestampError			= false;

	int						genreSelectedPosition	= -1;
	/**
	 * When true, GenreListTask fetches BROWSE_GENRE_LIST again even though the activity already
	 * holds one; cleared once the short genre list is rebuilt.
	 */
	boolean					generateNewBrowseList	= false;
	/**
	 * Provider code used by constructApiQuery; it starts at 3, and onPause stores whether 3 is
	 * active through AppSetting.setGenreAll.
	 */
	private int				mCurrentProvider		= 3;
	private ArrayList<String>	movieTypeArrayList;

	/**
	 * Genre list scroll position saved in onPause (first visible row and its pixel top) and
	 * restored by onResume through setSelectionFromTop.
	 */
	int			selectedIndex	= -1;
	int			selectedTop		= -1;

	/**
	 * True while the short genre list is shown, false after "See all genres.." switched to the
	 * full list.
	 */
	boolean		isFirstGenreListVisible	= true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The cast ties this fragment to MainActivityTablet; any other host activity raises
		// ClassCastException here.
		mActivity = (MainActivityTablet) getActivity();

		Resources res = mActivity.getResources();
		// These booleans come from resources that differ by screen-size qualifier, so exactly
		// which flags are true depends on the device's resource folders.
		isNormal = res.getBoolean(R.bool.isNormal);
		isXlarge = res.getBoolean(R.bool.isxLarge);
		isLarge = res.getBoolean(R.bool.isLarge);

		Log.d(TAG, "isNormal  ==  " + isNormal);
		Log.d(TAG, "isXlarge  ==  " + isXlarge);
		Log.d(TAG, "isLarge   ==  " + isLarge);

		// Inflated with a null root so layout parameters are not tied to the container; the child
		// views are looked up later in onActivityCreated.
		parentView = inflater.inflate(R.layout.tab_genre_layout_tablet_spinner, null);

		return parentView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Resources res = getActivity().getResources(); 
		// Column count comes from resources, so after rotation the grid takes the value for the
		// new orientation.
		int columnNumbers = res.getInteger(R.integer.ColumnNumbers);
		res.getInteger(R.integer.valuesFolderType);
		gridView.setNumColumns(columnNumbers);

		// A new adapter over the same movieList makes the grid redraw its cells for the new
		// layout; with no shows yet, loadIfNoData starts a load instead.
		if (movieListPage.movieList != null && movieListPage.movieList.size() > 0) 
		{
			genreMovieAdapter = new FeaturedTabletGridAdapter(mActivity, movieListPage.movieList);
			gridView.setAdapter(genreMovieAdapter);
		} 
		else 
		{
			loadIfNoData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("TV");
		gridView = (GridView)parentView.findViewById(R.id.tabGenreGridView);

		// This grid listener picks how a tapped show opens: a non-empty tvType opens the TV show
		// view at once, other items fetch details through SearchTask, and the loading placeholder
		// row (isLoading) is ignored.
		gridView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) 
					{					
						// The position indexes movieListPage.movieList directly, which holds only
						// because loadGenre and onConfigurationChanged build the grid adapter over
						// that same list.
						MovieData movieData = movieListPage.movieList.get(position);
						if (movieData.tvType != null && !movieData.tvType.equalsIgnoreCase(""))
						{
							loadTvShowDescription(movieData);
						}
						else if (!movieData.isLoading)
						{
							SearchResult searchData = new SearchResult();
							searchData.movieData = movieData;
							SearchTask asyncTask = new SearchTask(searchData);
							asyncTask.execute();
						}
					}
				}
				);
		
		// Container for the banner; loadBannerAds does nothing while this is null, so it has to be
		// found before any ad load.
		interstitialLayout = (ViewGroup) parentView.findViewById(R.id.genreBannerInterstitial);

		gridView.setOnScrollListener(this);
		
		noGenreMoviesTextView	= (CustomTextView)parentView.findViewById(R.id.NoGenreRelatedMoviesTextView);
		noGenreMoviesTextView.setText(getActivity().getResources().getString(R.string.no_tv_shows_available_for_this_genre));
		noGenreMoviesTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		noGenreMoviesTextView.setMaxLines(1);
		// Hidden at start; GenreListTask.onPostExecute shows it only when the grid fell back to
		// featured shows.
		noGenreMoviesTextView.setVisibility(View.GONE);

		mApplicationSymevia		= (SymeviaApplication)mActivity.getApplicationContext();
		
		((Button) parentView.findViewById(R.id.backButton)).setOnClickListener(this);
		((Button) parentView.findViewById(R.id.menuButton)).setOnClickListener(this);
		((Button) parentView.findViewById(R.id.logoHomeButton)).setOnClickListener(this);
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("TV");
		
		movieTypeTextView		= (CustomTextView)parentView.findViewById(R.id.movieTypeDropDownSpinner);
		movieTypeTextView.setText(getActivity().getResources().getString(R.string.tv_type_full_length));

		genreCustomTextView		= (CustomTextView)parentView.findViewById(R.id.genreDropDownSpinner);
		
		movieTypelayout		= parentView.findViewById(R.id.movieTypeLayout);
		genrelistview	= (ListView)parentView.findViewById(R.id.genreListTablet);

		movieTypeImageView		= (ImageView) parentView.findViewById(R.id.movieTypeimageView);
		genreTypeImageView		= (ImageView) parentView.findViewById(R.id.genreimageView);
		
		movieRelativeLayout		= (RelativeLayout) parentView.findViewById(R.id.movieTypeRelativeId);
		genreRelativeLayout		= (RelativeLayout) parentView.findViewById(R.id.genrerelativeId);

		amazonButton			= (ImageButton)movieTypelayout.findViewById(R.id.amazon_button);
		freeMoviesButton		= (ImageButton)movieTypelayout.findViewById(R.id.free_movies_button);
		allMoviesButton			= (ImageButton)movieTypelayout.findViewById(R.id.all_movies_button);
		hboMoviesButton			= (ImageButton)movieTypelayout.findViewById(R.id.hbo_button);
		maxgoMoviesButton		= (ImageButton)movieTypelayout.findViewById(R.id.maxgo_button);
		showtimeMoviesButton	= (ImageButton)movieTypelayout.findViewById(R.id.showtime_button);
		hplusMoviesButton		= (ImageButton)movieTypelayout.findViewById(R.id.hplus_button);

		movieTypelayout.setClickable(true);
		amazonButton.setClickable(true);
		freeMoviesButton.setClickable(true);
		allMoviesButton.setClickable(true);

		// Both listeners act on the genre list, so picking a row by touch (onItemClick) or by
		// selection (itemSelectedListener) can each change the genre.
		genrelistview.setOnItemClickListener(this);
		genrelistview.setOnItemSelectedListener(itemSelectedListener);
		
		movieRelativeLayout.setClickable(true);
		genreRelativeLayout.setClickable(true);
		
		// The dropdown arrows are hidden, and the next steps center the header labels in their
		// layouts instead.
		movieTypeImageView.setVisibility(View.GONE);
		genreTypeImageView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams movieTypeparams = (RelativeLayout.LayoutParams)movieTypeTextView.getLayoutParams();
		movieTypeparams.addRule(RelativeLayout.CENTER_IN_PARENT);
		movieTypeTextView.setLayoutParams(movieTypeparams);
		movieTypeTextView.setGravity(Gravity.CENTER);

		RelativeLayout.LayoutParams genreCustomParams = (RelativeLayout.LayoutParams)genreCustomTextView.getLayoutParams();
		genreCustomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		genreCustomTextView.setLayoutParams(genreCustomParams);
		genreCustomTextView.setGravity(Gravity.CENTER);

		genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
		movieTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));

		// setBackground exists from API 16; older releases need the deprecated
		// setBackgroundDrawable. The same split repeats wherever a header background changes.
		if (android.os.Build.VERSION.SDK_INT >= 16) 
		{
			movieRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		} 
		else 
		{
			movieRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		}
		
		if (android.os.Build.VERSION.SDK_INT >= 16) 
		{
			genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		} 
		else 
		{
			genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
		}
		
		// Header toggles for the two dropdowns; each handler closes the other dropdown first, so
		// at most one is open.
		movieRelativeLayout.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						onMoreLayoutSelected();
					}
				}
				);
		
		genreRelativeLayout.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						genreListViewOnClick();
					}
				}
				);
		
		// Must run after the provider buttons above are found, since it sets their visibility and
		// click handlers.
		initializeViews();

		// Not cancelable by back; the key listener returns true only for the first Search key
		// press (repeat count 0), which consumes that key while the dialog is up.
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading..");
		progressDialog.setOnKeyListener(
				new DialogInterface.OnKeyListener() 
				{
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
						return ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0));
					}
				}
				);

		CustomEasyTracker.sendScreenView("GenreTab");

		mActivity.loadSearchButton();
		showMenuButton();

		// The search box helper reports queries through the activity's callback; loadSearchBox and
		// loadSearchButton do nothing until this object exists.
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
		// Starts empty so onConfigurationChanged and the scroll checks have a page to read before
		// the first GenreListTask replaces it.
		movieListPage = new MovieListPage();
		
		// Any touch on the grid collapses the provider panel; returning false leaves the event to
		// the grid, so scrolling and item clicks still work.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					hideMovieTypeLayout();
					break;
				case MotionEvent.ACTION_UP:
					hideMovieTypeLayout();
					break;
				case MotionEvent.ACTION_MOVE:
					hideMovieTypeLayout();
					break;

				default:
					break;
				}
				return false;
			}
		});
		
		parentView.post(
				new Runnable() 
				{
					@Override
					public void run() 
					{
						// Post in the parent's message queue to make sure the parent lays out its children first
						final Rect delegateArea = new Rect();
						final Button myButton = (Button) parentView.findViewById(R.id.menuButton);
						myButton.setEnabled(true);
						myButton.getHitRect(delegateArea);
						// Each edge is moved by an offset: a hit rect of left 10, top 10, right
						// 90, bottom 70 becomes left 120, top 110, right 200, bottom 170 before it
						// is handed to the TouchDelegate.
						delegateArea.right   = delegateArea.right + 110;
						delegateArea.bottom  = delegateArea.bottom + 100;
						delegateArea.left   = delegateArea.left + 110;
						delegateArea.top  = delegateArea.top + 100;

						final TouchDelegate touchDelegate = new TouchDelegate(delegateArea, myButton);

						// Set the TouchDelegate on the parent view
						if (View.class.isInstance(myButton.getParent())) 
						{
							((View) myButton.getParent()).setTouchDelegate(touchDelegate);
						}
					}
				}
				);
		
		parentView.post(
				new Runnable() 
				{
					@Override
					public void run() 
					{
						// Post in the parent's message queue to make sure the parent lays out its children first
						final Rect delegateArea = new Rect();
						final Button myButton = (Button) parentView.findViewById(R.id.backButton);
						myButton.setEnabled(true);
						myButton.getHitRect(delegateArea);
						// Same setup for the back button with offsets of 60 and 50: a rect of left
						// 0, top 0, right 40, bottom 40 becomes left 60, top 50, right 100, bottom
						// 90.
						delegateArea.right   = delegateArea.right + 60;
						delegateArea.bottom  = delegateArea.bottom + 50;
						delegateArea.left   = delegateArea.left + 60;
						delegateArea.top  = delegateArea.top + 50;

						final TouchDelegate touchDelegate = new TouchDelegate(delegateArea, myButton);

						// Set the TouchDelegate on the parent view
						if (View.class.isInstance(myButton.getParent())) 
						{
							((View) myButton.getParent()).setTouchDelegate(touchDelegate);
						}
					}
				}
				);
	}
	
	/**
	 * Collapses the provider panel and restores its header's normal color and background; it does
	 * nothing when the panel is already hidden, so every grid touch can call it.
	 */
	private void hideMovieTypeLayout()
	{
		if(movieTypelayout.getVisibility() == View.VISIBLE)
		{
			movieTypelayout.setVisibility(View.GONE);
			movieTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				movieRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}else{
				movieRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}	
		}
	}

	
	
	@Override
	public void onStop()
	{
		super.onStop();
		// cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
		// onPostExecute, so the grid and genre list are not rebound after the fragment stops.
		if (genreListTask != null && genreListTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			genreListTask.cancel(true);
		}
	}
	
	/**
	 * Toggles the genre list open or closed, switching its header between white text with the
	 * selected background and the normal color and background; the provider panel is closed first.
	 */
	public void genreListViewOnClick()
	{
		if(movieTypelayout.getVisibility() 	== View.VISIBLE)
		{
			movieTypelayout.setVisibility(View.GONE);
			movieTypeTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				movieRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}else{
				movieRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}	
		}
		if(genrelistview.getVisibility() == View.GONE)
		{
			genrelistview.setVisibility(View.VISIBLE);
			genreCustomTextView.setTextColor(Color.WHITE);
			
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}else{
				genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}	
		}else
		{
			genrelistview.setVisibility(View.GONE);
			genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
			else
			{
				genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}
		}
	}
	
	/**
	 * Two cases. With no browse genre list in the activity, a full load starts only if the short
	 * genre list is empty. With one, a full load that also refetches the browse list starts when
	 * the grid has no shows. Either way nothing starts while a GenreListTask is RUNNING, and any
	 * exception is only printed.
	 */
	public void loadIfNoData() {
		try {
			if (mActivity.browseGenreList == null) {
				
				if ((genreList == null || genreList.size() == 0)
						&& (genreListTask == null || genreListTask
								.getStatus() != AsyncTask.Status.RUNNING)) {
					genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = false;
					genreListTask.execute();
				}
			} else if ((movieListPage == null
					|| movieListPage.movieList == null || movieListPage.movieList
						.size() <= 0)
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
	 * Mirror of genreListViewOnClick for the provider panel: the genre list is closed first, then
	 * the panel is shown or, if already visible, hidden.
	 */
	private void onMoreLayoutSelected()
	{	
		if(genrelistview.getVisibility() 	== View.VISIBLE)
		{
			genrelistview.setVisibility(View.GONE);
			genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}else{
				genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
			}	
		}
		if(movieTypelayout.getVisibility() 	== View.GONE)
		{
			movieTypelayout.setVisibility(View.VISIBLE);
			movieTypeTextView.setTextColor(Color.WHITE);
			if(android.os.Build.VERSION.SDK_INT >= 16)
			{
				movieRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}else{
				movieRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
			}	
		}else
		{	
			hideMovieTypeLayout();
		}
	}

	/**
	 * Called when the tab is shown again. A country code change empties the grid, forces the
	 * browse genre list to be refetched and starts a full load unless one is RUNNING. Otherwise it
	 * loads only if data is missing and tells a movie detail view on top of the flipper to show
	 * its banner.
	 */
	public void refreshData() 
	{
		try 
		{
			if (isCountryCodeChanged) 
			{
				// movieListPage.movieList is cleared in place, so an adapter still bound to it
				// shows an empty grid until the new page arrives.
				movieListPage.movieList.clear();
				generateNewBrowseList = true;
				if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) 
				{
					genreListTask = new GenreListTask();
					genreListTask.loadOnlyGenreMovies = false;
					genreListTask.execute();
				}
				isCountryCodeChanged = false;
				isToRefreshAdCall	 = true;
				loadBannerAds();
			}
			else 
			{
				loadIfNoData();

				// Because the flag is only set true after this check, the first refreshData call
				// skips the ad reload and later calls attempt it; loadBannerAds itself returns
				// early once a banner exists.
				if (isToRefreshAdCall)
				{
					loadBannerAds();
				}

				isToRefreshAdCall	 = true;

				ViewFlipper viewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);

				// The current flipper child's tag names the screen on top; a child without a tag
				// throws ClassCastException only if the tag is a non-String, and any exception
				// here lands in the catch below.
				String valueTag = (String)viewFlipper.getCurrentView().getTag();
				if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription"))
				{
					MovieDetailLayout descriptionLayout = (MovieDetailLayout) viewFlipper.getCurrentView();
					descriptionLayout.showBannerAd();
				}
				else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription"))
				{

				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Resets the header title and rebinds the provider buttons on each resume, then picks a load
	 * path from the country flag and the state of the genre list adapter.
	 */
	@Override
	public void onResume() 
	{
		super.onResume();
		Log.d(TAG, "onResume");
		
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("TV");
		
		initializeViews();
		
		if (isCountryCodeChanged) 
		{
			// This path keeps loadOnlyGenreMovies at false, so the genre lists, the first page and
			// the browse list are all fetched again.
			if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) 
			{
				genreListTask = new GenreListTask();
				genreListTask.execute();
			}
			isCountryCodeChanged = false;
			
			loadBannerAds();
			isToRefreshAdCall	 = true;
		} 
		else 
		{
			// A null adapter means no genre list was ever built or the last load had no connection
			// (onPostExecute nulls it), so a full load is started.
			if (moviesListAdapter == null) 
			{
				if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) 
				{
					genreListTask = new GenreListTask();
					genreListTask.execute();
				}
			} 
			else if (moviesListAdapter.getCount() <= 0) 
			{
				genreListTask = new GenreListTask();
				genreListTask.execute();
			} 
			else 
			{
				// When the genre ListView lost its adapter but moviesListAdapter still holds rows,
				// the adapter is reattached and the scroll position saved by onPause is restored.
				if (genrelistview.getCount() <= 0) 
				{
					if (moviesListAdapter == null) 
					{
						moviesListAdapter = new GenreListSpinnerTablet(mActivity, allgenreList);
					}

					genrelistview.setAdapter(moviesListAdapter);
					genrelistview.setSelectionFromTop(selectedIndex, selectedTop);
				}

				if (progressDialog.isShowing()) 
				{
					progressDialog.dismiss();
				}

				// With data already present, loadGenre only rebinds the grid to the current page
				// and shows any pending timestamp dialog.
				loadGenre();
			}
			
			// The banner is loaded directly when the page setting reads 1; the refresh of an
			// existing banner and the final loadBannerAds call follow in either case.
			if (AppSetting.getCurrentPageVisible(mActivity) == 1)
			{
				loadBannerAds();
				isToRefreshAdCall = false;
			}
			
			if ( bannerAds != null )
			{
				bannerAds.refreshAmobeeAd();
			}
			
			loadBannerAds();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Stores whether provider 3 is the active one, read elsewhere through AppSetting.
		if (mCurrentProvider == 3) 
		{
			AppSetting.setGenreAll(mActivity, true);
		} 
		else 
		{
			AppSetting.setGenreAll(mActivity, false);
		}

		selectedIndex = genrelistview.getFirstVisiblePosition();
		View v = genrelistview.getChildAt(0);
		// The first child's top is its pixel offset inside the list, often negative when partly
		// scrolled off; with no children the offset is taken as 0.
		selectedTop = (v == null) ? 0 : v.getTop();
	}

	/**
	 * Puts an empty adapter on the grid so the shows of the previous provider disappear while the
	 * new GenreListTask runs.
	 */
	private void assignEmptyData()
	{
		FeaturedTabletGridAdapter dummy = new FeaturedTabletGridAdapter(mActivity, new ArrayList<MovieData>());
		gridView.setAdapter(dummy);
	}

	@SuppressLint("NewApi") 
	@SuppressWarnings("deprecation")
	private void loadGenre() 
	{
		// Shows the clock dialog once per flagged reply and clears the flag, then builds a new
		// grid adapter because GenreListTask may have replaced movieListPage with a new object.
		try 
		{
			if (timestampError) 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("The time clock of this device does not match the expected time in our records. Please make sure you have the correct time selected on your device and try again.");
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						dialog.dismiss();
					}
				});
				builder.show();
				
				timestampError = false;
			}

			genreMovieAdapter = new FeaturedTabletGridAdapter(mActivity, movieListPage.movieList);
			gridView.setAdapter(genreMovieAdapter);

			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			// This reads the tag of the flipper itself, not of its current child, and shows the
			// menu button only when that tag equals "GenreView".
			String valueTag = (String) flipper.getTag();
			if (valueTag != null && valueTag.equalsIgnoreCase("GenreView")) 
			{
				showMenuButton();
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3)
	{
		// Handles rows of the genre list (GenreListSpinnerTablet) and, for the same code path,
		// grid rows (FeaturedTabletGridAdapter).
		stopLoadingThread();

		mActivity.loadSearchButton();

		try 
		{
			// With no connection a dialog is shown and nothing else happens; if the check itself
			// throws, the error is printed and handling goes on.
			if (!mApplicationSymevia.isInternetConnectionAvail()) 
			{
				mApplicationSymevia.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable), mActivity);
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (adapterView.getAdapter() instanceof GenreListSpinnerTablet)
		{
			Log.i(TAG, "inside GenreListTabletAdapter == selectedGenre.title == "+(selectedGenre != null ? selectedGenre.title : null));
			String text = "";
			if (selectedGenre != null)
			{
				text = selectedGenre.title;
				Log.i(TAG, "selectedGenre.title == "+selectedGenre.title);
			}
			// When no genre has been chosen yet (selectedGenre null or its title empty), the
			// header label falls back to "Genre" with the normal background.
			if(text.equalsIgnoreCase(""))
			{
				genreCustomTextView.setText("Genre");
				
				if (android.os.Build.VERSION.SDK_INT >= 16)
				{
					genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
				} 
				else 
				{
					genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
				}
			}
			try 
			{
				// The special rows are told apart by title. Before genreList is refilled, the
				// highlighted row's isSelected flag is cleared through the adapter's
				// selectedPosition; the GenreFeed objects are shared with allgenreList and the
				// activity's browse list, so the flag would otherwise carry over to the other
				// list.
				if (genreList.get(position).title.equals("See all genres..")) 
				{
					isFirstGenreListVisible = false;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					// genreList is cleared and refilled in place rather than replaced, so every
					// holder of this list sees the full genre set; no shows are loaded for this
					// row.
					genreList.clear();
					genreList.addAll(allgenreList);
					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);
					genreCustomTextView.setTextColor(Color.WHITE);
					if(android.os.Build.VERSION.SDK_INT >= 16){
						genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}else{
						genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}
					return;
				} else if (genreList.get(position).title.equals("Less Genres")) 
				{
					isFirstGenreListVisible = true;
					genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
					// Rebuilds the short list. Example with three browse genres and "My Movies"
					// active: 0 "Genre List" (header), 1 "All Genres", 2 to 4 the browse genres, 5
					// "My Movies", 6 "See all genres..".
					genreList.clear();
					
					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title 	  = "Genre List";
					deafultItem.isHeader  = true;
					genreList.add(deafultItem);
					GenreFeed allGenre 	  = new GenreFeed();
					allGenre.title 		  = "All Genres";
					allGenre.isHeader 	  = false;
					genreList.add(allGenre);

					genreList.addAll(mActivity.browseGenreList);
					if (AppSetting.isMyGenreActive(mActivity)) 
					{
						GenreFeed custom = new GenreFeed();
						custom.title = "My Movies";
						genreList.add(custom);
					}

					GenreFeed seemore = new GenreFeed();
					seemore.title = "See all genres..";
					genreList.add(seemore);

					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);
					moviesListAdapter.notifyDataSetChanged();
					
					genreCustomTextView.setTextColor(Color.WHITE);
					if(android.os.Build.VERSION.SDK_INT >= 16){
						genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}else{
						genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_selected_background));
					}
					return;
				} else {

					// selectedGenre must be non-null here; it is first set by a full GenreListTask
					// load, and a null value throws into the catch below so nothing loads. Picking
					// the current genre again or a header row also loads nothing.
					if ((!selectedGenre.title.equalsIgnoreCase(genreList.get(position).title)) && (!genreList.get(position).isHeader))
					{
						if(genrelistview.getVisibility() == View.VISIBLE){
							genrelistview.setVisibility(View.GONE);
							genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
							genreTypeImageView.setImageResource(R.drawable.btn_dropdown_normal);
							if(android.os.Build.VERSION.SDK_INT >= 16){
								genreRelativeLayout.setBackground(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
							}else{
								genreRelativeLayout.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.movie_genre_normal_background));
							}
						}
						// The new row is flagged before the old one is cleared, so tapping the row
						// already marked as selectedPosition still leaves it flagged after both
						// steps run.
						genreSelectedPosition = position;
						genreList.get(position).isSelected = true;
						genreList.get(moviesListAdapter.selectedPosition).isSelected = false;

						selectedGenre						= genreList.get(position);
						GenreListTask genreListTask			= new GenreListTask();
						genreListTask.loadOnlyGenreMovies	= true;
						// setSelection can fire itemSelectedListener for the same row;
						// selectedGenre already holds that row, so the listener's title check
						// stops a second load.
						adapterView.setSelection(position);
						moviesListAdapter.selectedPosition = position;
						moviesListAdapter.notifyDataSetChanged();
						genreListTask.execute();

						genreCustomTextView.setText(selectedGenre.title);
					}
					
				}

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("GenreTab", "GenreTab");
			// Analytics event for a genre load, sent for every genre list click that got past the
			// connection check, including the special rows.
			CustomEasyTracker.sendLogEvent("GenreTab", "Loading Genre", "Loading from Genre", 1L);
			
		} 
		else if (adapterView.getAdapter() instanceof FeaturedTabletGridAdapter) 
		{
			// Same open-a-show rule as the grid listener set in onActivityCreated: a non-empty
			// tvType opens the show view directly, the loading placeholder is skipped.
			MovieData data = movieListPage.movieList.get(position);
			if (data != null) 
			{
				if (data.tvType != null && !data.tvType.equalsIgnoreCase(""))
				{
					loadTvShowDescription(data);
				}
				else if (!data.isLoading)
				{
					SearchResult searchData = new SearchResult();
					searchData.movieData = data;
					SearchTask asyncTask = new SearchTask(searchData);
					asyncTask.execute();
				}

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("GenreTab", "GenreTab");
				CustomEasyTracker.sendLogEvent("GenreTab", "MovieDetail", "MovieDescription", 1L);

			}
		}
	}


	/**
	 * Pops the detail view on top of the flipper. The previous child is shown first and only then
	 * is the old one removed, so the flipper always has a displayed child and does not keep
	 * growing. A child with no known tag is left in place, and onPageLoaded refreshes the header
	 * either way.
	 */
	private void loadBack() {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);

		// The in and out animations are reversed from the push direction used when a detail view
		// is added, so the pop slides the other way.
		flipper.setInAnimation(mActivity, R.anim.slide_in_left);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_right);

		String valueTag = (String)flipper.getCurrentView().getTag();
		if (valueTag != null && valueTag.equalsIgnoreCase("TvShowDescription")) {
			TvShowDetailView descriptionLayout = (TvShowDetailView) flipper.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}
		else if (valueTag != null && valueTag.equalsIgnoreCase("EpisodeDescription")) {
			TVSeasonsDetailView descriptionLayout	= (TVSeasonsDetailView) flipper.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}
		else if (valueTag != null && valueTag.equalsIgnoreCase("EpisodeDetailDescription")) {
			TvEpisodeDetailView descriptionLayout	= (TvEpisodeDetailView) flipper.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}
		else if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) {
			MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		} 
		else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription")) {
			
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}
		onPageLoaded();
	}

	/**
	 * Only providerVal 1 acts: it opens the provider panel and clicks the all button, which sets
	 * provider 2, closes the panel again and starts a shows-only load.
	 */
	public void updateToAllTVShows(int providerVal) {
		if (providerVal == 1) {
			if ((movieRelativeLayout != null) && (allMoviesButton != null))
			{
				movieRelativeLayout.performClick();
				allMoviesButton.performClick();
			}
			
		}
	}
	
	/**
	 * Refreshes the screen after navigation: provider buttons and the search button are rebound,
	 * the short genre list gets "My Movies" added if it became active, then either a full reload
	 * runs or refreshData and the header match the flipper's top child.
	 */
	public void onPageLoaded() 
	{

		Log.d(TAG, "onPageLoaded()");
		
		initializeViews();
		
		loadSearchButton();
		
		// In the short list "My Movies" sits just before "See all genres..". Example: [Genre List,
		// All Genres, Drama, See all genres..] has size 4 and index 2 is "Drama", so the list is
		// rebuilt with "My Movies" at index 3. Lists of three rows or fewer are left alone.
		if ((AppSetting.isMyGenreActive(mActivity) && (genreList != null) && genreList.size() > 3) && !((genreList
				.get(genreList.size() - 2).title).equalsIgnoreCase("My Movies"))) 
		{
			try 
			{
				genreList.clear();
				GenreFeed deafultItem = new GenreFeed();
				deafultItem.title = "Genre List";
				deafultItem.isHeader = true;
				genreList.add(deafultItem);
				
				GenreFeed allGenre 	  = new GenreFeed();
				allGenre.title 		  = "All Genres";
				allGenre.isHeader 	  = false;
				genreList.add(allGenre);

				if ((mActivity.browseGenreList != null) && generateNewBrowseList) 
				{
					generateNewBrowseList = false;
				}
				// A null browseGenreList throws here, and the catch below skips the rebuild and
				// the loadGenre call.
				genreList.addAll(mActivity.browseGenreList);
				if (AppSetting.isMyGenreActive(mActivity)) 
				{
					GenreFeed custom = new GenreFeed();
					custom.title = "My Movies";
					genreList.add(custom);
				}

				GenreFeed seemore = new GenreFeed();
				seemore.title = "See all genres..";
				genreList.add(seemore);

				moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
				genrelistview.setAdapter(moviesListAdapter);
				
				loadGenre();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		// A change to the default movies setting forces a full reload unless one is RUNNING; the
		// flag is cleared on the application object so the reload happens once.
		if (mApplicationSymevia != null && mApplicationSymevia.isDefaulMoviesChanged)
		{
			if (genreListTask == null || genreListTask.getStatus() != AsyncTask.Status.RUNNING) 
			{
				genreListTask = new GenreListTask();
				genreListTask.execute();
			}
			
			loadBannerAds();
			isToRefreshAdCall		= true;
			mApplicationSymevia.isDefaulMoviesChanged = false;
		}
		else
		{
			refreshData();

			ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
			// The header buttons follow the screen on top: the genre grid gets the menu button, a
			// movie detail view redraws its content and gets the back button, and a celebrity view
			// only redraws its content.
			String valueTag = (String)flipper.getCurrentView().getTag();
			if (valueTag != null && valueTag.equalsIgnoreCase("GenreView")) 
			{
				showMenuButton();
			} 
			else if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) 
			{
				MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
				descriptionLayout.displayContent();
				showBackButton();
			}
			else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription")) 
			{
				CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
				descriptionLayout.displayContent();
			}
		}
	}

	/**
	 * Sets the header for the top-level grid: title "TV", menu button visible, back button
	 * INVISIBLE so it keeps its layout space.
	 */
	private void showMenuButton() 
	{
		if (selectedGenre == null || selectedGenre.title.equalsIgnoreCase("")) 
		{
			
		} 
		else 
		{
			String genre = "Movies: " + selectedGenre.title;
		}

		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("TV");
		((Button) parentView.findViewById(R.id.menuButton)).setVisibility(View.VISIBLE);
		((Button) parentView.findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
	}

	/**
	 * Header state for a detail screen: back button shown, menu button hidden but still taking
	 * space.
	 */
	private void showBackButton() 
	{
		((Button) parentView.findViewById(R.id.menuButton)).setVisibility(View.INVISIBLE);
		((Button) parentView.findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) 
	{
		// The search button is reset on every header click before the click is acted on.
		int id = v.getId();
		
		mActivity.loadSearchButton();

		switch (id) 
		{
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
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
		// lastInScreen is one past the last visible cell: firstVisibleItem 12 with 8 visible gives
		// 20, which equals a 20-item adapter, so the bottom has been reached.
		final int lastInScreen = firstVisibleItem + visibleItemCount;

		if (!isLoadingPage && (moviesListAdapter != null) && (genreMovieAdapter != null) && moviesListAdapter != null) 
		{
			if ((genreMovieAdapter.getCount()) > 0 && (lastInScreen == genreMovieAdapter.getCount())) 
			{
				// Featured fallback pages carry nextOffset 0 and totalResNum -1, so 0 <= -1 is
				// false and those pages never request more.
				if (lastInScreen > 0 && (movieListPage.nextOffset <= movieListPage.totalResNum) && mApplicationSymevia.isInternetConnectionAvail()) 
				{
					startLoadingThread();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		
	}
	
	/**
	 * Called from onActivityCreated, onResume and onPageLoaded; each call sets the provider
	 * buttons' visibility again and replaces their click handlers, so repeated calls leave one
	 * handler per button.
	 */
	private void initializeViews() {
		
		hplusMoviesButton.setVisibility(View.VISIBLE);
		hboMoviesButton.setVisibility(View.GONE);
		maxgoMoviesButton.setVisibility(View.GONE);
		showtimeMoviesButton.setVisibility(View.GONE);
		
		// Rebuilt on each call with the full-length and all type labels.
		movieTypeArrayList = null;
		movieTypeArrayList = new ArrayList<String>();
		
		movieTypeArrayList.add(getResources().getString(R.string.tv_type_full_length));
		movieTypeArrayList.add(getResources().getString(R.string.movie_type_all));
		
		// Each provider button follows the same steps: set the header label, close the panel, set
		// mCurrentProvider, start a shows-only GenreListTask, then blank the grid until the new
		// page arrives.
		amazonButton.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v) 
			{
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_amazon));
				// The panel is open when a provider button is tapped, so onMoreLayoutSelected
				// takes its hide branch and closes it.
				onMoreLayoutSelected();
				mCurrentProvider	=  1;
				genreListTask 		= new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				
				assignEmptyData();
			}
		});
		
		freeMoviesButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				movieTypeTextView.setText(getResources().getString(R.string.tv_type_full_length));
				onMoreLayoutSelected();
				mCurrentProvider	= 3;
				genreListTask 		= new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				
				assignEmptyData();
			}
		});

		allMoviesButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_all));
				onMoreLayoutSelected();
				mCurrentProvider = 2;
				genreListTask 		= new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				
				assignEmptyData();
			}
		});
		
		hplusMoviesButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				movieTypeTextView.setText(getResources().getString(R.string.movie_type_hplus));
				onMoreLayoutSelected();
				mCurrentProvider = 4;
				genreListTask 		= new GenreListTask();
				genreListTask.loadOnlyGenreMovies = true;
				genreListTask.execute();
				
				assignEmptyData();
			}
		});
	}
	
	// Provider: 1 amazon, 2 all, 3 free, 4 hplus
	private String constructApiQuery(String genreTitle) 
	{
		// Builds the list URL from TV_URL, the genre, the h.264 encoding, the country code and the
		// device tag, then appends a purchase filter chosen by mCurrentProvider. genreTitle
		// arrives already prepared by the caller, so "All Genres" yields "genre=&encodings=...".
		// Provider 2 adds no purchase option; providers 1 and 4 use subs_stream with different
		// provider ids; 3 and any unknown code use purchase_option=free.
		String apicall = null;
		
		
		switch (mCurrentProvider)
		{
		case 1:
			apicall = SymeViaApiCallsTabletv2.TV_URL
				+ "genre="
				+ genreTitle
				+ "&encodings=h.264&"
				+ "country_code="
				+ SymeViaApiCallsTabletv2.COUNTRY_CODE
				+ SymeViaApiCallsTabletv2.getDeviceTag()
				+ "&"
				+ "purchase_option=subs_stream"
				+ "&" + "provider_uuid=62030ede-9d4a-11e2-bd27-0019b9eddb47";
		break;
		case 2:
			apicall = SymeViaApiCallsTabletv2.TV_URL
				+ "genre="
				+ genreTitle
				+ "&encodings=h.264&"
				+ "country_code="
				+ SymeViaApiCallsTabletv2.COUNTRY_CODE
				+ SymeViaApiCallsTabletv2.getDeviceTag();
		break;
		case 3:
			apicall = SymeViaApiCallsTabletv2.TV_URL
				+ "genre="
				+ genreTitle
				+ "&encodings=h.264&"
				+ "country_code="
				+ SymeViaApiCallsTabletv2.COUNTRY_CODE
				+ SymeViaApiCallsTabletv2.getDeviceTag()
				+ "&purchase_option=free";
		break;
		case 4:
			apicall = SymeViaApiCallsTabletv2.TV_URL
				+ "genre="
				+ genreTitle
				+ "&encodings=h.264&"
				+ "country_code="
				+ SymeViaApiCallsTabletv2.COUNTRY_CODE
				+ SymeViaApiCallsTabletv2.getDeviceTag()
				+ "&"
				+ "purchase_option=subs_stream"
				+ "&"
				+ "provider_uuid=ac106b0e-d04d-11e1-ad73-0019b9eddb47";
		break;
		default:
			apicall = SymeViaApiCallsTabletv2.TV_URL
				+ "genre="
				+ genreTitle
				+ "&encodings=h.264&"
				+ "country_code="
				+ SymeViaApiCallsTabletv2.COUNTRY_CODE
				+ SymeViaApiCallsTabletv2.getDeviceTag()
				+ "&purchase_option=free";
		break;
		}
		Log.i(TAG, "apicall   =====   "+apicall);
		return apicall;
	}
	
	/**
	 * A fresh task per call; its onPreExecute sets isLoadingPage before execute returns, so the
	 * next onScroll call already sees the guard.
	 */
	private void startLoadingThread() {
		GenreLodingAsyncTask asyncTask = new GenreLodingAsyncTask();
		asyncTask.execute();
	}
	
	private void stopLoadingThread() {
		if (genreMoviesLoadingThread != null
				&& genreMoviesLoadingThread.isAlive()) {
			genreMoviesLoadingThread.interrupt();
		}
	}
	
	/**
	 * Runnable that loads the next page with the free flag and an offset on whatever thread runs
	 * it, posting the placeholder row and the result merge to the UI thread through runOnUiThread.
	 */
	Runnable	loadMoreFromSelectedGenre	= new Runnable() 
	{
		@Override
		public void run() 
		{
			
			isLoadingPage = true;
			
			if (movieListPage.nextOffset <= movieListPage.totalResNum) 
			{
				Log.d(TAG, "Loading more genre movies items now");
				Runnable update = new Runnable() 
				{
					@Override
					public void run() 
					{
						MovieData movieData = new MovieData();
						movieData.isLoading = true;
						movieListPage.movieList.add(movieData);
						genreMovieAdapter.notifyDataSetChanged();
					}
				};
				mActivity.runOnUiThread(update);
				
				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
				
				// Spaces in the genre title become underscores, so "Science Fiction" is sent as
				// "Science_Fiction", followed by the page offset and free=true.
				String apicall = SymeViaApiCallsTabletv2.TV_URL 
					+ "genre=" 
					+ selectedGenre.title.replaceAll(" ", "_") 
					+ "&encodings=h.264&"
					+ "country_code="
					+ SymeViaApiCallsTabletv2.COUNTRY_CODE 
					+ "&offset="
					+ movieListPage.nextOffset
					+ "&free=true"
					+ SymeViaApiCallsTabletv2.getDeviceTag();

				try 
				{
					SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(apicall);
					class MyRunnable implements Runnable 
					{
						MovieListPage	listPage;

						public MyRunnable(MovieListPage _page) 
						{
							listPage = _page;
						}

						@Override
						public void run() 
						{
							Log.d(MainActivity.TAG, "Adding movie clips next page items");
							if (listPage != null) 
							{
								// Replace the loading item with the next page
								movieListPage.movieList.remove(movieListPage.movieList.size() - 1);
								movieListPage.movieList.addAll(listPage.movieList);
								movieListPage.nextOffset = listPage.nextOffset;
								movieListPage.totalResNum = listPage.totalResNum;
								genreMovieAdapter.notifyDataSetChanged();
							}
							isLoadingPage = false;
						}
					}
					MovieListPage tempPage = null;
					tempPage = myjsonParser.ParseTvShows(response.getmSymeviaResponseData());

					MyRunnable onUiThread = new MyRunnable(tempPage);
					mActivity.runOnUiThread(onUiThread);
				}
				catch (SocketException e) 
				{
					isLoadingPage = false;
					mActivity.runOnUiThread(removeLoadingItem);
				}
				catch (IOException e)
				{
					isLoadingPage = false;
					mActivity.runOnUiThread(removeLoadingItem);
					e.printStackTrace();
				}
			}
			else
			{
				isLoadingPage = false;
			}
		}
	};

	/**
	 * Drops the last grid row, taken to be the loading placeholder; on an empty list remove(-1)
	 * throws IndexOutOfBoundsException.
	 */
	Runnable	removeLoadingItem	= 
			new Runnable()
			{
				@Override
				public void run()
				{
					movieListPage.movieList.remove(movieListPage.movieList.size() - 1);
					genreMovieAdapter.notifyDataSetChanged();
				}
			};

	/**
	 * Loads data for the grid on a worker thread. With loadOnlyGenreMovies false it fetches the
	 * full genre list, resets selectedGenre, loads the first page and refreshes the browse genre
	 * list, and onPostExecute rebuilds the short genre list; with true it only reloads shows for
	 * the current selectedGenre.
	 */
	public class GenreListTask extends AsyncTask<Void, Void, Void> 
	{
		boolean loadOnlyGenreMovies = false;
		boolean isNoConnection		= false;

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Runs on the UI thread before the worker starts: it shows the loading dialog and
			// hides the activity's no-connection view and the no-movies text from any earlier
			// load.
			progressDialog.setCancelable(false);
			mIsFeatureMovies = false;

			if (!progressDialog.isShowing()) 
			{
				progressDialog.show();
			}
			
			if (mActivity != null)
			{
				mActivity.hideInternetConn();
			}

			((TextView) mActivity.findViewById(R.id.genreTabletNoMoviesTextView))
					.setVisibility(View.GONE);
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			// The connection check happens once up front; with no connection nothing is fetched
			// and isNoConnection makes onPostExecute show the activity's offline view.
			if (mApplicationSymevia.isInternetConnectionAvail() == true) 
			{
				try
				{
					JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();

					mIsFeatureMovies = false;
					if (!loadOnlyGenreMovies) 
					{
						SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(SymeViaApiCallsTabletv2.GENRE_LIST_URL);
												  
						// On normal-size screens the full list gets three leading rows, a header,
						// "Less Genres" and "All Genres", before the parsed genres; a null parse
						// result leaves only those three rows.
						if (isNormal)
						{
							ArrayList<GenreFeed> tmp = myjsonParser.ParseGenreList(response.getmSymeviaResponseData(), true);
							
							allgenreList = new ArrayList<GenreFeed>();
							allgenreList.clear();
							
							GenreFeed deafultItem = new GenreFeed();
							deafultItem.title 	  = "Genre List";
							deafultItem.isHeader  = true;
							allgenreList.add(deafultItem);
							
							GenreFeed deafultItem1 = new GenreFeed();
							deafultItem1.title 	  = "Less Genres";
							allgenreList.add(deafultItem1);
							
							GenreFeed deafultItem2 = new GenreFeed();
							deafultItem2.title 	  = "All Genres";
							allgenreList.add(deafultItem2);
							if (tmp != null) 
							{
								allgenreList.addAll(tmp);
							}
						}
						else
						{
							allgenreList = myjsonParser.ParseGenreList(response.getmSymeviaResponseData(), true);
						}
						// A full load always restarts from an empty genre title, which the branch
						// below turns into "genre=" with no value.
						selectedGenre = new GenreFeed();
						selectedGenre.title = "";
					}
					// Genre value for the URL. "All Genres" sends an empty value; "My Movies"
					// sends the saved custom genres with each "|" turned into "%7C", so
					// "Drama|Comedy" becomes "Drama%7CComedy"; anything else has spaces turned
					// into underscores.
					String genreTitle = "";
					if (selectedGenre.title.contentEquals("All Genres"))
					{
						genreTitle = "";
					} else if (AppSetting.isMyGenreActive(mActivity) && selectedGenre.title.contentEquals("My Movies")) 
					{
						genreTitle = AppSetting.getCustomGenres(mActivity)
								.replace("|", "%7C");
					} else {
						genreTitle = selectedGenre.title.replaceAll(" ", "_");
					}

					String apicall = constructApiQuery(genreTitle);

					SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(apicall);
					// The timestamp check is skipped for a null reply, but the parse on the next
					// line then throws and is caught by the generic catch, leaving movieListPage
					// as it was.
					if (response != null
							&& response.getmSymeviaResponseData().contains(
									"Error: Expired timestamp"))
						timestampError = true;
					// movieListPage is replaced from the worker thread; the grid keeps showing the
					// old list until loadGenre rebuilds the adapter in onPostExecute.
					movieListPage  = myjsonParser.ParseTvShows(response.getmSymeviaResponseData());

					// An empty result falls back to featured shows, copied from the featured
					// fragment when it has a list or else fetched for the current country.
					// nextOffset 0 and totalResNum -1 turn off paging for these shows.
					if (movieListPage.movieList.size() <= 0) 
					{
						if (mActivity.featuredFragment != null && mActivity.featuredFragment.featureMovieList != null)
						{
							movieListPage.movieList = new ArrayList<MovieData>(mActivity.featuredFragment.featureMovieList);
							movieListPage.nextOffset = 0;
							movieListPage.totalResNum = -1;
						} 
						else 
						{
							parseFeatureMoviesInfo();
						}

						mIsFeatureMovies = true;
					}

					// The browse genre list is fetched when the activity has none or an empty one,
					// and fetched again when generateNewBrowseList asks for it.
					if ((mActivity.browseGenreList != null) && !mActivity.browseGenreList.isEmpty())
					{
						if (generateNewBrowseList) 
						{
							response = SymeviaTabletHttpConnection
									.getResponseFromServer(SymeViaApiCallsTabletv2.BROWSE_GENRE_LIST);
							mActivity.browseGenreList = myjsonParser.ParseGenreList(
									response.getmSymeviaResponseData(), false);
						}
					} else 
					{
						response = SymeviaTabletHttpConnection
								.getResponseFromServer(SymeViaApiCallsTabletv2.BROWSE_GENRE_LIST);
						mActivity.browseGenreList = myjsonParser.ParseGenreList(
								response.getmSymeviaResponseData(), false);
					}

				}
				catch (SocketException e) 
				{
					isNoConnection = true;
				}
				catch (IOException e) 
				{
					isNoConnection = true;
					e.printStackTrace();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else 
			{
				isNoConnection = true;
			}
			return null;
		}

		/**
		 * Chooses the featured URL by the detected country code ("AU", "CA", "UK", "AT", "CH",
		 * "DE", else the default), parses it as a show page and turns paging off with offset 0 and
		 * total -1.
		 */
		private void parseFeatureMoviesInfo() throws SocketException,
				IOException 
		{
			String featuredUrl;

			if (SymeviaApplication.countryCodeDetected.contentEquals("AU"))
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL_AU)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			} 
			else if (SymeviaApplication.countryCodeDetected.contentEquals("CA")) 
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL_CA)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			} 
			else if (SymeviaApplication.countryCodeDetected.contentEquals("UK")) 
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL_UK)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			} 
			else if (SymeviaApplication.countryCodeDetected.contentEquals("AT")) 
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL_AT)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			} 
			else if (SymeviaApplication.countryCodeDetected.contentEquals("CH")) 
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL_CH)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			} 
			else if (SymeviaApplication.countryCodeDetected.contentEquals("DE")) 
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL_DE)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			} 
			else 
			{
				featuredUrl = new StringBuilder(
						SymeViaApiCallsTabletv2.FEATURE_URL)
						.append(SymeViaApiCallsTabletv2.getDeviceTag())
						.toString();
			}

			SymeviaTabletHttpConnection connection = new SymeviaTabletHttpConnection();
			String response = connection
					.getResponseFromServerNonStatic(featuredUrl);
			JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
			movieListPage = myjsonParser.ParseTvShows(response);
			movieListPage.nextOffset = 0;
			movieListPage.totalResNum = -1;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			try
			{
				// A full load rebuilds the short genre list from the activity's browse genres and
				// attaches a new adapter; a null browseGenreList throws at addAll and the catch
				// skips loadGenre, leaving the grid unchanged.
				if (!loadOnlyGenreMovies) 
				{
					genreList.clear();
					GenreFeed deafultItem = new GenreFeed();
					deafultItem.title = "Genre List";
					deafultItem.isHeader = true;
					genreList.add(deafultItem);

					GenreFeed allGenre 				=  new GenreFeed();
					allGenre.title 					=  "All Genres";
					allGenre.isHeader 				= false;
					genreList.add(allGenre);

					if ((mActivity.browseGenreList != null) && generateNewBrowseList) 
					{
						generateNewBrowseList = false;
					}
					genreList.addAll(mActivity.browseGenreList);
					if (AppSetting.isMyGenreActive(mActivity)) 
					{
						GenreFeed custom = new GenreFeed();
						custom.title = "My Movies";
						genreList.add(custom);
					}

					GenreFeed seemore = new GenreFeed();
					seemore.title = "See all genres..";
					genreList.add(seemore);

					moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
					genrelistview.setAdapter(moviesListAdapter);
				}
				loadGenre();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			} 
			finally 
			{
				// The finally block closes the loading dialog even when rebuilding the lists
				// failed.
				if (progressDialog != null && progressDialog.isShowing()) 
				{
					progressDialog.cancel();
				}
			}
			noGenreMoviesTextView.setVisibility(View.GONE);

			// After an offline load without a featured fallback the genre adapter is set to null,
			// which makes the next onResume start a full load again.
			if (isNoConnection && !mIsFeatureMovies) 
			{
				moviesListAdapter = null;
				mActivity.showNoInternetConn();
			} else if (mIsFeatureMovies) 
			{
				noGenreMoviesTextView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Appends the next page of shows for the current genre and provider to the page that was on
	 * screen when the task was built.
	 */
	private class GenreLodingAsyncTask extends AsyncTask<Void, Integer, Void>
	{
		MovieListPage tempPage;
		// The page this task extends; a genre picked meanwhile replaces movieListPage.
		final MovieListPage page = movieListPage;
		
		@Override
		protected void onPreExecute() 
		{
			isLoadingPage = true;
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			// The paging bounds come from the current movieListPage: with nextOffset 40 and
			// totalResNum 120 the request goes out, and for the featured fallback (0 and -1) no
			// row or request is made.
			if (movieListPage.nextOffset <= movieListPage.totalResNum) 
			{
				Log.d(MainActivity.TAG, "Loading more genre movies items now");

				// publishProgress(0) adds the placeholder row on the UI thread, so the grid shows
				// it while the request runs.
				publishProgress(0);

				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();

				String genreTitle;
				if (selectedGenre.title.contentEquals("All Genres")) 
				{
					genreTitle = "";
				} 
				else if (AppSetting.isMyGenreActive(mActivity) && selectedGenre.title.contentEquals("My Movies")) 
				{
					genreTitle = AppSetting.getCustomGenres(mActivity).replace("|", "%7C");
				} 
				else 
				{
					genreTitle = selectedGenre.title.replaceAll(" ", "_");
				}

				String apicall = constructApiQuery(genreTitle);

				// The offset is added after the provider filter, for example
				// "...&purchase_option=free&offset=40" for provider 3.
				apicall += "&offset=" + movieListPage.nextOffset;

				// Any failure leaves tempPage null; onPostExecute then only drops the placeholder
				// and keeps the old offsets, so the next scroll to the bottom asks for the same
				// page again.
				try
				{
					SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(apicall);
					tempPage = myjsonParser.ParseTvShows(response.getmSymeviaResponseData());
				}
				catch (SocketException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			// Progress value 0 is the only code used; it appends a loading placeholder row to the
			// captured page and redraws the grid.
			int c = values[0];
			switch (c)
			{

				case 0:
					MovieData movieData = new MovieData();
					movieData.isLoading = true;
					page.movieList.add(movieData);
					genreMovieAdapter.notifyDataSetChanged();
				break;

				default:
				break;
			}
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			isLoadingPage = false;
			// Only a trailing loading placeholder is removed. If a real item is last,
			// nothing is dropped. The page, when one arrived, is merged here on the UI thread.
			int last = page.movieList.size() - 1;
			if (last >= 0 && page.movieList.get(last).isLoading)
			{
				// Remove the loading item
				page.movieList.remove(last);
			}
			if (tempPage != null)
			{
				page.movieList.addAll(tempPage.movieList);
				page.nextOffset = tempPage.nextOffset;
				page.totalResNum = tempPage.totalResNum;
			}
			genreMovieAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Fetches full details for a grid item by its guid, then opens a movie view or a celebrity
	 * view depending on the category returned.
	 */
	private class SearchTask extends AsyncTask<Void, String, Void>
	{

		SearchResult		searchResult;
		boolean				isNoInternetConn;

		public SearchTask(SearchResult result)
		{
			searchResult = result;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			isNoInternetConn = false;
			movieDescription = null;
			// A new dialog replaces the shared field for this task; it can be dismissed with back
			// but not by touching outside, and the first Search key press is consumed as in
			// onActivityCreated.
			progressDialog	= new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(
					new DialogInterface.OnCancelListener() 
					{
						@Override
						public void onCancel(DialogInterface dialog) 
						{
							// Cancelling the dialog cancels this task with interrupt, so
							// onPostExecute is skipped and no detail view opens.
							if (cancelListener != null)
							{
								SearchTask.this.cancel(true);
							}
							dialog.dismiss();
						}
					}
					);
			progressDialog.setOnKeyListener(
					new DialogInterface.OnKeyListener() 
					{
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
						{
							return ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0));
						}
					}
					);
			if (!progressDialog.isShowing()) 
			{
				progressDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			if (mApplicationSymevia.isInternetConnectionAvail()) 
			{
				// The details URL is MOVIE_DETAILS followed by the item's guid and the device tag.
				String celebDesc	= SymeViaApiCallsTabletv2.MOVIE_DETAILS + searchResult.movieData.guid + SymeViaApiCallsTabletv2.getDeviceTag();
				Log.d(TAG, "movie detail selection celebDesc == " + celebDesc);
	
				try 
				{
					SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 parser = new JsonParserForTabletv2();
					movieDescription = parser.ParseMovieDescription(response.getmSymeviaResponseData(), searchResult.movieData.guid);
	
					// The cast list is parsed only for the movie category, and into the shared
					// celebsList field, which the movie detail view receives.
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES)
					{
						celebsList = parser.parseCelebsnMore(response.getmSymeviaResponseData(), searchResult.movieData.guid);
					}
				}
				catch (SocketException e)
				{
					e.printStackTrace();
					isNoInternetConn = true;
				}
				catch (IOException e) 
				{
					e.printStackTrace();
					isNoInternetConn = true;
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			} 
			else 
			{
				isNoInternetConn = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			if (mActivity != null) 
			{
				if (isNoInternetConn) 
				{
					mActivity.showNoInternetConn();
				}
	
				// The category of the reply picks the view: movies open a movie detail view with
				// the cast list, celebrities open a celebrity view with loading turned on, and any
				// other category opens the same celebrity view with that flag false.
				if (movieDescription != null)
				{
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES)
					{
						loadMovieDescription(movieDescription, celebsList);
					}
					else if (movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS)
					{
						Celebs celebs	 = new Celebs();
						celebs.mid		 = movieDescription.mid;
						celebs.hasImage	 = movieDescription.thumbnailUrl;
						celebs.name		 = movieDescription.title;
						loadActorDetail(celebs, movieDescription, true);
					}
					else
					{
						Celebs celebs	 = new Celebs();
						celebs.mid		 = movieDescription.mid;
						celebs.hasImage	 = movieDescription.thumbnailUrl;
						celebs.name		 = movieDescription.title;
						loadActorDetail(celebs, movieDescription, false);
					}
				}
			}
		}

		/**
		 * The MovieDetailLayout is not added here; it joins the flipper only when it reports that
		 * loading finished, so the dialog stays up until then.
		 */
		private void loadMovieDescription(MovieDescription movieData, ArrayList<Celebs> celebsList)
		{
			MovieData movieData2	 = new MovieData();
			movieData2.title		 = movieData.title;
			movieData2.description	 = movieData.description;
			movieData2.guid			 = movieData.guid;
			movieData2.thumbnailUrl	 = movieData.thumbnailUrl;

			MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, movieData, mActivity.browseGenreList, celebsList, false, parentView);
			descriptionLayout.setLoadingFinishedListener(movieLoadingFinishedListener);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			descriptionLayout.setOnMovieListener(onMovieListener);
		}

		/**
		 * Pushes a finished movie view: it is added to the flipper, the back button is wired to
		 * this fragment, it slides in from the right, the header switches to back and the dialog
		 * closes.
		 */
		MovieDetailLayout.MovieLoadingFinishedListener movieLoadingFinishedListener = new MovieDetailLayout.MovieLoadingFinishedListener() 
		{
			@Override
			public void onLoadingFinishedListener(MovieDetailLayout descriptionLayout) 
			{
				ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);

				flipper.addView(descriptionLayout);
				parentView.findViewById(R.id.backButton).setOnClickListener(TvFragment.this);

				flipper.setInAnimation(mActivity, R.anim.slide_in_right);
				flipper.setOutAnimation(mActivity, R.anim.slide_out_left);

				flipper.showNext();
				showBackButton();
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
		};

		/**
		 * Copies the reply's fields into a CelebsDescrption and builds the celebrity view, which
		 * is pushed only when celebLoadingFinishedListener fires.
		 */
		private void loadActorDetail(Celebs actor,
				MovieDescription movieDescription, boolean isToLoadCeleb) {
			CelebsDescrption celebsDescrption = new CelebsDescrption();
			celebsDescrption.name = movieDescription.title;
			celebsDescrption.category = movieDescription.category;
			celebsDescrption.ovg_ci = movieDescription.ovg_ci;
			celebsDescrption.description = movieDescription.description;
			celebsDescrption.thumbailUrl = movieDescription.thumbnailUrl;
			celebsDescrption.mid = movieDescription.mid;

			CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(
					mActivity, actor, mActivity.browseGenreList, isToLoadCeleb,
					false, celebsDescrption, parentView);
			actorDescriptionLayout.setLoadingFinishedListener(celebLoadingFinishedListener);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener2);

		}
	}

	/**
	 * Detail views call this when they close themselves, which pops them the same way the back
	 * button does.
	 */
	MovieDetailLayout.CancelListener cancelListener = 
			new MovieDetailLayout.CancelListener() 
			{
				@Override
				public void OnCancelListener() 
				{
					loadBack();
				}
			};

	/**
	 * Handles navigation from inside a movie detail view: a related movie or an actor is pushed on
	 * top of the flipper right away, without waiting for a loading callback.
	 */
	MovieDetailLayout.OnMovieListener onMovieListener = 
			new MovieDetailLayout.OnMovieListener() 
			{
				@Override
				public void onNextMovieDescriptionListener(MovieData data) 
				{
					ViewFlipper flipper		= (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
					MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, data, mActivity.browseGenreList, true, parentView);
					descriptionLayout.setTag("MovieDescription");
					descriptionLayout.setOnCancelListener(cancelListener);
					// Passing this same listener to the new view lets the user go from movie to
					// movie, each adding one more flipper child that back pops.
					descriptionLayout.setOnMovieListener(this);

					flipper.addView(descriptionLayout);
					parentView.findViewById(R.id.backButton).setOnClickListener(TvFragment.this);

					flipper.setInAnimation(mActivity, R.anim.slide_in_right);
					flipper.setOutAnimation(mActivity, R.anim.slide_out_left);

					flipper.showNext();
					showBackButton();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("MovieDetail", "MovieDetail");
				}

				@Override
				public void onActorListener(Celebs actor) 
				{
					ViewFlipper flipper						= (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
					CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(mActivity, actor, mActivity.browseGenreList, true,
							true, parentView);
					actorDescriptionLayout.setTag("ActorDescription");
					actorDescriptionLayout.setOnCancelListener(cancelListener2);

					flipper.addView(actorDescriptionLayout);
					parentView.findViewById(R.id.backButton).setOnClickListener(
							TvFragment.this);

					flipper.setInAnimation(mActivity, R.anim.slide_in_right);
					flipper.setOutAnimation(mActivity, R.anim.slide_out_left);

					flipper.showNext();
					showBackButton();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("MovieDetail", "MovieDetail");
				}
			};

	CelebrityDetailLayout.CancelListener cancelListener2 = 
			new CelebrityDetailLayout.CancelListener() 
			{
				@Override
				public void OnCancelListener() 
				{
					loadBack();
				}
			};

	/**
	 * Genre row handler that updates genreList and the selection in the same way as onItemClick,
	 * with "See all genres.." and "Less Genres" swapping the list contents and other rows starting
	 * a shows-only load.
	 */
	AdapterView.OnItemClickListener listViewItemClick = 
			new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> arg0, View adapterView, int position, long arg3) 
				{
					try
					{
						if (genreList.get(position).title.equals("See all genres..")) 
						{
							isFirstGenreListVisible = false;
							genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
							genreList.clear();
							genreList.addAll(allgenreList);
							moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
							moviesListAdapter.notifyDataSetChanged();
							genrelistview.setVisibility(View.VISIBLE);
							genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
						} 
						else if (genreList.get(position).title.equals("Less Genres")) 
						{
							isFirstGenreListVisible = true;
							genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
							genreList.clear();

							GenreFeed deafultItem	= new GenreFeed();
							deafultItem.title		= "Genre List";
							deafultItem.isHeader	= true;
							genreList.add(deafultItem);
							GenreFeed allGenre		= new GenreFeed();
							allGenre.title			= "All Genres";
							allGenre.isHeader		= false;
							genreList.add(allGenre);

							genreList.addAll(mActivity.browseGenreList);
							if (AppSetting.isMyGenreActive(mActivity)) 
							{
								GenreFeed custom	= new GenreFeed();
								custom.title		= "My Movies";
								genreList.add(custom);
							}

							GenreFeed seemore = new GenreFeed();
							seemore.title = "See all genres..";
							genreList.add(seemore);

							moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
							moviesListAdapter.notifyDataSetChanged();
							genrelistview.setVisibility(View.VISIBLE);
						} 
						else 
						{
							if ((!selectedGenre.title.equalsIgnoreCase(genreList.get(position).title)) && (!genreList.get(position).isHeader)) 
							{
								genreSelectedPosition = position;
								genreList.get(position).isSelected = true;
								genreList.get(moviesListAdapter.selectedPosition).isSelected = false;

								selectedGenre = genreList.get(position);
								GenreListTask genreListTask = new GenreListTask();
								genreListTask.loadOnlyGenreMovies = true;
								moviesListAdapter.selectedPosition = position;
								moviesListAdapter.notifyDataSetChanged();
								genreListTask.execute();

								// The header label becomes "Movies: " plus the title, so "Drama"
								// shows "Movies: Drama", and an empty title shows just "Movies".
								String s = (selectedGenre != null && selectedGenre.title.equalsIgnoreCase("")) ? "Movies" : "Movies: " + selectedGenre.title;
								genreCustomTextView.setText(s);
							}
	
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("GenreTab", "GenreTab");
							CustomEasyTracker.sendLogEvent("GenreTab", "Loading Genre", "Loading from Genre", 1L);
						}

					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			};

	/**
	 * Fires when the list's selection changes, such as by keys or by setSelection; it follows the
	 * same rules as the click handler, and the title check stops a repeat load when onItemClick's
	 * setSelection fires it for a row already chosen.
	 */
	AdapterView.OnItemSelectedListener itemSelectedListener = 
			new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View arg1, int position, long arg3) 
				{
					try
					{
						if (genreList.get(position).title.equals("See all genres..")) 
						{
							isFirstGenreListVisible = false;
							genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
							genreList.clear();
							genreList.addAll(allgenreList);
							moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
							genrelistview.setAdapter(moviesListAdapter);
							genrelistview.setVisibility(View.VISIBLE);
							genreCustomTextView.setTextColor(getActivity().getResources().getColor(R.color.GenreSelectionColor));
						} 
						else if (genreList.get(position).title.equals("Less Genres")) 
						{
							// After rebuilding the short list the adapter is replaced and
							// genreListViewOnClick toggles the dropdown, closing it if open.
							isFirstGenreListVisible = true;
							genreList.get(moviesListAdapter.selectedPosition).isSelected = false;
							genreList.clear();

							GenreFeed deafultItem	= new GenreFeed();
							deafultItem.title		= "Genre List";
							deafultItem.isHeader	= true;
							genreList.add(deafultItem);
							GenreFeed allGenre		= new GenreFeed();
							allGenre.title			= "All Genres";
							allGenre.isHeader		= false;
							genreList.add(allGenre);

							genreList.addAll(mActivity.browseGenreList);
							if (AppSetting.isMyGenreActive(mActivity)) 
							{
								GenreFeed custom	= new GenreFeed();
								custom.title		= "My Movies";
								genreList.add(custom);
							}

							GenreFeed seemore = new GenreFeed();
							seemore.title = "See all genres..";
							genreList.add(seemore);

							moviesListAdapter = new GenreListSpinnerTablet(mActivity, genreList);
							genreListViewOnClick();
						} 
						else 
						{
							if ((!selectedGenre.title.equalsIgnoreCase(genreList.get(position).title)) && (!genreList.get(position).isHeader)) 
							{
								genreSelectedPosition = position;
								genreList.get(position).isSelected = true;
								genreList.get(moviesListAdapter.selectedPosition).isSelected = false;

								selectedGenre = genreList.get(position);
								GenreListTask genreListTask = new GenreListTask();
								genreListTask.loadOnlyGenreMovies = true;
								adapterView.setSelection(position);
								moviesListAdapter.selectedPosition = position;
								moviesListAdapter.notifyDataSetChanged();
								genreListTask.execute();

								String s = (selectedGenre != null && selectedGenre.title.equalsIgnoreCase("")) ? "Movies" : "Movies: " + selectedGenre.title;
								genreCustomTextView.setText(s);
							}
	
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("GenreTab", "GenreTab");
							CustomEasyTracker.sendLogEvent("GenreTab", "Loading Genre", "Loading from Genre", 1L);
						}

					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}

				private int isSelectedGenrePresent(
						ArrayList<GenreFeed> genreList,
						GenreFeed selectedGenre) {
					int i = 0;

					for (i = 0; i < genreList.size(); i++) {
						if (StringUtils.equals(genreList.get(i).title,
								selectedGenre.title)) {
							return (i);
						}
					}
					return (-1);
				}
			};
			
			/*
			 * Default Back Button Implementation
			 */
			public boolean backPressedHandled() 
			{
				// Returns true after popping a detail view when the flipper's top child has a tag
				// other than "GenreView"; an untagged child or any exception returns false,
				// leaving the back press to the activity.
				try 
				{
					boolean backPressedHandled = false;
		
					ViewFlipper flipper	 = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
					String valueTag		 = (String)flipper.getCurrentView().getTag();
					if (valueTag != null && !valueTag.equalsIgnoreCase("GenreView"))
					{
						loadBack();
						backPressedHandled = true;
					}
					return (backPressedHandled);
				}
				catch (Exception e) 
				{
					return (false);
				}
			}

			/**
			 * Builds the banner only on the first successful call; later calls, including the
			 * repeated ones from onResume and refreshData, return at the bannerAds check.
			 */
			public void loadBannerAds() 
			{
				if (parentView == null || interstitialLayout == null || bannerAds != null)
				{
					return;
				}
				bannerAds = new BannerAds(interstitialLayout, mActivity);
				bannerAds.updateParentView(interstitialLayout);
				bannerAds.showBannerAd(mActivity);
			}

			@SuppressLint("NewApi")
			private void setFriction() {
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					gridView.setFriction(AppSetting.frictionCoeff);
					Log.d("Viewconfigruation scroller friction--",
							ViewConfiguration.getScrollFriction() + "");
					genrelistview
							.setFriction(AppSetting.frictionCoeff);
				}
			}

			/**
			 * Both search helpers do nothing until onActivityCreated has created searchLoad.
			 */
			public void loadSearchBox() 
			{
				if (searchLoad != null)
				{
					searchLoad.loadSearchBox();
				}
			}

			public void loadSearchButton() 
			{
				if (searchLoad != null)
				{
					searchLoad.loadSearchButton();
				}
			}
			
			/**
			 * Show views are pushed right away with no loading callback; the "TvShowDescription"
			 * tag is what loadBack uses to recognise and remove this view.
			 */
			private void loadTvShowDescription(MovieData movieData)
			{
				TvShowDetailView descriptionLayout = new TvShowDetailView(mActivity, movieData, false, parentView);
				descriptionLayout.setTag("TvShowDescription");
		
				ViewFlipper flipper		= (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
				flipper.addView(descriptionLayout);
				parentView.findViewById(R.id.backButton).setOnClickListener(this);
		
				flipper.setInAnimation(mActivity, R.anim.slide_in_right);
				flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		
				flipper.showNext();
				showBackButton();
		
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			
			/**
			 * Pushes a finished celebrity view with the same steps as the movie callback: add,
			 * wire back, slide in from the right, show back, close the dialog.
			 */
			CelebrityDetailLayout.LoadingFinishedListener celebLoadingFinishedListener = 
					new CelebrityDetailLayout.LoadingFinishedListener() 
					{
						@Override
						public void onLoadingFinishedListener(CelebrityDetailLayout celebDetail)
						{
							ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
							flipper.addView(celebDetail);
							parentView.findViewById(R.id.backButton).setOnClickListener(TvFragment.this);
	
							flipper.setInAnimation(mActivity, R.anim.slide_in_right);
							flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
	
							flipper.showNext();
							showBackButton();
	
							if (progressDialog != null && progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}
						}
					};
			
			private void showGenericErrorMessage() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage(getResources().getString(R.string.NoInternetConnection));
				builder.show();
			}
}
