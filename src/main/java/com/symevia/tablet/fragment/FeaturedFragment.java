/*
 * Builds the tablet Featured screen: a vertical stack of titled, sideways-scrolling rows of titles
 * fetched from the server, plus a ViewFlipper stack of detail views opened from those rows.
 * FeaturedTask downloads the list of featured rows in the background. It fetches each row's titles
 * by a route chosen from the row's target id and target type, stores them in movieListHashmap and
 * adds one row view per stored entry. LoadMoreAsyncTask later appends further pages to a single
 * row. Taps go through onItemClick and onClick to the player activity, a detail lookup
 * (SearchTask) or another screen of the main activity. Detail views are pushed onto
 * genericViewFlipper when their loading listener fires, and loadBack pops them before calling
 * onPageLoaded to restore the header, search button and banner ad.
 */
package com.symevia.tablet.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrirel.util.CelebrityDetailLayout;
import com.torrirel.util.CustomButton;
import com.torrirel.util.CustomTextView;
import com.torrirel.util.HorzListView;
import com.torrirel.util.MoreMoviesExpandView;
import com.torrirel.util.MovieDetailLayout;
import com.torrirel.util.TVSeasonsDetailView;
import com.torrirel.util.TvEpisodeDetailView;
import com.torrirel.util.TvShowDetailView;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Structures.SendMovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.AppConstants;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.FeaturedHorizontalAdapter;
import com.symevia.tablet.adapter.FeaturedTabletGridAdapter;
import com.symevia.tablet.adapter.FeaturedVerticalAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.FeaturedData;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FeaturedFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Rows in the order FeaturedTask stored them, keyed by the row descriptor. Each value is the
	 * list shown in that row, usually ending in a "+" entry. A new map replaces this one each time
	 * a FeaturedTask starts. Writes from the load task are synchronized on the map instance.
	 */
	private LinkedHashMap<FeaturedData, ArrayList<MovieData>> movieListHashmap;
	/**
	 * Set through setPushTopic; when true, the next successful FeaturedTask opens
	 * pushReceivedMovieData and then clears this flag.
	 */
	boolean isToLoadPushNotificationTopic;
	SendMovieData pushReceivedMovieData;
	private LinearLayout scrollLinearLayout;
	/**
	 * Replaced by each row whose target id is "ovg_ci=101" or "ovg_ci=85", so after a load it
	 * holds the last such row's list.
	 */
	public ArrayList<MovieData> featureMovieList = new ArrayList<MovieData>();
	MainActivityTablet mActivity;
	/**
	 * The current featured load. Tasks compare themselves with this field and stop adding rows
	 * once a newer task has replaced them.
	 */
	FeaturedTask featuredTask;
	BannerAds bannerAds;
	SymeviaApplication mApplicationSymevia;
	SearchLoad searchLoad;
	ProgressDialog progressDialog;
	/**
	 * When true, the next refreshData call wipes every row and reloads from scratch instead of
	 * only filling an empty screen.
	 */
	public boolean isCountryCodeChanged = false;
	FeaturedTabletGridAdapter featureAdapter;
	ViewGroup interstitialLayout;
	private String TAG = "FeaturedFragment";
	/**
	 * When true, the featured and load-more tasks skip mActivity.initializeCountryCodeLogic after
	 * a successful load.
	 */
	public boolean isAmazonKindle = false;
	public boolean isOnResumeForFirstTime = true;
	/**
	 * Counts loadBannerAds calls; nothing else in this class reads it.
	 */
	long countryCallFromGPS = 0;
	/**
	 * Set by onPageLoaded and by a country-change refresh.
	 */
	private boolean isToRefreshAdCall=false;
	View parentView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated without a parent; the fragment manager attaches the returned view to the
		 // container.
		 parentView = inflater.inflate(
				R.layout.new_featured_fragment_layout_tablet, null);
		return parentView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the layout integers again after a rotation or other configuration change; the
		// values are not kept.
		Resources res = getActivity().getResources();
		res.getInteger(R.integer.ColumnNumbers);
		res.getInteger(R.integer.valuesFolderType);

		// Rows already in memory stay as they are; only an empty screen triggers a new load.
		if (movieListHashmap != null && movieListHashmap.size() > 0) {

		} else {
			loadIfNoData();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The activity and application fields must be set here, before FeaturedTask starts,
		// because the task and its callbacks read both.
		mActivity = (MainActivityTablet) getActivity();
		mApplicationSymevia = (SymeviaApplication) getActivity()
				.getApplicationContext();
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet))
				.setText("Featured");

		// The fragment's own banner slot, used by loadBannerAds whenever the flipper is not
		// showing a movie or celebrity detail.
		interstitialLayout = (ViewGroup) parentView
				.findViewById(R.id.featuredBannerInterstitial);
		interstitialLayout.setVisibility(View.VISIBLE);
		((Button) parentView.findViewById(R.id.backButton))
				.setOnClickListener(this);
		((Button) parentView.findViewById(R.id.menuButton))
				.setOnClickListener(this);
		((Button) parentView.findViewById(R.id.logoHomeButton))
				.setOnClickListener(this);
		scrollLinearLayout = (LinearLayout) parentView
				.findViewById(R.id.verticalScrollLayout);
		// Starts in the root state: header "Featured", menu button visible and back button hidden.
		showMenuButton();
		// SearchLoad drives the search button in parentView and reports queries to the activity's
		// callback.
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
		loadSearchButton();

		
		//This block of code increases touch area of menu Button
		parentView.post(new Runnable() {
			// Runs after layout because it is posted to parentView. Before layout getHitRect would
			// return empty bounds.
			@Override
			public void run() {
			   
			    final Rect bounds = new Rect();
				final Button myButton = (Button) parentView.findViewById(R.id.menuButton);
				myButton.setEnabled(true);
				// Grows the hit area by 110 px on the left and right and 100 px on the top and
				// bottom. A 60 x 40 button gets a touch area of 280 x 240.
				myButton.getHitRect(bounds);
				bounds.right += 110;
				bounds.bottom += 100;
				bounds.left -= 110;
				bounds.top -= 100;

				final TouchDelegate touchDelegate = new TouchDelegate(bounds,myButton);

				// A TouchDelegate only works when set on the parent that dispatches touches to the
				// button, so it is attached to the parent view.
				if (View.class.isInstance(myButton.getParent())) {
					((View) myButton.getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});


		// First load of the featured rows; later reloads go through loadIfNoData or refreshData.
		featuredTask = new FeaturedTask();

		featuredTask.execute();
	}

	/**
	 * Cancels a featured load still in progress so it stops fetching rows once the fragment is no
	 * longer visible.
	 */
	public void onStop() {
		super.onStop();
		if (featuredTask != null) {
			if (featuredTask.getStatus() == AsyncTask.Status.RUNNING) {
				featuredTask.cancel(true);
			}
		}
	}

	/**
	 * Starts a fresh FeaturedTask only when no rows are stored and no load is running, so repeated
	 * calls never stack parallel loads. A task that has finished or was cancelled does not block a
	 * new one.
	 */
	public void loadIfNoData() {
		try {
			if (movieListHashmap == null || movieListHashmap.isEmpty()
					|| movieListHashmap.size() <= 0) {
				if (featuredTask == null
						|| featuredTask.getStatus() != AsyncTask.Status.RUNNING) {
					featuredTask = new FeaturedTask();
					featuredTask.execute();
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Called from onPageLoaded and from outside the fragment. A country change forces a full
	 * reload of rows and the banner ad; otherwise it only fills an empty screen.
	 */
	public void refreshData() {
		Log.i(TAG, "refreshData  isCountryCodeChanged === "
				+ isCountryCodeChanged);
		if (isCountryCodeChanged) {
			// Shows the spinner again. FeaturedTask.onPostExecute hides it through
			// updateScrollingView.
			parentView.findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
			// Removes the old row views and their data before the new load so rows from the
			// previous country do not stay on screen.
			scrollLinearLayout.removeAllViews();
			movieListHashmap.clear();
			// A running task is cancelled first. Even if it keeps running, it checks featuredTask
			// against itself and stops writing rows once the new task below replaces it.
			if (featuredTask != null
					&& featuredTask.getStatus() == AsyncTask.Status.RUNNING) {
				featuredTask.cancel(true);
			}
			featuredTask = new FeaturedTask();
			featuredTask.execute();
			// Cleared only after the reload has been started, so the next refreshData call takes
			// the cheaper branch.
			isCountryCodeChanged = false;
			loadBannerAds();
			isToRefreshAdCall = true;
		} else {

			loadIfNoData();
			if (isToRefreshAdCall) {
				isToRefreshAdCall = true;
			}
			if (mActivity == null) {

			}

		}

	}

	/**
	 * Shows a banner in whichever view is on top of genericViewFlipper. A movie or celebrity
	 * detail view shows its own banner; any other top view uses the fragment's interstitialLayout.
	 */
	public void loadBannerAds() {
			countryCallFromGPS = countryCallFromGPS + 1;
			ViewFlipper viewFlipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			// The view tag names the screen type. A root or other view without a string tag falls
			// through to the fragment's own banner.
			String valueTag = (String) viewFlipper.getCurrentView().getTag();
			if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) {
				MovieDetailLayout descriptionLayout = (MovieDetailLayout) viewFlipper
						.getCurrentView();
				descriptionLayout.showBannerAd();
			}else if (valueTag != null
					&& valueTag.equalsIgnoreCase("ActorDescription")) {
				CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) viewFlipper
						.getCurrentView();
				descriptionLayout.showBannerAd();
			}  else if (parentView != null && interstitialLayout != null) {

				// The BannerAds object is created once and reused; each call only rebinds it to
				// the layout and requests an ad.
				if (bannerAds == null) {
					bannerAds = new BannerAds(interstitialLayout, mActivity);
					bannerAds.updateParentView(interstitialLayout);
					bannerAds.showBannerAd(mActivity);
				} else {
					bannerAds.updateParentView(interstitialLayout);
					bannerAds.showBannerAd(mActivity);
				}

			}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Loads the featured row list and the titles of each row. Rows are stored through putRow and
	 * shown one by one as each finishes, and the spinner is hidden at the end.
	 */
	public class FeaturedTask extends AsyncTask<Void, FeaturedData, Void> {
		/**
		 * Set when the connectivity check fails, or when the genre-list thread below catches a
		 * SocketException; onPostExecute then shows the no-connection screen instead of the rows.
		 */
		boolean isNoInternetConn = false;
		private ArrayList<FeaturedData> featuredList;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the background loop and
			// onProgressUpdate always work against this new, empty map.
			movieListHashmap = null;
			movieListHashmap = new LinkedHashMap<FeaturedData, ArrayList<MovieData>>();
			try {
				if (mActivity != null)
					mActivity.hideInternetConn();
			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		@Override
		protected void onProgressUpdate(FeaturedData... values) {
			super.onProgressUpdate(values);

			// A task that is no longer featuredTask adds no rows, so a cancelled or replaced load
			// cannot mix its rows into a newer one.
			if (featuredTask != this)
				return;
			FeaturedData data = values[0];
			Log.i(TAG, "data=   " + data);
			addToScrollView(data, movieListHashmap.get(data));

		}

		/**
		 * Stores a row only while this task is still the current load. The lock on the map keeps
		 * this write apart from updateButtonClickView, which walks the map under the same lock.
		 */
		private void putRow(FeaturedData dataObj, ArrayList<MovieData> list) {
			LinkedHashMap<FeaturedData, ArrayList<MovieData>> map = movieListHashmap;
			synchronized (map) {
				if (featuredTask == this)
					map.put(dataObj, list);
			}
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// With no connection nothing was loaded, so the no-connection screen replaces the
			// spinner handling and push handling below.
			if (isNoInternetConn) {
				mActivity.showNoInternetConn();
			} else {
				updateScrollingView();
				try {
					// Country code logic runs after rows are in place and is skipped on Amazon
					// Kindle; any failure there is only logged.
					if(!isAmazonKindle)
					mActivity.initializeCountryCodeLogic();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A pushed topic opens only after a successful load. The flag is cleared even when
				// no data was attached, so the push is handled at most once.
				if (isToLoadPushNotificationTopic) {
					if (pushReceivedMovieData != null) {
						mActivity.closeMenuDrawer();
						SearchLoadItemTask loadItemTask = new SearchLoadItemTask(
								pushReceivedMovieData);
						loadItemTask.execute();

					}
					isToLoadPushNotificationTopic = false;
				}
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			// The connectivity check runs first. With no connection the task does no network work
			// and only sets isNoInternetConn.
			if (mApplicationSymevia.isInternetConnectionAvail()) {
				String url = SymeViaApiCallsTabletv2.NEW_FEATURE_URL;
				SymeviaTabletHttpConnection connection = new SymeviaTabletHttpConnection();
				try {
					SymeviaResponse symeviaResponse = connection
							.getResponseFromServerNoOAuth(url);
					// Any status other than HTTP_OK leaves the map empty and the screen without
					// rows. Network exceptions are only logged.
					if (symeviaResponse.getmSymeviaResponseCode() == HttpURLConnection.HTTP_OK) {
						String response = symeviaResponse
								.getmSymeviaResponseData();

						JsonParserForTabletv2 jsonParser = new JsonParserForTabletv2();
						featuredList = jsonParser
								.parseNewFeaturedScreenData(response);
						if (featuredList != null && featuredList.size() > 0) {
							for (int i = 0; i < featuredList.size(); i++) {

								// Stops fetching further rows as soon as another FeaturedTask has
								// replaced this one.
								if (featuredTask != this)
									break;
								FeaturedData dataObj = featuredList.get(i);
								// Rows with an empty target id are fetched by target type (27, 6
								// or 29). Other rows are fetched by their exact target id; rows
								// matching none of these are skipped and never shown.
								if (dataObj.getFeaturedDataTargetId().equalsIgnoreCase("")) {
									if (dataObj.getFeaturedDataTargetType() == 27) {
										String selectedGenre = "";
										// Takes the genre from the text after "genre=" up to the
										// next "&". A link ending "?genre=drama&offset=0" splits
										// into "...?" and "drama&offset=0", giving "drama". A link
										// without "genre=" yields one element, so the genre stays
										// "".
										String[] arr = dataObj.getFeaturedDataLink().split("genre=");
										if (arr != null) {
											for (int k = 0; k < arr.length; k++) {
												Log.i(TAG, "arr   " + arr[k]);
												if (k == 1) {
													String[] newArr = arr[k]
															.split("&");
													if (newArr != null
															&& newArr.length > 0) {
														selectedGenre = newArr[0];
													}
												}
											}
										} 
										if(selectedGenre==null)
											selectedGenre="";
									

										// The parsed genre is kept on the row so LoadMoreAsyncTask
										// and the row's next button can reuse it. With an empty
										// genre no titles are fetched and the row is not shown.
										dataObj.setFeaturedDataSelectedGenre(selectedGenre);
										if (!selectedGenre.equalsIgnoreCase("")) {
											// call for movies
											String apicall = constructApiQuery(selectedGenre, 0, 1);
											SymeviaResponse response1 = SymeviaTabletHttpConnection
													.getResponseFromServer(apicall);
											if(response1!=null){
												MovieListPage movieListPage = jsonParser.ParseMoviesFromSelectGenre(response1.getmSymeviaResponseData());
												// A "+" entry is added at the end of the list. In a
												// vertical-adapter row, tapping it starts
												// LoadMoreAsyncTask; in a horizontal row it is
												// ignored.
												MovieData moviedata = new MovieData();
												moviedata.title = "+";
												movieListPage.movieList.add(moviedata);
												// The row is stored before onProgressUpdate, because
												// onProgressUpdate reads the list back from
												// movieListHashmap.
												putRow(dataObj, movieListPage.movieList);
												onProgressUpdate(new FeaturedData[] { dataObj });
											}

										}

									} else if (dataObj.getFeaturedDataTargetType() == 6) {
										// This row's link is fetched as given, with no genre query
										// built. A parse failure is caught below so only this row
										// is lost.
										SymeviaResponse responseFromServer = SymeviaTabletHttpConnection
												.getResponseFromServer(dataObj
														.getFeaturedDataLink());
										try {
											MovieListPage movieListPage = jsonParser
													.parseVideos(responseFromServer
															.getmSymeviaResponseData());
											MovieData moviedata = new MovieData();
											moviedata.title = "+";
											movieListPage.movieList
													.add(moviedata);
											putRow(dataObj, movieListPage.movieList);
											onProgressUpdate(new FeaturedData[] { dataObj });

										} catch (Exception e) {
											e.printStackTrace();
										}

									} else if (dataObj.getFeaturedDataTargetType() == 29) {
										// Same genre extraction as for type 27, but the fetch
										// below asks for tv shows (type 2). An empty genre again
										// leaves the row unshown.
										String selectedGenre = "";
										String[] arr = dataObj
												.getFeaturedDataLink().split(
														"genre=");
										if (arr != null) {
											for (int k = 0; k < arr.length; k++) {
												Log.i(TAG, "arr   " + arr[k]);
												if (k == 1) {
													String[] newArr = arr[k]
															.split("&");
													if (newArr != null
															&& newArr.length > 0) {
														selectedGenre = newArr[0];
													}
												}
											}
										} 
									

										dataObj.setFeaturedDataSelectedGenre(selectedGenre);
										if (!selectedGenre.equalsIgnoreCase("")) {
											// call for tv shows
											String apicall = constructApiQuery(selectedGenre, 0, 2);
											SymeviaResponse responseFromServer = SymeviaTabletHttpConnection
													.getResponseFromServer(apicall);
											try {
												MovieListPage movieListPage = jsonParser
														.ParseTvShows(responseFromServer
																.getmSymeviaResponseData());
												MovieData moviedata = new MovieData();
												moviedata.title = "+";
												movieListPage.movieList
														.add(moviedata);
												putRow(dataObj, movieListPage.movieList);
												onProgressUpdate(new FeaturedData[] { dataObj });

											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									} 
								} else if (dataObj
										.getFeaturedDataTargetId()
										.equalsIgnoreCase("ovg_ci=101")
										|| dataObj
												.getFeaturedDataTargetId()
												.equalsIgnoreCase("ovg_ci=85")) {
									// A two-step fetch: this row's link returns a document that
									// names the real list URL, which is then requested.
									SymeviaResponse symeviaResponse1 = connection
											.getResponseFromServerNoOAuth(dataObj
													.getFeaturedDataLink());
									String response1 = symeviaResponse1
											.getmSymeviaResponseData();

									String apicall = jsonParser.parseFeaturedRssCountrywiseResponse(response1);
									// Adds "&type=json" when the URL has no "json" in it, so the
									// list below always comes back in a form ParseFeatureMovies
									// can read. An empty URL is left untouched and skips the
									// second fetch.
									if(!apicall.equalsIgnoreCase("")&&!apicall.contains("json"))
										apicall=apicall+"&type=json";
									
									Log
											.i(TAG, "apicall  === "
													+ apicall);
									if (!apicall.equalsIgnoreCase("")) {
										SymeviaResponse symeviaResponse2 = connection
												.getResponseFromServerNoOAuth(apicall);
										String response2 = symeviaResponse2
												.getmSymeviaResponseData();
										// Only an HTTP_OK response is parsed; otherwise this row
										// is skipped.
										if (symeviaResponse2
												.getmSymeviaResponseCode() == HttpURLConnection.HTTP_OK) {
											featureMovieList = jsonParser
													.ParseFeatureMovies(response2);
											putRow(dataObj, featureMovieList);
											onProgressUpdate(new FeaturedData[] { dataObj });
										}

									}
									
								
								}
								else if (dataObj.getFeaturedDataTargetId()
										.equalsIgnoreCase("ovg_ci=406")) {
									// A single fetch: this row's link returns the title list
									// itself.
									SymeviaResponse symeviaResponse1 = connection
											.getResponseFromServerNoOAuth(dataObj
													.getFeaturedDataLink());
									if (symeviaResponse1
											.getmSymeviaResponseCode() == HttpURLConnection.HTTP_OK) {
										ArrayList<MovieData> featureMovieList = jsonParser
												.ParseFeatureMovies(symeviaResponse1
														.getmSymeviaResponseData());
										putRow(dataObj, featureMovieList);
										onProgressUpdate(new FeaturedData[] { dataObj });

									}
								} 
							}
						}

						// The genre list is loaded once and shared on the activity for the detail
						// views. It runs on its own thread, so this task can finish before the
						// list arrives.
						if (mActivity.browseGenreList == null) {
							Runnable r = new Runnable() {

								public void run() {
									try {
										SymeviaTabletHttpConnection connection = new SymeviaTabletHttpConnection();
										String response = connection
												.getResponseFromServerNonStatic(SymeViaApiCallsTabletv2.BROWSE_GENRE_LIST);
										JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
										mActivity.browseGenreList = myjsonParser
												.ParseGenreList(response,
														false);

									} catch (SocketException e) {
										// Runs on the helper thread, so showGenericErrorMessage
										// posts its dialog to the UI thread.
										isNoInternetConn = true;
										e.printStackTrace();
										showGenericErrorMessage();
									} catch (IOException e) {
										e.printStackTrace();
										showGenericErrorMessage();
									}

								}
							};
							new Thread(r).start();
						}

						Log
								.i(TAG, "movieListHashmap.size()  == "
										+ movieListHashmap.size());

					}
				} catch (SocketException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				isNoInternetConn = true;
			}
			return null;
		}

	}

	/**
	 * Refreshes an existing row after a load-more page arrives. The row's list view is found by
	 * the tag addToScrollView put on it, the row descriptor. A horizontal adapter gets only the
	 * new page; a vertical adapter gets the whole stored list from the map.
	 */
	private void updateHorizontalListView(FeaturedData data,
			ArrayList<MovieData> movieList) {

		View view = parentView
				.findViewWithTag(data);
		if (view instanceof HorzListView) {
			Log.i(TAG, "view  HorzListView");
			HorzListView listView = (HorzListView) view;
			Adapter tempAdapter = listView.getAdapter();

			if (tempAdapter instanceof FeaturedHorizontalAdapter) {
				Log.i(TAG, " update HorizontalListView tempAdapter  FeaturedHorizontalAdapter ");
				
				
				FeaturedHorizontalAdapter horizontalAdapter = (FeaturedHorizontalAdapter) tempAdapter;
				
				Log.i(TAG, "  tempAdapter === =" + horizontalAdapter.getCount());
				horizontalAdapter.refreshAdapter(movieList);
			} else if (tempAdapter instanceof FeaturedVerticalAdapter) {
				Log.i(TAG, "update VerticallListView tempAdapter  FeaturedVerticalAdapter ");
				FeaturedVerticalAdapter verticalAdapter = (FeaturedVerticalAdapter) tempAdapter;
				
				Log.i(TAG, "  tempAdapter === =" + verticalAdapter.getCount());
				verticalAdapter.refreshAdapter(movieListHashmap.get(data));
					}
		}
	}

	/**
	 * Hides the spinner once the featured load has finished.
	 */
	private void updateScrollingView() {
		parentView.findViewById(R.id.progressBar1).setVisibility(View.GONE);
	}

	/**
	 * Inflates one row: a header with the row title, a list view tagged with the row descriptor,
	 * and a next button tagged with the title. View type 0 uses FeaturedVerticalAdapter and any
	 * other type FeaturedHorizontalAdapter. Rows are appended in the order they arrive.
	 */
	private void addToScrollView(final FeaturedData data,
			final ArrayList<MovieData> list) {

		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {

				public void run() {
					View view = mActivity.getLayoutInflater().inflate(
							R.layout.new_featured_fragment_sublayout, null);
					CustomTextView customTextView = (CustomTextView) view
							.findViewById(R.id.behindMovieHeaderTextView);
					customTextView.setText(data.getFeaturedDataTitle());
					HorzListView listView = (HorzListView) view
							.findViewById(R.id.behindTheMovieScenesListView);
					// onItemClick and updateHorizontalListView find the row again through this
					// tag.
					listView.setTag(data);
					listView.setOnItemClickListener(FeaturedFragment.this);
					if (data.getFeaturedDataViewType() == 0) {
						FeaturedVerticalAdapter tabletGrid = new FeaturedVerticalAdapter(
								mActivity, list);
						listView.setAdapter(tabletGrid);
					} else {
						FeaturedHorizontalAdapter videoListAdapter = new FeaturedHorizontalAdapter(
								mActivity, list);
						listView.setAdapter(videoListAdapter);
					}
					CustomButton button = (CustomButton) view
							.findViewById(R.id.behindMovieScenesNextButton);
					button.setOnClickListener(FeaturedFragment.this);
					// onClick passes this title to updateButtonClickView, which looks the row up
					// by title.
					button.setTag(data.getFeaturedDataTitle());
					scrollLinearLayout.addView(view);

				}
			});
		}

	}

	/**
	 * Handles a tap on a title in any row. Horizontal rows open the player activity with the title
	 * as trailer data. In vertical rows the "+" entry loads the next page and other titles start a
	 * detail lookup.
	 */
	public  void onItemClick(AdapterView<?> gridview, View clickedView,
			int position, long arg3) {
		mActivity.loadSearchButton();
		// The row descriptor that addToScrollView set as the list view's tag. It may be null,
		// which is only logged here.
		FeaturedData featureddata = (FeaturedData) gridview.getTag();
		if (featureddata != null) {
			Log.i(TAG, "data  == " + featureddata);
		} else {
			Log.i(TAG, "featureddata  null ");
		}

		Adapter tempAdapter = gridview.getAdapter();

		if (tempAdapter instanceof FeaturedHorizontalAdapter) {
			Log.i(TAG, "tempAdapter  FeaturedHorizontalAdapter ");
			FeaturedHorizontalAdapter horizonatl = (FeaturedHorizontalAdapter) tempAdapter;
			// Positions beyond the adapter's count are ignored.
			if (position < horizonatl.getCount()) {
				MovieData movieData = horizonatl.getItem(position);
				Log.i(TAG, "movieData  == " + movieData.title);
				Log.i(TAG, "movieData  == " + movieData.description);
				if (!movieData.title.equalsIgnoreCase("+")) {
					Intent movieDescIntent = new Intent(mActivity,
							OVGDFPPlayerActivity.class);
					SendMovieData data = new SendMovieData();
					data.setData(movieData);
					// The player is told this is not a movie and gets the title wrapped in
					// SendMovieData under "TrailerData".
					movieDescIntent.putExtra("isMovie", false);
					movieDescIntent.putExtra("TrailerData", data);
					mActivity.startActivity(movieDescIntent);
                     
				}
			}
		} else if (tempAdapter instanceof FeaturedVerticalAdapter) {
			Log.i(TAG, "tempAdapter  FeaturedVerticalAdapter ");
			FeaturedVerticalAdapter verticalAdapter = (FeaturedVerticalAdapter) tempAdapter;
			if (position < verticalAdapter.getCount()) {
				MovieData movieData = verticalAdapter.getItem(position);
				Log.i(TAG, "movieData  == " + movieData.title);
				Log.i(TAG, "movieData  == " + movieData.description);
				if (movieData.title.equalsIgnoreCase("+")) {
					// this is from load more button
					startLoadMoreAsyncTask(featureddata);
				} else {
					// SearchTask fetches the full description for the title's guid and opens the
					// matching detail view.
					SearchResult searchData=new SearchResult();
					searchData.movieData = movieData;
					SearchTask asyncTask = new SearchTask(searchData);
					asyncTask.execute();

				}
			}
		}
		// Runs after the task above has already been started. With no connection it also shows the
		// "no video" dialog; any exception is only logged.
		try {
			if (!mApplicationSymevia.isInternetConnectionAvail()) {
				mApplicationSymevia.showInternetOKDialog(getResources()
						.getString(R.string.NoVideoAvailable), mActivity);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Each click first resets the activity's search button state, then acts on the clicked view's
	 * id. The next button's tag holds its row title.
	 */
	public void onClick(View v) {
		int id = v.getId();
		mActivity.loadSearchButton();
		switch (id) {
		case R.id.backButton:
			loadBack();
			break;
		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;
		case R.id.behindMovieScenesNextButton:
			Log
					.i(TAG, "behindMovieScenesNextButton clicked");

			String title = (String) v.getTag();
			Log.i(TAG, "title === " + title);
			updateButtonClickView(title);

			break;
		case R.id.menuButton:
			// Opens the side menu from the menu button; the fragment keeps no drawer state of its
			// own.
			mActivity.mMenuDrawer.toggleMenu(true);

			break;
		default:
			break;
		}
	}

	/**
	 * Finds the row whose title equals the button's title, ignoring case, and opens the full list
	 * for it. The walk does not stop at a match, so when two rows share a title the last one wins.
	 * An unknown title does nothing.
	 */
	private void updateButtonClickView(String title) {
		FeaturedData data = null;
		if (movieListHashmap != null && movieListHashmap.size() > 0) {
			// Locked on the same map that putRow writes to, so a row added during the walk cannot
			// break the iteration.
			synchronized (movieListHashmap) {
			for (Map.Entry<FeaturedData, ArrayList<MovieData>> entry : movieListHashmap
					.entrySet()) {
				if (title.equalsIgnoreCase(entry.getKey()
						.getFeaturedDataTitle())) {
					data = entry.getKey();

				}
			}
			}
		}
		if (data != null) {
			Log.i(TAG, "data == " + data);
			if (data.getFeaturedDataTargetId().equalsIgnoreCase("")) {
				// Type 27 opens a genre screen when a genre was parsed, and screen 1 when it was
				// not. The screen numbers are the activity's openRequestedFragment codes.
				if (data.getFeaturedDataTargetType() == 27) {
					String text = data.getFeaturedDataSelectedGenre();
					if(text.equalsIgnoreCase(""))
						mActivity.openRequestedFragment(1, "");
					else
					mActivity.openRequestedFragment(0, text);
					
				}else if (data.getFeaturedDataTargetType() == 6) {
					mActivity.openRequestedFragment(1, "");
				}
				else if (data.getFeaturedDataTargetType() == 29) {
					mActivity.openRequestedFragment(3, "");
				}
			} else if (data.getFeaturedDataTargetId().equalsIgnoreCase(
					"ovg_ci=101")) {
				// Both of these ids show their stored list in an expanded view inside this
				// fragment rather than switching screens.
				loadMorePopularMovies(data);
			} else if (data.getFeaturedDataTargetId().equalsIgnoreCase(
					"ovg_ci=85")) {
				loadMorePopularMovies(data);
			}else if (data.getFeaturedDataTargetId().equalsIgnoreCase(
					"ovg_ci=406")) {
				mActivity.openRequestedFragment(2, "");
			}

		}

	}

	/**
	 * Pushes a MoreMoviesExpandView holding this row's stored list onto the flipper and shows the
	 * row title in the header. The tag set here is what loadBack and the header restore in
	 * loadBack look for.
	 */
	private void loadMorePopularMovies(FeaturedData data) {
		ViewFlipper moreViewFlipper = (ViewFlipper) parentView
				.findViewById(R.id.genericViewFlipper);
		MoreMoviesExpandView expandView = new MoreMoviesExpandView(mActivity,
				movieListHashmap.get(data), data.getFeaturedDataTitle(),parentView);
		Log.i(TAG, "FeaturedData === " + data);
		moreViewFlipper.addView(expandView);
		expandView.setTag("MoreMoviesExpandView");
		expandView.showBannerAd();
		CustomTextView textView = (CustomTextView) parentView
				.findViewById(R.id.topHeaderTextTablet);
		textView.setText(data.getFeaturedDataTitle());
		moreViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
		moreViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		// Slides in from the right; loadBack uses the opposite animations when returning.
		moreViewFlipper.showNext();
		showBackButton();
	
	}

	/**
	 * Passes the row's current size, which counts the trailing "+". LoadMoreAsyncTask subtracts
	 * one to get the next page offset.
	 */
	private void startLoadMoreAsyncTask(FeaturedData featureddata) {
		LoadMoreAsyncTask loadMoreAyncTask = new LoadMoreAsyncTask(
				featureddata, movieListHashmap.get(featureddata).size());
		loadMoreAyncTask.execute();
	}

	/**
	 * Fetches the next page of one row, appends it to the stored list in movieListHashmap, then
	 * refreshes that row on screen. Only rows of target type 27 or 29 fetch a new page; for other
	 * rows only the trailing entry is removed.
	 */
	public class LoadMoreAsyncTask extends AsyncTask<Void, Void, Void> {
		boolean isNoInternetConn = false;
		private int listSize = 0;
		private ArrayList<MovieData> latestMovieList;
		private FeaturedData featuredData;

		public LoadMoreAsyncTask(FeaturedData featureddata, int listsize) {
			featuredData = featureddata;
			listSize = listsize;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (isNoInternetConn) {
				mActivity.showNoInternetConn();
			} else {
				// Hands this page to the row view. The horizontal adapter shows only this page,
				// while the vertical adapter re-reads the full stored list.
				updateHorizontalListView(featuredData,
						latestMovieList);
				try {
					if(!isAmazonKindle)
					mActivity.initializeCountryCodeLogic();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// With no connection nothing is fetched or removed, and onPostExecute shows the
			// no-connection screen.
			if (mApplicationSymevia.isInternetConnectionAvail()) {
				new SymeviaTabletHttpConnection();
				try {

					JsonParserForTabletv2 jsonParser = new JsonParserForTabletv2();
					// Step back one index so listSize points at the trailing "+" entry, which is
					// removed just below. A row of 26 entries, the last being "+", removes index
					// 25 and then asks for offset 25, the number of titles it holds.
					if(listSize>0)
					   listSize = listSize - 1;
					Log.i(TAG, "listSize == " + listSize);
					Log.i(TAG, "featuredData == " + featuredData);
					if (movieListHashmap.get(featuredData)!=null&&!movieListHashmap.get(featuredData).isEmpty())
						movieListHashmap.get(featuredData).remove(listSize);
					
					// listSize is now the next page's offset, which goes into the URL.

					if (featuredData.getFeaturedDataTargetType() == 27) {
						// Type 27 rows with a genre build a movie genre query at the new offset.
						// Without a genre, the row's own link gets "&offset=" added, so from a
						// stored list of 20 titles plus "+" the request ends "&offset=20".
						String selectedGenre = featuredData
								.getFeaturedDataSelectedGenre();

						Log.i(TAG, "selectedGenre == " + selectedGenre);
						if (!selectedGenre.equalsIgnoreCase("")) {
							// call for movies
							String apicall = constructApiQuery(selectedGenre,
									listSize, 1);

							SymeviaResponse response1 = SymeviaTabletHttpConnection
									.getResponseFromServer(apicall);
							// The new page gets its own trailing "+", so the row keeps exactly one
							// load-more entry at its end after the merge below.
							MovieListPage movieListPage = jsonParser
									.ParseMoviesFromSelectGenre(response1
											.getmSymeviaResponseData());
							
							MovieData moviedata = new MovieData();
							moviedata.title = "+";
							movieListPage.movieList.add(moviedata);
							Log.i(TAG, "movieListPage.movieList  ===   "+movieListPage.movieList.size());
							latestMovieList = movieListPage.movieList;
							ArrayList<MovieData> datalist = movieListHashmap
									.get(featuredData);
							// When the stored list is missing or empty, the new page becomes the
							// whole row.
							if(datalist!=null&&datalist.size()>0){
							   // The stored list's trailing "+" was dropped above; the new page
							   // ends with its own "+".
							   datalist.addAll(movieListPage.movieList);
							}else{
								movieListHashmap.put(featuredData,movieListPage.movieList);
							}

						}else{
							String apicall = featuredData.getFeaturedDataLink()+"&offset="+listSize;

							SymeviaResponse response1 = SymeviaTabletHttpConnection
									.getResponseFromServer(apicall);
							try {
							// A parse failure on this path is caught, so latestMovieList stays
							// null and the stored list has only lost its "+".
							MovieListPage movieListPage = jsonParser.parseVideos(response1
									.getmSymeviaResponseData());
							ArrayList<MovieData> datalist = movieListHashmap
									.get(featuredData);
							MovieData moviedata = new MovieData();
							moviedata.title = "+";
							movieListPage.movieList.add(moviedata);
							latestMovieList = movieListPage.movieList;
							if(datalist!=null&&datalist.size()>0){
								   datalist.addAll(movieListPage.movieList);
							}else{
								movieListHashmap.put(featuredData,movieListPage.movieList);
							}
						
									
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

 
					} else if (featuredData.getFeaturedDataTargetType() == 29) {
						// Type 29 rows page through tv shows with the genre stored by
						// FeaturedTask; rows of this type with no genre fetch nothing here.
						String selectedGenre = featuredData
								.getFeaturedDataSelectedGenre();

						Log.i(TAG, "selectedGenre == " + selectedGenre);
						if (!selectedGenre.equalsIgnoreCase("")) {
							// call for tv shows
							String apicall = constructApiQuery(selectedGenre,
									listSize, 2);

							SymeviaResponse response1 = SymeviaTabletHttpConnection
									.getResponseFromServer(apicall);
							MovieListPage movieListPage = jsonParser
									.ParseTvShows(response1
											.getmSymeviaResponseData());
							
							MovieData moviedata = new MovieData();
							moviedata.title = "+";
							movieListPage.movieList.add(moviedata);
							Log.i(TAG, "movieListPage.movieList  ===   "+movieListPage.movieList.size());
							latestMovieList = movieListPage.movieList;
							ArrayList<MovieData> datalist = movieListHashmap
									.get(featuredData);
							if(datalist!=null&&datalist.size()>0){
							   datalist.addAll(movieListPage.movieList);
							}else{
								movieListHashmap.put(featuredData,movieListPage.movieList);
							}

						}

					} 

					Log
							.i(TAG, "movieListHashmap.size()  == "
									+ movieListHashmap.size());

				} catch (SocketException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			} else {
				isNoInternetConn = true;
			}
			return null;
		}

	}

	// type 1 builds a movie genre query, any other type a tv show genre query
	private  String constructApiQuery(String selectedGenre,int offet,int type) {
		// With genre "drama", offset 25 and type 1, the result is GENRE_MOVIES_URL followed by
		// "genre=drama&encodings=h.264&country_code=", the current country code,
		// "&has_video=true&free=true&offset=25". The tv query adds the device tag and
		// "&purchase_option=free" instead.
		String apicall=null;
		if(type==1){
			 apicall = SymeViaApiCallsTabletv2.GENRE_MOVIES_URL+
					"genre="+selectedGenre+"&encodings=h.264&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE+"&has_video=true&free=true"+"&offset="+offet;
			 
		}else{
			apicall = SymeViaApiCallsTabletv2.TV_URL+
					"genre="+selectedGenre+"&encodings=h.264&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE+SymeViaApiCallsTabletv2.getDeviceTag()+"&purchase_option=free"+"&offset="+offet;
			
		}
			return apicall;
	}

	
	/**
	 * Returns true when a detail or expanded view sits on top of the flipper and has been popped
	 * by loadBack. It returns false on the root "FeaturedView", which the activity then handles.
	 * Any exception, such as a view without a tag, also returns false.
	 */
	public boolean backPressedHandled(){
		boolean flag=false;
		try {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			String currentTag = (String) flipper.getCurrentView().getTag();
			if (!currentTag.equalsIgnoreCase("FeaturedView")) {
				loadBack();
				flag= true;
				
			}
		} catch (Exception e) {
		}
		return flag;
	}
	
	/**
	 * Pops the top view of genericViewFlipper according to its tag and restores the header for
	 * what is shown next. When no known tag matches, the activity handles the back press.
	 * onPageLoaded runs afterwards in every case to refresh data, search button and banner.
	 */
	private void loadBack() {
		ViewFlipper flipper = (ViewFlipper) parentView
				.findViewById(R.id.genericViewFlipper);
		// Set before showPrevious so the pop slides out to the right, mirroring the push
		// animations.
		flipper.setInAnimation(mActivity, R.anim.slide_in_left);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_right);
		String valueTag = (String) flipper.getCurrentView().getTag();

		if (valueTag != null && valueTag.equalsIgnoreCase("MovieDescription")) {
			View headerlayout=parentView.findViewById(R.id.headerlayout1);
			headerlayout.setVisibility(View.VISIBLE);
			CustomTextView textView = (CustomTextView) parentView
					.findViewById(R.id.topHeaderTextTablet);
			textView.setVisibility(View.VISIBLE);
			// The view is removed only after showPrevious, so the flipper first moves to the view
			// below and the animation can run.
			MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper
					.getChildAt(flipper.getChildCount() - 1);
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);

			valueTag = (String) flipper.getCurrentView().getTag();
			Log.i(TAG, "valueTag ====  " + valueTag);
			// Coming back from a movie opened inside an expanded list restores that list's title
			// in the header rather than "Featured".
			if (valueTag != null
					&& valueTag.equalsIgnoreCase("MoreMoviesExpandView")) {
				Log.i(TAG, "inside more videos expnad view");
				View headerlayout1=parentView.findViewById(R.id.headerlayout1);
				headerlayout1.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				MoreMoviesExpandView morevideo = (MoreMoviesExpandView) flipper
						.getChildAt(flipper.getChildCount() - 1);
				textView.setText(morevideo.getHeaderText());
			}

		} else if (valueTag != null
				&& valueTag.equalsIgnoreCase("ActorDescription")) {
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper
					.getChildAt(flipper.getChildCount() - 1);
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		} else if (valueTag != null
				&& valueTag.equalsIgnoreCase("MoreMoviesExpandView")) {
			View headerlayout=parentView.findViewById(R.id.headerlayout1);
			headerlayout.setVisibility(View.VISIBLE);
			((CustomTextView) parentView.findViewById(R.id.topHeaderTextTablet))
					.setText("Featured");
			MoreMoviesExpandView descriptionLayout = (MoreMoviesExpandView) flipper
					.getChildAt(flipper.getChildCount() - 1);
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
			// Returning from an expanded list goes back to the root, so the menu button replaces
			// the back button.
			showMenuButton();
		} else if (valueTag != null
				&& valueTag.equalsIgnoreCase("TvShowDescription")) {
			TvShowDetailView descriptionLayout = (TvShowDetailView) flipper
					.getChildAt(flipper.getChildCount() - 1);
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}else if (valueTag != null
				&& valueTag.equalsIgnoreCase("EpisodeDescription")) {
			// These two detail types are taken from the current view rather than the last child.
			TVSeasonsDetailView descriptionLayout = (TVSeasonsDetailView) flipper
					.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		} else if (valueTag != null
				&& valueTag.equalsIgnoreCase("EpisodeDetailDescription")) {
			TvEpisodeDetailView descriptionLayout = (TvEpisodeDetailView) flipper
					.getCurrentView();
			flipper.showPrevious();
			flipper.removeView(descriptionLayout);
		}
		else {
			mActivity.handleBackButton();

		}
		onPageLoaded();
	}

	private void showMenuButton() {
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet))
				.setText("Featured");
		((Button) parentView.findViewById(R.id.menuButton)).setVisibility(View.VISIBLE);
		((Button) parentView.findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
	}

	private void showBackButton() {
		((Button) parentView.findViewById(R.id.menuButton)).setVisibility(View.INVISIBLE);
		((Button) parentView.findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
	}
	
	private void showGenericErrorMessage() {
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
				builder.setMessage(FeaturedFragment.this.getResources().getString(R.string.NoInternetConnection));
				builder.show();
			}
		});

	}

	/**
	 * Pops every view above the root of genericViewFlipper, from the last child down to index 1.
	 * With 4 children, indices 3, 2 and 1 are removed and child 0 stays.
	 */
	public void loadHome(){
		ViewFlipper flipper = (ViewFlipper) parentView
				.findViewById(R.id.genericViewFlipper);
		int count=flipper.getChildCount();
		count=count-1;
		for(int i=count;i>0;i--){
			View viewtoRemove = flipper.getChildAt(i);
			flipper.setInAnimation(mActivity, R.anim.slide_in_left);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_right);
			flipper.showPrevious();
			flipper.removeView(viewtoRemove);
		
		}

		showMenuButton();
	}

	/**
	 * Runs whenever the visible page changes, such as after loadBack. It re-checks the rows,
	 * restores the search button and hides the header, showing it again only for the root. Detail
	 * views are asked to display their content again. The banner is reloaded even when the block
	 * above throws.
	 */
	public void onPageLoaded() {
		
		try {
			isToRefreshAdCall=true;
			refreshData();
			searchLoad.loadSearchButton();
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			String currentTag = (String) flipper.getCurrentView().getTag();
			String valueTag = (String) flipper.getCurrentView().getTag();
			View headerlayout=parentView.findViewById(R.id.headerlayout1);
			headerlayout.setVisibility(View.GONE);
			// Only the root "FeaturedView" shows the header and the menu button; the detail views
			// get the back button.
			if (valueTag != null && valueTag.equalsIgnoreCase("FeaturedView")) {
				headerlayout.setVisibility(View.VISIBLE);
				((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("Featured");
				showMenuButton();
			} else if (valueTag != null
					&& valueTag.equalsIgnoreCase("MovieDescription")) {
				MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
				descriptionLayout.displayContent();
				showBackButton();
			} else if (valueTag != null && valueTag.equalsIgnoreCase("ActorDescription")) {
				CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
				descriptionLayout.displayContent();
				showBackButton();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadBannerAds();
	}

	/**
	 * Has no body; only loadSearchButton does work for search here.
	 */
	public void loadSearchBox() {

	}

	/**
	 * searchLoad is created in onActivityCreated, so calls made before then do nothing.
	 */
	public void loadSearchButton() {
		if (searchLoad != null) {
			searchLoad.loadSearchButton();
		}
	}

	/************* for push notification****************/
	public void setPushTopic(SendMovieData sendMovieData,boolean value){
		// Stored until the next FeaturedTask finishes successfully, which then opens the topic
		// through SearchLoadItemTask.
		this.pushReceivedMovieData=sendMovieData;
		this.isToLoadPushNotificationTopic=value;
	}
	
	/***********For Search ************************/
	ArrayList<Celebs> celebsList;
	/**
	 * Shared by every SearchTask: onPreExecute clears it, doInBackground fills it and
	 * onPostExecute reads it.
	 */
	MovieDescription movieDescription;

	/**
	 * Looks up the full description of a tapped title by its guid while a progress dialog shows.
	 * It then opens a movie, tv show or celebrity detail view according to the description's
	 * category.
	 */
	public class SearchTask extends AsyncTask<Void, String, Void> {
		boolean isNoInternetConn;

		SearchResult searchResult;

		public SearchTask(SearchResult _searchResult) {

			searchResult = _searchResult;
			// Each search replaces the shared progressDialog. It is dismissed in
			// movieLoadingFinishedListener once a movie detail view is ready, and in
			// onPostExecute for any other result.
			progressDialog = new ProgressDialog(mActivity);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNoInternetConn = false;
			movieDescription = null;
			progressDialog.setMessage("Loading");
			// The dialog was just created by the constructor, so it is normally shown here.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (mApplicationSymevia.isInternetConnectionAvail()) {

				SymeviaResponse response;

				// The detail URL is MOVIE_DETAILS, then the guid, then the device tag.
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS
						+ searchResult.movieData.guid
						+ SymeViaApiCallsTabletv2.getDeviceTag();
				try {

					response = SymeviaTabletHttpConnection
							.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 parser = new JsonParserForTabletv2();

					movieDescription = parser.ParseMovieDescription(
							response.getmSymeviaResponseData(),
							searchResult.movieData.guid);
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

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// For movies the dialog stays up until movieLoadingFinishedListener dismisses it after
			// the detail view is ready. Every other outcome, including a failed lookup, dismisses
			// it here.
			if (movieDescription == null
					|| movieDescription.ovg_ci != AppConstants.CATEGORY_MOVIES) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			if (mActivity != null) {
				if (isNoInternetConn) {
					mActivity.showNoInternetConn();
				}
				if (movieDescription != null) {
					Log.i(TAG, "description "+movieDescription.description);
					Log.i(TAG, "ovg_ci  "+movieDescription.ovg_ci);
					// Movies reuse the fragment's celebsList field, which this task does not fill.
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						loadMovieDescription(movieDescription, celebsList);
					}else if(movieDescription.ovg_ci==AppConstants.CATEGORY_TV){
						// tvShowOf builds the minimal title data the tv show view needs.
						loadTvShowDescription(tvShowOf(movieDescription));
					}else if (movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS) {
						// Celebrities and any unknown category both open the celebrity layout. The
						// last flag is true only for the celebrity category.
						Celebs actor = new Celebs();
						actor.mid = movieDescription.mid;
						actor.hasImage = movieDescription.thumbnailUrl;
						actor.name = movieDescription.title;
						loadActorDetail(actor, movieDescription, true);
					} else {
						Celebs actor = new Celebs();
						actor.mid = movieDescription.mid;
						actor.hasImage = movieDescription.thumbnailUrl;
						actor.name = movieDescription.title;
						loadActorDetail(actor, movieDescription, false);
					}
				}
			}
		}

	}

	// Loads the topic received through a push notification
	public class SearchLoadItemTask extends AsyncTask<Void, String, Void> {
		/**
		 * These fields belong to this task alone, so a push load cannot disturb a SearchTask
		 * running at the same time.
		 */
		ArrayList<Celebs> celebsList;
		boolean isNoInternetConn;
		MovieDescription movieDescription;
		/**
		 * The pushed title; only its guid is used to build the lookup URL.
		 */
		MovieData selectedTopic;

		public SearchLoadItemTask(SendMovieData _data) {
			selectedTopic = _data.getMovieData();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This lookup shows no progress dialog, unlike SearchTask.
			isNoInternetConn = false;

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (mApplicationSymevia.isInternetConnectionAvail()) {

				SymeviaResponse response;

				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS
						+ selectedTopic.guid
						+ SymeViaApiCallsTabletv2.getDeviceTag();
				try {
					response = SymeviaTabletHttpConnection
							.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 parser = new JsonParserForTabletv2();

					movieDescription = parser.ParseMovieDescription(
							response.getmSymeviaResponseData(),
							selectedTopic.guid);

					// For movies the same response is parsed a second time for the related
					// celebrities. TV topics are handled in onPostExecute as in SearchTask.
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						celebsList = parser.parseCelebsnMore(
								response.getmSymeviaResponseData(),
								selectedTopic.guid);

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

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (mActivity != null) {
				if (isNoInternetConn) {
					mActivity.showNoInternetConn();
				}
				if (movieDescription != null) {
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						loadMovieDescription(movieDescription, celebsList);
					} else if (movieDescription.ovg_ci == AppConstants.CATEGORY_TV) {
						loadTvShowDescription(tvShowOf(movieDescription));
					} else if (movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS) {
						Celebs actor = new Celebs();
						actor.mid = movieDescription.mid;
						actor.hasImage = movieDescription.thumbnailUrl;
						actor.name = movieDescription.title;
						loadActorDetail(actor, movieDescription, true);
					} else {
						Celebs actor = new Celebs();
						actor.mid = movieDescription.mid;
						actor.hasImage = movieDescription.thumbnailUrl;
						actor.name = movieDescription.title;
						loadActorDetail(actor, movieDescription, false);
					}
				}
			}
		}

	}

	/**
	 * Builds the movie detail layout without adding it to the flipper. The layout loads its own
	 * content and then calls movieLoadingFinishedListener, which pushes it and dismisses the
	 * progress dialog.
	 */
	private void loadMovieDescription(MovieDescription movieData,
			ArrayList<Celebs> list) {
		MovieData movieData2 = new MovieData();
		movieData2.title = movieData.title;
		movieData2.description = movieData.description;
		movieData2.guid = movieData.guid;
		movieData2.thumbnailUrl = movieData.thumbnailUrl;
		movieData2.link = movieData.link;

		// The fragment header is hidden while a movie detail is shown; loadBack and onPageLoaded
		// make it visible again.
		parentView.findViewById(R.id.headerlayout1).setVisibility(View.GONE);
		MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity,
				movieData, mActivity.browseGenreList, list, false,parentView);
		descriptionLayout.setLoadingFinishedListener(movieLoadingFinishedListener);
		// The tag lets loadBack, loadBannerAds and onPageLoaded recognize this view type.
		descriptionLayout.setTag("MovieDescription");
		descriptionLayout.setOnCancelListener(cancelListener);
		descriptionLayout.setOnMovieListener(onMovieListener);
		
	}

	/**
	 * A cancel from any movie detail pops it like the back button does.
	 */
	MovieDetailLayout.CancelListener cancelListener = new MovieDetailLayout.CancelListener() {

		public void OnCancelListener() {
			loadBack();
		}
	};
	
	/**
	 * Handles navigation from inside a movie detail. Another movie or an actor is pushed straight
	 * onto the flipper, with no wait for a loading listener.
	 */
	MovieDetailLayout.OnMovieListener onMovieListener = new MovieDetailLayout.OnMovieListener() {
		
		public void onNextMovieDescriptionListener(MovieData movieData) {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			parentView.findViewById(R.id.headerlayout1).setVisibility(View.GONE);
			// The layout is built with the true flag and without the celebrity list, and it reuses
			// this listener so links from the next movie keep stacking views.
			MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity,
					movieData, mActivity.browseGenreList, true,parentView);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			descriptionLayout.setOnMovieListener(this);
			flipper.addView(descriptionLayout);
			// The back button's listener is set again so it pops this stack through onClick and
			// loadBack.
			parentView.findViewById(R.id.backButton).setOnClickListener(FeaturedFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
		}
		
		public void onActorListener(Celebs celebs) {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(
					mActivity, celebs, mActivity.browseGenreList, true, true, parentView);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener2);
			flipper.addView(actorDescriptionLayout);
			parentView.findViewById(R.id.backButton).setOnClickListener(FeaturedFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
		}
	};

	/**
	 * A cancel from a celebrity detail pops it through loadBack.
	 */
	CelebrityDetailLayout.CancelListener cancelListener2 = new CelebrityDetailLayout.CancelListener() {

		public void OnCancelListener() {
			loadBack();
		}
	};

	/**
	 * A cancel from a tv show detail pops it through loadBack.
	 */
	TvShowDetailView.CancelListener tvshowCancelListener = new TvShowDetailView.CancelListener() {

		public void OnCancelListener() {
			loadBack();
		}
	};
	
	/**
	 * Copies the lookup result into a CelebsDescrption and builds the celebrity layout. The layout
	 * is pushed later by celebLoadingFinishedListener once its content has loaded; isToLoadCeleb
	 * is passed on to it unchanged.
	 */
	private void loadActorDetail(Celebs _actor, MovieDescription desc,
			boolean isToLoadCeleb) {
		CelebsDescrption celebsDescrption = new CelebsDescrption();
		celebsDescrption.name = desc.title;
		celebsDescrption.category = desc.category;
		celebsDescrption.ovg_ci = desc.ovg_ci;
		celebsDescrption.description = desc.description;
		celebsDescrption.thumbailUrl = desc.thumbnailUrl;
		celebsDescrption.mid = desc.mid;
		CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(
				mActivity, _actor, mActivity.browseGenreList, isToLoadCeleb,
				false, celebsDescrption,parentView);
		actorDescriptionLayout
				.setLoadingFinishedListener(celebLoadingFinishedListener);
		actorDescriptionLayout.setTag("ActorDescription");
		actorDescriptionLayout.setOnCancelListener(cancelListener2);
	}
	
	/**
	 * Fills only the fields the tv show view is given. Both mid and guid take the description's
	 * mid.
	 */
	private static MovieData tvShowOf(MovieDescription desc) {
		MovieData movieData = new MovieData();
		movieData.mid = desc.mid;
		movieData.guid = desc.mid;
		movieData.title = desc.title;
		movieData.thumbnailUrl = desc.thumbnailUrl;
		return movieData;
	}

	/**
	 * The tv show view is pushed by tvshowLoadingFinishedListener once loaded, not here.
	 */
	private void loadTvShowDescription(MovieData movieData) {
		TvShowDetailView descriptionLayout = new TvShowDetailView(mActivity,
				movieData, false,parentView);
		descriptionLayout.setTag("TvShowDescription");
		descriptionLayout.setLoadingFinishedListener(tvshowLoadingFinishedListener);
		descriptionLayout.setOnCancelListener(tvshowCancelListener);
	}

	/**
	 * Pushes a celebrity detail onto the flipper once it has loaded and swaps the menu button for
	 * the back button.
	 */
	CelebrityDetailLayout.LoadingFinishedListener celebLoadingFinishedListener = new CelebrityDetailLayout.LoadingFinishedListener() {

		public void onLoadingFinishedListener(CelebrityDetailLayout celebDetail) {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			flipper.addView(celebDetail);
			parentView.findViewById(R.id.backButton).setOnClickListener(FeaturedFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();

		}
	};

	/**
	 * Dismisses the dialog that SearchTask left open for movies, then pushes the loaded movie
	 * detail and slides it in from the right.
	 */
	MovieDetailLayout.MovieLoadingFinishedListener movieLoadingFinishedListener = new MovieDetailLayout.MovieLoadingFinishedListener() {

		public void onLoadingFinishedListener(MovieDetailLayout descriptionLayout) {
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			flipper.addView(descriptionLayout);
			parentView.findViewById(R.id.backButton).setOnClickListener(FeaturedFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
		}
	};
	
	/**
	 * Pushes a loaded tv show detail onto the flipper in the same way as the movie and celebrity
	 * listeners.
	 */
	TvShowDetailView.LoadingFinishedListener tvshowLoadingFinishedListener = new TvShowDetailView.LoadingFinishedListener() {

		public void onLoadingFinishedListener(TvShowDetailView tvShowDetailView) {
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			flipper.addView(tvShowDetailView);
			parentView.findViewById(R.id.backButton).setOnClickListener(FeaturedFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
		}
	};

}
