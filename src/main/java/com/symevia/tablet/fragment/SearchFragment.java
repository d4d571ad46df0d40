/*
 * Runs text searches against a remote API in background tasks, shows the results in a grid or a
 * list, and opens a detail screen for a tapped result. loadSearchResults cancels any pending
 * search and starts SearchAsyncTask, which stores the first page in the shared searchListPage
 * field. Scrolling the grid to its end starts ScrollSearchAsyncTask, which fetches the next page
 * by offset, and isLoadingPage keeps two page loads from overlapping. A tap starts
 * SearchLoadItemTask, which fetches the item's description and, by its category number, pushes a
 * movie, celebrity, TV show or season view onto the generic ViewFlipper. loadBack and onPageLoaded
 * read the string tags on those views to pop them and restore the header buttons.
 */
package com.symevia.tablet.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SearchViewCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.torrirel.util.CelebrityDetailLayout;
import com.torrirel.util.MovieDetailLayout;
import com.torrirel.util.TVSeasonsDetailView;
import com.torrirel.util.TvEpisodeDetailView;
import com.torrirel.util.TvShowDetailView;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Structures.TVSeasons;
import com.symevia.Structures.TvEpisode;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.AppConstants;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.SearchListViewAdapter;
import com.symevia.tablet.adapter.SearchTabletGridAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.SearchListPage;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener
{
	/**
	 * Host activity, cast in onCreateView and set to null in onDestroyView; SearchLoadItemTask
	 * checks it for null before using it.
	 */
	MainActivityTablet mActivity;
	/**
	 * Shared modal dialog, created anew by each SearchLoadItemTask and dismissed by whichever path
	 * finally shows the detail view, or at once when no description was loaded.
	 */
	ProgressDialog progressDialog;
	/**
	 * When true the search page header shows the menu button, otherwise the back button; set true
	 * in onActivityCreated and changed through showMenuBackButton.
	 */
	private boolean backButtonFlag;
	View parentView;
	/**
	 * Drives the search box; it is null until onActivityCreated runs, so every delegate that uses
	 * it checks for null first.
	 */
	SearchLoad searchLoad;


	SymeviaApplication symeviaApplication;
	/**
	 * Set true by ScrollSearchAsyncTask.onPreExecute and cleared by either search task's
	 * onPostExecute; onScroll starts no new page while it is true.
	 */
	boolean isLoadingPage = false;
	ListView searchListView;
	/**
	 * Current results. SearchAsyncTask replaces it, and ScrollSearchAsyncTask reads the size of
	 * its movieList as the offset of the next page.
	 */
	SearchListPage searchListPage;
	MovieListPage movieListPage;
	SearchViewCompat searchViewCompat;
	SearchListViewAdapter searchListAdpater;
	ScrollSearchAsyncTask scrollSearchAsyncTask;
	SearchTabletGridAdapter searchAdapter;
	/**
	 * Only the latest search task is kept; each new search cancels this one if it is still running
	 * or pending.
	 */
	SearchAsyncTask searchAsyncTask;
	/**
	 * Each task class declares its own flag of this name, which hides this field inside the task.
	 */
	boolean isNoInternetConn = false;
	private GridView searchGRidView;
	/**
	 * Last query passed to loadSearchResults, reused by setSelection and by onScroll when fetching
	 * more pages.
	 */
	String qeury = "";
	/**
	 * Cast list, parsed only when the tapped item is a movie, and passed to MovieDetailLayout.
	 */
	ArrayList<Celebs> celebsList;
	/**
	 * Description of the last tapped item. It is written on the background thread by
	 * SearchLoadItemTask and read in onPostExecute and by loadSeasonEpisode.
	 */
	MovieDescription movieDescription;
	/**
	 * When true the search tasks show the results in searchListView and hide the grid; when false
	 * the grid is shown.
	 */
	private boolean isShowGrid=false;
	String TAG="SearchFragment";

	/**
	 * Inflates the layout without a parent and caches the host activity and application; a host
	 * that is not MainActivityTablet fails the cast with ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.tab_search_layout_tablet, null);
		mActivity = (MainActivityTablet) getActivity();
		symeviaApplication = (SymeviaApplication)mActivity.getApplicationContext();
		return parentView;
	}


	/**
	 * Wires the header buttons and both result views, then resets or reloads the search. Only the
	 * grid gets the scroll listener, so paging happens only while the grid is visible.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		backButtonFlag=true;

		Resources res = getActivity().getResources();
		// Read from resources, so the value follows the resource qualifiers of the current
		// configuration; onConfigurationChanged reads it again.
		int columnNumbers = res.getInteger(R.integer.ColumnNumbers);
		int valuesFolderType = res.getInteger(R.integer.valuesFolderType);

		super.onActivityCreated(savedInstanceState);
		TextView textView1 = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		textView1.setText("Search");
		Button backButton  = (Button) parentView.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setOnClickListener(this);
		Button logoHomeButton = (Button)parentView.findViewById(R.id.logoHomeButton);
		logoHomeButton.setOnClickListener(this);
		searchListView = (ListView)parentView.findViewById(R.id.listView1); 
		searchListView.setOnItemClickListener(searchItemclickClickListener);
		searchGRidView = (GridView)parentView.findViewById(R.id.tabSearchGridView); 

		searchGRidView.setNumColumns(columnNumbers);
		searchGRidView.setOnItemClickListener(searchItemclickClickListener);
		searchGRidView.setOnScrollListener(this);
		CustomEasyTracker.sendScreenView("SearchTab");

		// An adapter kept from an earlier view of this fragment is attached to the new grid before
		// the search is reloaded.
		if(searchAdapter!=null)
			searchGRidView.setAdapter(searchAdapter);

		// searchLoad must exist before loadSearchResults runs, or the stored query is not written
		// back into the search box.
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);		
		// On first creation qeury is empty, so this only clears the views; after the view is
		// recreated it runs the stored query again.
		loadSearchResults(qeury);	
		// Empty adapters; the grid adapter is replaced again when a search finishes, and the list
		// adapter is filled through refreshAdapter.
		searchListAdpater=new SearchListViewAdapter(mActivity,new ArrayList<SearchResult>());
		searchAdapter = new SearchTabletGridAdapter(mActivity, new ArrayList<SearchResult>());
		ProgressBar searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
		searchProgressBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shared by the list and the grid. Both look the position up in searchAdapter; when the list
	 * is shown, both adapters were built from the same movieList.
	 */
	AdapterView.OnItemClickListener searchItemclickClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			startDetailAsyncTask(arg2);
		}
	};

	/**
	 * Shows a dialog and returns when there is no connection. An exception from the connection
	 * check is only logged, and the fetch goes ahead; a failing getItem, such as a position out of
	 * range, is logged and nothing opens.
	 */
	private void startDetailAsyncTask(int position) {	

		try {
			if(!symeviaApplication.isInternetConnectionAvail())	{
				symeviaApplication.showInternetOKDialog(getResources().getString(R.string.NoVideoAvailable),mActivity);
				return;
			}
		} catch (Exception e1) {			
			e1.printStackTrace();
		}

		try {


			SearchResult searchData = searchAdapter.getItem(position);
			SearchLoadItemTask asyncTask = new SearchLoadItemTask(searchData);
			asyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Called by MovieDetailLayout once its content is ready. It pushes the layout onto the
	 * flipper, slides it in from the right, binds the back button to this fragment and closes the
	 * loading dialog.
	 */
	MovieDetailLayout.MovieLoadingFinishedListener movieLoadingFinishedListener = new MovieDetailLayout.MovieLoadingFinishedListener() {

		public void onLoadingFinishedListener(MovieDetailLayout descriptionLayout) {
			ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			genericViewFlipper.addView(descriptionLayout);
			parentView.findViewById(R.id.backButton).setOnClickListener(SearchFragment.this);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();
			showBackButton();
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
		}
	};

	/**
	 * Same steps as the movie listener, for a celebrity layout built in loadActorDetail.
	 */
	CelebrityDetailLayout.LoadingFinishedListener celebLoadingFinishedListener = new CelebrityDetailLayout.LoadingFinishedListener() {

		public void onLoadingFinishedListener(CelebrityDetailLayout celebDetail) {
			ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			genericViewFlipper.addView(celebDetail);
			parentView.findViewById(R.id.backButton).setOnClickListener(SearchFragment.this);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();
			showBackButton();
			if (progressDialog != null && progressDialog.isShowing()) 
				progressDialog.dismiss();
		}
	};

	/**
	 * Cancelling a movie detail view acts like the back button.
	 */
	MovieDetailLayout.CancelListener cancelListener = new MovieDetailLayout.CancelListener() {

		public void OnCancelListener() {
			loadBack();		
		}
	};

	/**
	 * Moves from one detail view to another movie or actor. These views are pushed at once, with
	 * no loading-finished listener and no progress dialog.
	 */
	MovieDetailLayout.OnMovieListener onMovieListener = new MovieDetailLayout.OnMovieListener() {

		public void onNextMovieDescriptionListener(MovieData data) {
			ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			parentView.findViewById(R.id.headerlayout1).setVisibility(View.GONE);
			MovieDetailLayout descriptionLayout  = new MovieDetailLayout(mActivity, data, mActivity.browseGenreList, true,parentView);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			// Passing this listener on lets the new movie view open further movies or actors in
			// turn.
			descriptionLayout.setOnMovieListener(this);
			genericViewFlipper.addView(descriptionLayout);
			parentView.findViewById(R.id.backButton).setOnClickListener(SearchFragment.this);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();
			showBackButton();

		}

		public void onActorListener(Celebs actor) {
			ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			// The actor view gets the celebrity cancel listener but no movie listener.
			CelebrityDetailLayout actorDescriptionLayout  = new CelebrityDetailLayout(mActivity, actor , mActivity.browseGenreList,true, true,parentView);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener2);
			genericViewFlipper.addView(actorDescriptionLayout);
			parentView.findViewById(R.id.backButton).setOnClickListener(SearchFragment.this);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();
			showBackButton();

		}

	};

	/**
	 * Cancelling a celebrity detail view acts like the back button.
	 */
	CelebrityDetailLayout.CancelListener cancelListener2 = new CelebrityDetailLayout.CancelListener() {

		public void OnCancelListener() {
			loadBack();
		}
	};

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Recomputes the column count for the new configuration. When results exist, it rebuilds the
	 * adapters from searchListPage.movieList so the grid reflows, and shows the list instead when
	 * isShowGrid is true.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);

		Resources res = getActivity().getResources();
		int columnNumbers = res.getInteger(R.integer.ColumnNumbers);
		int valuesFolderType = res.getInteger(R.integer.valuesFolderType);
		searchGRidView.setNumColumns(columnNumbers);
		if(searchListPage!=null&&searchListPage.movieList!=null&&searchListPage.movieList.size()>0)
		{
			searchAdapter = new SearchTabletGridAdapter(mActivity, searchListPage.movieList);
			searchGRidView.setAdapter(searchAdapter);
			searchGRidView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
			if(isShowGrid)
			{
				searchListAdpater = null;
				searchListAdpater = new SearchListViewAdapter(mActivity,searchListPage.movieList);
				searchListAdpater.notifyDataSetChanged();
				searchListView.setAdapter(searchListAdpater);
				searchListView.setVisibility(View.VISIBLE);
				searchGRidView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Unlike the movie and celebrity views, the TV show view is pushed and shown at once, and the
	 * loading dialog is closed here.
	 */
	private void loadTvShowDescription(MovieData movieData)
	{
		TvShowDetailView descriptionLayout = new TvShowDetailView(mActivity, movieData, false, parentView);

		descriptionLayout.setTag("TvShowDescription");
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		genericViewFlipper.addView(descriptionLayout);
		genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
		genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		genericViewFlipper.showNext();
		showBackButton();

		if (progressDialog != null && progressDialog.isShowing()) 
			progressDialog.dismiss();
	}

	/**
	 * Hides the header row before the movie view is built, so the header stays hidden while the
	 * layout loads.
	 */
	private void loadMovieDescription(MovieDescription movieData)
	{
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		parentView.findViewById(R.id.headerlayout1).setVisibility(View.GONE);
		MovieData movieData2=new MovieData();
		movieData2.title=movieData.title;
		movieData2.description=movieData.description;
		movieData2.guid=movieData.guid;
		movieData2.thumbnailUrl=movieData.thumbnailUrl;
		// The layout is added to the flipper once its loading-finished listener fires
		MovieDetailLayout descriptionLayout  = new MovieDetailLayout(mActivity, movieData, mActivity.browseGenreList, celebsList, false,parentView);
		descriptionLayout.setLoadingFinishedListener(movieLoadingFinishedListener);
		descriptionLayout.setTag("MovieDescription");
		descriptionLayout.setOnCancelListener(cancelListener);
		descriptionLayout.setOnMovieListener(onMovieListener);

	}

	/**
	 * Copies the description fields into a CelebsDescrption for the layout; the layout is pushed
	 * later by celebLoadingFinishedListener. isToLoadCeleb is true for CATEGORY_CELEBS and false
	 * for any category that SearchLoadItemTask does not otherwise handle.
	 */
	private void loadActorDetail(Celebs actor, MovieDescription movieDescription, boolean isToLoadCeleb)
	{
		CelebsDescrption celebsDescrption=new CelebsDescrption();
		celebsDescrption.name=movieDescription.title;
		celebsDescrption.category=movieDescription.category;
		celebsDescrption.ovg_ci=movieDescription.ovg_ci;
		celebsDescrption.description=movieDescription.description;
		celebsDescrption.thumbailUrl=movieDescription.thumbnailUrl;
		celebsDescrption.mid=movieDescription.mid;

		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		CelebrityDetailLayout actorDescriptionLayout  = new CelebrityDetailLayout(mActivity, actor , mActivity.browseGenreList, isToLoadCeleb, false,celebsDescrption,parentView);
		actorDescriptionLayout.setLoadingFinishedListener(celebLoadingFinishedListener);
		actorDescriptionLayout.setTag("ActorDescription");
		actorDescriptionLayout.setOnCancelListener(cancelListener2);
	}

	/**
	 * isShowGrid is stored first, because SearchAsyncTask.onPreExecute and onPostExecute read it
	 * to choose the view.
	 */
	public void setSelection(boolean val)
	{
		isShowGrid=val;
		// Switching to the list form runs the stored query again from offset 0. Switching back
		// shows the grid, which still holds the results.
		if(isShowGrid)
		{
			// A cancelled AsyncTask does not run onPostExecute, so the old task's results never
			// replace the views.
			if(searchAsyncTask!=null)
				if(searchAsyncTask.getStatus()==AsyncTask.Status.RUNNING||searchAsyncTask.getStatus()==AsyncTask.Status.PENDING)
					searchAsyncTask.cancel(true);

			// With a null or empty stored query, switching starts no fetch and the views stay as
			// they are.
			if(qeury!=null&&!qeury.isEmpty())
			{
				searchAsyncTask= new SearchAsyncTask();
				searchAsyncTask.execute(qeury);
			}

		}
		else
		{
			searchGRidView.setVisibility(View.VISIBLE);
			searchListView.setVisibility(View.GONE);
		}

	}

	/**
	 * First pops every detail view back to the base view, then writes the text into the search box
	 * and cancels any pending search. For example, loadSearchResults("") ends in refreshViews,
	 * which leaves both views with no adapter and hides the progress bar.
	 */
	public void loadSearchResults(String text)
	{
		loadSearchHomeView();
		if(searchLoad!=null)
		{
			loadSearchBox();
			searchLoad.setEditText(text);
		}

		if(searchAsyncTask!=null)
			if(searchAsyncTask.getStatus()==AsyncTask.Status.RUNNING||searchAsyncTask.getStatus()==AsyncTask.Status.PENDING)
				searchAsyncTask.cancel(true);


		// Stored even when empty, because setSelection and onScroll reuse it.
		qeury=text;
		if (text != null && !text.isEmpty())
		{
			searchAsyncTask= new SearchAsyncTask();
			searchAsyncTask.execute(text);
		}else
		{
			refreshViews();
		}


	}

	/**
	 * Walks from the last child down to index 1, stepping the display back one view before
	 * removing each child, so only child 0 remains. For example, with children base, movie and
	 * actor, index 2 is removed and then index 1.
	 */
	private void loadSearchHomeView()
	{
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		int totalChild = genericViewFlipper.getChildCount();
		for(int i = totalChild-1;i>0;i--)
		{
			View child = genericViewFlipper.getChildAt(i);
			if(child!=null)
			{
				genericViewFlipper.showPrevious();
				genericViewFlipper.removeView(child);
			}
		}
	}

	/**
	 * Cancels any pending search, hides the progress bar and loading text, and detaches both
	 * adapters; searchListPage and the adapter objects themselves are kept.
	 */
	public void refreshViews(){

		if(searchAsyncTask!=null)
			if(searchAsyncTask.getStatus()==AsyncTask.Status.RUNNING||searchAsyncTask.getStatus()==AsyncTask.Status.PENDING)
				searchAsyncTask.cancel(true);

		ProgressBar searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
		searchProgressBar.setVisibility(View.INVISIBLE);
		TextView searchLoadingText = (TextView)parentView.findViewById(R.id.searchLoadingText);
		searchLoadingText.setVisibility(View.GONE);

		searchListView.setAdapter(null);
		searchGRidView.setAdapter(null);

	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		mActivity.loadSearchButton();
		switch (viewId) {
		case R.id.backButton:
			loadBack();
			break;
		case R.id.menuButton:
			hideKeyboard();
			mActivity.mMenuDrawer.toggleMenu(true);
			break;
		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;

		default:
			break;
		}

	}



	public void hideKeyboard() 
	{
		InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Pops the top view with left-to-right animations, chosen by its tag. Movie, actor and TV show
	 * views are removed and then onPageLoaded restores the header. Season and episode views are
	 * removed without onPageLoaded. The search view hands control to the activity. A view with a
	 * null or other tag is only stepped back, not removed.
	 */
	private void loadBack()
	{  
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_left);
		genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_right);

		// The tag is cast to String, so a view tagged with another type throws ClassCastException
		// here.
		String valueTag = (String)genericViewFlipper.getCurrentView().getTag();

		if(valueTag != null  && valueTag.equalsIgnoreCase("MovieDescription"))
		{
			MovieDetailLayout descriptionLayout = (MovieDetailLayout)genericViewFlipper.getCurrentView();
			genericViewFlipper.showPrevious();
			genericViewFlipper.removeView(descriptionLayout); 
			onPageLoaded();

		} else if(valueTag != null  && valueTag.equalsIgnoreCase("ActorDescription"))
		{
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout)genericViewFlipper.getCurrentView();
			genericViewFlipper.showPrevious();
			genericViewFlipper.removeView(descriptionLayout); 
			onPageLoaded();

		}
		else if(valueTag != null  && valueTag.equalsIgnoreCase("TvShowDescription"))
		{
			TvShowDetailView descriptionLayout = (TvShowDetailView)genericViewFlipper.getCurrentView();
			genericViewFlipper.showPrevious();
			genericViewFlipper.removeView(descriptionLayout); 
			onPageLoaded();

		}
		else if(valueTag != null  && valueTag.equalsIgnoreCase("SearchView"))
		{
			mActivity.onSettingsBackPressed();
		}
		else if(valueTag != null  && valueTag.equalsIgnoreCase("EpisodeDescription"))
		{
			TVSeasonsDetailView descriptionLayout = (TVSeasonsDetailView)genericViewFlipper.getCurrentView();
			genericViewFlipper.showPrevious();
			genericViewFlipper.removeView(descriptionLayout); 
		}
		else if(valueTag != null  && valueTag.equalsIgnoreCase("EpisodeDetailDescription"))
		{
			TvEpisodeDetailView descriptionLayout = (TvEpisodeDetailView)genericViewFlipper.getCurrentView();
			genericViewFlipper.showPrevious();
			genericViewFlipper.removeView(descriptionLayout); 
		}
		else 
		{
			genericViewFlipper.showPrevious();
			onPageLoaded();
		}
	}

	/**
	 * Shows the search box again and hides the header. It then shows the header with the menu or
	 * back button, chosen by backButtonFlag, for the search view, or re-renders a movie or actor
	 * view through displayContent. Any other tag leaves the header hidden.
	 */
	public void onPageLoaded(){
		loadSearchBox();
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		String tag = (String)genericViewFlipper.getCurrentView().getTag();
		String valueTag = (String)genericViewFlipper.getCurrentView().getTag();
		View headerlayout = parentView.findViewById(R.id.headerlayout1);
		headerlayout.setVisibility(View.GONE);
		if(valueTag != null  && valueTag.equalsIgnoreCase("SearchView"))
		{


			TextView textView1 = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
			textView1.setText("Search");
			headerlayout.setVisibility(View.VISIBLE);
			if(backButtonFlag)
			{
				//menu
				showMenuButton();
			}
			else
			{
				showBackButton();

			}

		}else if(valueTag != null  && valueTag.equalsIgnoreCase("MovieDescription"))
		{
			MovieDetailLayout descriptionLayout = (MovieDetailLayout)genericViewFlipper.getCurrentView();
			descriptionLayout.displayContent();
			showBackButton();

		} else if(valueTag != null  && valueTag.equalsIgnoreCase("ActorDescription"))
		{
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout)genericViewFlipper.getCurrentView();
			descriptionLayout.displayContent();
			showBackButton();

		}
	}

	private void showMenuButton()
	{
		TextView textView1 = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		textView1.setText("Search");
		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		Button backButton  = (Button) parentView.findViewById(R.id.backButton);
		backButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stores the choice so that onPageLoaded applies it again when the user returns to the search
	 * view.
	 */
	public void showMenuBackButton(boolean flag)
	{
		backButtonFlag=flag;
		if(backButtonFlag)
		{
			//menu
			showMenuButton();
		}
		else
		{
			showBackButton();

		}
	}
	/**
	 * Reads the movieDescription field, so it only works after SearchLoadItemTask has set it; it
	 * builds a TVSeasons from its mid and title and pushes the season view at once.
	 */
	private void loadSeasonEpisode()
	{
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		final TVSeasons tvSeason = new TVSeasons();
		tvSeason.setTvSeasonMid(movieDescription.mid);
		tvSeason.setTvSeasonsTitle(movieDescription.title);
		String headerTtile = movieDescription.title;
		boolean makeHeader = true;
		TVSeasonsDetailView seasonDetail = new TVSeasonsDetailView(mActivity, movieDescription.showmid, tvSeason.getTvSeasonsTitle(), parentView, movieDescription.title, 0, tvSeason, makeHeader);
		seasonDetail.setTag("EpisodeDescription");

		genericViewFlipper.addView(seasonDetail);
		genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
		genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		genericViewFlipper.showNext();

	}

	/**
	 * Builds the episode from the stored movieDescription. For title "Foo", season "2" and episode
	 * "5", headerTtile becomes "Foo S2 E5" and htmlText colours "Foo" and then "   S2 E5" in two
	 * font tags.
	 */
	private void loadEpisodeDetailView()
	{
		ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
		TvEpisode episode = new TvEpisode();
		String headerTtile = movieDescription.title;
		if(movieDescription.seasonNumber!=null && !movieDescription.seasonNumber.equalsIgnoreCase(""))
			headerTtile += " S"+movieDescription.seasonNumber;
		if(movieDescription.episodeNumber!=null&& !movieDescription.episodeNumber.equalsIgnoreCase(""))
			headerTtile += " E"+movieDescription.episodeNumber;


		episode.setmTvEpisodeTitle(movieDescription.title);
		episode.setmTvEpisodeDescription(movieDescription.description);
		episode.setmTvEpisodeThumbnailUrl(movieDescription.thumbnailUrl);
		episode.setmTvEpisodeguid(movieDescription.guid);

		String htmlText = "<font color='#EF3E36'>"+movieDescription.title+"</font>";
		htmlText += "<font color='#B3B3B3'>";
		htmlText += "   S"+movieDescription.seasonNumber;
		htmlText += " E"+movieDescription.episodeNumber;
		htmlText += "</font>";
		TvEpisodeDetailView episodeDetail =  new TvEpisodeDetailView(mActivity, episode,parentView,htmlText);

		episodeDetail.setTag("EpisodeDetailDescription");
		genericViewFlipper.addView(episodeDetail);
		genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
		genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		genericViewFlipper.showNext();
	}
	/**
	 * URLEncoder produces form encoding, with "+" for spaces, so "+" is replaced by %20; a literal
	 * plus in the input is already encoded as %2B and is not affected. For example, "star wars &
	 * co" becomes "star%20wars%20%26%20co". UTF-8 is required on every Java platform, so the
	 * fallback branch is not reached in practice.
	 */
	private static String encodeQuery(String text)
	{
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			return text.replaceAll(" ", "%20");
		}
	}

	private void showBackButton()
	{
		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setVisibility(View.INVISIBLE);

		Button backButton  = (Button) parentView.findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true when loadBack popped a view, and false on the search view. It also returns
	 * false on any exception; for example, a null tag throws NullPointerException at
	 * equalsIgnoreCase and is caught, so the activity handles the back press itself.
	 */
	public boolean backPressedHandled()
	{
		boolean returnVal = false;
		try
		{
			ViewFlipper genericViewFlipper = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			String valueTag = (String)genericViewFlipper.getCurrentView().getTag();
			if(!valueTag.equalsIgnoreCase("SearchView"))
			{    			
				loadBack();
				returnVal = true;
			}    		
		}catch(Exception e)
		{
			returnVal = false;
		}
		return returnVal;
	}

	/**
	 * After this, SearchLoadItemTask skips its view work because mActivity is null; the search
	 * tasks' onPostExecute catch any exception and call refreshViews.
	 */
	@Override
	public void onDestroyView() 
	{		
		super.onDestroyView();
		mActivity = null;
	}

	public void loadSearchBox()
	{
		if(searchLoad!=null)
		{
			searchLoad.loadSearchBox();
		}
	}

	public void loadSearchButton()
	{
		if(searchLoad!=null)
		{
			searchLoad.loadSearchButton();
		}
	}




	/**
	 * Fetches the first page of results for a new query into searchListPage.
	 */
	class SearchAsyncTask extends AsyncTask<String, Void, Void>
	{
		SearchListPage tempsearchListPage;
		boolean isNoInternetConn=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ProgressBar searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
			searchProgressBar.setVisibility(View.VISIBLE);
			TextView searchLoadingText = (TextView)parentView.findViewById(R.id.searchLoadingText);
			searchLoadingText.setText("Loading");
			searchLoadingText.setVisibility(View.GONE);
			if(isShowGrid)
				searchGRidView.setVisibility(View.GONE);
			if(searchListPage!=null&&searchListPage.movieList!=null)
			{
				searchListPage.movieList.clear();
				Log.i(TAG, "movie list clear");
			}

			if(mActivity!=null)
				mActivity.hideInternetConn();

		}

		@Override
		protected Void doInBackground(String... queryText) {


			if(isCancelled())
			{
				searchGRidView.setEnabled(true);
				searchListView.setEnabled(true);
				return null;
			}

			if(queryText[0]==null||queryText[0].length()<=0)
				return null;

			if(symeviaApplication.isInternetConnectionAvail())
			{
				// The query is URL-encoded before it is added to the URL. A new search
				// always asks for the first page, at offset 0.
				String text =  encodeQuery(queryText[0]);

				String queryURL = SymeViaApiCallsTabletv2.SEARCH_QUERY + text+"&offset=0";
				SymeviaTabletHttpConnection httpConnection = new SymeviaTabletHttpConnection();
				ProgressBar searchProgressBar;

				if(isCancelled())
				{
					searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
					return null;
				}
				try
				{
					String jsonData = httpConnection.getResponseFromServerNonStatic(queryURL);
					JsonParserForTabletv2 jsonParserForTabletv2 = new JsonParserForTabletv2();

					if(isCancelled())
					{
						searchGRidView.setEnabled(true);
						searchListView.setEnabled(true);
						return null;
					}

					// Replaces the shared page; its movieList size later becomes the offset for
					// ScrollSearchAsyncTask.
					searchListPage =  jsonParserForTabletv2.parseSearchMovies(jsonData);
				}catch(SocketException e)
				{
					e.printStackTrace();
					isNoInternetConn=true;
				}catch(IOException e)
				{
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
					isNoInternetConn=true;
				}
			}
			else
				isNoInternetConn=true;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try
			{
				if(isNoInternetConn)
					mActivity.showNoInternetConn();
				ProgressBar searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
				searchProgressBar.setVisibility(View.INVISIBLE);
				if(searchListPage!=null)
				{
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							searchAdapter = new SearchTabletGridAdapter(mActivity, searchListPage.movieList);
							searchGRidView.setAdapter(searchAdapter);
							searchGRidView.setVisibility(View.VISIBLE);
							searchListView.setVisibility(View.GONE);
							if(isShowGrid)
							{
								searchListAdpater.refreshAdapter(searchListPage.movieList);
								searchListView.setAdapter(searchListAdpater);
								searchListView.setVisibility(View.VISIBLE);
								searchGRidView.setVisibility(View.GONE);
							}

						}
					});
				}

				if(searchListPage.movieList == null || searchListPage.movieList.size()<=0)
				{
					Toast toast = Toast.makeText(mActivity, "No movies found!", Toast.LENGTH_LONG);
					toast.show();        			
				}
				searchListView.setEnabled(true);
				TextView searchLoadingText = (TextView)parentView.findViewById(R.id.searchLoadingText);
				if(searchAdapter!=null&&searchAdapter.getCount()>0)
				{
					searchLoadingText.setVisibility(View.GONE);
				}
				else
				{
    	        	searchLoadingText.setText("No Results Found!");
                }
				// Clearing this lets onScroll fetch further pages.
				isLoadingPage = false;
			}catch(Exception e)
			{
				e.printStackTrace();
				refreshViews();
				isLoadingPage = false;
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Starts the next page when the last visible item reaches the end of the adapter. For example,
	 * with first visible 12, visible 8 and count 20, 12 + 8 = 20 matches and a fetch starts. This
	 * only happens while online, not loading, the grid is visible and no scroll task is running or
	 * pending.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int totalCount = firstVisibleItem+visibleItemCount;
		if(symeviaApplication.isInternetConnectionAvail() && !isLoadingPage && searchGRidView.getVisibility()==View.VISIBLE)
		{
			if(scrollSearchAsyncTask!=null&&(scrollSearchAsyncTask.getStatus()== AsyncTask.Status.RUNNING||scrollSearchAsyncTask.getStatus()==AsyncTask.Status.PENDING))
			{
				Log.i(TAG, "onScroll inside if");
			}
			else
			{
				// totalCount > 0 keeps an empty grid from starting a fetch.
				if(searchAdapter!=null&&totalCount==searchAdapter.getCount()&&totalCount>0)
				{
					scrollSearchAsyncTask = new ScrollSearchAsyncTask();
					scrollSearchAsyncTask.execute(qeury);
					Log.i(TAG, "onScroll inside else inside if isLoadingPage == "+isLoadingPage);
				}
			}
		}
	}



	/**
	 * Fetches the next page of the stored query, starting at the number of results already loaded.
	 */
	class ScrollSearchAsyncTask extends AsyncTask<String, Void, Void>
	{
		int searchOffset;
		SearchListPage tempsearchListPage;
		boolean isNoInternetConn=false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set here, on the UI thread before the fetch, so scroll events during the fetch do
			// not start another page.
			isLoadingPage = true;
			ProgressBar searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
			searchProgressBar.setVisibility(View.VISIBLE);
			TextView searchLoadingText = (TextView)parentView.findViewById(R.id.searchLoadingText);
			searchLoadingText.setText("Loading");
			searchLoadingText.setVisibility(View.GONE);
			if(mActivity!=null)
				mActivity.hideInternetConn();
		}

		@Override
		protected Void doInBackground(String... quarey) {

			if(isCancelled())
			{
				searchGRidView.setEnabled(true);
				searchListView.setEnabled(true);
				return null;
			}

			if(quarey[0]!=null&&quarey[0].length()>0)
			{
				if(symeviaApplication.isInternetConnectionAvail())
				{
					String text =  encodeQuery(quarey[0]);
					// The offset is the count already loaded; with 20 results the URL ends in
					// "&offset=20".
					searchOffset = searchListPage.movieList.size();
					String queryURL = SymeViaApiCallsTabletv2.SEARCH_QUERY + text+"&offset="+searchOffset;
					SymeviaTabletHttpConnection httpConnection = new SymeviaTabletHttpConnection();
					ProgressBar searchProgressBar;
					if(isCancelled())
					{
						searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
						return null;
					}
					try
					{
						String jsonData = httpConnection.getResponseFromServerNonStatic(queryURL);
						JsonParserForTabletv2 jsonParserForTabletv2 = new JsonParserForTabletv2();

						if(isCancelled())
						{
							searchGRidView.setEnabled(true);
							searchListView.setEnabled(true);
							return null;
						}

						// The new page is kept in tempsearchListPage and becomes searchListPage
						// only when no results are held yet; otherwise it reaches the grid through
						// refreshAdapter in onPostExecute.
						tempsearchListPage =  jsonParserForTabletv2.parseSearchMovies(jsonData);
						if(searchListPage==null||searchListPage.movieList==null||searchListPage.movieList.size()==0)
							searchListPage=tempsearchListPage;

					}catch(SocketException e)
					{
						e.printStackTrace();
						isNoInternetConn=true;
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}catch (Exception e) {
						e.printStackTrace();
						isNoInternetConn=true;
					}
				}
				else
					isNoInternetConn=true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);


			try
			{
				if(isNoInternetConn)
					mActivity.showNoInternetConn();
				ProgressBar searchProgressBar = (ProgressBar)parentView.findViewById(R.id.searchProgressBar);
				searchProgressBar.setVisibility(View.INVISIBLE);
				if(searchListPage!=null)
				{
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if(tempsearchListPage!=null&&tempsearchListPage.movieList!=null&&tempsearchListPage.movieList.size()>0)
								searchAdapter.refreshAdapter(tempsearchListPage.movieList);

							// A page that arrives after a switch to the list leaves the list shown.
							if(!isShowGrid)
							{
								searchGRidView.setVisibility(View.VISIBLE);
								searchListView.setVisibility(View.GONE);
							}

						}
					});
				}

				if(searchListPage.movieList == null || searchListPage.movieList.size()<=0)
				{
					Toast toast = Toast.makeText(mActivity, "No movies found!", Toast.LENGTH_LONG);
					toast.show();
				}
				searchListView.setEnabled(true);
				TextView searchLoadingText = (TextView)parentView.findViewById(R.id.searchLoadingText);
				if(searchAdapter!=null&&searchAdapter.getCount()>0)
				{
					searchLoadingText.setVisibility(View.GONE);
				}
				else
				{
					searchLoadingText.setText("No Results Found!");
				}
				isLoadingPage = false;
			}catch(Exception e)
			{
				e.printStackTrace();
				refreshViews();
				isLoadingPage = false;
			}
		}

	}


	/**
	 * Fetches the full description of one tapped result and opens the matching detail view; it
	 * writes the fragment's movieDescription and celebsList fields.
	 */
	public class SearchLoadItemTask extends AsyncTask<Void, String, Void>
	{
		SearchResult searchResult;

		boolean isNoInternetConn;
		public SearchLoadItemTask(SearchResult result) {
			searchResult = result;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNoInternetConn = false;
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if( cancelListener != null)
						SearchLoadItemTask.this.cancel(true);
					dialog.dismiss();
				}
			});
			//disable the search button
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still processed as normal
				}
			});
			if(!progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if(symeviaApplication.isInternetConnectionAvail())
			{
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS+searchResult.movieData.guid + SymeViaApiCallsTabletv2.getDeviceTag();
				SymeviaResponse response;
				try {
					response = SymeviaTabletHttpConnection.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 jsonParser = new JsonParserForTabletv2();
					movieDescription = jsonParser.ParseMovieDescription(response.getmSymeviaResponseData(),searchResult.movieData.guid);
					if(movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES)
						celebsList = jsonParser.parseCelebsnMore(response.getmSymeviaResponseData(), searchResult.movieData.guid);
				}catch(SocketException e)
				{
					e.printStackTrace();
					isNoInternetConn = true;
				}
				catch (IOException e) {
					e.printStackTrace();
					isNoInternetConn=true;	
				}catch(Exception e)
				{
					e.printStackTrace();
					movieDescription = null;
				}			
			}
			else
			{
				isNoInternetConn = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			loadSearchButton();
			if(mActivity!=null)
			{
				if(isNoInternetConn)
					mActivity.showNoInternetConn();
				if(movieDescription == null && progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				if(movieDescription != null)
				{
					if(movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES)
					{
						loadMovieDescription(movieDescription);					
					}
					else if(movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS)
					{
						Celebs actor = new Celebs();
						actor.mid = movieDescription.mid;
						actor.hasImage = movieDescription.thumbnailUrl;
						actor.name = movieDescription.title;
						loadActorDetail(actor,movieDescription, true);
					}
					else if(movieDescription.ovg_ci == AppConstants.CATEGORY_TV)
					{
						// The TV show view gets the item's mid as both its mid and its guid.
						MovieData movieData = new MovieData();
						movieData.mid = movieDescription.mid;
						movieData.guid = movieDescription.mid;
						movieData.title = movieDescription.title;
						movieData.thumbnailUrl = movieDescription.thumbnailUrl;
						loadTvShowDescription(movieData);					
					}
					else if(movieDescription.ovg_ci == AppConstants.CATEGORY_TV_SEASON)
					{
						// loadSeasonEpisode reads the movieDescription field just set by
						// doInBackground.
						loadSeasonEpisode();
						if (progressDialog != null && progressDialog.isShowing()) 
							progressDialog.dismiss();
					}
					else
					{

						// Any other category opens a celebrity view with isToLoadCeleb false.
						Celebs actor = new Celebs();
						actor.mid = movieDescription.mid;
						actor.hasImage = movieDescription.thumbnailUrl;
						actor.name = movieDescription.title;
						loadActorDetail(actor, movieDescription,false);
					}
				}       			
			}
		}
	}
}
