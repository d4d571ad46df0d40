/*
 * Shows one TV episode's detail page inside a RelativeLayout: header and episode title, air date,
 * thumbnail, a collapsible description, lists of related videos and "also available on" offers,
 * and a watch button whose action depends on what loads. The constructor calls initialize, which
 * fills the static parts and then starts TVEpisodeDetailTask. That task fetches the episode guid
 * and video uuid, then starts relatedMoviesRunnable on a plain thread. The runnable builds the
 * adapters and posts updaterelatedMoviesAdapter through relatedMovieHandler, which shows the lists
 * and calls updateWatchNowButton. That call sets guidFlag, foxFlag and
 * currentSelectedRelatedVideo, which playMovie reads when a watch button is clicked. tvEpisode,
 * relatedVideos and both adapters are written on background threads and read on the handler's
 * thread.
 */
package com.torrirel.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Structures.TvEpisode;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.AlsoAvailableOnListViewAdapter;
import com.symevia.tablet.adapter.RelatedVideosAdapter;
import com.symevia.tablet.stucture.AlsoAvailable;
import com.symevia.tablet.stucture.RelatedVideos;
import com.symevia.tablet.utils.ImageLazyLoader;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;
import com.symevia.tablet.utils.YouTubeXMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;

/**
 * Acts as the click listener for both the watch-now button and the play icon, and sends both to
 * playMovie.
 */
public class TvEpisodeDetailView extends RelativeLayout implements
		View.OnClickListener {

	TextView tvShowSeasonsName;

	/**
	 * Used to inflate the layout, start the player and external activities, and build dialogs.
	 */
	MainActivityTablet mActivity;

	/**
	 * The background task writes the guid and video uuid into this object. Later UI code reads
	 * them to choose what the watch button plays.
	 */
	TvEpisode tvEpisode;
	String tvSeasonName;

	ImageView tvShowImageView;

	TextView tvshowDescriptionTextview;

	TextView tvEpisodeTitle;

	TextView tvShowDateTextView;

	TextView tvEpisodeDuration;

	/**
	 * Null until relatedMoviesRunnable parses a response or builds a YouTube fallback. It is reset
	 * to null at the start of each run.
	 */
	RelatedVideos relatedVideos;

	RelatedVideosAdapter relatedMoviesAdapter;
	private AlsoAvailableOnListViewAdapter alsoAvailableOnListViewAdapter;

	Context mContext;

	SymeviaApplication symeviaApplication;

	HorzListView relatedVideosList;

	HorzListView relatedAlsoAvailableList;

	CustomButton customWatchNowButton;

	View episodedescriptionView;

	/**
	 * A view outside this layout that holds the top header text, which is set to the episode
	 * title.
	 */
	View parentView;

	boolean isAsynTaskRunning;

	/**
	 * Callback type a host can register through setLoadingFinishedListener; it receives this
	 * detail view.
	 */
	public static interface LoadingFinishedListener {
		void onLoadingFinishedListener(TvEpisodeDetailView detailView);
	}

	boolean isFailedToLoad = false;

	boolean isToShowLoading = true;

	LoadingFinishedListener loadingFinishedListener;

	ProgressBar progressDialogAlsoAvailable;

	ProgressBar progressDialogRelatedMovie;

	/**
	 * Created at most once, by showBannerAd.
	 */
	BannerAds bannerAds;

	private String TAG = "TvEpisodeDetailView";
	/**
	 * Descriptions longer than this many characters start collapsed to two lines with a "More"
	 * link.
	 */
	private int LIMIT_CONSTANT = 235;
	/**
	 * Marker in an offer's web link. Links containing it open in the Netflix app when that app is
	 * installed; otherwise the marker is stripped and the link is opened as an http address.
	 */
	private String NETFLIX_DEEP_LINK_ITEM = "nflx";

	public TvEpisodeDetailView(MainActivityTablet activity,
			TvEpisode selectedTvEpisode, View _view, String _seasonshowName) {
		super(activity);
		parentView = _view;
		tvEpisode = selectedTvEpisode;
		mContext = activity;
		mActivity = activity;
		// Casts the application context, so the app's Application class must be
		// SymeviaApplication.
		symeviaApplication = (SymeviaApplication) activity
				.getApplicationContext();
		tvSeasonName = _seasonshowName;
		// The handler must exist before initialize runs, because initialize may start the task
		// whose thread posts UI work through it. A Handler made with no arguments binds to the
		// looper of the thread constructing this view.
		relatedMovieHandler = new Handler();
		initialize();
	}

	/**
	 * The order of steps matters. The layout is inflated and added first so findViewById can see
	 * its children. Then the static text and image are filled, displayContent hides the watch
	 * buttons, and only then does the network work start.
	 */
	private void initialize() {

		// Inflated with a null root, so the layout params written on the XML root are dropped and
		// addView applies defaults.
		episodedescriptionView = mActivity.getLayoutInflater().inflate(
				R.layout.tv_episode_detail_view, null);

		addView(episodedescriptionView);

		tvShowImageView = (ImageView) findViewById(R.id.largeFeaturedItemImage);

		tvshowDescriptionTextview = (TextView) findViewById(R.id.largeFeaturedDescriptionText);

		tvEpisodeTitle = (TextView) findViewById(R.id.episodeTitle);

		tvShowDateTextView = (TextView) findViewById(R.id.datetextView);

		tvEpisodeDuration = (TextView) findViewById(R.id.timetextView);

		tvShowSeasonsName = (TextView) findViewById(R.id.showNameSeasonName);

		relatedVideosList = (HorzListView) findViewById(R.id.relatedMoviesListView);

		relatedAlsoAvailableList = (HorzListView) findViewById(R.id.alsoAvailableListView);

		customWatchNowButton = (CustomButton) findViewById(R.id.WatchNowButton);
		customWatchNowButton.setOnClickListener(this);

		progressDialogAlsoAvailable = (ProgressBar) findViewById(R.id.progressBarAlsoAvailable);
		// Both progress bars stay hidden until TVEpisodeDetailTask.onPreExecute shows them.
		progressDialogAlsoAvailable.setVisibility(View.GONE);
		progressDialogRelatedMovie = (ProgressBar) findViewById(R.id.progressBarRelatedMovies);
		progressDialogRelatedMovie.setVisibility(View.GONE);


		// Parsed as HTML, so markup and entities in the season name render as formatted text.
		tvShowSeasonsName.setText(Html.fromHtml(tvSeasonName));

		findViewById(R.id.watchPlayButton).setOnClickListener(this);

		CustomEasyTracker.sendScreenView("TVDetail");

		((TextView) parentView.findViewById(R.id.topHeaderTextTablet))
				.setText(tvEpisode.getmTvEpisodeTitle());

		tvEpisodeTitle.setText(tvEpisode.getmTvEpisodeTitle());

		// Reformats the air date from numeric year-month-day into day, full month name and year.
		String airDate = com.symevia.Utils.Utils.convertDateFormat("yyyy-MM-dd", "dd MMMM yyyy",
				tvEpisode.getmTvEpisodeAirDate());

		tvShowDateTextView.setText(airDate);
		tvEpisodeDuration.setText("");

		// Fetching Image
		ImageLazyLoader imageLoader = ImageLazyLoader.getInstance();
		imageLoader.displayImage(tvEpisode.getmTvEpisodeThumbnailUrl(),
				(ImageView) findViewById(R.id.largeFeaturedItemImage));

		// Replaces the constructor's handler with a new one on the same looper.
		// relatedMoviesRunnable reads this field at post time.
		relatedMovieHandler = new Handler();

		displayContent();

		showBannerAd();
		// Offline, only the dialog appears. No task runs, so the watch buttons and related-videos
		// section stay hidden as displayContent left them.
		if (symeviaApplication.isInternetConnectionAvail()) {

			new TVEpisodeDetailTask().execute();
		} else {
			showInternectConnectionDialog();
		}

	}

	/**
	 * A plain notice whose only button dismisses it.
	 */
	public void showInternectConnectionDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setMessage(getResources().getString(
				R.string.NoInternetConnection));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();

	}

	boolean isLoadingPage = false;

	/**
	 * Resets the visible state before any network data arrives: header title, description text,
	 * optional collapse, hidden watch buttons and a hidden related-videos section.
	 */
	public void displayContent() {

		((TextView) parentView.findViewById(R.id.topHeaderTextTablet))
				.setText(tvEpisode.getmTvEpisodeTitle());

		final TextView tv = ((TextView) findViewById(R.id.largeFeaturedDescriptionText));

		// A description that is null, empty or the text "null" in any case shows the NoDescText
		// string instead.
		if (tvEpisode != null && tvEpisode.getmTvEpisodeDescription() != null
				&& tvEpisode.getmTvEpisodeDescription().length() > 0
				&& !tvEpisode.getmTvEpisodeDescription().equalsIgnoreCase(
						"null")) {
			tv.setText(tvEpisode.getmTvEpisodeDescription(),
					TextView.BufferType.SPANNABLE);
		} else {
			tv.setText(getResources().getString(R.string.NoDescText),
					TextView.BufferType.SPANNABLE);
		}

		// Length is measured on the raw description. A 236-character description collapses to two
		// lines with "More"; one of 235 characters or fewer is shown in full.
		if (tvEpisode.getmTvEpisodeDescription() != null
				&& tvEpisode.getmTvEpisodeDescription().length() > LIMIT_CONSTANT) {
			makeTextViewResizable(tv, 2, "More", true);
		}

		// Both watch buttons stay hidden until updateWatchNowButton decides, after related data
		// loads, what they should play.
		findViewById(R.id.WatchNowButton).setVisibility(View.GONE);
		findViewById(R.id.watchPlayButton).setVisibility(View.GONE);

		findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);

		findViewById(R.id.relatedMoviesLayout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {

		int viewID = view.getId();
		switch (viewID) {
		case R.id.WatchNowButton:
			playMovie();
			break;
		case R.id.watchPlayButton:
			playMovie();
			break;
		default:
			break;
		}
	}

	/**
	 * Chooses in priority order. A known video uuid (guidFlag) plays the episode itself. Otherwise
	 * the related video at currentSelectedRelatedVideo plays, unless a free Fox offer was found,
	 * in which case the offer's confirmation dialog opens. The buttons only become visible inside
	 * updateWatchNowButton and its helpers, so the flags reflect loaded data by the time of a
	 * click.
	 */
	private void playMovie() {
		if (guidFlag) {
			DataBaseAccess access = new DataBaseAccess(mActivity);
			RecentDBClass obj = new RecentDBClass();
			obj.title = tvEpisode.getmTvEpisodeTitle();
			obj.guid = tvEpisode.getmTvEpisodeguid();
			obj.imgurl = tvEpisode.getmTvEpisodeThumbnailUrl();
			obj.link = "";
			obj.year = tvEpisode.getmTvEpisodeAirDate();
			obj.video_guid = tvEpisode.getmTvEpisodeVideoUuid();
			// The episode is recorded in the recent list before the player starts.
			access.insertRecent(obj);

			Intent intent = new Intent(mActivity,
					OVGDFPPlayerActivity.class);
			// isMovie true plus the GUID extra tell the player to play the episode by its guid.
			intent.putExtra("isMovie", true);
			intent.putExtra("GUID", tvEpisode.getmTvEpisodeguid());
			intent.putExtra("MOVIE", tvEpisode.getmTvEpisodeTitle());
			mActivity.startActivity(intent);
			CustomEasyTracker.sendLogEvent("MovieDetail", "WatchNow",
					"PlayingMovie", 1L);
		} else if (!foxFlag) {
			if (relatedVideos.relatedVideo != null
					&& relatedVideos.relatedVideo.size() > 0) {

				// The index is 0 unless updateWatchNowButtonWithRelatedVideos picked a later item.
				MovieData selectedMovie = relatedVideos.relatedVideo
						.get(currentSelectedRelatedVideo);
				// Recent Database

				DataBaseAccess access = new DataBaseAccess(mActivity);
				RecentDBClass obj = new RecentDBClass();
				obj.title = selectedMovie.title;
				obj.guid = selectedMovie.guid;
				obj.imgurl = selectedMovie.thumbnailUrl;
				obj.link = selectedMovie.link;
				obj.year = selectedMovie.year;
				obj.video_guid = selectedMovie.video_uuid;
				// Full-length videos go into the recent list as a RecentDBClass row; clips and
				// trailers are stored through insertVideoRecent.
				if (selectedMovie.isFullLength) {
					access.insertRecent(obj);
				} else {
					access.insertVideoRecent(selectedMovie);
				}

				playSelectedVideo();

			} else {
				Log.i(TAG, "related videos null ");
			}
		} else {
			// Reached only when foxFlag is set, which also stored alsoAvailableFox.
			showLaunchDialog(alsoAvailableFox);
		}
	}

	/**
	 * Builds the same player intent as a tap in the related list, but for the item chosen by the
	 * watch-button logic. The MovieData is wrapped in SendMovieData and passed as "TrailerData"
	 * with isMovie false.
	 */
	private void playSelectedVideo() {

		MovieData selectedMovie = relatedVideos.relatedVideo
				.get(currentSelectedRelatedVideo);

		Intent movieDescIntent = new Intent(mActivity,
				OVGDFPPlayerActivity.class);
		SendMovieData data = new SendMovieData();
		data.setData(selectedMovie);

		movieDescIntent.putExtra("isMovie", false);

		if (selectedMovie.isYouTube) {
			movieDescIntent.putExtra("isYouTube", true);
		} else {
			movieDescIntent.putExtra("isYouTube", false);
		}

		movieDescIntent.putExtra("TrailerData", data);
		mActivity.startActivity(movieDescIntent);
		CustomEasyTracker.sendLogEvent("MovieDetail", "RelatedVideoClick",
				"Playing related video", 1L);
	}

	/**
	 * Index into relatedVideos.relatedVideo. It is set by updateWatchNowButtonWithRelatedVideos
	 * and read by playMovie and playSelectedVideo.
	 */
	private int currentSelectedRelatedVideo = 0;

	/**
	 * Runs on the handler's thread after loading ends or fails. Each section is shown, bound and
	 * made clickable only when its adapter has items; otherwise the section is hidden. A section's
	 * progress bar is hidden here only in the non-empty case.
	 */
	private void updaterelatedMoviesAdapter() {
		if (relatedMoviesAdapter != null && relatedMoviesAdapter.getCount() > 0) {

			Log.i(TAG,
					"updaterelatedMoviesAdapter  relatedMoviesAdapter count == "
							+ relatedMoviesAdapter.getCount());

			findViewById(R.id.relatedMoviesLayout).setVisibility(View.VISIBLE);
			relatedVideosList.setAdapter(relatedMoviesAdapter);
			progressDialogRelatedMovie.setVisibility(View.GONE);
			

			// Listening to single list item on click
			relatedVideosList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							onRelatedVideosClick(position);
						}

					});
			relatedVideosList.setSmoothScrollbarEnabled(true);
		} else {
			findViewById(R.id.relatedMoviesLayout).setVisibility(View.GONE);
		}

		// The YouTube fallback does not rebuild this adapter. It holds offers only from a
		// successfully parsed server response, or whatever an earlier run left.
		if (alsoAvailableOnListViewAdapter != null
				&& alsoAvailableOnListViewAdapter.getCount() > 0) {
			findViewById(R.id.relatedAffiliateLayout).setVisibility(
					View.VISIBLE);
			relatedAlsoAvailableList.setAdapter(alsoAvailableOnListViewAdapter);
			progressDialogAlsoAvailable.setVisibility(View.GONE);
			// Listening to single list item on click for Also available on
			// list.
			relatedAlsoAvailableList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							alsoAvailblelListOnClick(position);
						}
					});
		} else {
			findViewById(R.id.relatedAffiliateLayout).setVisibility(View.GONE);
		}

		// Called last, so the watch-button logic reads the adapters that were just attached.
		updateWatchNowButton();
	}

	/**
	 * A tapped offer goes through the same confirmation dialog as the Fox watch path.
	 */
	private void alsoAvailblelListOnClick(int clickedPosition) {

		AlsoAvailable alsoAvailable = alsoAvailableOnListViewAdapter
				.getItem(clickedPosition);

		showLaunchDialog(alsoAvailable);
	}

	/**
	 * Cancel only dismisses. Ok hands the offer to launchAlsoAvailableOn. The message names the
	 * episode title, not the offer.
	 */
	private void showLaunchDialog(final AlsoAvailable alsoAvailable) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("ShowFinder");
		builder.setMessage("About to leave the ShowFinder app. Do you want to open "
				+ tvEpisode.getmTvEpisodeTitle() + "?");
		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				launchAlsoAvailableOn(alsoAvailable);
			}
		});
		builder.show();
	}

	/**
	 * Has three outcomes. A marked link opens as-is when the Netflix app is installed, or in
	 * rewritten form when it is not; any other link is opened directly with ACTION_VIEW. If no app
	 * can handle the URI, the ActivityNotFoundException is swallowed and nothing visible happens.
	 */
	private void launchAlsoAvailableOn(AlsoAvailable alsoAvailable) {

		try {
			if (alsoAvailable.webLink.contains(NETFLIX_DEEP_LINK_ITEM)) {
				PackageManager packageManager = mActivity.getPackageManager();
				boolean app_installed = false;
				// getPackageInfo throws NameNotFoundException when the package is absent; the
				// empty catch leaves app_installed false.
				try {
					packageManager.getPackageInfo("com.netflix.mediaclient",
							PackageManager.GET_ACTIVITIES);
					app_installed = true;
				} catch (PackageManager.NameNotFoundException e) {
				}
				if (app_installed) {
					Uri netFlixUri = Uri.parse(alsoAvailable.webLink);
					Intent netFlixIntent = new Intent(Intent.ACTION_VIEW,
							netFlixUri);
					mActivity.startActivity(netFlixIntent);
				} else {
					String netflixLink = "http"
							+ alsoAvailable.webLink.replace(
									NETFLIX_DEEP_LINK_ITEM, "");
					Uri netFlixUri = Uri.parse(netflixLink);
					Intent netFlixIntent = new Intent(Intent.ACTION_VIEW,
							netFlixUri);
					mActivity.startActivity(netFlixIntent);
				}

			} else {
				Uri uri = Uri.parse(alsoAvailable.webLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(intent);
			}
		} catch (ActivityNotFoundException e) {
		}
	}

	/**
	 * Both flags are only ever set to true, so once set they stay true for the life of this view.
	 */
	private boolean guidFlag = false;
	private boolean foxFlag = false;
	private AlsoAvailable alsoAvailableFox;

	/**
	 * A non-empty video uuid shows both buttons and sets guidFlag. Otherwise both buttons are
	 * hidden and the decision passes to the Fox-offer check and then to the related videos.
	 */
	private void updateWatchNowButton() {
		// The background task stores "" when no uuid was found. Null means the task never reached
		// that step, for example after a request error; both count as no uuid.
		if (tvEpisode.getmTvEpisodeVideoUuid() != null
				&& !tvEpisode.getmTvEpisodeVideoUuid().equalsIgnoreCase("")) {
			findViewById(R.id.WatchNowButton).setVisibility(View.VISIBLE);
			findViewById(R.id.watchPlayButton).setVisibility(View.VISIBLE);
			guidFlag = true;
		} else {
			findViewById(R.id.WatchNowButton).setVisibility(View.GONE);
			findViewById(R.id.watchPlayButton).setVisibility(View.GONE);
			tvEpisodeDuration.setText("");
			updateWatchNowButtonWithoutGuid();
		}
	}

	/**
	 * Picks the first offer whose affiliate name contains "fox" in any case and whose key equals
	 * "free_full" in any case. For example, a name of "Fox" with key "FREE_FULL" matches. Without
	 * a match, or with no offers at all, the related videos decide.
	 */
	private void updateWatchNowButtonWithoutGuid() {

		if (alsoAvailableOnListViewAdapter != null
				&& alsoAvailableOnListViewAdapter.getCount() > 0) {

			for (int i = 0; i < alsoAvailableOnListViewAdapter.getCount(); i++) {

				AlsoAvailable alsoAvailable = alsoAvailableOnListViewAdapter
						.getItem(i);

				if (alsoAvailable.affiliateName.toLowerCase().contains("fox")) {
					if (alsoAvailable.alsoAvailableKey
							.equalsIgnoreCase("free_full")) {
						alsoAvailableFox = alsoAvailable;
						foxFlag = true;
						break;
					}
				}
			}

			// Unlike the guid path, this sets the button label from the WatchEpisode string
			// resource.
			if (foxFlag) {
				customWatchNowButton.setVisibility(View.VISIBLE);
				customWatchNowButton.setText(mActivity.getApplicationContext()
						.getString(R.string.WatchEpisode));
				findViewById(R.id.watchPlayButton).setVisibility(View.VISIBLE);
			} else {
				updateWatchNowButtonWithRelatedVideos();
			}

		} else {
			updateWatchNowButtonWithRelatedVideos();
		}
	}

	/**
	 * Scans related videos in list order and skips items whose guid is null or empty. The first
	 * full-length item, or the first other item with a movieType, is selected, and the scan stops.
	 * So [trailer, full-length] selects the trailer. If nothing qualifies, the button stays hidden
	 * and currentSelectedRelatedVideo is unchanged.
	 */
	private void updateWatchNowButtonWithRelatedVideos() {
		if (relatedVideos != null && relatedVideos.relatedVideo != null
				&& relatedVideos.relatedVideo.size() > 0) {

			for (int i = 0; i < relatedVideos.relatedVideo.size(); i++) {

				if (relatedVideos.relatedVideo.get(i).guid != null
						&& !relatedVideos.relatedVideo.get(i).guid
								.equalsIgnoreCase("")) {

					if (relatedVideos.relatedVideo.get(i).isFullLength) {
						currentSelectedRelatedVideo = i;
						customWatchNowButton.setVisibility(View.VISIBLE);
						customWatchNowButton.setText("Watch Episode");
						// The play icon is shown only for a full-length pick; trailer and clip
						// picks show just the labelled button.
						findViewById(R.id.watchPlayButton).setVisibility(
								View.VISIBLE);
						break;
					} else {
						if (relatedVideos.relatedVideo.get(i).movieType != null) {
							currentSelectedRelatedVideo = i;
							customWatchNowButton.setVisibility(View.VISIBLE);
							if (relatedVideos.relatedVideo.get(i).movieType
									.equalsIgnoreCase("trailer")) {
								customWatchNowButton.setText("Watch Trailer");
							} else {
								customWatchNowButton.setText("Watch Clip");
							}
							break;
						} else {
							// An item without a movieType only changes the label and the scan
							// continues. For example, [clip with null movieType, trailer] ends at
							// index 1 with "Watch Trailer".
							customWatchNowButton.setText("Watch Clip");
						}
					}
				}
			}

		}

	}

	public void setLoadingFinishedListener(
			LoadingFinishedListener finishedListener) {
		loadingFinishedListener = finishedListener;
	}

	/**
	 * Lets the related-videos thread run its view updates on the thread that created the handler.
	 */
	private Handler relatedMovieHandler;

	/**
	 * onPreExecute shows both progress bars on the UI thread. doInBackground resolves the episode
	 * guid from its mid, then the video uuid from that guid, writing both into tvEpisode before
	 * starting the related-videos thread.
	 */
	public class TVEpisodeDetailTask extends AsyncTask<Void, Void, Void> {
		String apicallURL;

		@Override
		protected Void doInBackground(Void... params) {
			JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
			String newUrl;
			try {			

				apicallURL = SymeViaApiCallsTabletv2.MOVIE_DETAILS
						+ tvEpisode.getmTvEpisodeMid();
				SymeviaResponse guidresponse = SymeviaTabletHttpConnection
						.getResponseFromServer(apicallURL);
				if (guidresponse != null) {
					String guidString = myjsonParser.ParseTVEpisodeGuid(
							guidresponse.getmSymeviaResponseData(),
							tvEpisode.getmTvEpisodeMid());
					tvEpisode.setmTvEpisodeguid(guidString);
					// Only the purchase-options list is URL-encoded; the guid and country code are
					// concatenated as they are.
					newUrl = SymeViaApiCallsTabletv2.GET_TV_SHOW_VIDEO_UUID
							+ "&tags="
							+ tvEpisode.getmTvEpisodeguid() + "&country_code="
							+ SymeViaApiCallsTabletv2.COUNTRY_CODE
							+ SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS
							+ URLEncoder
									.encode(SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS_LIST,
											"UTF-8");

					SymeviaResponse response = SymeviaTabletHttpConnection
							.getResponseFromServer(newUrl);
					// A null response yields a null uuid, which is handled like a missing one.
					String video_guid = response != null ? myjsonParser
							.parseVideoUUID(response
									.getmSymeviaResponseData()) : null;
					// The literal text "null" in any case also counts as missing. Storing "" lets
					// updateWatchNowButton fall through to the offer and related-video paths.
					if (video_guid != null
							&& !video_guid.equalsIgnoreCase("null")) {
						tvEpisode.setmTvEpisodeVideoUuid(video_guid);
					} else {
						tvEpisode.setmTvEpisodeVideoUuid("");
					}

					// Related videos load on a separate thread. This thread starts here only if the
					// guid request returned a response, or below after a request error, so a null
					// response leaves the progress bars showing.
					Thread thread = new Thread(relatedMoviesRunnable);
					thread.start();
				}
			} catch (SocketException e) {
				e.printStackTrace();
				new Thread(relatedMoviesRunnable).start();
			} catch (IOException e) {
				e.printStackTrace();
				new Thread(relatedMoviesRunnable).start();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogAlsoAvailable.setVisibility(View.VISIBLE);
			progressDialogRelatedMovie.setVisibility(View.VISIBLE);
		}

		/**
		 * Does nothing beyond the superclass call; UI updates arrive through relatedMovieHandler
		 * instead.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	// Loads related videos, falling back to a YouTube search when none are found
	Runnable relatedMoviesRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String url;
				// The URL carries the episode guid, country code, a tv bucket sort and the encoded
				// purchase-options list.
				url = SymeViaApiCallsTabletv2.GET_TV_SHOW_RELATED_VIDEOS
						+ tvEpisode.getmTvEpisodeguid() + "&country_code="
						+ SymeViaApiCallsTabletv2.COUNTRY_CODE
						+ "&bucket_sort=tv"
						+ SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS
						+ URLEncoder.encode(
								SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS_LIST,
								"UTF-8");

				Log.i(TAG, "relatedMovies url  == " + url);
				// Fetch from the server
				SymeviaResponse response = SymeviaTabletHttpConnection
						.getResponseFromServer(url);
				// Parse the related videos and also-available lists
				JsonParserForTabletv2 parser = new JsonParserForTabletv2();
				// Cleared first, so a missing or unparsable response cannot leave the previous
				// run's list in place.
				relatedVideos = null;
				if (response != null) {
					// Parse errors are swallowed here and leave relatedVideos null, which sends
					// control to the YouTube fallback.
					try {
						relatedVideos = parser.ParseRelatedMovies(response
								.getmSymeviaResponseData());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (relatedVideos != null) {
					// The adapters are built on this background thread but attached to the lists
					// only later, on the handler's thread.
					relatedMoviesAdapter = new RelatedVideosAdapter(mActivity,
							relatedVideos.relatedVideo);
					alsoAvailableOnListViewAdapter = new AlsoAvailableOnListViewAdapter(
							mActivity, relatedVideos.alsoAvailList);
				}

				// The fallback runs when parsing failed or produced no related videos.
				if (relatedVideos == null || relatedMoviesAdapter == null
						|| relatedMoviesAdapter.getCount() == 0) {

					YouTubeXMLParser youTubeXMLParser = new YouTubeXMLParser();
					SymeviaTabletHttpConnection conn = new SymeviaTabletHttpConnection();
					// Apostrophes become spaces and the title is URL-encoded, so "Bob's Day" is
					// sent as "Bob+s+Day".
					String query = URLEncoder.encode(tvEpisode.getmTvEpisodeTitle()
							.replace("'", " "), "UTF-8");
					SymeviaResponse symeviaResponse = conn
							.getResponseFromServerNoOAuth(SymeViaApiCallsTabletv2.YOUTUBE_SEARCH
									+ query + SymeViaApiCallsTabletv2.YOUTUBE_SEARCH_KEY);
					// If the search returns no response, the resulting exception lands in the
					// generic catch below.
					String youtubeRes = symeviaResponse.getmSymeviaResponseData();
					InputStream stream = new ByteArrayInputStream(
							youtubeRes.getBytes("UTF-8"));

					// The new RelatedVideos holds only the YouTube results; the also-available
					// adapter is left as it was.
					relatedVideos = new RelatedVideos();
					relatedVideos.relatedVideo = youTubeXMLParser.parse(stream);
					relatedMoviesAdapter = new RelatedVideosAdapter(mActivity,
							relatedVideos.relatedVideo);

					Log.i(TAG,
							"relatedMoviesAdapter  == " + relatedMoviesAdapter.getCount());

				}

				// View changes must happen on the handler's thread, so the list update is posted
				// rather than called here.
				relatedMovieHandler.post(new Runnable() {
					@Override
					public void run() {
						updaterelatedMoviesAdapter();
					}
				});

			} catch (SocketException e) {
				e.printStackTrace();
				postRelatedVideosFailed();
			} catch (IOException e) {
				e.printStackTrace();
				postRelatedVideosFailed();
			} catch (Exception e) {
				// Any other failure is logged, then the progress bars are hidden and the lists and
				// watch button are updated with whatever was loaded.
				e.printStackTrace();
				postRelatedVideosFailed();
			}
		}
	};

	/**
	 * Hides both progress bars unconditionally, since updaterelatedMoviesAdapter hides them only
	 * for non-empty lists. It then binds whatever the fields hold at that moment.
	 */
	private void postRelatedVideosFailed() {
		relatedMovieHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialogRelatedMovie.setVisibility(View.GONE);
				progressDialogAlsoAvailable.setVisibility(View.GONE);
				updaterelatedMoviesAdapter();
			}
		});
	}

	/**
	 * Plays the tapped item straight from the adapter. Unlike playMovie, it records nothing in the
	 * recent list.
	 */
	private void onRelatedVideosClick(int position) {

		MovieData selectedMovie = relatedMoviesAdapter.getItem(position);

		Intent movieDescIntent = new Intent(mActivity,
				OVGDFPPlayerActivity.class);
		SendMovieData data = new SendMovieData();
		data.setData(selectedMovie);

		movieDescIntent.putExtra("isMovie", false);

		if (selectedMovie.isYouTube) {
			movieDescIntent.putExtra("isYouTube", true);
		} else {
			movieDescIntent.putExtra("isYouTube", false);
		}

		movieDescIntent.putExtra("TrailerData", data);
		mActivity.startActivity(movieDescIntent);
		CustomEasyTracker.sendLogEvent("MovieDetail", "RelatedVideoClick",
				"Playing related video", 1L);
	}

	/**
	 * Must wait for layout, because line ends are unknown until the text has been measured. The
	 * listener removes itself on its first callback, so each call truncates once. A positive
	 * maxLine with enough lines truncates after that line; a negative maxLine shows the full text
	 * with the link text appended.
	 */
	public void makeTextViewResizable(final TextView tv,
			final int maxLine, final String expandText, final boolean viewMore) {

		// Keeps the first text this view ever received as its tag; later calls do not overwrite
		// it.
		if (tv.getTag() == null) {
			tv.setTag(tv.getText());
		}
		ViewTreeObserver vto = tv.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = tv.getViewTreeObserver();
				if (obs != null) {
					obs.removeGlobalOnLayoutListener(this);
					String text;
					int lineEndIndex;
					if (maxLine == 0) {
						lineEndIndex = tv.getLayout().getLineEnd(0);
						text = tv.getText().subSequence(0,
								lineEndIndex - expandText.length() + 1)
								+ " " + expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						tv.setText(
								addClickablePartTextViewResizable(
										Html.fromHtml(tv.getText().toString()), tv,
										maxLine, expandText, viewMore),
								TextView.BufferType.SPANNABLE);
					} else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
						// truncate after maxLine lines and append the expand text
						lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);

						text = tv.getText().subSequence(0,
								lineEndIndex - expandText.length() + 1)
								+ " " + expandText;

						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						tv.setText(
								addClickablePartTextViewResizable(
										Html.fromHtml(tv.getText().toString()), tv,
										maxLine, expandText, viewMore),
								TextView.BufferType.SPANNABLE);
					} else {
						// Expanded case: the text up to the end of the last line is kept whole,
						// followed by " " and the expand text, which here is "Less".
						lineEndIndex = tv.getLayout().getLineEnd(
								tv.getLayout().getLineCount() - 1);
						text = tv.getText().subSequence(0, lineEndIndex) + " "
								+ expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						// Re-reading getText through Html.fromHtml turns any HTML in the
						// description into styled text before the link span is added.
						tv.setText(
								addClickablePartTextViewResizable(
										Html.fromHtml(tv.getText().toString()), tv,
										lineEndIndex, expandText, viewMore),
								TextView.BufferType.SPANNABLE);
					}
				}
			}
		});

	}

	/**
	 * Makes the last occurrence of the expand text clickable, so a matching word earlier in the
	 * description is not turned into the link. If the text is absent, it returns the text
	 * unchanged. A click restores the full description and calls makeTextViewResizable again in
	 * the opposite mode.
	 */
	private SpannableStringBuilder addClickablePartTextViewResizable(
			final Spanned strSpanned, final TextView tv, final int maxLine,
			final String spanableText, final boolean viewMore) {
		String str = strSpanned.toString();
		SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

		if (str.contains(spanableText)) {
			ssb.setSpan(new ClickableSpan() {

				@Override
				public void onClick(View widget) {

					if (viewMore) {
						// Setting the view's own layout params requests a new layout, which is
						// what lets the new global-layout listener fire.
						tv.setLayoutParams(tv.getLayoutParams());

						if (tvEpisode != null
								&& tvEpisode
										.getmTvEpisodeDescription() != null
								&& tvEpisode
										.getmTvEpisodeDescription()
										.length() > 0) {
							tv.setText(
									tvEpisode
											.getmTvEpisodeDescription(),
									TextView.BufferType.SPANNABLE);
						} else {
							tv.setText(
									getResources().getString(
											R.string.NoDescText),
									TextView.BufferType.SPANNABLE);
						}

						tv.invalidate();
						// -1 selects the expanded branch, which appends a "Less" link that
						// collapses the text again.
						makeTextViewResizable(tv, -1, "Less", false);
					} else {
						tv.setLayoutParams(tv.getLayoutParams());

						if (tvEpisode != null
								&& tvEpisode
										.getmTvEpisodeDescription() != null
								&& tvEpisode
										.getmTvEpisodeDescription()
										.length() > 0) {
							tv.setText(
									tvEpisode
											.getmTvEpisodeDescription(),
									TextView.BufferType.SPANNABLE);
						} else {
							tv.setText(
									getResources().getString(
											R.string.NoDescText),
									TextView.BufferType.SPANNABLE);
						}

						tv.invalidate();
						// Collapses back to two lines with a "More" link that expands again.
						makeTextViewResizable(tv, 2, "More", true);
					}
				}

				// The link is drawn in the redColor resource without an underline.
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(mActivity.getResources().getColor(
							R.color.redColor));
					ds.setUnderlineText(false);
				}
			}, str.lastIndexOf(spanableText),
					str.lastIndexOf(spanableText) + spanableText.length(), 0);

		}
		return ssb;

	}

	/*
	 * Banner Ad
	 */
	public void showBannerAd() {
		// Later calls do nothing once the banner exists.
		if (bannerAds == null) {
			ViewGroup interstitialLayout = (ViewGroup) findViewById(R.id.movieDetailBannerInterstitial);
			bannerAds = new BannerAds(interstitialLayout, mActivity);
			bannerAds.updateParentView(interstitialLayout);
			bannerAds.showBannerAd(mActivity);
		}
	}
}
