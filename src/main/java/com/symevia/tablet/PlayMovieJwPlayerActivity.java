/*
 * Plays a video in the JW Player view after fetching its details from the server. onCreate
 * registers one JWEventHandler for the player listeners, then initializeData reads the intent
 * extras, picks the guid and starts PlayVideoAsyncTask. That task resolves playVideoUrl and
 * adsResponse off the UI thread, turning embedded YouTube links into direct URLs through
 * YouTubeUtility. When it finishes, onPostExecute calls playData, which either loads a
 * SingleSource (with an IMA ad tag when one is given) into the player or hands off to
 * PlayMovieVideoWebPlayerActivity for embed formats. The task's results sit in fields that the
 * playback methods read after it completes.
 */
package com.symevia.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.torrirel.util.HorzListView;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.source.SingleSource;
import com.longtailvideo.jwplayer.media.source.ad.Advertising;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.Ads;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.tablet.adapter.CuePointAdapter;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.youtube.YouTubeUtility;

import java.net.SocketException;

public class PlayMovieJwPlayerActivity extends Activity
{

	// The main Player view
	private JWPlayerView mPlayerView;

	private String TAG = "PlayMovieJwPlayerActivity";

	/**
	 * Set from the intent extras in initializeData; together with isYouTube it chooses which of
	 * the three fetch paths doInBackground takes.
	 */
	private boolean isMovie = false;
	private boolean isYouTube = false;
	private PlayVideoAsyncTask movieDetailAsynctask;

	/**
	 * guid keys the server requests, movieName comes from the MOVIE extra, and playVideoUrl holds
	 * the stream URL resolved in the background.
	 */
	private String movieName, playVideoUrl, guid;
	/**
	 * Parsed video details from the VIDEO_DETAILS request; playData treats null as a failed fetch
	 * and shows the error dialog.
	 */
	private Ads adsResponse;

	private SymeviaApplication symeviaApplication;

	/**
	 * Receives the resolved stream URL in its link field during doInBackground.
	 */
	private RecentDBClass recentdb;
	private JWEventHandler mEventHandler;

	/**
	 * Appended to every VIDEO_DETAILS query built in doInBackground.
	 */
	private String ANDROID_PHONE_TABLET_TAG;

	/**
	 * Assigned only on the non-movie path, from the serialized TrailerData extra.
	 */
	private MovieData trailerSelected;

	private HorzListView cuepointListView;
	private int currentCuePointIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jw_player_video_activity);

		mPlayerView = (JWPlayerView) findViewById(R.id.jwplayer);
		cuepointListView = (HorzListView) findViewById(R.id.cuePointHorizontalListView);
		// The cue point strip starts hidden; touches on the player toggle it.
		cuepointListView.setVisibility(View.INVISIBLE);

		// / Initialize the Event handler object
		mEventHandler = new JWEventHandler();
		// register the player event listeners
		initializePlayerListeners();

		// initializing data and fetching info from server
		initializeData();
	}

	@Override
	protected void onResume()
	{
		// Forwards the activity lifecycle to the player view so playback follows the activity.
		mPlayerView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		mPlayerView.onPause();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = false;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// In fullscreen, back only leaves fullscreen and skips the default back handling, so a
			// second press is needed to close the activity.
			if (mPlayerView.getFullscreen())
			{
				mPlayerView.setFullscreen(false, true);
			}
			else
			{
				ret = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	private void initializeData()
	{
		Intent i = getIntent();
		isMovie = i.getBooleanExtra("isMovie", false);
		isYouTube = i.getBooleanExtra("isYouTube", false);

		symeviaApplication = ((SymeviaApplication) getApplicationContext());

		ANDROID_PHONE_TABLET_TAG = SymeViaApiCallsTabletv2.getDeviceTag();

		// guid is not null in case if we are calling for movie details
		// if guid is null and isMovie false then movie is trailer and trailer
		// object is not null
		if (isMovie)
		{
			guid = getIntent().getStringExtra("GUID");
			movieName = getIntent().getStringExtra("MOVIE");
		}
		else
		{
			// Trailer path: the TrailerData extra must hold a SendMovieData, and its MovieData
			// supplies the guid below.
			SendMovieData sendMovieData = (SendMovieData) getIntent().getSerializableExtra("TrailerData");
			trailerSelected = sendMovieData.getMovieData();

			// Records the trailer as recently watched; any database failure is printed and ignored
			// so playback still proceeds.
			try
			{
				DataBaseAccess db = new DataBaseAccess(PlayMovieJwPlayerActivity.this);

				db.insertVideoRecent(trailerSelected);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// take the guid from the trailer data
		if (guid == null)
		{
			guid = trailerSelected.guid;
		}

		Log.d(TAG, "Playing movie guid----" + guid);

		// start asynctask
		movieDetailAsynctask = new PlayVideoAsyncTask();
		// The fetch runs off the UI thread and playback starts from onPostExecute.
		movieDetailAsynctask.execute();

	}

	/**
	 * Assign the event handlers
	 */
	private void initializePlayerListeners()
	{
		mPlayerView.setOnCompleteListener(mEventHandler);
		mPlayerView.setOnAdCompleteListener(mEventHandler);
		mPlayerView.setOnAdClickListener(mEventHandler);
		mPlayerView.setOnPlayListener(mEventHandler);
		mPlayerView.setOnAdPlayListener(mEventHandler);
		mPlayerView.setOnAdImpressionListener(mEventHandler);
		mPlayerView.setOnPauseListener(mEventHandler);
		mPlayerView.setOnAdPauseListener(mEventHandler);
		mPlayerView.setOnBufferListener(mEventHandler);
		mPlayerView.setOnAdBufferListener(mEventHandler);
		mPlayerView.setOnIdleListener(mEventHandler);
		mPlayerView.setOnAdIdleListener(mEventHandler);
		mPlayerView.setOnSeekListener(mEventHandler);
		mPlayerView.setOnTimeListener(mEventHandler);
		mPlayerView.setOnErrorListener(mEventHandler);
		mPlayerView.setOnAdErrorListener(mEventHandler);
		mPlayerView.setOnFullscreenListener(mEventHandler);
		mPlayerView.setOnAdFullscreenListener(mEventHandler);
		mPlayerView.setOnQualityLevelsListener(mEventHandler);
		mPlayerView.setOnQualityChangeListener(mEventHandler);

		// Each touch flips the cue point strip between visible and invisible; returning true
		// consumes the event, so the view's own touch handling is not run.
		mPlayerView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				Log.i(TAG, "onTouch called ");

				if (cuepointListView.getVisibility() == View.VISIBLE)
				{
					cuepointListView.setVisibility(View.INVISIBLE);
				}
				else
				{
					cuepointListView.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
	}

	/**
	 * Fetches video details and resolves the playable URL off the UI thread, showing a loading
	 * dialog meanwhile, then starts playback or shows an error on the UI thread.
	 */
	class PlayVideoAsyncTask extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Set when no connection is available, so onPostExecute shows a message instead of trying
		 * to play.
		 */
		Boolean noInternetConnection = false;
		ProgressDialog progressDialog = new ProgressDialog(PlayMovieJwPlayerActivity.this);

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// The dialog built in the field initializer is not showing yet, so the first branch
			// replaces it with a shown one.
			if (progressDialog != null && !progressDialog.isShowing())
				progressDialog = ProgressDialog.show(PlayMovieJwPlayerActivity.this, "", "Loading...");
			else if (!isFinishing() && progressDialog == null)
				progressDialog = ProgressDialog.show(PlayMovieJwPlayerActivity.this, "", "Loading...");

			// Cancelling the loading dialog with back finishes the activity; taps outside it are
			// ignored.
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					finish();
				}
			});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Swallows the first press of the search key while loading; repeats and other
					// keys pass through.
					if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0)
					{
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still processed as
									// normal
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			if (symeviaApplication.isInternetConnectionAvail())
			{
				JsonParserForTabletv2 jp = new JsonParserForTabletv2();

				String videoURL;

				// Url for getting video data
				String url = SymeViaApiCallsTabletv2.MOVIE_FEED_URL + guid + "&country_code=" + SymeviaApplication.countryCodeDetected;

				try
				{

					// YouTube path: resolves the trailer guid directly and returns early, skipping
					// the ad lookup, so adsResponse stays unset; the error result becomes null,
					// which sends playData to its error dialog.
					if (isYouTube)
					{
						Log.d(TAG, "play youtube video");

						playVideoUrl = YouTubeUtility.calculateYouTubeUrl("18", true, trailerSelected.guid);
						if (playVideoUrl.equalsIgnoreCase("errorcode=150"))
						{
							playVideoUrl = null;
						}
						return null;
					}

					// Movies need two requests: the feed yields recentdb with video_guid, then
					// VIDEO_DETAILS keyed by that guid yields adsResponse.
					if (isMovie)
					{
						recentdb = jp.parseWatchNow1(url);
						videoURL = SymeViaApiCallsTabletv2.VIDEO_DETAILS + recentdb.video_guid + "&country_code=" + SymeviaApplication.countryCodeDetected + ANDROID_PHONE_TABLET_TAG;

						Log.d(TAG, "video url ::::::: " + videoURL);

						adsResponse = jp.parseWatchNow2(videoURL, recentdb.video_guid);
					}
					else
					{
						// Trailers need one details request keyed by the trailer guid; a fresh
						// RecentDBClass only carries the link.
						Log.d(TAG, "play other video");

						videoURL = SymeViaApiCallsTabletv2.VIDEO_DETAILS + trailerSelected.guid + "&country_code=" + SymeviaApplication.countryCodeDetected + ANDROID_PHONE_TABLET_TAG;

						recentdb = new RecentDBClass();

						adsResponse = jp.parseWatchNow2(videoURL, trailerSelected.guid);
					}

					Log.d(TAG, "video url ::::::: " + videoURL);

					// A non-null cue point list selects segment_url, otherwise mobile_link_node;
					// isCuePointsPresent records which one so the YouTube rewrite below writes
					// back into the same field.
					if (adsResponse.cuePointsArrayList != null)
					{
						playVideoUrl = adsResponse.segment_url;
						recentdb.link = playVideoUrl;
						isCuePointsPresent = true;
					}
					else
					{
						playVideoUrl = adsResponse.mobile_link_node;
						recentdb.link = playVideoUrl;
						isCuePointsPresent = false;

					}

					Log.d(TAG, "doInBackground  playing video url" + videoURL);
					Log.d(TAG, "adsResponse.mobile_link_node === " + adsResponse.mobile_link_node);
					Log.d(TAG, "adsResponse.segment_url === " + adsResponse.segment_url);
				}
				catch (SocketException e)
				{
					e.printStackTrace();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				try
				{
					Log.d(TAG, "doInBackground  playVideoUrl === " + playVideoUrl);
					// For an embedded YouTube link the video id lies between "embed/" and the next
					// "?", so ".../embed/abc123?rel=0" gives "abc123"; without a "?" the substring
					// call throws and the catch below leaves the embed link in place.
					if (playVideoUrl != null && playVideoUrl.contains("www.youtube.com"))
					{
						String videoID;
						String partPattern = "embed/";
						int startIndex = playVideoUrl.indexOf(partPattern);
						int index = playVideoUrl.indexOf("?", startIndex);
						videoID = playVideoUrl.substring(startIndex + partPattern.length(), index);
						playVideoUrl = YouTubeUtility.calculateYouTubeUrl("18", true, videoID);
						// On the error result this returns before writing back, so adsResponse
						// keeps the original embed link.
						if (playVideoUrl.equalsIgnoreCase("errorcode=150"))
						{
							return null;
						}
						// Stores the direct URL in the field that playback will read, chosen by
						// the earlier cue point check.
						if (isCuePointsPresent)
						{
							adsResponse.segment_url = playVideoUrl;
						}
						else
						{
							adsResponse.mobile_link_node = playVideoUrl;
						}
					}
				}
				catch (Exception e)
				{
					Log.e("Exception while calculatiing youtube URl", e.toString());
					e.printStackTrace();
				}
			}
			else
			{
				noInternetConnection = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);

			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// With no connection, shows a message whose OK or cancel finishes the activity; the
			// return skips playback, but if the dialog throws, execution falls through to
			// playData.
			if (noInternetConnection)
			{
				try
				{
					showOKDialog(getResources().getString(R.string.NoVideoAvailable), PlayMovieJwPlayerActivity.this);
					return;
				}
				catch (Exception e)
				{

				}

			}

			// playvideo
			if (!isFinishing())
			{
				playData();
			}
		}
	}

	/**
	 * Shows a plain message dialog in which both OK and cancel finish this activity.
	 */
	public void showOKDialog(String Message, Context ctx)
	{
		AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener()
		{

			@Override
			public void onCancel(DialogInterface dialog)
			{
				PlayMovieJwPlayerActivity.this.finish();
			}
		});
		dlg.setMessage(Message).setPositiveButton(ctx.getResources().getString(R.string.Ok), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				PlayMovieJwPlayerActivity.this.finish();
			}
		});
		AlertDialog al = dlg.create();
		al.show();

	}

	/**
	 * Written in doInBackground and read by the YouTube rewrite and setOutput; true means
	 * segment_url rather than mobile_link_node holds the stream.
	 */
	private boolean isCuePointsPresent = false;

	/**
	 * Handles a player event message on the UI thread
	 * 
	 * @param message
	 *            The event message
	 */
	public void setOutput(final String message)
	{
		// Runs the message check on the UI thread.
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Ad Complete and Ad Error messages reach here only once mAdsCount equals
				// mTotalAdsCount.
				if (message.contains("Ad Error:") || message.contains("Ad Complete:"))
				{
					if (isCuePointsPresent)
					{
					}
				}

				if (message.contains("Buffering"))
				{

				}
			}
		});

	}

	/**
	 * mAdsCount counts finished ads, by completion or by error; with mTotalAdsCount 2, the first
	 * finish makes it 1 and sends nothing, the second makes it 2 and sends the message.
	 */
	private int mTotalAdsCount = 0;
	private int mAdsCount = 0;

	/**
	 * One object serving all player and ad listener interfaces, turning each event into a text
	 * message passed to setOutput.
	 */
	public class JWEventHandler implements VideoPlayerEvents.OnBufferListener, VideoPlayerEvents.OnCompleteListener, VideoPlayerEvents.OnErrorListener, VideoPlayerEvents.OnIdleListener,

	VideoPlayerEvents.OnMediaSelectedListener, VideoPlayerEvents.OnPauseListener, VideoPlayerEvents.OnPlayListener, VideoPlayerEvents.OnQualityChangeListener, VideoPlayerEvents.OnQualityLevelsListener, VideoPlayerEvents.OnSeekListener,

	VideoPlayerEvents.OnTimeListener, VideoPlayerEvents.OnFullscreenListener, AdvertisingEvents.OnAdSkipListener, AdvertisingEvents.OnAdTimeListener,

	AdvertisingEvents.OnAdPlayListener, AdvertisingEvents.OnAdPauseListener, AdvertisingEvents.OnAdBufferListener, AdvertisingEvents.OnAdIdleListener,

	AdvertisingEvents.OnAdImpressionListener, AdvertisingEvents.OnAdFullscreenListener, AdvertisingEvents.OnAdClickListener,

	AdvertisingEvents.OnAdErrorListener, AdvertisingEvents.OnAdCompleteListener

	{
		@Override
		public void onAdBuffer(String tag)
		{
			setOutput("Ad Buffering: " + tag);
		}

		@Override
		public void onAdClick(String tag, String clickthrough)
		{
			setOutput("Ad Clicked: " + tag + " URL: " + clickthrough);
		}

		@Override
		public void onAdComplete(String tag)
		{
			mAdsCount += 1;
			if (mTotalAdsCount == mAdsCount)
			{
				setOutput("Ad Complete: " + tag);
			}

		}

		@Override
		public void onAdError(String tag, String message)
		{
			// An ad error counts toward the total just like a completion, so a failed ad still
			// moves toward the last-ad message.
			mAdsCount += 1;
			if (mTotalAdsCount == mAdsCount)
			{
				setOutput("Ad Error: " + tag + ": " + message);
			}
		}

		@Override
		public void onAdFullscreen(boolean isFullscreen, boolean viaUserInteraction)
		{
			setOutput("Ad fullscreen: " + isFullscreen + ", by user: " + viaUserInteraction);
		}

		@Override
		public void onAdIdle(String tag)
		{
			setOutput("Ad Idle: " + tag);
		}

		@Override
		public void onAdImpression(String tag)
		{
			setOutput("Ad Impression: " + tag);
		}

		@Override
		public void onAdPause(String tag)
		{
			setOutput("Ad Paused: " + tag);
		}

		@Override
		public void onAdPlay(String tag)
		{
			setOutput("Ad Playing: " + tag);
		}

		@Override
		public void onAdSkipped(String tag)
		{
			setOutput("Ad Skipped: " + tag);
		}

		/**
		 * Ad progress ticks are ignored.
		 */
		@Override
		public void onAdTime(String tag, int pos, int dur)
		{
		}

		@Override
		public void onBuffer()
		{
			setOutput("Buffering");
		}

		@Override
		public void onComplete()
		{
			setOutput("Complete");
		}

		@Override
		public void onError(String errorMessage)
		{
			setOutput("Error: " + errorMessage);
		}

		@Override
		public void onFullscreen(boolean isFullscreen, boolean viaUserInteraction)
		{
			setOutput("Fullscreen: " + isFullscreen + ", by user: " + viaUserInteraction);
		}

		@Override
		public void onIdle()
		{
			setOutput("Idle");
		}

		@Override
		public void onMediaSelected()
		{
			setOutput("Media Selected");
		}

		@Override
		public void onPause()
		{
			setOutput("Paused");
		}

		@Override
		public void onPlay()
		{
			setOutput("Playing");
		}

		@Override
		public void onQualityChange(QualityLevel level)
		{
			setOutput("Quality changed to: " + level);
		}

		@Override
		public void onQualityLevels(QualityLevel[] levels)
		{
			// Joins the levels with commas, so [a, b, c] gives "Quality levels loaded: a, b, c";
			// an empty array leaves only the prefix.
			StringBuilder output = new StringBuilder();
			output.append("Quality levels loaded: ");
			if (levels.length > 0)
			{
				output.append(levels[0]);
				for (int i = 1; i < levels.length; i++)
				{
					output.append(", ");
					output.append(levels[i]);
				}
			}
			setOutput(output.toString());
		}

		@Override
		public void onSeek(int seekedto, int seekedfrom)
		{
			setOutput("Seek to: " + seekedto + " with offset: " + seekedfrom);
		}

		/**
		 * Playback progress ticks are ignored.
		 */
		@Override
		public void onTime(int position, int duration)
		{
		}

	}

	private String JW_PLAYER_START_AD_TAG = "http://www.streamsite.example/vmap/1/googima/11111111111111111111111111111111/22222222222222222222222222222222?correlator=";
	private String JW_PLAYER_END_AD_TAG = "&referrer_url=http://www.streamsite.example&device=android";

	/**
	 * Hands videoUrl to the web player activity and finishes this one, so back does not return
	 * here.
	 */
	private void launchWebPlayerActivity()
	{
		Intent intent = new Intent(PlayMovieJwPlayerActivity.this, PlayMovieVideoWebPlayerActivity.class);
		intent.putExtra("MovieUrl", adsResponse.videoUrl);
		startActivity(intent);
		finish();
	}

	private void launchWebPlayerWithIframe()
	{
		Intent intent = new Intent(PlayMovieJwPlayerActivity.this, PlayMovieVideoWebPlayerActivity.class);
		// Wraps the embed code in a zero-margin dark body; the %@ placeholder is replaced by the
		// code.
		String str = "<body style=\"margin:0; padding:0\"  bgcolor=\"#0F0F0F\">%@</body>";

		// String.valueOf turns a null embed code into the text "null".
		String urlToPass = str.replace("%@", String.valueOf(adsResponse.adsEmbedCode));
		if (!urlToPass.contains("http:") && !urlToPass.contains("https:"))
		{
			String replaceWith = "src=\"http:";
			Log.i(TAG, "before replacement url == " + urlToPass);
			urlToPass = urlToPass.replaceAll("src=\"", replaceWith);
			Log.i(TAG, "url == " + urlToPass);
		}

		// Embed code containing ivaplayer.init, in any case, is not handed to the web player; the
		// error dialog is shown instead.
		if (urlToPass.toLowerCase().contains("ivaplayer.init"))
		{
			showVideoErrorDialog();
		}
		else
		{
			intent.putExtra("MovieUrl", urlToPass);
			// Loadata tells the web player that MovieUrl carries HTML rather than a URL.
			intent.putExtra("Loadata", true);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * Error dialog whose OK button closes it and finishes the activity.
	 */
	private void showVideoErrorDialog()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(PlayMovieJwPlayerActivity.this);

		alert.setTitle("StreamSite");
		alert.setMessage("Can't play video");

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.cancel();

				finish();
			}
		});

		alert.show();
	}

	/**
	 * Checks run in order and the first match wins: iframe_embed, js_embed or web_player go to the
	 * web player with videoUrl, embed_code goes to the HTML wrapper, a non-empty cue list plays
	 * with cue points, and anything else plays mobile_link_node; a null adsResponse does nothing.
	 */
	private void playMovie()
	{

		// JW if Ads stream_format are iframe_embed or js_embed
		if (adsResponse != null && adsResponse.streamFormat != null && (adsResponse.streamFormat.contentEquals("iframe_embed") || adsResponse.streamFormat.contentEquals("js_embed")))
		{
			launchWebPlayerActivity();
		}
		// if stream_format is just web player
		else if (adsResponse != null && adsResponse.streamFormat != null && adsResponse.streamFormat.contentEquals("web_player"))
		{
			launchWebPlayerActivity();
		}
		// embed type = embed_code type
		//
		// using Web Player
		else if (adsResponse != null && adsResponse.adsEmbedType != null && adsResponse.adsEmbedType.contentEquals("embed_code"))
		{
			launchWebPlayerWithIframe();
		}

		// play video with cuepoint
		else if (adsResponse != null && adsResponse.cuePointsArrayList != null && adsResponse.cuePointsArrayList.size() > 0)
		{
			// The cue strip is filled before playback starts; it appears when the player is
			// touched.
			cuepointListView.setAdapter(new CuePointAdapter(PlayMovieJwPlayerActivity.this, adsResponse.cuePointsArrayList));

			playMovieWithMidRoll();
		}
		else if (adsResponse != null)
		{
			playVideo();
		}
	}

	private void playMovieWithMidRoll()
	{
		if (adsResponse != null && adsResponse.cuePointsArrayList != null && adsResponse.cuePointsArrayList.size() > 0)
		{
			// Prefers segment_url, falls back to mobile_link_node, and shows the error dialog when
			// both are null.
			if (adsResponse.segment_url != null)
			{
				startPlayer(adsResponse.segment_url,null);
			}
			else if (adsResponse.mobile_link_node != null)
			{
				startPlayer(adsResponse.mobile_link_node,null);
			}
			else
			{
				showVideoErrorDialog();
			}
		}
		else
		{
			Log.i(TAG, "ads response null finish activity ");
			showVideoErrorDialog();
		}
	}

	/**
	 * Builds a SingleSource from the URL and attaches IMA advertising when jw_player_ad_tag is
	 * non-empty, then loads it into the player.
	 */
	private void startPlayer(String url, Advertising adv)
	{
		Log.i(TAG, "startPlayer  playerUrl  ==  " + url);
		// Create a new source from one build.
		com.longtailvideo.jwplayer.media.source.SingleSource source = new SingleSource(url);

		// Set the advertising settings if an ad tag is available
		if (adsResponse != null && !adsResponse.jw_player_ad_tag.equalsIgnoreCase(""))
		{
			// Replaces the [timestamp] placeholder with the current time in milliseconds, so every
			// load builds a different ad URL.
			String adUrl = adsResponse.jw_player_ad_tag.replace("[timestamp]", ""+System.currentTimeMillis());
			Log.i(TAG, "startPlayer  adUrl  ==  " + adUrl);

			Advertising advertising = new Advertising();
			advertising.setClient(2);
			advertising.setUrlIMATag(adUrl);
			source.setAdvertising(advertising);
		}

		// Load the source in the player.
		mPlayerView.load(source);
	}

	/**
	 * Plays mobile_link_node with no cue points.
	 */
	private void playVideo()
	{
		startPlayer(adsResponse.mobile_link_node,null);
	}

	/**
	 * Movies go through format selection in playMovie. Trailers always play mobile_link_node
	 * directly. YouTube links play directly. With no adsResponse, the error dialog is shown.
	 */
	private void playData()
	{
		// A resolved YouTube URL plays at once; if it is null, adsResponse is also unset on that
		// path, so the error dialog follows.
		if (isYouTube && playVideoUrl != null)
		{
			startPlayer(playVideoUrl, null);
			return;
		}
		if (adsResponse != null)
		{
			if (isMovie)
			{
				if (adsResponse != null)
				{
					playMovie();
				}
			}
			else
			{
				if (adsResponse != null)
				{
					playVideo();
				}
			}
		}
		else
		{
			showVideoErrorDialog();
		}
	}

	/**
	 * Switches the window in and out of fullscreen by setting or clearing FLAG_FULLSCREEN; the
	 * system UI flags change in either direction only when the device reports neither a back nor a
	 * home key.
	 */
	@SuppressWarnings("deprecation")
	private void handleFullscreen(boolean isFullscreen)
	{
		View decorView = getWindow().getDecorView();
		boolean hasBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		boolean hasHome = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
		if (isFullscreen)
		{
			// hide the navigation bar only on devices without hardware keys
			if (!hasBack && !hasHome)
			{
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			// Mirrors the fullscreen branch, so the navigation bar is shown again only where it
			// was hidden.
			if (!hasBack && !hasHome)
			{
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

}
