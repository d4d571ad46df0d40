/*
 * Shows the Browse tab: a vertical list with one row per genre, each row a horizontal list of
 * movies, for either all movies or free movies only. A BrowseAsynctask fetches the genre list
 * once, keeps it on the activity, then fetches one page per genre and fills the rows through
 * progress updates; each tab's outer adapter stays in a field so switching tabs can reuse it.
 * Tapping a row's trailing loading item starts LoadMoreVideos for the next page, while tapping a
 * movie or a row's next button pushes a detail or expanded view onto a ViewFlipper. loadBack pops
 * that stack and onPageLoaded restores the header and buttons for the view left on top. The chosen
 * tab is saved in AppSetting on pause and read back on resume.
 */
package com.symevia.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrirel.util.BrowseMovieExpandView;
import com.torrirel.util.CelebrityDetailLayout;
import com.torrirel.util.MovieDetailLayout;
import com.symevia.AppSetting;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.BrowseMovieAdapter;
import com.symevia.tablet.adapter.BrowseVerticalListAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * Handles clicks for the header buttons and the All/Free toggle; most methods look views up
 * through parentView or the activity, so they need onActivityCreated to have run.
 */
public class BrowseFragment extends Fragment implements View.OnClickListener {
	MainActivityTablet mActivity;
	Button all,free;
	View parentView;
	/**
	 * One task slot per tab, so stopAsyncTasksIfRunning can cancel both and initialize can skip a
	 * second load while that tab's task is running.
	 */
	BrowseAsynctask browseAllAsynctask;
	BrowseAsynctask browseFreeAsynctask;
	/**
	 * Set true while a LoadMoreVideos task is in flight and false when it finishes.
	 */
	boolean isLoadingPage = false;
	SymeviaApplication symeviaApplication;
	SearchLoad searchLoad;
	BannerAds bannerAds;
	/**
	 * Looked up on the activity, not on parentView; loadBannerAds does nothing while it is null.
	 */
	ViewGroup interstitialLayout;
	/**
	 * Set from outside; when true, the next refreshData or onResume drops both cached tab
	 * adapters, reloads the current tab and then clears the flag.
	 */
	public boolean isCountryCodeChanged = false;
	
	//the variable is the current selection of All Movies/Free Movies
	boolean isAllMovies = true;
	
	/**
	 * Cached outer adapters, one per tab; a non-empty one lets initialize show that tab without a
	 * reload. Both are set to null when the country code changes.
	 */
	BrowseVerticalListAdapter browseAllVerticalListAdapter;
	BrowseVerticalListAdapter browseFreeVerticalListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so no layout params from the container apply; the view is kept
		// for the lookups in later methods.
		parentView = inflater.inflate(R.layout.tab_browse_layout_tablet, null);
		return parentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (MainActivityTablet)getActivity();
		symeviaApplication = (SymeviaApplication) mActivity.getApplicationContext();
		
		((Button)parentView.findViewById(R.id.backButton)).setOnClickListener(this);
		
		((Button)parentView.findViewById(R.id.menuButton)).setOnClickListener(this);
		((Button)parentView.findViewById(R.id.logoHomeButton)).setOnClickListener(this);
		((Button)parentView.findViewById(R.id.backButton)).setOnClickListener(this);
		((TextView)parentView.findViewById(R.id.topHeaderTextTablet)).setText("Browse");
		interstitialLayout = (ViewGroup)mActivity.findViewById(R.id.browseBannerInterstitial);
		all = (Button)parentView.findViewById(R.id.allButton);
		all.setOnClickListener(this);
		free = (Button)parentView.findViewById(R.id.fullButton);
		free.setOnClickListener(this);
		
		CustomEasyTracker.sendScreenView("BrowseTab");
		mActivity.loadSearchButton();
		
		showMenuButton();
		
		// The list view holds an empty adapter until initialize attaches a tab's adapter or a task
		// builds a new one.
		assignDummyData();
		
		
		setFriction();
		
		// loadSearchBox and loadSearchButton do nothing until this has run.
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
	}
	
	/**
	 * Re-applies the saved tab, which through initialize either shows the cached adapter or starts
	 * a load. When the country code has changed, any task just started there is cancelled and a
	 * fresh one runs with both caches cleared, so rows for the old country are not reused;
	 * otherwise only the banner is ensured and a detail view on top of the flipper is asked to
	 * show its own banner.
	 */
	public void refreshData() {
		
		isAllMovies = AppSetting.getBrowseAll(mActivity);
		
		if(isAllMovies) {
			allPressed();
		} else {
			fullPressed();
		}
		if(isCountryCodeChanged) {
			stopAsyncTasksIfRunning();
			browseAllVerticalListAdapter = null;
			browseFreeVerticalListAdapter = null;
			
			if(isAllMovies) {
				browseAllAsynctask = new BrowseAsynctask();
				browseAllAsynctask.execute();
			} else if(!isAllMovies) {
				browseFreeAsynctask = new BrowseAsynctask();
				browseFreeAsynctask.execute();
			}
			isCountryCodeChanged = false;
		}
		
		else  {
			loadBannerAds();
			final ViewFlipper viewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
			String valueTag = (String)viewFlipper.getCurrentView().getTag();
			if(valueTag!=null && valueTag.equalsIgnoreCase("MovieDescription"))
			{
				final MovieDetailLayout descriptionLayout = (MovieDetailLayout)viewFlipper.getCurrentView();
				descriptionLayout.showBannerAd();
			}
			else if(valueTag!=null && valueTag.equalsIgnoreCase("ActorDescription"))
			{
				final CelebrityDetailLayout actorDescriptionLayout = (CelebrityDetailLayout)viewFlipper.getCurrentView();
				actorDescriptionLayout.showBannerAd();
			}
		}
	}
	
	/**
	 * cancel(true) also interrupts the worker thread, and a task still PENDING is cancelled before
	 * it starts. Cancelled tasks skip onPostExecute and run onCancelled, which dismisses the
	 * dialog.
	 */
	private void stopAsyncTasksIfRunning() {
		if(browseAllAsynctask != null && 
				(browseAllAsynctask.getStatus() == AsyncTask.Status.RUNNING || browseAllAsynctask.getStatus() == AsyncTask.Status.PENDING) ) {
			browseAllAsynctask.cancel(true);
		}
		if(browseFreeAsynctask != null &&  
				(browseFreeAsynctask.getStatus() == AsyncTask.Status.RUNNING || 
						browseFreeAsynctask.getStatus() == AsyncTask.Status.PENDING)) {
			browseFreeAsynctask.cancel(true);
		}
	}
	
	/**
	 * Creates the banner once; later calls return without reloading it while bannerAds is set.
	 */
	public void loadBannerAds() {
		if(parentView != null && interstitialLayout != null) {
			if(bannerAds == null) {
				bannerAds = new BannerAds(interstitialLayout, mActivity);
				bannerAds.updateParentView(interstitialLayout);
				bannerAds.showBannerAd(mActivity);
			} 
		}
	}
	/**
	 * A pending country change goes through refreshData; otherwise the saved tab is pressed again,
	 * which reattaches the cached adapter that onPause replaced, or loads it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		if(isCountryCodeChanged) {
			refreshData();
		} else {
			isAllMovies = AppSetting.getBrowseAll(mActivity);
			
			if(isAllMovies) {
				allPressed();
			} else {
				fullPressed();
			}
			
			loadBannerAds();
		}
		
	}
	
	/**
	 * Detaches the tab adapters from the shared list view by attaching an empty one; the tab
	 * adapters themselves stay in their fields.
	 */
	private void assignDummyData() {
		BrowseVerticalListAdapter dummy = new BrowseVerticalListAdapter(mActivity, 
				new ArrayList<BrowseMovieAdapter>());
		
		ListView browseVerticalListView = (ListView)mActivity.findViewById(R.id.browseVerticalListView);
		browseVerticalListView.setAdapter(dummy);
		dummy.notifyDataSetChanged();
	}
	@Override
	public void onPause() {
	  super.onPause();
	  // The tab is saved before the list view is emptied, so onResume can restore it.
	  AppSetting.setBrowseAll(mActivity, isAllMovies);
	  
	  assignDummyData();
	}
	
	/**
	 * Per tab: a cached adapter with at least one row is shown as is; otherwise a new task starts
	 * unless that tab's task is RUNNING. A finished task, or one that produced no rows, leads to a
	 * reload on the next call.
	 */
	private void initialize() {
		
		if(isAllMovies) {
			if(browseAllVerticalListAdapter != null && browseAllVerticalListAdapter.getCount()>0 ) {
				displayContent();
			} else if(browseAllAsynctask == null || browseAllAsynctask.getStatus() != AsyncTask.Status.RUNNING) {
				browseAllAsynctask = new BrowseAsynctask();
				browseAllAsynctask.execute();
			}
		}
		
		else if(!isAllMovies) {
			if(browseFreeVerticalListAdapter != null && browseFreeVerticalListAdapter.getCount() > 0 ) {
				displayContent();
			} else if(browseFreeAsynctask == null || browseFreeAsynctask.getStatus() != AsyncTask.Status.RUNNING) {
				browseFreeAsynctask = new BrowseAsynctask();
				browseFreeAsynctask.execute();
			}
		}
	}

	@Override
	public void onClick(View v) {
		
		// Every click first restores the search button.
		int id = v.getId();
		mActivity.loadSearchButton();
		switch (id) {
		case R.id.backButton:
			loadBack();
			break;
		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;
			
		case R.id.fullButton:
			// Both toggles become unclickable; the pressed method that follows makes the other one
			// clickable again.
			freenAllDisabled();
			fullPressed();
			break;
			
		case R.id.allButton:
			freenAllDisabled();
			allPressed();
			break;
			
		case R.id.menuButton:
			mActivity.mMenuDrawer.toggleMenu(true);
			break;
		}
		
	}
	
	private void freenAllDisabled() {
		all.setClickable(false);
		free.setClickable(false);
	}
	
	private void enableAll() {
		all.setClickable(true);
	}
	
	private void enablefree() {
		free.setClickable(true);
	}
	
	/**
	 * Attaches the current tab's cached adapter only if it has rows and sets the item click
	 * listener on it again. The other tab's button is re-enabled even when nothing was attached.
	 */
	private void displayContent() {
		
		if(isAllMovies) {
			 if (browseAllVerticalListAdapter != null && browseAllVerticalListAdapter.getCount() > 0) {
				final ListView browseVerticalListView = (ListView)mActivity.findViewById(R.id.browseVerticalListView);
				browseVerticalListView.setAdapter(browseAllVerticalListAdapter);
				browseAllVerticalListAdapter.setHorizontalItemClickListener(horizontalListItemClickListener);
		    }
		
		} else {
			if (browseFreeVerticalListAdapter != null && browseFreeVerticalListAdapter.getCount() > 0) {
				final ListView browseVerticalListView = (ListView)mActivity.findViewById(R.id.browseVerticalListView);
				browseVerticalListView.setAdapter(browseFreeVerticalListAdapter);
				browseFreeVerticalListAdapter.setHorizontalItemClickListener(horizontalListItemClickListener);
		    }
		} 
		
		 if(isAllMovies) {
			 enablefree();
	     } else {
	    	 enableAll();
	     }
	}
	
	
	/**
	 * Marks All as the selected, unclickable toggle and Free as clickable, records the choice and
	 * then shows or loads that tab; fullPressed mirrors this for the free tab.
	 */
	private void allPressed() {
		all.setPressed(true);
		all.setSelected(true);
		all.setClickable(false);
		
		free.setPressed(false);
		free.setSelected(false);
		free.setClickable(true);
		
		isAllMovies = true;
		
		initialize();
	}
	
	private void fullPressed() {
		free.setPressed(true);
		free.setSelected(true);
		free.setClickable(false);
		
		all.setPressed(false);
		all.setSelected(false);
		all.setClickable(true);
		
		isAllMovies = false;
		
		initialize();
	}
	
	
	private void showBackButton() {
		((Button)parentView.findViewById(R.id.menuButton)).setVisibility(View.INVISIBLE);
		((Button)parentView.findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
	}
	
	private void showMenuButton() {
		((TextView)parentView.findViewById(R.id.topHeaderTextTablet)).setText("Browse");
		((Button)parentView.findViewById(R.id.menuButton)).setVisibility(View.VISIBLE);
		((Button)parentView.findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Loads one tab. onPreExecute installs a fresh outer adapter over an empty row list,
	 * doInBackground fetches one page per genre and hands each to onProgressUpdate, and
	 * onPostExecute reports a lost connection. Each run replaces that tab's cached adapter.
	 */
	class BrowseAsynctask extends AsyncTask<Void, Object, Void> {
		ProgressDialog progressDialog;
		BrowseMovieAdapter browseAdapter;
		/**
		 * Set by a missing connection or any failed request; read on the UI thread in
		 * onPostExecute.
		 */
		boolean isNoInternetConn = false;
		
		/**
		 * Only the list for this task's tab is used; onPreExecute replaces it with the list its
		 * new outer adapter wraps.
		 */
		ArrayList<BrowseMovieAdapter> verticalAllList = new ArrayList<BrowseMovieAdapter>();
		ArrayList<BrowseMovieAdapter> verticalFreeList = new ArrayList<BrowseMovieAdapter>();
		
		GenreFeed currentGenreFeed;
		int index = 0;
		
		/**
		 * Captured when the task is constructed, so a tab switch during the load does not redirect
		 * its rows.
		 */
		boolean isAllMoviesSelected = isAllMovies;
		
		@Override
		protected Void doInBackground(Void... params) {
			// Cleared so the rows added below start at index 0 and line up with the genre index
			// sent with each progress update.
			verticalAllList.clear();
			verticalFreeList.clear();
			
			if(symeviaApplication.isInternetConnectionAvail()) {
				JsonParserForTabletv2 myJsonParser =  new JsonParserForTabletv2();
				try {
				// The genre list is fetched only while the activity has none; later tasks and both
				// tabs reuse it. A failure here ends the task with no rows.
				if(mActivity.browseGenreList == null) {
					SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(SymeViaApiCallsTabletv2.BROWSE_GENRE_LIST);
					mActivity.browseGenreList = myJsonParser.ParseGenreList(response.getmSymeviaResponseData(), false);
				}
				} catch (SocketException e) {
					isNoInternetConn = true;
					e.printStackTrace();
					return null;
				} catch (IOException e) {
					isNoInternetConn = true;
					e.printStackTrace();
					return null;
				}
				// One empty row adapter per genre is created up front, so every genre has its row
				// before its movies arrive. The rows go into the list the list view shows, so they
				// are added on the UI thread and the list view is told.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						for(int i=0; i<mActivity.browseGenreList.size(); i++) {
							BrowseMovieAdapter adapter = new BrowseMovieAdapter(mActivity, new ArrayList<MovieData>());
							if(isAllMoviesSelected)
							   verticalAllList.add(adapter);
							else 
							   verticalFreeList.add(adapter);
					
						}
						(isAllMoviesSelected ? browseAllVerticalListAdapter : browseFreeVerticalListAdapter).notifyDataSetChanged();
					}
				});
				// Row index sent with each genre, following the order of browseGenreList.
				int i = 0;
				for(GenreFeed genreFeed : mActivity.browseGenreList) {
					// Checked once per genre, so a cancel takes effect between requests.
					if(isCancelled())
						return null;
					
					// A genre whose request fails publishes no page, not the previous genre's.
					MovieListPage listPage = null;
					// For genre guid G and country C the free tab requests
					// BROWSE&genre=G&country_code=C&free=true; the all tab leaves off the last
					// parameter.
					String newUrl = SymeViaApiCallsTabletv2.BROWSE+"&genre="+genreFeed.guidValue+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
					if(!isAllMoviesSelected)
					  newUrl += "&free=true";
					
					try {
	                    SymeviaTabletHttpConnection connection = new SymeviaTabletHttpConnection();
	                    String response =connection.getResponseFromServerNonStatic(newUrl);
					    listPage = myJsonParser.ParseMoviesFromSelectGenre(response);
					    
					} catch (SocketException e) {
						isNoInternetConn = true;
						e.printStackTrace();
					} catch (IOException e) {
						isNoInternetConn = true;
						e.printStackTrace();
					}
					// Each genre's row, genre and page go with its own progress update, since the
					// loop may run on to the next genre before the update is shown.
					publishProgress(i, genreFeed, listPage);
					i++;
				}
				
			} else {
				isNoInternetConn = true;
				return null;
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// Values arrive in the order published: row index, genre, then the page, which is null
			// when that genre failed.
			index = (Integer) values[0];
			currentGenreFeed = (GenreFeed) values[1];
			MovieListPage listPage = (MovieListPage) values[2];
			try {
			// The dialog closes on the first update, so later genres fill in behind rows already
			// visible.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			// A genre whose request failed keeps its empty row.
			if(listPage == null)
				return;
			
			if(isAllMoviesSelected) {
			  boolean isToNotify = false;
			  // Adds a row when the list has no entry at this index, so the get below stays in
			  // range.
			  if(verticalAllList.size() <= index) {
				verticalAllList.add(new BrowseMovieAdapter(mActivity, new ArrayList<MovieData>()));
				browseAllVerticalListAdapter.notifyDataSetChanged();
				isToNotify = true;
			  }
			
			  browseAdapter = verticalAllList.get(index);
			  if(isToNotify) {
				  browseAllVerticalListAdapter.notifyDataSetChanged();
			  }
			} else {
			  boolean isToNotify = false;
			  if(verticalFreeList.size() <= index) {
				  verticalFreeList.add(new BrowseMovieAdapter(mActivity, new ArrayList<MovieData>()));
				  browseFreeVerticalListAdapter.notifyDataSetChanged();
					isToNotify = true;
			  }
			
			  browseAdapter = verticalFreeList.get(index);
			  if(isToNotify) {
				  browseFreeVerticalListAdapter.notifyDataSetChanged();
			  }
			}
			
			  // A trailing item with isLoading set stands for more results; it is added while
			  // nextOffset does not exceed totalResNum. For example nextOffset 20 with totalResNum
			  // 57 adds it, nextOffset 60 with totalResNum 57 does not.
			  if(listPage.nextOffset <= listPage.totalResNum) {
					MovieData data = new MovieData();
					data.isLoading = true;
					listPage.movieList.add(data);
			  }
				
				for(MovieData data : listPage.movieList) {
					browseAdapter.add(data);
				}
				
				browseAdapter.setNextOffset(listPage.nextOffset, listPage.totalResNum);
				// The stored URL carries only the genre; LoadMoreVideos adds country code, offset
				// and the free flag on each request.
				browseAdapter.setApiCallUrl(SymeViaApiCallsTabletv2.BROWSE+"&genre="+currentGenreFeed.guidValue);
				browseAdapter.setLoadingDone();
				browseAdapter.notifyDataSetChanged();
		
			
			} catch(Exception e) {
				// Any failure while filling a row is printed and leaves the row as it stands.
				e.printStackTrace();
			}	
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The dialog ignores back, outside touches and the search key; it closes on the first
			// progress update, on finish or on cancel.
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
		                return true; // Pretend we processed it
		            }
		            return false; // Any other keys are still processed as normal
				}
			});
			if(!progressDialog.isShowing())
			   progressDialog.show();
			
			if(mActivity != null)
				mActivity.hideInternetConn();
			
			// The outer adapter wraps the same list that doInBackground and onProgressUpdate fill,
			// so notifying it shows new rows. The capacity is only a size hint; the list starts
			// empty.
			if(isAllMovies) {
				//filling the customized for all movies
			   verticalAllList = new ArrayList<BrowseMovieAdapter>(
				(mActivity.browseGenreList != null) ? mActivity.browseGenreList.size() : 0);
			   
			   browseAllVerticalListAdapter = new BrowseVerticalListAdapter(mActivity, 
					verticalAllList);
			   final ListView browseVerticalListView = (ListView)mActivity.findViewById(R.id.browseVerticalListView);
			   browseVerticalListView.setAdapter(browseAllVerticalListAdapter);
			   browseAllVerticalListAdapter.setHorizontalItemClickListener(horizontalListItemClickListener);
			} else {
				//filling the customizd for free movies
				verticalFreeList = new ArrayList<BrowseMovieAdapter>(
						(mActivity.browseGenreList != null) ? mActivity.browseGenreList.size() : 0);
				   
				   browseFreeVerticalListAdapter = new BrowseVerticalListAdapter(mActivity, 
						   verticalFreeList);
				   final ListView browseVerticalListView = (ListView)mActivity.findViewById(R.id.browseVerticalListView);
				   browseVerticalListView.setAdapter(browseFreeVerticalListAdapter);
				   browseFreeVerticalListAdapter.setHorizontalItemClickListener(horizontalListItemClickListener);
			}

		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog != null) {
				if(progressDialog.isShowing())
					progressDialog.dismiss();
			}
			// Shown for a missing connection, a failed genre list or any failed genre page.
			if(isNoInternetConn)
				mActivity.showNoInternetConn();
		}
		
		/** A cancelled task never reaches onPostExecute, so its dialog is dismissed here. */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}
	
	/**
	 * Shared by both tabs' outer adapters; taps on a movie and on a row's next button arrive here.
	 */
	BrowseVerticalListAdapter.HorizontalListItemClickListener horizontalListItemClickListener = new BrowseVerticalListAdapter.HorizontalListItemClickListener() {
		
		@Override
		public void OnItemClickListener(AdapterView<?> listview, View clickedView,
				int position, long clickedId) {
			
			
			mActivity.loadSearchButton();
			// Only taps inside a row's movie adapter are handled.
			if(listview.getAdapter() instanceof BrowseMovieAdapter) {
				BrowseMovieAdapter adapter = (BrowseMovieAdapter)listview.getAdapter();
				MovieData data = adapter.getItem(position);
				// The trailing placeholder starts a next-page load only if none is running for
				// this row and more results remain; a real movie opens its detail view instead.
				if(data.isLoading && !adapter.isLoadingMore && adapter.getNextOffSet() <= adapter.getTotalResNum()) {

					LoadMoreVideos loadMoreVideos = new LoadMoreVideos(adapter, adapter.getApiCallUrl(), listview);
					loadMoreVideos.execute();
				} else if(!data.isLoading) {
					final ViewFlipper mViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
					
					// Each detail view is added on top of the flipper and tagged, so loadBack and
					// onPageLoaded can tell what is showing.
					final MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, 
							data, mActivity.browseGenreList, true, parentView);
					descriptionLayout.setTag("MovieDescription");
					mViewFlipper.addView(descriptionLayout);
					mViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
					mViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
					mViewFlipper.showNext();
					showBackButton();
					descriptionLayout.setOnCancelListener(new MovieDetailLayout.CancelListener() {
						
						@Override
						public void OnCancelListener() {
							loadBack();
						}
					});
					descriptionLayout.setOnMovieListener(onMovieListener);
					CustomEasyTracker.sendLogEvent("BrowseTab", "MovieDetail", "MovieDescription", 1L);
				}
			}
		}

		@Override
		public void nextButtonClickListener(int position, final String title) {
			
			BrowseVerticalListAdapter adapter = null;
			
			// The list view's adapter may come wrapped in a HeaderViewListAdapter, so the outer
			// adapter is unwrapped first; if the wrapped adapter is of another type, nothing
			// happens.
			if(((ListView)mActivity.findViewById(R.id.browseVerticalListView)).
					getAdapter() instanceof HeaderViewListAdapter) {
			   HeaderViewListAdapter headerListApater = (HeaderViewListAdapter)((ListView)mActivity.findViewById(R.id.browseVerticalListView)).
					getAdapter();
			   if(headerListApater.getWrappedAdapter() instanceof BrowseVerticalListAdapter) {
					 adapter = (BrowseVerticalListAdapter)headerListApater.getWrappedAdapter();
			   }
			} else {
				adapter = (BrowseVerticalListAdapter)((ListView)mActivity.findViewById(R.id.browseVerticalListView)).
						getAdapter();
			}
			
			if(adapter != null) {
				BrowseMovieAdapter adapter2 = adapter.getItem(position);
				// The grid starts from the films this row shows, which belong to the row's genre
				// and tab.
				final MovieListPage page = new MovieListPage();
				// Every item is copied, including the trailing loading placeholder when the row
				// has one.
				for(int i=0; i<adapter2.getCount(); i++)
					page.movieList.add(adapter2.getItem(i));
				
				loadExpandedView(page, adapter2, adapter2.getApiCallUrl(), title);
			}
		}

	    // Pushes an expanded grid for one row, built from the copied page, the row's own adapter
	    // and URL, and the current tab choice.
	    public void loadExpandedView(MovieListPage adapter, BrowseMovieAdapter browseMovieAdapter, String apiurl, String title) {
			final ViewFlipper moreViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
			final BrowseMovieExpandView expandView = new BrowseMovieExpandView(mActivity, adapter, 
					browseMovieAdapter, apiurl, title, isAllMovies, parentView);
			expandView.setMovieClickListener(onMovieListener);
			
			moreViewFlipper.addView(expandView);
			moreViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			moreViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			moreViewFlipper.showNext();
			showBackButton();
		}
	};
	
	/**
	 * Pops the top view for the three pushed tags by showing the previous child first and then
	 * removing the one left behind. An untagged top view or the browse view stays in place, but
	 * onPageLoaded still runs and resets the header for the view on top.
	 */
	private void loadBack() {
		final ViewFlipper mViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
		mViewFlipper.setInAnimation(mActivity, R.anim.slide_in_left);
		mViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_right);
		
		String valueTag = (String)mViewFlipper.getCurrentView().getTag();
		if(valueTag!=null && valueTag.equalsIgnoreCase("MovieDescription"))
		{
			MovieDetailLayout descriptionLayout = (MovieDetailLayout)mViewFlipper.getCurrentView();
			mViewFlipper.showPrevious();
			mViewFlipper.removeView(descriptionLayout);
		}
		else if(valueTag!=null && valueTag.equalsIgnoreCase("ActorDescription"))
		{
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout)mViewFlipper.getCurrentView();
			mViewFlipper.showPrevious();
			mViewFlipper.removeView(descriptionLayout);

		}
		else if(valueTag!=null && valueTag.equalsIgnoreCase("MoreVideo")) {
			BrowseMovieExpandView view = (BrowseMovieExpandView)mViewFlipper.getCurrentView();
			mViewFlipper.setInAnimation(mActivity, R.anim.slide_in_left);
			mViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_right);
			mViewFlipper.showPrevious();
			
			mViewFlipper.removeView(view);
			
			showMenuButton();
		}
		
		onPageLoaded();
	}
	
	/**
	 * Runs refreshData first, so a pending country change reloads the list even while a detail
	 * view is on top; then the header buttons follow the top view's tag and detail views redraw
	 * through displayContent.
	 */
	public void onPageLoaded()
	{
		refreshData();
		
		//re-showing the search
		loadSearchButton();
		
		final ViewFlipper mViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
		String tag = (String)mViewFlipper.getCurrentView().getTag();
		
		String valueTag = (String)mViewFlipper.getCurrentView().getTag();
		if(valueTag!=null && valueTag.equalsIgnoreCase("BrowseView"))
		{
			((TextView)parentView.findViewById(R.id.topHeaderTextTablet)).setText("Browse");
			
			showMenuButton();
		}
		else if(valueTag!=null && valueTag.equalsIgnoreCase("MovieDescription"))
		{
			final MovieDetailLayout descriptionLayout = (MovieDetailLayout)mViewFlipper.getCurrentView();
			descriptionLayout.displayContent();
			showBackButton();
		}
		else if(valueTag!=null && valueTag.equalsIgnoreCase("MoreVideo"))
		{
			BrowseMovieExpandView moreView = (BrowseMovieExpandView)mViewFlipper.getCurrentView();
			moreView.displayContent();
			showBackButton();
		}
		else if(valueTag!=null && valueTag.equalsIgnoreCase("ActorDescription"))
		{
			final CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout)mViewFlipper.getCurrentView();
			descriptionLayout.displayContent();
			showBackButton();
		}
	}
	
	/**
	 * Fetches the next page for one row and puts it in place of the row's trailing placeholder. It
	 * expects that placeholder to be the row's last item; the click listener starts it only from a
	 * placeholder tap, and placeholders are only ever appended last.
	 */
	class LoadMoreVideos extends AsyncTask<Void, Void, Void> {
		BrowseMovieAdapter moreVideoAdapter;
		String apicallURL;
		MovieListPage listPage;
		AdapterView<?> horlistview;
		
		public LoadMoreVideos(BrowseMovieAdapter adapter, String apiURL, AdapterView<?> listview) {
			moreVideoAdapter = adapter;
			apicallURL = apiURL;
			horlistview = listview;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
			
			try {
				// For stored URL BROWSE&genre=G, country C and next offset 20 this requests
				// BROWSE&genre=G&country_code=C&offset=20, plus &free=true on the free tab. The
				// free flag follows the tab selected when the task runs.
				apicallURL += "&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE+"&offset="+moreVideoAdapter.getNextOffSet();
				
				if(!isAllMovies)
					apicallURL += "&free=true";
				
				SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(apicallURL);
				// A failed request gives no response, and listPage stays null.
				if(response != null)
					listPage = myjsonParser.ParseMoviesFromSelectGenre(response.getmSymeviaResponseData());
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoadingPage = true;
			// Marks the row as loading so the click listener ignores further placeholder taps
			// until onPostExecute, and disables the row's next button and genre title meanwhile.
			if(moreVideoAdapter.getNextOffSet() <= moreVideoAdapter.getTotalResNum()) {
			   moreVideoAdapter.isLoadingMore = true;
			   moreVideoAdapter.notifyDataSetChanged();
			}
			
			View viewParent = (View)horlistview.getParent();
			viewParent.findViewById(R.id.browseGenreNextButton).setEnabled(false);
			viewParent.findViewById(R.id.browseGenreTv).setEnabled(false);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			isLoadingPage = false;
			loadMovies();
			moreVideoAdapter.notifyDataSetChanged();
			
			View viewParent = (View)horlistview.getParent();
			viewParent.findViewById(R.id.browseGenreNextButton).setEnabled(true);
			viewParent.findViewById(R.id.browseGenreTv).setEnabled(true);
		}
		
		private void loadMovies() {
			// The last item is the placeholder; it is removed before new movies are appended, so a
			// new one ends up last again.
			MovieData data = moreVideoAdapter.getItem(moreVideoAdapter.getCount()-1);
			data.isLoading = true;
			moreVideoAdapter.remove(data);
			
			if(listPage!=null) {
				for(MovieData movieData : listPage.movieList) {
					moreVideoAdapter.add(movieData);
				}
				moreVideoAdapter.setNextOffset(listPage.nextOffset,listPage.totalResNum);
				
				// Same rule as for the first page: a new placeholder is added only while
				// nextOffset does not exceed totalResNum.
				if(listPage.nextOffset <= listPage.totalResNum) {
				  MovieData data1 = new MovieData();
				  data1.isLoading = true;
				  moreVideoAdapter.add(data1);
				}
				moreVideoAdapter.isLoadingMore = false;
			} else {
				// The request failed: the placeholder goes back so the row can load again.
				moreVideoAdapter.add(data);
				moreVideoAdapter.isLoadingMore = false;
				mActivity.showNoInternetConn();
			}
		}
	}
	

	/**
	 * Returns true when a pushed view was popped, so the caller knows back was consumed. A null
	 * tag throws, is caught and counts as not handled.
	 */
	public boolean backPressedHandled() {
		boolean isHandled = false;
		try {
			final ViewFlipper mViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
			String valueTag = (String)mViewFlipper.getCurrentView().getTag();
			if(!valueTag.equalsIgnoreCase("BrowseView"))	{
				loadBack();
				isHandled = true;
			}
		} catch(Exception e) {}
		return isHandled;
	}
	
    /**
     * Used by movie detail views opened from other detail views; closing one pops it.
     */
    MovieDetailLayout.CancelListener cancelListener = new MovieDetailLayout.CancelListener() {
		
		@Override
		public void OnCancelListener() {
			loadBack();
		}
	};
   	
   	/**
   	 * Lets a detail view or the expanded grid open a further movie or an actor on top of itself;
   	 * each call pushes a new tagged layout, so back unwinds them one at a time.
   	 */
   	MovieDetailLayout.OnMovieListener onMovieListener=new MovieDetailLayout.OnMovieListener() {
		
		@Override
		public void onNextMovieDescriptionListener(MovieData data) {
			final ViewFlipper mViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
			
			final MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, 
					data,mActivity.browseGenreList, true, parentView);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			descriptionLayout.setOnMovieListener(this);
			
			mViewFlipper.addView(descriptionLayout);
			
			((Button)parentView.findViewById(R.id.backButton)).setOnClickListener(BrowseFragment.this);
			
			mViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			mViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			mViewFlipper.showNext();
			showBackButton();
		}
		
		@Override
		public void onActorListener(Celebs actor) {
			final ViewFlipper mViewFlipper = (ViewFlipper)mActivity.findViewById(R.id.browseViewFlipper);
			final CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(mActivity, 
					actor, mActivity.browseGenreList,true,true,parentView);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener2);
			
			mViewFlipper.addView(actorDescriptionLayout);
			
			((Button)parentView.findViewById(R.id.backButton)).setOnClickListener(BrowseFragment.this);
			
			mViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			mViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			mViewFlipper.showNext();
			showBackButton();
		}
	};
	
	CelebrityDetailLayout.CancelListener cancelListener2 = new CelebrityDetailLayout.CancelListener() {
		
		@Override
		public void OnCancelListener() {
			loadBack();
		}
	};
	
	/**
	 * ListView.setFriction exists from API 11 on, so older devices keep the default fling.
	 */
	@SuppressLint("NewApi")
	private void setFriction() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			((ListView)mActivity.findViewById(R.id.browseVerticalListView))
			.setFriction(AppSetting.frictionCoeff);
		}
	
	}
	
	@Override
	public void onDestroy() {
	   super.onDestroy();
	   // Cancels both tabs' loads so they stop sending requests once the fragment is destroyed.
	   stopAsyncTasksIfRunning();
	}
	
	/**
	 * Both search methods do nothing before onActivityCreated creates searchLoad.
	 */
	public void loadSearchBox() {
		if(searchLoad != null)
		  searchLoad.loadSearchBox();
	}
	
	public void loadSearchButton() {
		if(searchLoad != null)
		  searchLoad.loadSearchButton();
	}
}
