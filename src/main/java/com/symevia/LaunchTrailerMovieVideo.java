/*
 * Plays a selected movie trailer, optionally preceded by a chain of pre-roll video ads. onCreate
 * reads the trailer from the intent and starts a background task. That task fetches the trailer
 * description and, for embedded YouTube links, turns the video id into a playable URL. When the
 * task finishes and the activity is visible, playMovie either starts the ad path or plays the
 * trailer directly. Each finished ad increments preRollAdsPlayed, then either a fresh ad view
 * starts the next ad or the ad frame is hidden and the trailer starts in the custom player.
 * Stopping the activity, cancelling the loading dialog or the trailer ending all finish the
 * activity.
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
import android.widget.Toast;

import com.symevia.MediaPlayer.CustomVideoPlayerV1;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Structures.TrailerDes;
import com.symevia.jsonParser.ParseJason;
import com.symevia.sdk.MyRhythmVideoView;
import com.symevia.youtube.YouTubeUtility;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;

import org.apache.http.client.ClientProtocolException;

public class LaunchTrailerMovieVideo extends Activity implements
		VideoAdEventListener, VideoEventListener,
		OnCompletionListener, OnErrorListener {
	String guid;
	Boolean	MoVIE_PLAYING=false;
	Boolean isSecondAdPlayed=false;
	Boolean	isAdRecieved=false;
	Boolean isRhythmPause = false;
	/**
	 * Milliseconds, handed to every ad view through setVideoTimeout, both for the first ad and for
	 * each later one.
	 */
	final int VideoTimeout = 20000;	//Default timeout set to 20 sec
	MovieData trailerSelected;
	TrailerDes trailerDesc;
	ProgressDialog progressDialog;
	/**
	 * Set in onStart and cleared in onStop; the task result and ad completions are acted on only
	 * while it is true.
	 */
	Boolean isActivityRunning;
    ViewGroup videoLinearLayout;
	SymeviaApplication symeviaApplication;
	FrameLayout  frameLayout, rhythmFrameLayout;
	private MyRhythmVideoView rhythmVideoView;
    CustomVideoPlayerV1 customVideoPlayer;
	/**
	 * Becomes true only once the trailer itself starts, so onResume restarts the custom player
	 * only after the ads are over.
	 */
	Boolean isTrailerStarted=false;
	/**
	 * Number of finished pre-roll ads, compared with trailerDesc.n_ads to choose between another
	 * ad and the trailer.
	 */
	int preRollAdsPlayed=0;

	/**
	 * Does the network work off the UI thread and hands its result back through the activity's
	 * trailerDesc field, not through the task's return value.
	 */
	class PlayTrailerVideoAsyncTask extends AsyncTask<Void, Void, Void>
	{
		String playVideoUrl;
		/**
		 * Set in the background when no connection is available; onPostExecute then shows an error
		 * dialog instead of playing.
		 */
		Boolean	NoInternetConnection=false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(LaunchTrailerMovieVideo.this);
			// Cancelling the loading dialog, for example with Back, stops the player's handler
			// callbacks and closes the activity.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					cleanup();
					LaunchTrailerMovieVideo.this.finish();
				}
			});
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Without a connection no fetch is tried and trailerDesc stays as it was.
			if(symeviaApplication.isInternetConnectionAvail())
			{
				try 
				{
					ParseJason parseJason = new ParseJason();
					// If this throws, the exception is only logged below and onPostExecute sees
					// whatever trailerDesc holds, closing the activity when it is null.
					trailerDesc = parseJason.ParseTrailerDescription(trailerSelected, false);

					// Check if this is a You tube url or not
					if(trailerDesc != null && trailerDesc.mobile_link != null)
					{
						if(trailerDesc.mobile_link.contains("www.youtube.com") && trailerDesc.mobile_link.contains("embed/"))
						{
							String stringToSearch = "embed/";
							// Takes the id between "embed/" and the next "?". For
							// ".../embed/abc123?rel=0" this gives "abc123". Without a "?" the id
							// runs to the end of the link.
							int startPos = trailerDesc.mobile_link.indexOf(stringToSearch);
							int endPos = trailerDesc.mobile_link.indexOf("?",startPos);
							if(endPos == -1)
								endPos = trailerDesc.mobile_link.length();
							String videoId = trailerDesc.mobile_link.substring(startPos + stringToSearch.length(), endPos);
							try 
							{
								// Replaces the embed link with the URL resolved for the id.
								// Network or encoding failures set mobile_link to null, which
								// playMovie reports as "Link Not Found!". An "errorcode=150"
								// answer is only logged and stays as the link.
								trailerDesc.mobile_link = YouTubeUtility.calculateYouTubeUrl("18", true, videoId);
								if(trailerDesc.mobile_link.equalsIgnoreCase("errorcode=150")){
									Log.d("Trailer Video","Error occured while decoding you tube url");
								}
							} 
							catch (ClientProtocolException e) 
							{
								e.printStackTrace();
								trailerDesc.mobile_link = null;
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
								trailerDesc.mobile_link = null;
							} catch (IOException e) {
								e.printStackTrace();
								trailerDesc.mobile_link = null;
							}
						}
					}
				} 
				catch (SocketException e) 
				{
					e.printStackTrace();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				NoInternetConnection = true ;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Whether the OK dialog is confirmed or cancelled, the activity finishes.
			if(NoInternetConnection){
				showOKDialog(getResources().getString(R.string.NoInternetConnection), LaunchTrailerMovieVideo.this);
			}
			else
			{
				// A null description means the fetch failed or was skipped, so the activity closes
				// without a message.
				if(trailerDesc == null)	
				{
					// Dismiss the progress dialog
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					finish();
				}
				else
				{
					if(progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
					// If the activity was stopped meanwhile, onStop has already finished it, so
					// playback is not started.
					if(isActivityRunning)
					{
						playMovie();
					}
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_trailer_video_layout);

		symeviaApplication = (SymeviaApplication) getApplicationContext();

		// Current Trailer selected			
		SendMovieData data =  (SendMovieData)getIntent().getSerializableExtra("TrailerData");
		trailerSelected = data.getMovieData();		
		Log.d(MainActivity.TAG, "Playing movie_guid----"+trailerSelected.guid);

		// Launch the thread to prepare trailer data 
		new PlayTrailerVideoAsyncTask().execute();

        rhythmFrameLayout = (FrameLayout)findViewById(R.id.rhythmFrameLayout); 
        videoLinearLayout = (ViewGroup)findViewById(R.id.videoViewLinearLayout);
        customVideoPlayer = (CustomVideoPlayerV1)findViewById(R.id.customVideoView);
        //Setting Handler in custom video player
		customVideoPlayer.setActivity(this);
		// When the trailer ends, the player's pending handler callbacks are removed before the
		// activity closes.
		customVideoPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				customVideoPlayer.removeHandlerCallBacks();
				finish();
			}
		});
		customVideoPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Not in use
				return false;
			}
		});
	}
	/**
	 * Shows a message with a single OK button; confirming and cancelling both finish this
	 * activity, so it works as a final error message.
	 */
	public void showOKDialog(String message, final Context context)
	{
		AlertDialog.Builder alertbox2 = new AlertDialog.Builder(context);
		alertbox2.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				LaunchTrailerMovieVideo.this.finish();
			}
		});
		alertbox2.setMessage(message).setPositiveButton(context.getResources().getString(R.string.Ok),
		  		    new DialogInterface.OnClickListener() {
			  			public void onClick(DialogInterface dialog, int which) {
			  				LaunchTrailerMovieVideo.this.finish();
			  			}
		  		    });

		AlertDialog alert2 = alertbox2.create();
		alert2.show();
	}
	@Override
	protected void onStart() {
		super.onStart();
		isActivityRunning = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isActivityRunning = false;
		// Leaving the screen ends playback for good: the activity finishes instead of waiting to
		// resume.
		cleanup();
		finish();
	}
	/**
	 * Exceptions are caught and logged so this can be called from any closing path.
	 */
	private void cleanup()
	{
		try{
            customVideoPlayer.removeHandlerCallBacks();                    
		}catch(Exception e){e.printStackTrace();}		
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// super.onBackPressed already finishes the activity; finishIfPlaying also stops an ad that
		// is still playing.
		finishIfPlaying();	
	}
	private void finishIfPlaying()
	{		
		// The null checks cover the direct path, where no ad view was ever created.
		if(rhythmVideoView != null && rhythmVideoView.getRhythmView() != null && rhythmVideoView.getRhythmView().isAdPlaying())
		{
			rhythmVideoView.getRhythmView().stop();
		}
		finish();
	}
	/**
	 * Called from onPostExecute; repeats the null checks so a missing description or link closes
	 * the activity instead of starting a player.
	 */
	private void playMovie() 
	{
		if(trailerDesc == null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			finish();
		}
		else
		{
			if(trailerDesc.mobile_link == null)
			{
				Toast.makeText(this, "Link Not Found!", Toast.LENGTH_SHORT).show();
				if(progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				finish();				
			}
			else
			{
				Log.d(MainActivity.TAG, "playing video url "+trailerDesc.mobile_link);

				// Ads run only when the description asks for at least one and supplies an app id;
				// otherwise the trailer starts at once.
				if(trailerDesc.n_ads > 0 && trailerDesc.rhythm_appID != null)
				{
					playMovieWithPreRollAds();
				}
				else
				{
					playVideoWithoutAd(trailerDesc.mobile_link);
				}	
			}
		}
	}
	/**
	 * Sets up and starts the first ad only; later ads are chained from the ad onCompletion
	 * callback. The trailer views stay invisible until the last ad finishes.
	 */
	private void playMovieWithPreRollAds()
	{
		// Set test app id
		AdParameters.setTestAppId(trailerDesc.rhythm_appID);
		
		// Create the RhythmVideoView
		rhythmVideoView = new MyRhythmVideoView(this);
		rhythmFrameLayout.setVisibility(View.VISIBLE);
		rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
		                   			        
		// Set the ad timeout period
		rhythmVideoView.getRhythmView().setVideoTimeout(VideoTimeout);
		videoLinearLayout.setVisibility(View.INVISIBLE);
        customVideoPlayer.setVisibility(View.INVISIBLE);
		rhythmVideoView.getRhythmView().setFullscreen(false);
		rhythmVideoView.getRhythmView().setKeepScreenOn(true);
		rhythmVideoView.getRhythmView().setAdEventListener(this);
		rhythmVideoView.getRhythmView().setVideoEventListener(this);

		rhythmVideoView.getRhythmView().playVideoAd();

		// With n_ads = 3 and no ads played this reads "Loading Ad 1 of 3..."; playbackStarted
		// dismisses it once the ad begins.
		if(trailerDesc.n_ads > 1)
			progressDialog = ProgressDialog.show(this, "", "Loading Ad " + (preRollAdsPlayed + 1) + " of " + trailerDesc.n_ads + "...");
		else
			progressDialog = ProgressDialog.show(this, "", "Loading Ad ...");
	}
	/**
	 * Both the direct path and the end of the ad chain lead here, so the ad view is removed before
	 * the trailer is shown.
	 */
	private void playVideoWithoutAd(String videoUrl)
	{
		// The ad view only exists when pre-roll ads were played
		if(rhythmVideoView != null)
		{
			rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
		}
		rhythmFrameLayout.setVisibility(View.GONE);
		videoLinearLayout.setVisibility(View.VISIBLE);
        customVideoPlayer.setVisibility(View.VISIBLE);
        customVideoPlayer.setVideo(videoUrl);
        customVideoPlayer.start();
        // From here on, onResume restarts the custom player after a pause.
        isTrailerStarted = true;
	}


	// VideoAdEventListener methods

	@Override
	public void onAdReceived(RhythmVideoView adWindow, int numberOfAdsReturned, int leadSource) {
		Log.d(MainActivity.TAG, "Ad received");
		isAdRecieved = true;
	}

	@Override
	public void onCloseTrackingEvent() {

	}

	@Override
	public void onCompleteTrackingEvent() {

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
	public void onNoAdReceived(RhythmVideoView adWindow, NoAdReason reason, int totalTime, int leadSource) {
		Log.d(MainActivity.TAG, "No ad received");
		isAdRecieved = false;
	}

	@Override
	public void onWillRequestAd(RhythmVideoView adWindow, int totalTime, int leadSource) {
		Log.d(MainActivity.TAG, "Requesting ad");
	}


	// VideoEventListener methods
	@Override
	public void onCompletion(RhythmVideoView adWindow, int totalTime, int leadSource, int postRollAdsPlayed) 
	{
		Log.d(MainActivity.TAG, "on complete in rhythm video");
		if(isActivityRunning)
		{
			preRollAdsPlayed ++;
			if(preRollAdsPlayed < trailerDesc.n_ads)
			{
				// The finished view is replaced by a newly inflated one rather than reused, and it
				// gets the same setup as the first.
				rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
				rhythmVideoView.setRhythmView((RhythmVideoView)getLayoutInflater().inflate(R.layout.rhythmvideoview_layout, null));
				rhythmFrameLayout.setVisibility(View.VISIBLE);
				rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
				// Keeps the ad frame above the hidden trailer views.
				rhythmFrameLayout.bringToFront();	            
				// Set the ad timeout period
				rhythmVideoView.getRhythmView().setVideoTimeout(VideoTimeout);
				rhythmVideoView.getRhythmView().setVisibility(View.VISIBLE);
				rhythmVideoView.getRhythmView().setFullscreen(false);
				rhythmVideoView.getRhythmView().setKeepScreenOn(true);
				rhythmVideoView.getRhythmView().setAdEventListener(this);
				rhythmVideoView.getRhythmView().setVideoEventListener(this);

				rhythmVideoView.getRhythmView().playVideoAd();
				// Reuses the dialog created in playMovieWithPreRollAds with an updated count.
				progressDialog.setMessage("Loading Ad " + (preRollAdsPlayed + 1) + " of " + trailerDesc.n_ads + "...");
				progressDialog.show();
			}
			else
			{
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
				playVideoWithoutAd(trailerDesc.mobile_link);
			}		
		}
	}

	@Override
	public void onError(RhythmVideoView adWindow, int totalTime, int leadSource, int postRollAdsPlayed, int errorCode) {
		Log.d(MainActivity.TAG, "on error in rhythm");
	}

	@Override
	public void onPrepared(RhythmVideoView adWindow, int totalTime, int leadSource) {

	}

	@Override
	public void playbackStarted(RhythmVideoView adWindow, boolean isAd, int totalTime, int leadSource) {
		Log.d(MainActivity.TAG, "playingback started ...");
		// The loading dialog shown for each ad is closed as soon as playback begins.
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		MoVIE_PLAYING = true;
	}
	
	@Override
	protected void onPause() 
	{
		// One try block covers both players, so this runs whether or not an ad view exists;
		// isRhythmPause is set only when both pauses succeed.
		super.onPause();
		Log.d("OnPause","Pausing rhythm player");
		try{
			// Pause the current video
            customVideoPlayer.pause();
			rhythmVideoView.getRhythmView().pause();
			isRhythmPause = true;
		}catch(Exception e){
			
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Log.d("OnPause","Resuming rhythm player");
		try{
			// Restarting only after the trailer has begun keeps a resume during the ads from
			// starting the trailer early.
			if(isTrailerStarted)
				customVideoPlayer.start();
			rhythmVideoView.getRhythmView().resume();
		}catch(Exception e){
		
		}		
	}	
	

	@Override
	public void playbackStopped(RhythmVideoView adWindow, boolean isAd, int totalTime, int leadSource) {
		Log.d(MainActivity.TAG, "playback stopped finishing activity");
	}
	// Event listener of custom player
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d("on Completion in", "Native android player: playback completed finishing activity");
		cleanup();
		finish();	
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.d("on Error in", "Native android player: on error");
		cleanup();
		finish();	
		// Returning false tells MediaPlayer that the error was not handled here.
		return false;
	}

	@Override
	public void onPausedTrackingEvent() {

	}

}
