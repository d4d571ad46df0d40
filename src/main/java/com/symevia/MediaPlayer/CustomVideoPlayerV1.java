/*
 * Plays one video in a VideoView subclass and interrupts it with mid-roll ad breaks at cue points.
 * setActivity wires the on-screen controller and the play/pause button from the host activity's
 * layout. setVideo sets the source, and onPrepared captures the MediaPlayer, sizes the seek bar
 * and starts two handler loops: one refreshes the time labels and seek bar, the other checks
 * whether playback has passed the next cue point. When it has, playback pauses, the video is
 * hidden and ad views play one after another up to the cue point's n_ads; after the last ad the
 * cue index advances and playback resumes at pausedPosition. Many player calls are wrapped so that
 * failures are logged or ignored rather than thrown.
 */
package com.symevia.MediaPlayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.symevia.R;
import com.symevia.Structures.CuePoints;
import com.symevia.sdk.MyRhythmVideoView;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

import java.util.ArrayList;

/**
 * The view is its own MediaPlayer listener; onPrepared registers it for error, completion and
 * buffering events on the captured player.
 */
public class CustomVideoPlayerV1  extends VideoView  implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	 Activity mActivity;
	 /**
	  * Null until onPrepared first runs; guarded methods check for null, and the others rely on a
	  * catch block.
	  */
	 private  MediaPlayer mMp ;
	   Button playPauseButton;
	   FrameLayout rhythmLinearLayout;
	   View videoLinearLayout;
	   ProgressDialog progressDialog;
	   MyRhythmVideoView rhythmVideoView;
	   RelativeLayout mediaControllerLayout;
	   public enum RepeatMode {OFF, ONE, ALL}
	    private RepeatMode mRepeatMode = RepeatMode.OFF;
	    private boolean isReleased = false;
	   public interface OnPreparedListener{ void onPrepared(); }
	    private OnPreparedListener preparedListsenr;
	    /**
	     * Set from the cue list size in setCuePointArrayList; while it stays 0, the cue point loop
	     * ends on its first run without reposting.
	     */
	    public int totalMidRollToplay = 0;
	    /**
	     * Index into cuePointsArrayList of the next break; the skip loop and the end of each break
	     * advance it.
	     */
	    public int nextMidRollToPlay = 0;
	    ArrayList<CuePoints> cuePointsArrayList= null;
	    boolean isFirstTimePlayerStarting = true;
	    Handler cuePointhandler = new Handler();
	    Handler progressHandler = new Handler();
	    String videoURI = "";
	    /**
	     * Position in ms, captured by togglePlayPause just before pausing; resumePlayer seeks back
	     * to it after an ad break.
	     */
	    long pausedPosition = 0;
	    int adsToplay = 0;
	    long nextAdAtposition = 0;
	    /**
	     * One-based number of the ad playing within the current break; it is reset to 1 when the
	     * break ends.
	     */
	    int currentAdplayingNo =1;
	    long totalVideoDuration = 0;
/**
 * True while the user drags the seek bar, so the auto-hide runnable keeps postponing instead of
 * hiding the controller.
 */
Boolean isStartTracking = false;
	    ProgressDialog videoLoadPD;
	    final int rhythmVideoAdTimeout = 20000;
	    
 Handler mediaControllerHandler = new Handler();	   
 Runnable mediaController;
 
	   /**
	    * mContext is needed later to build dialogs and ad views; setActivity must also be called
	    * before start(), which touches videoLinearLayout.
	    */
	   public CustomVideoPlayerV1(Context context,AttributeSet attrs) {
	    	
	 		super(context,attrs);
	 		mContext = context;			
	 	
	}


	/**
	 * Looks up the controller views by id in the given activity, starts with the controller hidden
	 * and installs the tap and play/pause handlers.
	 */
	public void setActivity(Activity _act)
	{
		mActivity = _act;
	   videoLinearLayout = mActivity.findViewById(R.id.videoViewLinearLayout);
	   rhythmLinearLayout = (FrameLayout)mActivity.findViewById(R.id.rhythmFrameLayout);
	   mediaControllerLayout = (RelativeLayout)mActivity.findViewById(R.id.MediaControllerLayout);
	   mediaControllerLayout.setVisibility(View.INVISIBLE);
	   videoLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A tap toggles the controller. Each show builds a new runnable and stores it in
				// mediaController, so later removeCallbacks calls target the latest one.
				if (mediaControllerLayout.getVisibility()==View.INVISIBLE)
				{
					mediaControllerLayout.setVisibility(View.VISIBLE);
					ApplyInAnimationToView(mediaControllerLayout);
					
					// hides the controller again after 5 s unless the user is dragging the seek bar
				    mediaController = new Runnable() {
						
						@Override
						public void run() {
							try{
							if (mediaControllerLayout.getVisibility() == View.VISIBLE)
							{
								if (!isStartTracking)
								{
								mediaControllerLayout.setVisibility(View.INVISIBLE);
								ApplyOutAnimationToView(mediaControllerLayout);
								mediaControllerHandler.removeCallbacks(mediaController);
								}else
								{
									mediaControllerHandler.postDelayed(this, 5000);
								}
							}
							}catch(Exception e)
							{
								
							}
						}
					};
					mediaControllerHandler.postDelayed(mediaController, 5000);
					
				}
				else
				{
					// Cancel the pending auto-hide first, so it can't fire after the user has
					// already hidden the controller.
					mediaControllerHandler.removeCallbacks(mediaController);
					mediaControllerLayout.setVisibility(View.INVISIBLE);
					 ApplyOutAnimationToView(mediaControllerLayout);
				}
				
			}
		});   
		playPauseButton =  (Button)mActivity.findViewById(R.id.playPauseButton);
		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayPause();
				// Flips the button's selected state after toggling; runnableProgressUpdate also
				// resets it from the player state while playing.
				if(playPauseButton.isSelected()) 
				{
					playPauseButton.setSelected(false);
				}
				else
				{
					playPauseButton.setSelected(true);
				}
				// Any button press restarts the 5 s auto-hide countdown.
				mediaControllerHandler.removeCallbacks(mediaController);
				mediaControllerHandler.postDelayed(mediaController, 5000);
			}
		});
	}
	
	/**
	 * Fades alpha from 0 to 1 over 300 ms with an accelerating curve; the out variant below
	 * mirrors it from 1 to 0.
	 */
	private void ApplyInAnimationToView(View view)
	{
		final int translateAnimDuration = 300;
		final Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setDuration(translateAnimDuration);
        
		final AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeAnimation);
		animation.setRepeatCount(0);
		view.setAnimation(animation);
	}

	private void ApplyOutAnimationToView(View view)
	{
		final int translateAnimDuration = 300;
		final Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setDuration(translateAnimDuration);
        
		final AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeAnimation);
		animation.setRepeatCount(0);
		view.setAnimation(animation);
	}
	
	
	
    /**
     * Keeps the URI string so that resetMediaPlayer can re-prepare the same source, and makes this
     * view the prepared listener so onPrepared captures the player.
     */
    public void setVideo(String videoURI)
    {
    	try {
    		this.videoURI = videoURI;
    		this.setVideoURI(Uri.parse(videoURI));
    		this.setOnPreparedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public MediaPlayer getMediaPlayer(){
		
		return mMp;
	}
    
    /**
     * Releases the player without setting isReleased, unlike release().
     */
    public void dispose(){
		
		try {
			mMp.release();
		} catch (Exception e) {
		}
		
	}

    /**
     * Asks the captured player directly; any exception, including the null player before
     * preparation, yields false.
     */
    @Override
	public boolean isPlaying() {
		boolean playing;
		try {
			playing = mMp.isPlaying();
		} catch (Exception e) {
			// Impossible to e.g. isPlaying in error state
			Log.e(getClass().getName(), ("Not playing - probably in Error state"));
			playing = false;
		}
		
		return playing;
	}
    
	/**
	 * Because safeGetPosition returns 0 when no player exists, an unprepared view counts as
	 * stopped, not paused.
	 */
	public boolean isPaused() {
		return !isPlaying() && safeGetPosition() > 0;
	}

	public boolean isStopped() {
		return !isPlaying() && 0 == safeGetPosition();
	}
    
	public void seek(int seekPosition)
	{
		try {
			if(mMp != null)
				mMp.seekTo(seekPosition);
		} catch (Exception e) { }
		
	}
	/**
	 * The position argument isn't read; the player is reset and true is returned whether or not
	 * the reset succeeded.
	 */
	public boolean setCurrentMedia(int position)
	{
		try {
			mMp.reset();
		} catch (Exception e) { }
		return true;
	}
	
public void setVolume(float newVolume) {
		
		Log.d(getClass().getName(), "Setting volume - " + newVolume);
		
		try {
			mMp.setVolume(newVolume, newVolume);
		} catch (Exception e) { }			
	}
	/**
	 * Pausing records pausedPosition first; runnableProgress also calls this to pause the video at
	 * a cue point.
	 */
	public void togglePlayPause()
	{  
		 
	 try {
		
		if (mMp != null) {
			if(mMp.isPlaying()) {
				Log.d(getClass().getName(), ("Play->Pause"));
				pausedPosition = safeGetPosition();
				Log.d("in togglePlayPosition", "Got paused position " + pausedPosition );
				mMp.pause();
			}
			else {
				Log.d(getClass().getName(), ("Pause(?)->Play"));
				mMp.start();
			}
		}
	 } catch (Exception e) {
		 e.printStackTrace();
	}
	}

	public void stop()
	{
		Log.d(getClass().getName(), ("Stopping playback"));
		
		try
		{
			if (mMp != null) {
				mMp.stop();
							}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Failed to stop", e);
		}
	}	
	/**
	 * Duration in ms, or 0 when no player is captured or the call fails.
	 */
	public int safeGetDuration() 
	{
		int retVal = 0;
		try
		{
			if (mMp != null) {
				retVal = mMp.getDuration();
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Failed to get duration", e);
		}
		return retVal;
	}
	
	public int safeGetPosition() 
	{
		int retVal = 0;
		try
		{
			if (mMp != null) {
				retVal = mMp.getCurrentPosition();
			}
		}
		catch (Exception e)
		{
			Log.e(getClass().getName(), "Failed to get position", e);
		}
		return retVal;
	}
	
/**
 * Re-prepares synchronously and starts at the current cue point's end; cue points are in seconds,
 * so an end of 90 seeks to 90000 ms.
 */
public void resetMediaPlayer() 
{
		Log.d(getClass().getName(), "Reseting media player");
	
	try
	{
		if (mMp != null) {	
			mMp.reset();
			mMp.setDataSource(getContext(), Uri.parse(videoURI));
			mMp.prepare();
			CuePoints cuePoints = cuePointsArrayList.get(nextMidRollToPlay);
			 mMp.seekTo(cuePoints.cue_point_end * 1000);
			 mMp.start();
		}
	}catch (Exception e) {
		e.printStackTrace();
	}
}
	public void release() {
		
		try {
			if(mMp != null)
				mMp.release();
			// The flag is set even when there was no player to release.
			isReleased = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		
	}
	public boolean isReleased() {
		
		return isReleased;
	}
	/**
	 * Returning true marks the error as handled, so MediaPlayer doesn't go on to call
	 * onCompletion; the activity is finished instead.
	 */
	@Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("Custom Media Player", "onError(" + what + "," + extra + ")");
        try {
        	if(!videoLoadPD.isShowing() == true)
        	videoLoadPD.show();
        	mActivity.finish();	
        } catch (Exception e) {
        	e.printStackTrace();
		}
         return true;
     }

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(getClass().getName(), ("Playback completed"));
		try {
			mActivity.finish();
		} catch (Exception e) {
		}
			
	}


	/**
	 * Order matters: listeners and duration come first, the seek bar max is set to the duration in
	 * ms, and only then are both polling loops posted. Each later preparation posts them again.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
		mMp = mp;
		  mMp.setOnErrorListener(this);
      mMp.setOnCompletionListener(this);
      mMp.setOnBufferingUpdateListener(this);
      totalVideoDuration = safeGetDuration();
      try {
    	  if(videoLoadPD.isShowing() == true)
    		  videoLoadPD.dismiss();
	} catch (Exception e) {
	}
      Log.d("Custom Player","On Prepared Listner");
      SeekBar seekBar_temp=(SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
      seekBar_temp.setMax(safeGetDuration());
      seekBar_temp.setOnSeekBarChangeListener(seekbarChangeListener);
      progressHandler.post(runnableProgressUpdate);
      cuePointhandler.post(runnableProgress);
      if ( preparedListsenr != null )
      {
      	preparedListsenr.onPrepared();
      }
      if (progressDialog.isShowing())
      {
      	progressDialog.dismiss();
      }
	} catch (Exception e) {
	}
		
	}
	
	 /**
	  * The first call creates the loading dialog; cancelling it stops playback, clears both loops
	  * and finishes the activity. Later calls reshow it only when the player isn't playing;
	  * onPrepared dismisses it.
	  */
	 @Override
	public void start() {
		super.start();
		videoLinearLayout.bringToFront();
		  if ( videoLoadPD == null )
	        {
	        	videoLoadPD = new ProgressDialog(mContext);
	        	videoLoadPD.setCancelable(true);
	        	videoLoadPD.setCanceledOnTouchOutside(false);
	        	
	        	videoLoadPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						
						stop();
						removeHandlerCallBacks();
						mActivity.finish();
					}
				});
	        	videoLoadPD.setMessage("Loading...");
	        	
	        	if (videoLoadPD.isShowing() == false )
	        	videoLoadPD.show();
	        	
	        } else if(videoLoadPD.isShowing() == false && mMp.isPlaying() == false)
	        {
	        	videoLoadPD.show();
	        }
	}
	
	public OnPreparedListener getPreparedListsenr() {
		return preparedListsenr;
	}

	public void setPreparedListsenr(OnPreparedListener preparedListsenr) {
		this.preparedListsenr = preparedListsenr;
	}
	 /**
	  * Converts the buffered percentage to seek bar units; with a max of 120000 ms and 25 %,
	  * secondary progress becomes 30000.
	  */
	 @Override
    public void onBufferingUpdate(MediaPlayer mp, int bufferringPercent) {
		 SeekBar seekBar_temp =(SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
       int bufferringprogress = seekBar_temp.getMax() * bufferringPercent / 100;
       seekBar_temp.setSecondaryProgress(bufferringprogress);
   }
	 /**
	  * Must be called before onPrepared posts runnableProgress, or no cue point is ever checked.
	  */
	 public void setCuePointArrayList(ArrayList<CuePoints> _ArrayList) throws NullPointerException
	 {
		 if ( _ArrayList == null )
		 {
			throw new NullPointerException();
		 }
		 cuePointsArrayList = _ArrayList;
	     totalMidRollToplay = cuePointsArrayList.size();
	 }
	 
	/**
	 * Polls every 2 s. Reposting stops once a break starts or every cue point is used; only a
	 * later onPrepared restarts it.
	 */
	Runnable runnableProgress = new Runnable() {
		
		@Override
		public void run() {
			
			try {
				if (nextMidRollToPlay < totalMidRollToplay)
				{
					CuePoints cuePoints = cuePointsArrayList.get(nextMidRollToPlay);
					long TotalDur = cuePoints.cue_point_end - cuePoints.cue_point_start;
					// cue_point_end is in seconds and the playback position in ms, hence the
					// factor 1000.
					nextAdAtposition = cuePoints.cue_point_end * 1000;
					
					// Reached or passed the current cue point: first advance past every later cue
					// point that playback has also passed, so a seek far ahead plays one break, that of
					// the last cue point passed, rather than one per skipped cue point.
					if (nextAdAtposition <= safeGetPosition()){
						
						// skip past cue points whose successor playback has also passed
						while(nextMidRollToPlay + 1 < totalMidRollToplay
								&& cuePointsArrayList.get(nextMidRollToPlay + 1).cue_point_end * 1000 <= safeGetPosition()) {
							// Example: ends at 60, 120 and 180 s, position 130000 ms, index 0.
							// 60000 passed, the index moves to 1 since 120000 <= 130000, and stops
							// because 180000 is ahead, so only the break of cue 1 plays.
							nextMidRollToPlay ++;
							Log.d("Custom Player","Skipping ad");
						}
						
					Log.d("Runnable","Waking up ");
					
					Log.d("Custom Player","Show Rhythm Ad here");
					
					// Pause first so pausedPosition is recorded, then show the ad; progress
					// updates stop while the video is hidden.
					togglePlayPause();
					playRhythmAd();
					progressHandler.removeCallbacks(runnableProgressUpdate);
					}
					else
					cuePointhandler.postDelayed(this, 2000);
				}
			} catch (Exception e) {
			}
		}
	};
	
	
	/**
	 * Shows the loading dialog, then returns to the position recorded at the pause and restarts
	 * playback.
	 */
	private void resumePlayer() {
        	videoLoadPD.setMessage("Loading...");
        	videoLoadPD.show();
		 Log.d("Custom Media Player","Mid rolls has been shown Now playing movie/trailer");
				seekTo((int)pausedPosition);
				start();
		Log.d("Custom Media Player","Mid rolls has been shown Now playing movie/trailer");
	}
	private void resetAndSeekTo(){
		setVideo(videoURI);
		setOnPreparedListener(this);
		Log.d("Custom Media Player","Seeking to Position" + pausedPosition);
		seekTo((int)pausedPosition);
		start();
	}
	/**
	 * Builds a fresh ad view for each ad, swaps the video layout for the ad container and starts
	 * the ad; eventListener's onCompletion drives what follows.
	 */
	private void playRhythmAd() {
		Log.d("Custom Media player","PLaying Rhythm Ad");
		 rhythmVideoView = new MyRhythmVideoView(mContext);
		    videoLinearLayout.setVisibility(View.INVISIBLE);
		    
		    this.setVisibility(View.INVISIBLE);
		    rhythmLinearLayout.setVisibility(View.VISIBLE);
		    
		    rhythmLinearLayout.addView(rhythmVideoView.getRhythmView());
		    
		    rhythmVideoView.getRhythmView().setVideoTimeout(rhythmVideoAdTimeout);
		    rhythmVideoView.getRhythmView().setFullscreen(false);
		    rhythmVideoView.getRhythmView().setKeepScreenOn(true);
		    rhythmVideoView.getRhythmView().setAdEventListener(adEventListener);
		    rhythmVideoView.getRhythmView().setVideoEventListener(eventListener);
		    rhythmVideoView.getRhythmView().playVideoAd();
		    
		    showProgressDialog();
	}

	/**
	 * The dialog is created once and can't be cancelled; for ad 2 of a 3-ad break it reads
	 * "Loading Ad 2 of 3".
	 */
	private void showProgressDialog() {
		if ( progressDialog == null )
		{
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setCancelable(false);
		}
		CuePoints cuePoints = cuePointsArrayList.get(nextMidRollToPlay);
		if ( !progressDialog.isShowing()  )
		{
			progressDialog .setMessage("Loading Ad " + currentAdplayingNo + " of " + cuePoints.n_ads);
			progressDialog.show();
		}
	}
	
	/**
	 * Stops both polling loops and dismisses either dialog if it is showing.
	 */
	public void removeHandlerCallBacks(){
		Log.d("Custom Player","Removing callbacks");
		try {
			cuePointhandler.removeCallbacks(runnableProgress);
			progressHandler.removeCallbacks(runnableProgressUpdate);
			if ( progressDialog != null )
			{
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			}
			if ( videoLoadPD != null )
			{
				if (videoLoadPD.isShowing())
					videoLoadPD.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Example with n_ads 2: after the first ad, 1 < 2 so the counter becomes 2 and the next ad
	 * plays; after the second, 2 < 2 fails, so the video returns and the cue index advances.
	 */
	private void showVideoViewnResume() {
		try {
			CuePoints cuePoints = cuePointsArrayList.get(nextMidRollToPlay);
			rhythmLinearLayout.removeView(rhythmVideoView.getRhythmView());
			if ( cuePoints.n_ads  >  currentAdplayingNo )
			{
				currentAdplayingNo ++;
				playRhythmAd();
				// Set again here because showProgressDialog only writes the message when the
				// dialog isn't already showing.
				progressDialog .setMessage("Loading Ad " + currentAdplayingNo + " of " + cuePoints.n_ads);
			}
			else
			{
				videoLinearLayout.setVisibility(View.VISIBLE);
			    this.setVisibility(View.VISIBLE);
			    rhythmLinearLayout.setVisibility(View.INVISIBLE);
			    if ( progressDialog.isShowing() )
			    {
			    	progressDialog.dismiss();
			    }
			    currentAdplayingNo = 1;
			    nextMidRollToPlay ++;

			    resumePlayer();
			}
		} catch (Exception e) {
			Log.d("Rhythm AD complete","Exception caught");
		}
	}

	public void setRhythmAppID(String rhythm_appID) {
		Log.d("Custom Media Player","Setting up RhythmMedia Player"+rhythm_appID);
		// Passes the ID to AdParameters.setTestAppId.
		AdParameters.setTestAppId(rhythm_appID);
	    
	}

	/**
	 * Only two callbacks act: playback start dismisses the ad loading dialog, and completion moves
	 * to the next ad or resumes the video.
	 */
	VideoEventListener eventListener = new VideoEventListener() {
		
			@Override
			public void playbackStopped(RhythmVideoView arg0, boolean arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void playbackStarted(RhythmVideoView arg0, boolean arg1, int arg2,
					int arg3) {
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			
			@Override
			public void onPrepared(RhythmVideoView arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void onError(RhythmVideoView arg0, int arg1, int arg2, int arg3,
					int arg4) {
					Log.d("Rhythm Ad Event","on Error");
			}
			
			@Override
			public void onCompletion(RhythmVideoView arg0, int arg1, int arg2, int arg3) {
				Log.d("Rhythm ","On completion");
				
				showVideoViewnResume();
			}
		};

	/**
	 * The ad callbacks only log, for ad received and no ad received.
	 */
	VideoAdEventListener adEventListener = new VideoAdEventListener() {
			
			@Override
			public void onWillRequestAd(RhythmVideoView arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void onThirdQuartileTrackingEvent() {
				
			}
			
			@Override
			public void onStartTarckingEvent() {
				
			}
			
			@Override
			public void onSkipTrackingEvent() {
				
			}
			
			@Override
			public void onResumeTrackingEvent() {
				
			}
			
			@Override
			public void onPausedTrackingEvent() {
				
			}
			
			@Override
			public void onNoAdReceived(RhythmVideoView arg0, NoAdReason arg1, int arg2,
					int arg3) {
				Log.d("Rhythm Ad Event","No ad received playing movie");
			}
			
			@Override
			public void onMuteTrackingEvent() {
				
			}
			
			@Override
			public void onMidQuartileTrackingEvent() {
				
			}
			
			@Override
			public void onFullScreenEvent() {
				
			}
			
			@Override
			public void onFirstQuartileTrackingEvent() {
				
			}
			
			@Override
			public void onExitFullScreenTrackingEvent() {
				
			}
			
			@Override
			public void onCreativeViewTrackingEvent() {
				
			}
			
			@Override
			public void onCompleteTrackingEvent() {
				
			}
			
			@Override
			public void onCloseTrackingEvent() {
				
			}
			
			@Override
			public void onAdReceived(RhythmVideoView arg0, int arg1, int arg2) {
				Log.d("Rhythm Ad Event","Ad received");
			}

			@Override
			public void onUnMuteTrackingEvent() {
				
			}
		};
		/**
		 * Turns whole seconds into "mm:ss", with "hh:" in front only when hours are non-zero: 3725
		 * gives "01:02:05" and 125 gives "02:05".
		 */
		public String formatTime(int seconds)
		{
			int hr = seconds / 3600;
			int min = (seconds % 3600) / 60;
			int sec = (seconds % 3600) % 60;
			String time = "";
			if (hr < 10  )
			{
				time = "0"+hr+":";
			}
			else
			{
				time = ""+hr+":";
			}
			if ( hr == 0)
			{
				time = "";
			}
			if( min < 10)
			{
				time+= "0"+min+":";
			}
			else
			{
				time+= min+":";
			}
			
			if ( sec < 10 )
			{
				time += "0"+sec;
			}
			else
			{
				time += sec;
			}
			
			return time;
		}
		
		/**
		 * Progress is in ms because onPrepared sets the max to the duration. toSkip suppresses
		 * seeks while dragging, and one seek happens on release.
		 */
		SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			boolean toSkip = false; 
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mMp.seekTo(seekBar.getProgress());
				toSkip = false;
				isStartTracking = false;
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				toSkip = true;
				isStartTracking = true;
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				try {
					if (!toSkip && fromUser)
					{
						mMp.seekTo(progress);	
					}
				}catch(Exception e)
				{
					Log.d("on Progress change in seekbar","");
				}
				
			}
		};
		
		Context mContext;
		
		
		
		
		/**
		 * Reposts itself every 2 s whether or not it is playing, so it keeps running until
		 * removeHandlerCallBacks or a cue point removes it.
		 */
		Runnable runnableProgressUpdate = new Runnable() {
			
			@Override
			public void run() {
				try {
					if ( isPlaying() )
					{
						 TextView currentTime=(TextView) mediaControllerLayout.findViewById(R.id.currentTimeTextView);
						 TextView remainingTime=(TextView) mediaControllerLayout.findViewById(R.id.remainingTimeTextView);
					
						currentTime.setText(formatTime(safeGetPosition()/1000));
							// Example: a duration of 600000 and a position of 125000 leave 475 s,
							// shown as "-07:55".
							remainingTime.setText("-".concat(formatTime((int)(totalVideoDuration - safeGetPosition())/1000)));
						// update seekbar position
							SeekBar seekBar_temp=(SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
							int progess = safeGetPosition();
							seekBar_temp.setProgress(progess);
                            try {
                                if(mMp.isPlaying())
                                    playPauseButton.setSelected(false);
                                else
                                    playPauseButton.setSelected(true);

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
					}
				} catch (Exception e) {
				}
				 progressHandler.postDelayed(this,2000);
			}
		};
	/**
	 * Pauses without recording pausedPosition and needs a captured player, as mMp isn't checked
	 * for null.
	 */
	public void pauseVideoIfPlaying() {
		if ( mMp.isPlaying())
		mMp.pause();
	}

}
