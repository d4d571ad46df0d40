/*
 * Shows a grid of movie items under a header with a banner ad and, when an item is tapped, fetches
 * that item's details from the server on a background task. The parsed result's category code
 * decides whether a movie, celebrity or TV show detail view is built. Each detail view is added to
 * the flipper inside the parent view passed to the constructor only when it reports, through a
 * loading-finished listener, that it is ready, and the flipper then slides to it. The fields
 * movieDescription and celebsList carry the parsed result from the worker thread to the UI thread.
 */
package com.torrirel.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.AppSetting;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.AppConstants;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.FeaturedTabletGridAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

/**
 * Acts as its own grid item click listener, so every tap on the grid comes to onItemClick below.
 */
public class MoreMoviesExpandView extends RelativeLayout implements
		AdapterView.OnItemClickListener {

	private String TAG = MoreMoviesExpandView.class.getSimpleName();
	Context mContext;
	MainActivityTablet mActivity;
	FeaturedTabletGridAdapter verticalAdapter;
	/**
	 * The same list handed to the adapter; clicks read items back through the adapter, not from
	 * this field.
	 */
	ArrayList<MovieData> movieDataList;
	private String headerTextToDispl = "";
	/**
	 * Enclosing view that holds genericViewFlipper, genreAllFullLayout and backButton; every
	 * detail screen is pushed into that flipper rather than into this view.
	 */
	View parentView;
	/**
	 * Created at most once, in showBannerAd; it stays null until then.
	 */
	BannerAds bannerAds;

	/**
	 * Does nothing when a movie detail layout reports a cancel.
	 */
	MovieDetailLayout.CancelListener cancelListener = new MovieDetailLayout.CancelListener() {

		@Override
		public void OnCancelListener() {
		}
	};
	/**
	 * Application object; the background task asks it whether a network connection is available.
	 */
	SymeviaApplication mApplicationSymevia;
	/**
	 * Written by the background task only for the movie category and read on the UI thread in
	 * onPostExecute.
	 */
	ArrayList<Celebs> celebsList;

	/**
	 * The caller's activity serves as both the context and the activity, so all later dialogs,
	 * animations and detail views use that activity.
	 */
	public MoreMoviesExpandView(MainActivityTablet context,
			ArrayList<MovieData> moviedataList, String headerText, View _view) {
		super(context);

		this.mContext = context;
		this.mActivity = context;
		this.parentView = _view;

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);

		View viewToad = inflater.inflate(R.layout.more_video_expand_view, null);
		movieDataList = moviedataList;
		verticalAdapter = new FeaturedTabletGridAdapter(mActivity,
				moviedataList);
		mApplicationSymevia = (SymeviaApplication) mActivity
				.getApplicationContext();
		this.headerTextToDispl = headerText;
		// The inflated layout must be added before the findViewById calls below, since those
		// search only this view's children.
		addView(viewToad);
		GridView mediaGallery;
		if (!SymeviaApplication.isToLoadTabletUI()) {
			mediaGallery = (GridView) findViewById(R.id.moreVideoGridView);
			Configuration config = this.getResources().getConfiguration();
		} else {
			mediaGallery = (GridView) findViewById(R.id.moreVideoGridView);
		}

		mediaGallery.setAdapter(verticalAdapter);

		mediaGallery.setOnItemClickListener(this);

		View headerLayout;

		headerLayout = this.findViewById(R.id.headerlayout1);
		Log.i(TAG, "headerTextToDispl == " + headerTextToDispl);
		// The header is forced visible with the caller's text, and its progress bar is hidden.
		headerLayout.setVisibility(View.VISIBLE);
		((TextView) headerLayout.findViewById(R.id.topHeaderTextTablet))
				.setText(headerTextToDispl);
		ProgressBar progressBar = (ProgressBar) headerLayout
				.findViewById(R.id.progressBar1);
		progressBar.setVisibility(View.GONE);

		showBannerAd();

	}

	/**
	 * The null check makes repeat calls do nothing, so the ad is built and shown once per view.
	 */
	public void showBannerAd() {

		if (bannerAds == null) {

			ViewGroup interstitialLayout = (ViewGroup) findViewById(R.id.movieDetailBannerInterstitial);

			bannerAds = new BannerAds(interstitialLayout, mActivity);

			bannerAds.updateParentView(interstitialLayout);

			bannerAds.showBannerAd(mActivity);

		}

	}

	/**
	 * Calls loadSearchButton on the activity on every tap, before the item is checked.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		mActivity.loadSearchButton();
		MovieData clickedItemData = verticalAdapter.getItem(position);
		// Null items and items flagged isLoading are ignored; each accepted tap starts its own
		// SearchTask, so rapid taps can run several requests at once.
		if (clickedItemData != null && !clickedItemData.isLoading) {
			SearchResult searchData = new SearchResult();
			searchData.movieData = clickedItemData;

			SearchTask asyncTask = new SearchTask(searchData);
			asyncTask.execute();
		}

	}

	@SuppressLint("NewApi")
	private void setFriction() {

		if (Build.VERSION.SDK_INT >= 11) {
			GridView mediaGallery = (GridView) findViewById(R.id.moreVideoGridView);
			mediaGallery.setFriction(AppSetting.frictionCoeff);
		}
	}

	public String getHeaderText() {

		return headerTextToDispl;
	}

	/**
	 * Rereads the column count from resources, which can resolve to a different integer for the
	 * new configuration, then sets the adapter again so the grid rebuilds its cells.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {

		GridView mediaGallery = (GridView) findViewById(R.id.moreVideoGridView);
		int columnNumbers;
		columnNumbers = mActivity.getResources().getInteger(
				R.integer.ColumnNumbers);
		Log.i(TAG, "columnNumbers   === " + columnNumbers);
		mediaGallery.setNumColumns(columnNumbers);

		if (verticalAdapter != null)
			mediaGallery.setAdapter(verticalAdapter);

	}

	/**
	 * Fetches and parses one item's details off the UI thread, then opens the matching detail
	 * screen in onPostExecute.
	 */
	public class SearchTask extends AsyncTask<Void, String, Void> {

		SearchResult searchResult;
		ProgressDialog progressDialog;
		boolean isNoInternetConn;

		/**
		 * The progress dialog is built here with the activity, so the task must be created on the
		 * UI thread.
		 */
		public SearchTask(SearchResult result) {
			this.searchResult = result;
			this.progressDialog = new ProgressDialog(mActivity);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing the shared movieDescription keeps a result from an earlier task from being
			// shown again if this request fails.
			isNoInternetConn = false;
			movieDescription = null;
			progressDialog.setMessage("Loading");
			if (!progressDialog.isShowing())
				progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (mApplicationSymevia.isInternetConnectionAvail()) {
				// The request URL is the details endpoint followed directly by the item's guid and
				// the device tag, with no separators added here.
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS
						+ searchResult.movieData.guid
						+ SymeViaApiCallsTabletv2.getDeviceTag();

				try {
					SymeviaResponse mSymeviaResponse = SymeviaTabletHttpConnection
							.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 parserForTablet = new JsonParserForTabletv2();
					movieDescription = parserForTablet
							.ParseMovieDescription(
									mSymeviaResponse.getmSymeviaResponseData(),
									searchResult.movieData.guid);
					// Cast and related items are parsed only for the movie category; for other
					// categories celebsList keeps whatever it held before.
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						celebsList = parserForTablet.parseCelebsnMore(
								mSymeviaResponse.getmSymeviaResponseData(),
								searchResult.movieData.guid);
					}

				} catch (SocketException se) {
					se.printStackTrace();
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
		 * The no-connection message and the detail load are checked separately: a lost connection
		 * with no parsed description shows only the message.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (mActivity != null) {
				if (isNoInternetConn) {

					mActivity.showNoInternetConn();
				}
				if (movieDescription != null) {
					Log.i(TAG, "description " + movieDescription.description);
					Log.i(TAG, "ovg_ci  " + movieDescription.ovg_ci);
					if (movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES) {
						loadMovieDescription(movieDescription, celebsList);
					} else if (movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS) {
						// For a celebrity, a Celebs object is built from the description, with the
						// thumbnail URL going into hasImage, and the divider is hidden.
						Celebs celebsData = new Celebs();
						celebsData.mid = movieDescription.mid;
						celebsData.hasImage = movieDescription.thumbnailUrl;
						celebsData.name = movieDescription.title;
						loadActorDetail(celebsData, movieDescription, true);

					} else if (movieDescription.ovg_ci == AppConstants.CATEGORY_TV) {
						// For a TV show, the description's mid fills both mid and guid of the new
						// MovieData.
						MovieData movieData = new MovieData();
						movieData.mid = movieDescription.mid;
						movieData.guid = movieDescription.mid;
						movieData.title = movieDescription.title;
						movieData.thumbnailUrl = movieDescription.thumbnailUrl;
						loadTvShowDescription(movieData);
					} else {
						// Any other category opens the celebrity screen too, but with the divider
						// shown.
						Celebs celebsData = new Celebs();
						celebsData.mid = movieDescription.mid;
						celebsData.hasImage = movieDescription.thumbnailUrl;
						celebsData.name = movieDescription.title;
						loadActorDetail(celebsData, movieDescription, false);
					}

				}
			}

		}

	}

	/**
	 * Shared between the worker thread, which sets it, and onPostExecute, which reads it.
	 */
	MovieDescription movieDescription;

	/**
	 * Handles links followed from a movie detail screen by pushing the next screen onto the same
	 * flipper.
	 */
	MovieDetailLayout.OnMovieListener onMovieListener = new MovieDetailLayout.OnMovieListener() {

		@Override
		public void onNextMovieDescriptionListener(MovieData movieData) {

			// Moving to another movie hides the genre list layout before the new detail screen is
			// added.
			LinearLayout llGenreAll = (LinearLayout) parentView
					.findViewById(R.id.genreAllFullLayout);
			llGenreAll.setVisibility(View.GONE);
			ViewFlipper genericViewFlipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			MovieDetailLayout mListingLayout = new MovieDetailLayout(
					mActivity, movieData, mActivity.browseGenreList, true,
					parentView);

			mListingLayout.setTag("MovieDescription");

			// The new layout reports back to this same listener, so a chain of movie-to-movie
			// links keeps stacking screens in the flipper.
			mListingLayout.setOnMovieListener(this);
			genericViewFlipper.addView(mListingLayout);

			View backBtn = parentView.findViewById(R.id.backButton);
			// The back button is handled by the activity, which is given the parent view's button
			// each time a screen is pushed.
			backBtn.setOnClickListener(mActivity);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);

			genericViewFlipper.showNext();

		}

		// Like the movie case, but opening a celebrity screen and leaving the genre list layout as
		// it is.
		@Override
		public void onActorListener(Celebs celebs) {

			ViewFlipper genericViewFlipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			CelebrityDetailLayout mCelebsLayout = new CelebrityDetailLayout(
					mActivity, celebs, mActivity.browseGenreList, true, true,
					parentView);

			mCelebsLayout.setTag("ActorDescription");
			genericViewFlipper.addView(mCelebsLayout);

			View backBtn = parentView.findViewById(R.id.backButton);
			backBtn.setOnClickListener(mActivity);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);

			genericViewFlipper.showNext();

		}
	};

	/**
	 * Builds the movie detail layout without adding it anywhere; it enters the flipper only when
	 * movieLoadingFinishedListener fires.
	 */
	private void loadMovieDescription(MovieDescription loadMovieDesc,
			ArrayList<Celebs> celebsList) {

		MovieData movieData = new MovieData();
		movieData.title = loadMovieDesc.title;
		movieData.description = loadMovieDesc.description;
		movieData.guid = loadMovieDesc.guid;
		movieData.thumbnailUrl = loadMovieDesc.thumbnailUrl;

		MovieDetailLayout movieDetailLayout = new MovieDetailLayout(mActivity,
				loadMovieDesc, mActivity.browseGenreList, celebsList, false,
				parentView);

		movieDetailLayout.setOnCancelListener(cancelListener);

		movieDetailLayout.setOnMovieListener(onMovieListener);

		movieDetailLayout.setLoadingFinishedListener(movieLoadingFinishedListener);
		movieDetailLayout.setTag("MovieDescription");

	}

	/**
	 * Called by a movie detail layout once its content is ready; adds it to the flipper and slides
	 * it in from the right.
	 */
	MovieDetailLayout.MovieLoadingFinishedListener movieLoadingFinishedListener = new MovieDetailLayout.MovieLoadingFinishedListener() {

		@Override
		public void onLoadingFinishedListener(MovieDetailLayout detailLayout) {
			ViewFlipper genericViewFlipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			genericViewFlipper.addView(detailLayout);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();

		}
	};

	/**
	 * Does nothing when a celebrity detail layout reports a cancel.
	 */
	CelebrityDetailLayout.CancelListener cancelListener2 = new CelebrityDetailLayout.CancelListener() {

		@Override
		public void OnCancelListener() {
		}
	};

	/**
	 * Copies the parsed description into a CelebsDescrption for the celebrity screen; the screen
	 * is shown only once celebLoadingFinishedListener fires.
	 */
	private void loadActorDetail(Celebs mSelectedCelebs,
			MovieDescription movieDescription, boolean isToHideDivider) {
		CelebsDescrption mCelebsDescrption = new CelebsDescrption();
		mCelebsDescrption.name = movieDescription.title;
		mCelebsDescrption.category = movieDescription.category;
		mCelebsDescrption.ovg_ci = movieDescription.ovg_ci;
		mCelebsDescrption.description = movieDescription.description;
		mCelebsDescrption.thumbailUrl = movieDescription.thumbnailUrl;
		mCelebsDescrption.mid = movieDescription.mid;
		CelebrityDetailLayout celebsDetailView = new CelebrityDetailLayout(
				mActivity, mSelectedCelebs, mActivity.browseGenreList,
				isToHideDivider, false, mCelebsDescrption, parentView);

		celebsDetailView.setLoadingFinishedListener(celebLoadingFinishedListener);

		celebsDetailView.setTag("ActorDescription");
	}

	/**
	 * Adds a ready celebrity screen to the flipper and slides to it, in the same way as the movie
	 * listener.
	 */
	CelebrityDetailLayout.LoadingFinishedListener celebLoadingFinishedListener = new CelebrityDetailLayout.LoadingFinishedListener() {

		@Override
		public void onLoadingFinishedListener(CelebrityDetailLayout celebDetail) {
			ViewFlipper genericViewFlipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			genericViewFlipper.addView(celebDetail);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();

		}
	};
	/**
	 * Does nothing when a TV show detail view reports a cancel.
	 */
	TvShowDetailView.CancelListener tvshowCancelListener = new TvShowDetailView.CancelListener() {

		@Override
		public void OnCancelListener() {
		}
	};

	/**
	 * Builds the TV show screen; tvshowLoadingFinishedListener later adds it to the flipper.
	 */
	private void loadTvShowDescription(MovieData movieData) {
		TvShowDetailView tvshowLayout = new TvShowDetailView(mActivity,
				movieData, false, parentView);

		tvshowLayout.setTag("TvShowDescription");
		tvshowLayout.setLoadingFinishedListener(tvshowLoadingFinishedListener);
		tvshowLayout.setOnCancelListener(tvshowCancelListener);

	}

	/**
	 * Adds a ready TV show screen to the flipper and slides to it.
	 */
	TvShowDetailView.LoadingFinishedListener tvshowLoadingFinishedListener = new TvShowDetailView.LoadingFinishedListener() {

		@Override
		public void onLoadingFinishedListener(TvShowDetailView tvShowDetailView) {

			ViewFlipper genericViewFlipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			genericViewFlipper.addView(tvShowDetailView);
			genericViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
			genericViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			genericViewFlipper.showNext();

		}
	};

}
