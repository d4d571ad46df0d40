/*
 * Loads a movie's feed by the GUID in the launching intent on a background task, resolves the
 * playback URL, then plays zero or more video ads from the ad SDK before the movie starts in the
 * custom player with cue points. onCreate starts PlayVideoAsyncTask, whose onPostExecute calls
 * playMovie, which picks the ad path or the plain path. Each ad completion callback raises
 * preRollAdsPlayed and either loads the next ad into a fresh view or hands over to
 * playMovieWithMidRoll. adsResponse, playVideoUrl, progressDialog and isActivityRunning are shared
 * across these steps, and onStop always finishes the activity.
 */
package com.symevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symevia.MediaPlayer.CustomVideoPlayerV1;
import com.symevia.Structures.Ads;
import com.symevia.database.RecentDBClass;
import com.symevia.jsonParser.ParseJason;
import com.symevia.sdk.MyRhythmVideoView;
import com.symevia.youtube.YouTubeUtility;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

/**
 * Serves as the ad and video listener for every ad view it creates. The RhythmVideoView
 * onCompletion overload advances the ad chain, while the MediaPlayer overload ends the activity.
 */
public class LaunchMidRollAdVideo extends Activity implements
		VideoAdEventListener, VideoEventListener, OnCompletionListener {

	/**
	 * Created once in playMovieWithPreRollAds, then given a new inner view for each later ad. It
	 * stays null on the no-ad path, which is why playWithOutAd checks it.
	 */
	private MyRhythmVideoView						rhythmVideoView;
	Boolean											MOVIE_PLAYING			= false;
	/**
	 * Set in onStart and cleared in onStop. onPostExecute and the ad completion callback check it,
	 * so nothing starts playing after the activity has stopped.
	 */
	Boolean											isActivityRunning;
	SymeviaApplication								symeviaApplication;

	/**
	 * Shared by the task's "Loading..." dialog and the per-ad loading dialog.
	 * playMovieWithPreRollAds replaces it, and the ad chain reuses it through setMessage.
	 */
	ProgressDialog									progressDialog;
	CustomVideoPlayerV1								customVideoPlayer;
	/**
	 * Filled by the second feed parse. It stays null if parsing throws, and playMovie then just
	 * finishes.
	 */
	Ads												adsResponse;
	Boolean											isPreRollAdPlayed		= false;
	Boolean											isMidRollPlayed;

	RecentDBClass									recentdb;
	String											guid;
	String											playVideoUrl;

	ViewGroup										videoLinearLayout;

	int												midRollPlayed			= 0;
	/**
	 * Number of ads completed so far. With n_ads = 3, the first completion makes it 1 and 1 < 3
	 * loads "Ad 2 of 3". After the third completion, 3 < 3 is false, so the movie plays.
	 */
	int												preRollAdsPlayed		= 0;
	FrameLayout										rhythmFrameLayout;

	// Values for rhythm Video View
	protected static boolean						TEST_MODE				= true;
	/**
	 * Milliseconds passed to setVideoTimeout on each ad view.
	 */
	final int										rhythmVideoAdTimeout 	= 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_video_mid_roll_layout);
		symeviaApplication = (SymeviaApplication) getApplicationContext();
		rhythmFrameLayout = (FrameLayout) findViewById(R.id.rhythmFrameLayout);
		videoLinearLayout = (ViewGroup) findViewById(R.id.videoViewLinearLayout);
		customVideoPlayer = (CustomVideoPlayerV1) findViewById(R.id.customVideoView);
		customVideoPlayer.setActivity(this);
		customVideoPlayer
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {

						// Clears the player's pending handler callbacks before finishing, so none
						// of them run against the finished activity.
						if (customVideoPlayer != null) {
							customVideoPlayer.removeHandlerCallBacks();
						}
						finish();

					}
				});

		customVideoPlayer.setOnErrorListener(new OnErrorListener() {

			// Returning false lets MediaPlayer go on to call the completion listener above, which
			// finishes the activity.
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {

				return false;
			}
		});

		guid = getIntent().getStringExtra("GUID");

		Log.d(MainActivity.TAG, "Playing movie guid----" + guid);

		// Network parsing runs off the UI thread, and the results are used in onPostExecute on the
		// UI thread.
		PlayVideoAsyncTask videoTask = new PlayVideoAsyncTask();
		videoTask.execute();

	}

	/**
	 * Both cancelling the dialog and pressing OK finish the activity, so the message always ends
	 * this screen.
	 */
	public void showOKDialog(String msg, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				finish();

			}
		});
		builder.setMessage(msg)
				.setPositiveButton(
						context.getResources().getString(R.string.Ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								finish();

							}
						});

		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// finish is called after the default back handling whether or not anything is playing.
		finishIfPlaying();
	}

	private void finishIfPlaying() {

		finish();
	}

	@Override
	protected void onStart() {

		super.onStart();
		Log.d(MainActivity.TAG, "OnStart in " + this.toString());
		isActivityRunning = true;
	}

	@Override
	protected void onStop() {

		super.onStop();
		Log.d(MainActivity.TAG, "OnStop in " + this.toString());
		Log.d(MainActivity.TAG, "Removing custome player callbacks");
		if (customVideoPlayer != null) {
			customVideoPlayer.removeHandlerCallBacks();
		}

		isActivityRunning = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Leaving the screen ends playback outright, so there is no resume path.
		finish();
	}

	@Override
	protected void onPause() {

		super.onPause();

		Log.d(MainActivity.TAG, "OnPause in " + this.toString());
		customVideoPlayer.pause();

	}

	@Override
	protected void onResume() {

		super.onResume();
		Log.d(MainActivity.TAG, "OnResume in " + this.toString());

	}

	private void playMovie() {

		Log.d(MainActivity.TAG, "playing video url " + playVideoUrl);
		if (adsResponse != null) {

			// Ads are played only when the count is positive and an app ID is present. Otherwise
			// the movie plays directly.
			if (adsResponse.n_ads > 0 && adsResponse.rhythm_appID != null) {
				playMovieWithPreRollAds();
			} else {
				playWithOutAd();
			}

		} else {
			finish();
		}

	}

	private void playMovieWithPreRollAds() {

		// The same ID is set as both the test and the live app ID.
		AdParameters.setTestAppId(adsResponse.rhythm_appID);
		AdParameters.setAppId(adsResponse.rhythm_appID);
		rhythmVideoView = new MyRhythmVideoView(this);

		// Adding Rhythm video view to frame Linear layout
		rhythmFrameLayout.setVisibility(View.VISIBLE);
		rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
		// Places the ad view over the movie player, which is hidden until the ads are done.
		rhythmFrameLayout.bringToFront();
		videoLinearLayout.setVisibility(View.INVISIBLE);
		customVideoPlayer.setVisibility(View.INVISIBLE);
		rhythmVideoView.getRhythmView().setFullscreen(false);
		rhythmVideoView.getRhythmView().setKeepScreenOn(true);
		rhythmVideoView.getRhythmView().setAdEventListener(this);
		rhythmVideoView.getRhythmView().setVideoTimeout(rhythmVideoAdTimeout);
		rhythmVideoView.getRhythmView().setVideoEventListener(this);
		rhythmVideoView.getRhythmView().playVideoAd();

		// Shows "Loading Ad 1 of N..." because preRollAdsPlayed is still 0. playbackStarted
		// dismisses it once the ad begins.
		progressDialog = ProgressDialog.show(LaunchMidRollAdVideo.this, "",
				"Loading Ad " + (preRollAdsPlayed + 1) + " of "
						+ adsResponse.n_ads + "...");

	}

	private void playWithOutAd() {

		// The ad view only exists once pre-roll ads have been started
		if (rhythmVideoView != null) {
			rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
		}
		videoLinearLayout.setVisibility(View.VISIBLE);
		customVideoPlayer.setVisibility(View.VISIBLE);
		customVideoPlayer.setVideo(playVideoUrl);
		customVideoPlayer.start();
	}

	private void playMovieWithMidRoll() {

		// Called only after the last ad completes, so rhythmVideoView exists here. The ad view is
		// removed and its frame hidden before the movie is shown.
		rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
		rhythmFrameLayout.setVisibility(View.GONE);
		videoLinearLayout.setVisibility(View.VISIBLE);
		customVideoPlayer.setVisibility(View.VISIBLE);
		Log.d("On Full movie playing", "Video playing url " + playVideoUrl);
		customVideoPlayer.setVideo(playVideoUrl);

		// Cue Point implementation
		customVideoPlayer.setRhythmAppID(adsResponse.rhythm_appID);

		if (adsResponse != null && adsResponse.cuePointsArrayList != null) {
			customVideoPlayer
					.setCuePointArrayList(adsResponse.cuePointsArrayList);
		}

		customVideoPlayer.start();

	}

	class PlayVideoAsyncTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Set only when there is no connection. onPostExecute then shows a message instead of
		 * playing.
		 */
		Boolean	noInternetConnection	= false;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = ProgressDialog.show(LaunchMidRollAdVideo.this, "",
					"Loading...");
			// The back key cancels the dialog and finishes the activity, while touches outside it
			// are ignored.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface arg0) {

							finish();

						}
					});
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			if ((symeviaApplication.isInternetConnectionAvail())) {

				ParseJason parsejason = new ParseJason();

				// The first feed, looked up by the intent's GUID, yields a record whose video_guid
				// keys the second feed. The second feed supplies the ad data and the mobile link.
				String movieAddsFeedUrl = URLS.MOVIE_FEED_URL + guid
						+ "&country_code="
						+ SymeviaApplication.countryCodeDetected
						+ URLS.ANDROID_TAG;

				// Parse json response
				try {

					recentdb = parsejason
							.parseWatchNow1(movieAddsFeedUrl, false);
					String url = URLS.MOVIE_URL + recentdb.video_guid
							+ "&country_code="
							+ SymeviaApplication.countryCodeDetected
							+ URLS.ANDROID_TAG;

					adsResponse = parsejason.parseWatchNow2(url, false);
					playVideoUrl = adsResponse.mobile_link_node;
					recentdb.link = playVideoUrl;

					Log.d(MainActivity.TAG, "playing video url" + url);

				} catch (Exception e) {

					// Parse failures are only printed. playVideoUrl may stay null, and then the
					// YouTube check below throws and is logged by its own catch.
					e.printStackTrace();
				}

				try {

					// For ".../embed/abc123?rel=0", start points at "embed/", end at the first "?"
					// after it, and videoID becomes "abc123". A link with no "?" after the marker
					// makes substring throw, which the catch below logs.
					if (playVideoUrl.contains("www.youtube.com")) {

						String str = "embed/";
						int start = playVideoUrl.indexOf(str);
						int end = playVideoUrl.indexOf("?", start);
						String videoID = playVideoUrl.substring(start
								+ str.length(), end);
						// The resolved stream URL replaces the embed link.
						playVideoUrl = YouTubeUtility.calculateYouTubeUrl("18",
								true, videoID);
						if (playVideoUrl
								.equalsIgnoreCase("errorcode=150"))

						{
						}

					}
				} catch (Exception e) {
					Log.e("Exception while calculatiing youtube URl",
							e.toString());
					e.printStackTrace();
				}

			} else {
				noInternetConnection = true;
			}

			return null;
		}

		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// The loading dialog is closed before either the no-connection message or playback.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (noInternetConnection) {
				try {
					// If showing the message throws, the exception is dropped and control falls
					// through to the play check.
					showOKDialog(getResources().getString(
							R.string.NoInternetConnection),
							LaunchMidRollAdVideo.this);
					return;
				} catch (Exception e) {
				}
			}
			// Nothing is played if the activity stopped while loading, since onStop has already
			// finished it.
			if (isActivityRunning) {
				playMovie();
			}

		}
	}

	/*********************************************
	 * Rhythm media Integration for Trailer Start
	 *********************************************/

	@Override
	public void onAdReceived(RhythmVideoView arg0, int arg1, int arg2) {

		Log.d(MainActivity.TAG, "Ad received");
	}

	@Override
	public void onCloseTrackingEvent() {

	}

	@Override
	public void onCompleteTrackingEvent() {

	}

	@Override
	public void onCompletion(MediaPlayer arg0) {

		Log.d(MainActivity.TAG,
				"Native android player: playback completed finishing activity");
		// Ends the activity when native playback through this listener completes.
		finish();

	}

	@Override
	public void onCreativeViewTrackingEvent() {

	}

	@Override
	public void onExitFullScreenTrackingEvent() {

	}

	@Override
	public void onFirstQuartileTrackingEvent() {

	}

	@Override
	public void onFullScreenEvent() {

	}

	@Override
	public void onMidQuartileTrackingEvent() {

	}

	@Override
	public void onMuteTrackingEvent() {

	}

	@Override
	public void onNoAdReceived(RhythmVideoView arg0, NoAdReason arg1, int arg2,
			int arg3) {

		// Only logs. It neither advances preRollAdsPlayed nor starts the movie.
		Log.d(MainActivity.TAG, "No ad received playing movie");

	}

	@Override
	public void onResumeTrackingEvent() {

	}

	@Override
	public void onSkipTrackingEvent() {

	}

	@Override
	public void onStartTarckingEvent() {

	}

	@Override
	public void onThirdQuartileTrackingEvent() {

	}

	@Override
	public void onUnMuteTrackingEvent() {

	}

	@Override
	public void onWillRequestAd(RhythmVideoView arg0, int arg1, int arg2) {

		Log.d(MainActivity.TAG, "Requesting ad");

	}

	/**
	 * Drives the ad chain. Each finished ad either starts the next one or starts the movie.
	 */
	@Override
	public void onCompletion(RhythmVideoView arg0, int arg1, int arg2, int arg3) {

		Log.d(MainActivity.TAG, "on complete playing ...");
		// Completions that arrive after onStop are ignored.
		if (isActivityRunning) {
			preRollAdsPlayed++;

			if (preRollAdsPlayed < adsResponse.n_ads) {
				rhythmFrameLayout
						.removeView(rhythmVideoView.getRhythmView());
				// Each later ad is given a freshly inflated view instead of reusing the finished
				// one. The listeners, timeout and display settings are then applied again because
				// they belong to that view.
				rhythmVideoView
						.setRhythmView((RhythmVideoView) getLayoutInflater()
								.inflate(R.layout.rhythmvideoview_layout, null));
				rhythmFrameLayout.setVisibility(View.VISIBLE);
				rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
				rhythmFrameLayout.bringToFront();

				rhythmVideoView.getRhythmView().setVisibility(View.VISIBLE);
				rhythmVideoView.getRhythmView().setFullscreen(false);
				rhythmVideoView.getRhythmView().setKeepScreenOn(true);
				rhythmVideoView.getRhythmView().setAdEventListener(this);
				rhythmVideoView.getRhythmView().setVideoTimeout(
						rhythmVideoAdTimeout);
				rhythmVideoView.getRhythmView().setVideoEventListener(this);
				rhythmVideoView.getRhythmView().playVideoAd();

				// Reuses the dialog from playMovieWithPreRollAds and advances the count in its
				// text.
				progressDialog
						.setMessage("Loading Ad " + (preRollAdsPlayed + 1)
								+ " of " + adsResponse.n_ads + "...");
				progressDialog.show();
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				// All pre-roll ads done, play the movie with mid-roll cue points
				playMovieWithMidRoll();
			}
		}

	}

	@Override
	public void onError(RhythmVideoView arg0, int arg1, int arg2, int arg3,
			int arg4) {

		// Ad errors are only logged.
		Log.d(MainActivity.TAG, "on error in rhythm");
	}

	@Override
	public void onPrepared(RhythmVideoView arg0, int arg1, int arg2) {

	}

	@Override
	public void playbackStarted(RhythmVideoView arg0, boolean arg1, int arg2,
			int arg3) {

		Log.d(MainActivity.TAG, "playback started trailer video");
		// Marks that an ad has begun and closes the loading dialog so the ad is visible.
		MOVIE_PLAYING = true;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		// The content playback time is read only for logging.
		int time = rhythmVideoView.getRhythmView().getCurrentContentPlaybackTime();
		Log.d(MainActivity.TAG,"Current Playback time = "+time);
		
		
	}

	@Override
	public void playbackStopped(RhythmVideoView arg0, boolean arg1, int arg2,
			int arg3) {

		// Only logs. The activity is not finished here.
		Log.d(MainActivity.TAG, "playback stopped finishing activity");

	}
	
	@Override
	public void onPausedTrackingEvent() {

	}


}
