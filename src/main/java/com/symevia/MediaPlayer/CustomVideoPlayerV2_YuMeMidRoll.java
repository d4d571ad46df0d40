/*
 * Plays a main video inside a VideoView and interrupts it at cue points for mid-roll ad breaks. It
 * draws its own controls, seek bar and cue thumbnail strip from views in the hosting activity's
 * layout. setActivity must run before cue points are set or the player is prepared, because both
 * use the views it looks up. setVideo loads the stream, and onPrepared captures the MediaPlayer
 * and starts two loops that run every two seconds: one updates the time labels and seek bar for
 * the current cue segment, and one watches for the next cue end. When a cue end is passed, the
 * video is paused and playMidRoll shows an ad through the IMA/DFP player when isYuMe is set, or
 * through the Rhythm view when an app id is set; every completion or error callback returns to
 * showVideoViewnResume, which either plays the break's next ad or restores the video and seeks
 * back. Cue fields are multiplied by 1000 to compare with positions in milliseconds.
 */
package com.symevia.MediaPlayer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.torrirel.util.HorzListView;
import com.symevia.R;
import com.symevia.Structures.CuePoints;
import com.symevia.sdk.MyRhythmVideoView;
import com.symevia.tablet.DFP.DFPVideoPlayer;
import com.symevia.tablet.DFP.TrackingVideoView;
import com.symevia.tablet.PlayMovieVideoActivity;
import com.symevia.tablet.YuMe.YuMeInterface;
import com.symevia.tablet.adapter.CuePointAdapter;
import com.symevia.tablet.cast.CastMovieData;
import com.symevia.tablet.cast.SdkCastPlayerActivity;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

import java.util.ArrayList;

/**
 * Registers itself as the prepared listener in setVideo, and as the MediaPlayer's error,
 * completion and buffering listener in onPrepared.
 */
public class CustomVideoPlayerV2_YuMeMidRoll extends VideoView implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	private final String TAG = "CustomPlayer";
	
	//Member Variables
	private RepeatMode mRepeatMode = RepeatMode.OFF;
	/**
	 * Set only by release(); stop() and dispose() free the player without touching it.
	 */
	private boolean isReleased = false;
	
	//Mid roll variables
	public int totalMidRollToplay = 0 ;
	/**
	 * Index of the next cue whose end triggers an ad break. runnableProgress moves it past every
	 * cue already reached, and a thumbnail tap moves it back to the cue before the tapped one.
	 */
	public int nextMidRollToPlay = 0 ;
	ArrayList<CuePoints> cuePointsArrayList = null ;
	boolean isFirstTimePlayerStarting = true ;
	/**
	 * Drives runnableProgress, while progressHandler drives runnableProgressUpdate; both post to
	 * the looper of the thread that constructs this view.
	 */
	Handler cuePointhandler = new Handler () ;
	Handler progressHandler = new Handler() ;
	
	boolean isYuMe ;
	
	String videoURI = "" ;
	/**
	 * Playback position in milliseconds, saved before a pause so resumePlayer can seek back to it
	 * after an ad break.
	 */
	long pausedPosition  = 0 ;
	int adsToplay = 0 ;
	long nextAdAtposition  = 0 ;
	/**
	 * 1-based number of the ad now shown within the current break; it is reset to 1 when the break
	 * ends.
	 */
	int currentAdplayingNo = 1 ;
	
	/**
	 * Seek bar range for the current cue in milliseconds, except that initializeSeekbar leaves it
	 * at the cue's absolute end after setting the range.
	 */
	int totalVideoDuration = 0 ;
	/**
	 * True while the user touches the controls, thumbnail strip or seek bar; while it holds, the
	 * auto-hide runnable keeps the controls visible and checks again after five seconds.
	 */
	Boolean isStartTracking = false ;
	Handler mediaControllerHandler = new Handler () ;
	
	/**
	 * Index of the cue segment that the seek bar and time labels show; it advances when progress
	 * reaches the seek bar maximum, and a thumbnail tap sets it directly.
	 */
	public int currentCueIndex = 0 ;
	CuePoints currentCuePoint = null ; 
	
	/**
	 * Stays true until setRhythmAppID gets a usable id; while it is true and isYuMe is false,
	 * reached cues play no ad.
	 */
	boolean mNoRhythmAppId = true ;
    private CastMovieData castMovieData; 	 
    /**
     * Cleared and refilled on each playcastVideo call, then handed to the cast activity.
     */
    private ArrayList<String> urlInfoList = new ArrayList<String>();
   
    Button castPlayButton;
    View currentView;
	//  Constructors
	public CustomVideoPlayerV2_YuMeMidRoll(Context context, AttributeSet attrs) {
		super(context, attrs);
		// mContext is declared further down; it is used to build the dialogs, the Rhythm view and
		// the cue adapter.
		mContext = context ;
	}
	
	//Media Player
	public MediaPlayer mMp ;
	
	//Default Layout
	RelativeLayout mediaControllerLayout ;
	FrameLayout videoLinearLayout ;
	FrameLayout rhythmLinearLayout ;
	HorzListView thumbnailListview ;
	Button playPauseButton ;
	ProgressDialog videoLoadPD ;
 
	private int movieDuration ;
	
	/**
	 * A nonzero value becomes a fixed seek bar range, which initializeSeekbar prefers over cue
	 * segment lengths; zero leaves totalVideoDuration as it was. The ad tag URL is kept for
	 * buildAdsRequest.
	 */
	public void setTotalVideoDuration(int val , String dfpAdsUrl)
	{
		movieDuration = val ;
		if(movieDuration != 0)
		{
			totalVideoDuration = movieDuration ;
		}
		tagUrl = dfpAdsUrl ;
		Log.i(TAG , "setTotalVideoDuration tagUrl == " + tagUrl);
	}
	/**
	 * Looks up every control view in the activity's layout and wires its listener, so it must be
	 * called before setCuePointListYuMe, onPrepared or a buffering update, since all three
	 * dereference these views. The controls start hidden, and a tap on the video area toggles
	 * them.
	 */
	public void setActivity(PlayMovieVideoActivity _mPlayMovieVideoActivity)
	{
		mActivity = _mPlayMovieVideoActivity ;
		videoLinearLayout = (FrameLayout)mActivity.findViewById(R.id.videoViewLinearLayout);
		rhythmLinearLayout = (FrameLayout)mActivity.findViewById(R.id.rhythmFrameLayout) ;
		mediaControllerLayout = (RelativeLayout)mActivity.findViewById(R.id.MediaControllerLayout) ;
		mediaControllerLayout.setVisibility(View.INVISIBLE) ;
		thumbnailListview = (HorzListView)mActivity.findViewById(R.id.cuePointHorizontalListView) ;
		videoLinearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mediaControllerLayout.getVisibility() == View.INVISIBLE)
				{
					// Cancels any pending hide from an earlier showing, so only the new
					// five-second timer runs.
					mediaControllerHandler.removeCallbacks(mediaController);
					thumbnailListview.bringToFront() ;mediaControllerLayout.bringToFront() ;
					thumbnailListview.setVisibility(View.VISIBLE);
					mediaControllerLayout.setVisibility(View.VISIBLE);
					thumbnailListview.bringToFront() ;mediaControllerLayout.bringToFront() ;
					// Hides the controls after a delay unless the user is still interacting
					mediaController = new Runnable() {
						
						@Override
						public void run() {
							try{
								// If the user has already hidden the controls, nothing is done and
								// the runnable is not reposted.
								if(mediaControllerLayout.getVisibility() == View.VISIBLE)
								{
									// While the user is still interacting, the check repeats every
									// 5000 ms instead of hiding the controls.
									if(!isStartTracking)
									{
										mediaControllerLayout.setVisibility(View.INVISIBLE);
										thumbnailListview.setVisibility(View.INVISIBLE);
										ApplyOutAnimationToView(mediaControllerLayout) ;
										ApplyOutAnimationToView(thumbnailListview) ;
										mediaControllerHandler.removeCallbacks(mediaController);
									}
									else
									{
										mediaControllerHandler.postDelayed(this,5000) ;
									}
								}
							}catch(Exception e){}
							
						}
					} ;
					mediaControllerHandler.postDelayed(mediaController,5000) ;
				}
				else
				{
					mediaControllerLayout.setVisibility(View.INVISIBLE);
					thumbnailListview.setVisibility(View.INVISIBLE);
					mediaControllerHandler.removeCallbacks(mediaController);
					ApplyOutAnimationToView(mediaControllerLayout) ;
					ApplyOutAnimationToView(thumbnailListview) ;
				}
			}
		});
		playPauseButton = (Button)mActivity.findViewById(R.id.playPauseButton) ;
		castPlayButton = (Button)mActivity.findViewById(R.id.castButton) ;
		// Grows the play/pause button's touch area by 10 px on each side. mediaControllerLayout
		// holds only one TouchDelegate, so the seek bar delegate installed in onPrepared replaces
		// this one.
		setTouchDelegate(mediaControllerLayout, playPauseButton, 10, 10, 10, 10) ;
		playPauseButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The button's selected state is flipped here to match togglePlayPause;
				// runnableProgressUpdate resyncs it every two seconds, selecting it whenever the
				// player is not playing.
				isStartTracking = true ;
				togglePlayPause() ;
				if(playPauseButton.isSelected())
				{
					playPauseButton.setSelected(false);
				}
				else
				{
					playPauseButton.setSelected(true);
				}	
				// Restarts the five-second auto-hide after each press.
				mediaControllerHandler.removeCallbacks(mediaController);
				mediaControllerHandler.postDelayed(mediaController,5000) ;
				isStartTracking = false ;
            }
		});
		castPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playcastVideo();
			}
		});
		
	}
		
	public void setCastObject(CastMovieData tempCastMovieData)
	{
		this.castMovieData = tempCastMovieData;
	}
	public void playcastVideo()
	{
		Intent  mIntent =new Intent(mActivity,SdkCastPlayerActivity.class);
		urlInfoList.clear();
		// Both branches put the same single main video URI in the list. An existing castMovieData
		// is reused, otherwise a new one is created, and the list goes into the intent both inside
		// it and as a separate extra.
		if (isYuMe) 
		{
			urlInfoList.add(videoURI);
		}
		else
		{
			urlInfoList.add(videoURI);
		}
		Log.i(TAG, "videouri list size  ==" + urlInfoList.size());
		if (castMovieData != null) 
		{
			castMovieData.setCastMoviePlayerList(urlInfoList);
		}
		else
		{
			castMovieData = new CastMovieData();
			castMovieData.setCastMoviePlayerList(urlInfoList);
		}
		mIntent.putExtra("castObject", castMovieData);
		mIntent.putExtra("VideoUrl", urlInfoList);
		mActivity.startActivity(mIntent);
	}
	//Media Controller Animators
	private void ApplyInAnimationToView(View _view)
	{
	        // Fade the view in
		int translateAnimDuration = 300 ;
	        // Builds a 300 ms accelerating alpha fade from transparent to opaque; setAnimation
	        // attaches it to the view rather than calling startAnimation.
	        Animation fadeAnimation =  new AlphaAnimation(0.0f, 1.0f);
	        fadeAnimation.setInterpolator(new AccelerateInterpolator());
	        fadeAnimation.setDuration(translateAnimDuration);

	        AnimationSet animation = new AnimationSet(false);
	        animation.addAnimation(fadeAnimation);
	        animation.setRepeatCount(0);
	        _view.setAnimation(animation);
	        _view.bringToFront() ;
	}
	private void ApplyOutAnimationToView(View _view)
	{
	        // Fade the view out
		int translateAnimDuration = 300 ;
	        // Mirrors the fade-in, going from alpha 1.0 to 0.0 over 300 ms, and does not call
	        // bringToFront.
	        Animation fadeAnimation =  new AlphaAnimation(1.0f, 0.0f);
	        fadeAnimation.setInterpolator(new AccelerateInterpolator());
	        // Duration in ms
	        fadeAnimation.setDuration(translateAnimDuration);

	        AnimationSet animation = new AnimationSet(false);
	        animation.addAnimation(fadeAnimation);
	        animation.setRepeatCount(0);
	        _view.setAnimation(animation);
	}
	//Custom Player Interfaces
	
	public void setVideo(String path)
	{
		try{
			// Keeps the path so resetMediaPlayer and resetAndSeekTo can reload it; any parse or
			// load exception is printed and swallowed.
			videoURI = path ;
			Uri uri = Uri.parse(path) ;
			setVideoURI(uri) ;
			// Registering this view as the prepared listener is what later hands the MediaPlayer
			// to mMp in onPrepared.
			setOnPreparedListener(this);
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
	}

	/**
	 * Null until onPrepared runs, and null again after stop().
	 */
	public MediaPlayer getMediaPlayer()
	{
		return mMp ;
	}
	
	/**
	 * Has no null check, so a call before onPrepared ends in a caught NullPointerException. mMp
	 * keeps its reference after the release.
	 */
	public void dispose()
	{
		try{
			mMp.release() ;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean isPlaying() {
		boolean isPlaying;
		try {
			isPlaying = mMp.isPlaying();
		} catch (final Exception e) {
			Log.e(getClass().getName(),"Not playing - probably in Error state");
			isPlaying = false;
		}
		return isPlaying;
	}
	
	/**
	 * Paused and stopped are told apart only by position: a player that is not playing counts as
	 * paused above 0 ms, and as stopped at 0 or with no player at all.
	 */
	public boolean isPaused() {
		return !isPlaying() && safeGetPosition() > 0;
	}
	
	public boolean isStopped() {
		return !isPlaying() && safeGetPosition() == 0;
	}
	
	public void seek(int seekPosition) {
		try {
			if (mMp != null) {
				mMp.seekTo(seekPosition);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the captured player to its idle state and ignores position; it returns true even when
	 * the reset throws.
	 */
	public boolean setCurrentMedia(int position) {
		try {
			mMp.reset();
		} catch (final Exception e) {
		    e.printStackTrace();
		}
		return true;
	}

	/**
	 * The volume is applied only while the player is playing; a paused or idle player keeps its
	 * old volume.
	 */
	public void setVolume(final float volume) {
		Log.d(getClass().getName(), "Setting volume - " + volume);
		try {
			if (mMp.isPlaying()) {
				mMp.setVolume(volume, volume);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Saves the position before pausing so resumePlayer can return to it after a mid-roll.
	 */
	public void pauseIfPlaying() {
		try {
			if (mMp != null && mMp.isPlaying()) {
				pausedPosition = safeGetPosition() ;
				mMp.pause();
			} 
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	public void playifpause ()
	{
		try{
			if(mMp != null && mMp.isPlaying() == false)
			{
				mMp.start() ;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace() ;
		}
	}
	public boolean isVideoPaused = false ;
	
	/**
	 * Works on mMp directly and records the result in isVideoPaused; nothing happens until
	 * onPrepared has set mMp.
	 */
	public  void togglePlayPause() {
		try {
			if (mMp != null) {
				if (mMp.isPlaying()) {
					isVideoPaused = true ;
					Log.d(getClass().getName(),"Play->Pause");
					pausedPosition = safeGetPosition() ;
					Log.d("in togglePlayPosition", "Got paused position " + pausedPosition) ;
					mMp.pause();
				} else {
					isVideoPaused = false ;
					Log.d(getClass().getName(),"Pause(?)->Play");
					mMp.start();
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases and clears mMp, so later calls see no player until onPrepared runs again;
	 * isReleased is left unchanged.
	 */
	public void stop() {
		Log.d(getClass().getName(),"Stopping playback");
		try {
			if (mMp != null) {
				mMp.release();
				mMp = null;
			}
			
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e(getClass().getName(),"Failed to stop", e);
		}
	}
	
	/**
	 * Returns 0 when no player is captured or the call throws, so callers cannot tell an unknown
	 * duration from an empty one.
	 */
	public int safeGetDuration() {
		int duration = 0;
		try {
			if (mMp != null) {
				duration = mMp.getDuration();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e(getClass().getName(),"Failed to get duration", e);
		}
		return duration;
	}
	
	/**
	 * Position in milliseconds, or 0 when there is no player or the call fails; isPaused and
	 * isStopped rely on that 0.
	 */
	public int safeGetPosition() {
		int position = 0;
		try {
			if (mMp != null) {
				position = mMp.getCurrentPosition();
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Log.e(getClass().getName(),"Failed to get position", e);
		}
		return position;
	}
	
	/**
	 * Reloads the main video and, if a cue is still ahead, seeks to that cue's end and starts
	 * playback. For example, nextMidRollToPlay 1 with that cue ending at 300 s seeks to 300000 ms.
	 * cuePointsArrayList must be set, otherwise the NullPointerException is caught.
	 */
	public void resetMediaPlayer() {
		Log.d(getClass().getName(),"Reseting media player");
		try {
			if (mMp != null) {
				setVideo(videoURI) ;
				if(nextMidRollToPlay < cuePointsArrayList.size())
				{
					CuePoints cuePoint = cuePointsArrayList.get(nextMidRollToPlay) ;
					seekTo(cuePoint.cue_point_end*1000) ;
					start() ;
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public enum RepeatMode {
		OFF, ONE, ALL
	}

	/**
	 * Frees the player but keeps the mMp reference and sets isReleased; only IllegalStateException
	 * is caught here.
	 */
	public void release() {
		try {
			if (mMp != null) {
				mMp.release();
			}
			isReleased = true;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}	
	}

	public boolean isReleased() {
		return isReleased;
	}
	
	//Media Player Interfaces
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Any playback error hides the loading dialog and closes the activity. Returning true
		// reports the error as handled, so the MediaPlayer does not also call onCompletion.
		Log.e("Custom Media Player", "onError(" + what + ","
				+ extra + ")");
		try {
			if (videoLoadPD.isShowing()) {
				videoLoadPD.dismiss();
			}
			mActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Reaching the end of the main video closes the activity.
		Log.d("CustomPlayer", "Playback completed");
		try{
			mActivity.finish() ;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Captures the player that VideoView prepared; every control method above works
			// through this reference.
			mMp = mp;
			mMp.setOnErrorListener(this);
			mMp.setOnCompletionListener(this);
			mMp.setOnBufferingUpdateListener(this) ;
			
			totalVideoDuration = safeGetDuration() ;
			// With cue points, the seek bar spans only the current cue: a cue from 60 s to 180 s
			// gives (180-60)*1000 = 120000 ms. Without cues it spans the file's whole duration.
			if(cuePointsArrayList  != null && cuePointsArrayList.size() > 0)
						{
							currentCuePoint = cuePointsArrayList.get(currentCueIndex) ;
							totalVideoDuration = (currentCuePoint.cue_point_end -currentCuePoint.cue_point_start)*1000 ;
						}
						else
						{
							totalVideoDuration = safeGetDuration() ;
						}

			try {
				if (videoLoadPD.isShowing()) {
					videoLoadPD.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("Custom Player","On Prepared Listner") ;
			SeekBar seekBar = (SeekBar)mediaControllerLayout.findViewById(R.id.videoSeekBar) ;
			// Widens the seek bar's touch area by 30 px above and below; this replaces the
			// play/pause delegate on the same parent.
			setTouchDelegate(mediaControllerLayout, seekBar, 30, 30, 0, 0) ;
			seekBar.setMax(totalVideoDuration) ;
			seekBar.setOnSeekBarChangeListener(seekbarChangeListener); 
			// Removing before posting keeps a second prepare, such as the one after
			// resetAndSeekTo, from running two copies of each polling loop.
			progressHandler.removeCallbacks(runnableProgressUpdate) ;
			progressHandler.post(runnableProgressUpdate);
			
			cuePointhandler.removeCallbacks(runnableProgress) ;
			cuePointhandler.post(runnableProgress);
			if (preparedListsenr != null) {
				preparedListsenr.onPrepared() ;
			}
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
			// If the controls are already visible, their auto-hide is scheduled; mediaController
			// is created only by the first tap that shows them.
			if(mediaControllerLayout != null && mediaControllerLayout.getVisibility() == View.VISIBLE)
			{
				mediaControllerHandler.postDelayed(mediaController,5000) ;
			}
			// Starts playback whether or not start() was called before preparation.
			playifpause();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void start() {
		// super.start() runs first, and the rest manages only the loading dialog. The first call
		// builds the dialog and always shows it; later calls show it only when the player is
		// absent or not playing.
		super.start();
		try {
			if (videoLoadPD == null) {
				videoLoadPD = new ProgressDialog(mContext);
				videoLoadPD.setCancelable(true);
				videoLoadPD.setCanceledOnTouchOutside(false);
				// Cancelling the dialog stops the player, stops both polling loops and closes the
				// activity.
				videoLoadPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						stop();
						removeHandlerCallBacks() ;
						mActivity.finish();
					}
				});
				videoLoadPD.setMessage("Loading...");
				if (!videoLoadPD.isShowing()) {
					videoLoadPD.show();
				}
			} else {
				if (!videoLoadPD.isShowing()) {
					if(mMp == null || !mMp.isPlaying())
					{
						videoLoadPD.show();
					}
				}
			}
			// Refreshes the current cue from currentCueIndex; an out-of-range index throws and is
			// caught.
			if(cuePointsArrayList != null)
			{
				currentCuePoint = cuePointsArrayList.get(currentCueIndex) ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Optional external callback, called near the end of onPrepared after both polling loops are
	 * posted.
	 */
	private OnPreparedListener preparedListsenr ;
	
	public OnPreparedListener getPreparedListsenr() {
		return preparedListsenr;
	}

	public void setPreparedListsenr(OnPreparedListener preparedListsenr) {
		this.preparedListsenr = preparedListsenr;
	}

	/**
	 * Separate from MediaPlayer.OnPreparedListener: it takes no arguments and is fired by
	 * onPrepared above.
	 */
	public interface OnPreparedListener {
		public void onPrepared();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int bufferringPercent) {
		// The buffered amount is turned into the same cue-relative milliseconds that the seek bar
		// uses.
		SeekBar seekBar = (SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
		if(cuePointsArrayList != null && cuePointsArrayList.size() > 0)
		{
			// Example: a 600000 ms file that is 50% buffered gives 300000, and with the current
			// cue starting at 60 s the secondary progress is 300000 - 60000 = 240000.
			int bufferringprogress = ((mp.getDuration()*bufferringPercent)/100) ;
			bufferringprogress = bufferringprogress - (currentCuePoint.cue_point_start*1000) ;
			seekBar.setSecondaryProgress(bufferringprogress) ;
		}
		else
		{
			// Without cues, the percentage is taken of the seek bar maximum.
			int bufferringprogress = (seekBar.getMax()*bufferringPercent)/100 ;
			seekBar.setSecondaryProgress(bufferringprogress) ;
		}
	}
	
	//Manage Layout 
		CuePointAdapter cuePointAdapter ;
		/**
		 * DFP ad player view for the current break; initUiForDFP replaces it on every YuMe break.
		 */
		public DFPVideoPlayer videoPlayerDFP ;
		/**
		 * Both flags are set from IMA events, and pauseResumeAd reads them to decide whether to
		 * pause or resume.
		 */
		boolean isAdPlaying ;
		boolean isAdStarted ;
		//Google Ima
		public String tagUrl ;
		/**
		 * A new Rhythm view is built for each ad and removed from rhythmLinearLayout when the
		 * break ends.
		 */
		MyRhythmVideoView rhythmVideoView ;
		PlayMovieVideoActivity mActivity ;
		Context mContext = null ;
		
		/**
		 * Requires setActivity first, since it fills thumbnailListview. A null list throws
		 * NullPointerException at once, and an empty list throws IndexOutOfBoundsException at
		 * get(0) after the adapter is set. It resets the segment to the first cue and registers
		 * the DFP listeners on the ads manager if one already exists.
		 */
		public void setCuePointListYuMe (ArrayList<CuePoints> _ArrayList) throws NullPointerException
		{
			if(_ArrayList == null)
			{
				throw new NullPointerException() ;
			}
			cuePointsArrayList = _ArrayList ;
			totalMidRollToplay = cuePointsArrayList.size() ;
			cuePointAdapter = new CuePointAdapter(mContext,_ArrayList) ;
			Log.i(TAG , "setCuePointListYuMe cuePointAdapter count == " + cuePointAdapter.getCount());
			
			thumbnailListview.setAdapter(cuePointAdapter) ;
			thumbnailListview.setOnItemClickListener(cuePointClickListener) ;
			thumbnailListview.setOnTouchListener(horizontalthumbnailTouchListener);
			currentCueIndex = 0 ;
			currentCuePoint = cuePointsArrayList.get(currentCueIndex) ;
			if(adsManager != null)
			{
				adsManager.addAdErrorListener(adDFPErrorListener);
		        adsManager.addAdEventListener(adDFPEventListener);
			}
		}
		
		/**
		 * Marks currentCueIndex in the thumbnail strip and makes the adapter redraw.
		 */
		private void makeCurrentCuePointHighlighted()
		{
			cuePointAdapter.setHighlightView(currentCueIndex) ;
			cuePointAdapter.notifyDataSetChanged() ;
		}		
		/**
		 * A nonzero movieDuration takes priority over cue segments. With cues, a cue from 60 s to
		 * 180 s gives a maximum of 120000 ms and leaves totalVideoDuration at 180000. With
		 * neither, the seek bar is left as it was.
		 */
		private void initializeSeekbar ()
		{
			
			if(movieDuration != 0)
			{
				SeekBar seekBar = (SeekBar)mediaControllerLayout.findViewById(R.id.videoSeekBar) ;
				totalVideoDuration = movieDuration ;
				seekBar.setMax(totalVideoDuration) ;
				seekBar.setProgress(0) ;
				seekBar.setSecondaryProgress(0) ;
			}
			else if(cuePointsArrayList  != null && cuePointsArrayList.size() > 0)
			{
				SeekBar seekBar = (SeekBar)mediaControllerLayout.findViewById(R.id.videoSeekBar) ;
				totalVideoDuration = (currentCuePoint.cue_point_end -currentCuePoint.cue_point_start)*1000 ;
				Log.i(TAG, "totalVideoDuration === " + totalVideoDuration);
				seekBar.setMax(totalVideoDuration) ;
				seekBar.setProgress(0) ;
				seekBar.setSecondaryProgress(0) ;
				totalVideoDuration = (currentCuePoint.cue_point_end*1000) ;
			}
		}
		/**
		 * Shows the loading dialog and seeks back to where pauseIfPlaying stopped; it does not
		 * start playback itself.
		 */
		private void resumePlayer()
		{
			if(videoLoadPD != null)
			{
			videoLoadPD.show();
			}
			Log.d("CustomPlayer", "Mid rolls has been shown Now playing movie/trailer") ;
			seekTo((int)pausedPosition ) ;
		}

		/**
		 * Variant that takes an explicit position: it also starts playback, shows the controls and
		 * selects the play/pause button. videoLoadPD must already exist, and start() is the only
		 * place that creates it.
		 */
		public void resumePlayer(int restorePosition) {
			videoLoadPD.show();
			Log.d("CustomPlayer", "Mid rolls has been shown Now playing movie/trailer 1");
			seekTo(restorePosition);
			playifpause();
			if (mediaControllerLayout != null) {
				mediaControllerLayout.setVisibility(View.VISIBLE);
			}
			if (thumbnailListview != null) {
				thumbnailListview.setVisibility(View.VISIBLE);
			}
			playPauseButton.setSelected(true);
			if (videoLoadPD.isShowing()) {
				videoLoadPD.dismiss();
			}
		}
		
		/**
		 * Reloads the main video, seeks to pausedPosition and starts; the reload leads to
		 * onPrepared again, which restarts both polling loops.
		 */
		private void resetAndSeekTo ()
		{
			setVideo(videoURI) ;
			setOnPreparedListener(this) ;
			Log.d("Custom Media Player" , "Seeking to Position" + pausedPosition) ;
			seekTo((int)pausedPosition) ;
			start() ;
		}
		/**
		 * Chooses the ad source: the isYuMe flag comes first and uses the IMA/DFP player, then a
		 * Rhythm app id. With neither, the ad counter is set to the cue's ad count, so
		 * showVideoViewnResume takes its restore branch at once.
		 */
		private void playMidRoll ()
		{
			if(isYuMe)
			{
				Log.d("CustomPlayer", "Playing YuMe Ad") ;
				// The main video is hidden, not released, while the ad plays in
				// rhythmLinearLayout.
				videoLinearLayout.setVisibility(View.INVISIBLE);
				setVisibility(View.INVISIBLE) ;
				rhythmLinearLayout.setVisibility(View.VISIBLE) ;
				initUiForDFP();
				requestDFPAd();
				showProgressDialog() ;
			}
			else if(mNoRhythmAppId == false)
			{
				Log.d("Custom Media player", "PLaying Rhythm Ad") ;
				//Remove the view in parent if its still there
				rhythmLinearLayout.removeAllViews() ;
				Log.d("Custom Media player", "removing all views in RhythmParent") ;
				
				//Suppose to get new instance
				rhythmVideoView = null ;
				rhythmVideoView = new MyRhythmVideoView(mContext);
				// The timeout comes from the activity's rhytmVideoTimeout field.
				rhythmVideoView.getRhythmView().setVideoTimeout(mActivity.rhytmVideoTimeout);
				
				videoLinearLayout.setVisibility(View.INVISIBLE);
				setVisibility(View.INVISIBLE) ;
				rhythmVideoView.getRhythmView().setFullscreen(false);
				rhythmVideoView.getRhythmView().setKeepScreenOn(true);
				rhythmVideoView.getRhythmView().setAdEventListener(adEventListener);
				rhythmVideoView.getRhythmView().setVideoEventListener(eventListener);
				
				rhythmLinearLayout.setVisibility(View.VISIBLE) ;
				rhythmLinearLayout.addView(rhythmVideoView.getRhythmView()); 
				rhythmVideoView.getRhythmView().playVideoAd() ;
				showProgressDialog() ;
			}
			else
			{
				CuePoints cuePointsTemp = cuePointsArrayList.get(currentCueIndex) ;
				currentAdplayingNo = cuePointsTemp.n_ads ;
				showVideoViewnResume() ;
			}
		}
		
		/**
		 * Formats whole seconds as HH:MM:SS and drops the hour part when it is 0: 3725 gives
		 * 01:02:05 and 125 gives 02:05. Each part below 10 is padded with a leading zero.
		 */
		public String formatTime(int seconds)
		{
			int hr = seconds/3600;
			int min = (seconds%3600)/60;
			int sec = (seconds%3600)%60;
			String time = "" ;
			
			if(hr < 10)
				time = "0"+hr+":";
			else
				time = hr+":";
			if(hr==0)
				time="";
			if(min < 10)
				time+="0"+min+":";
			else
				time+=min+":";
			if(sec < 10)
				time+="0"+sec;
			else
				time+=sec ;
			return time;
		}
		private void showProgressDialog ()
		{
			// Created once and not cancelable, so the user cannot back out of it while an ad
			// loads.
			if(progressDialog == null)
			{
				progressDialog = new ProgressDialog(mContext) ;
				progressDialog.setCancelable(false) ; 
			}
			// The dialog is for the cue just reached; its text reads "Loading Ad k of n"
			// for that break.
			if(nextMidRollToPlay - 1 < cuePointsArrayList.size())
			{
				// Example: with nextMidRollToPlay at 2, cue 1 holding 3 ads and the first ad
				// loading, the text reads Loading Ad 1 of 3.
				CuePoints cuePointsProgress = cuePointsArrayList.get(nextMidRollToPlay - 1) ;
				progressDialog.setMessage("Loading Ad " +currentAdplayingNo + " of " + cuePointsProgress.n_ads);
				if(progressDialog.isShowing() == false)
				{
					progressDialog.show() ;
				}
			}
		}
		
		/**
		 * Dismisses both dialogs and stops both polling loops; the hide timer on
		 * mediaControllerHandler stays pending.
		 */
		public void removeHandlerCallBacks()
		{
			Log.d("CustomPlayer", "on Removing callbacks") ;
			try{
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss() ;
				}
				if(videoLoadPD != null && videoLoadPD.isShowing())
				{
					videoLoadPD.dismiss() ;
				}
				cuePointhandler.removeCallbacks(runnableProgress) ;
				progressHandler.removeCallbacks(runnableProgressUpdate) ;
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		/**
		 * Called when an ad finishes or fails. While the cue at currentCueIndex still has ads
		 * left, it counts up and plays the next one; otherwise it brings the main video back,
		 * hides the ad container, resets the counter to 1 and seeks back. For example, a cue with
		 * n_ads 2 plays ad 1, returns here, plays ad 2, and returns again to resume. Exceptions
		 * are logged, not rethrown.
		 */
		public void showVideoViewnResume()
		{
			try{
				CuePoints cuePointsTemp = null ;
				if(cuePointsArrayList != null && currentCueIndex < cuePointsArrayList.size())
				{
					cuePointsTemp = cuePointsArrayList.get(currentCueIndex);
					}
					else
					{
						Log.d("CustomPlayer", "cuePointsArrayList == "+cuePointsArrayList);
					}
				// The previous ad view is removed before either branch, so at most one ad view
				// stays attached.
				if(rhythmVideoView != null)
				{
					rhythmLinearLayout.removeView(rhythmVideoView.getRhythmView());
				}
				if(videoPlayerDFP != null)
				{
					rhythmLinearLayout.removeView(videoPlayerDFP);
				}
				if(cuePointsTemp != null && cuePointsTemp.n_ads > currentAdplayingNo)
				{
					currentAdplayingNo++ ;
					playMidRoll() ;
					// playMidRoll has already shown the dialog; this overwrites its text with the
					// count for the cue at currentCueIndex.
					progressDialog.setMessage("Loading Ad " +currentAdplayingNo + " of " + cuePointsTemp.n_ads);
				}
				else
				{
					Log.d("CustomPlayer", "=====Custom video player played." + videoLinearLayout);
					videoLinearLayout.setVisibility(View.VISIBLE);
					setVisibility(View.VISIBLE) ;
					rhythmLinearLayout.setVisibility(View.INVISIBLE) ;
					if(progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss() ;
					}
					else
					{
						Log.d(TAG, "progress dialog empty");
					}
					currentAdplayingNo = 1 ;
					resumePlayer() ;
				}
			}
			catch(Exception e)
			{
				Log.e(TAG, "error occured "+e);
				Log.e(TAG, "error occured "+e.getLocalizedMessage());
			}			
		}
		
		/**
		 * Jumps playback to the tapped cue's start and makes that cue the seek bar segment. A tap
		 * on index 2 sets nextMidRollToPlay to 1, so cue 1's break fires on the next poll if cue 1
		 * ends at or before the new position. A tap on index 0 leaves nextMidRollToPlay unchanged.
		 */
		AdapterView.OnItemClickListener cuePointClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				currentCueIndex = position ;
				currentCuePoint = cuePointsArrayList.get(currentCueIndex) ;
				if(position > 0)
				{
					nextMidRollToPlay = position-1 ;
				}
				mMp.seekTo(currentCuePoint.cue_point_start*1000);
				initializeSeekbar() ;
				makeCurrentCuePointHighlighted() ;
			}
		};
		/**
		 * Any touch other than a lift holds the controls open, and a lift restarts the five-second
		 * hide timer. Returning false lets the list still scroll and handle clicks.
		 */
		OnTouchListener horizontalthumbnailTouchListener = new View.OnTouchListener() {

	        @Override
	        public boolean onTouch(View v, MotionEvent event) {

	            switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	            	isStartTracking = true ;
	            break;
	            case MotionEvent.ACTION_UP:
	            	mediaControllerHandler.removeCallbacks(mediaController);
	            	mediaControllerHandler.postDelayed(mediaController,5000) ;
	            	isStartTracking = false ;
	            break;
	            default:
	            	isStartTracking = true ;
	            break;
	            }

	            return false;
	        }
	    };
	    /**
	     * During a drag, toSkip stops seeking on each change, and a single seek is made on
	     * release; user changes outside a drag seek at once.
	     */
	    SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            
            int progressval ;
            boolean toSkip = false ;
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                    try{
                     progressval = seekBar.getProgress() ;
                     if(cuePointsArrayList != null && cuePointsArrayList.size() > 0)
                     { 
                    	 // Turns cue-relative progress back into an absolute position: cue start
                    	 // 60 s with progress 30000 seeks to 90000 ms.
                    	 mMp.seekTo(currentCuePoint.cue_point_start*1000 + progressval) ;
                     }
                     else
                     {
                    	 mMp.seekTo(progressval);
                     }
                     toSkip = false ;
                     mediaControllerHandler.removeCallbacks(mediaController);
                     isStartTracking = false ;
                     mediaControllerHandler.postDelayed(mediaController,5000) ;
                    }catch(Exception e){
                            e.printStackTrace();
                    }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                    toSkip = true ;
                    isStartTracking = true ;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {
                    try{
                            if(toSkip == false && fromUser)
                            {
                            	if(cuePointsArrayList != null)
                            	{
	                            mMp.seekTo(currentCuePoint.cue_point_start*1000 + progress) ;
                            	}
                            	else
                            	{
                            		mMp.seekTo(progress) ;
                            	}
                             }
                    }catch(Exception e)
                    {
                     Log.d("on Progress change in seekbar", "");
                    e.printStackTrace();
                            }
            }
    };
	// Polls the playback position and starts the next mid roll once its cue point has been reached
	Runnable runnableProgress = new Runnable () {
		@Override
		public void run() {
			try
			{
			// Once every cue has been passed the runnable stops reposting itself; an exception
			// also ends the loop.
			if(nextMidRollToPlay < totalMidRollToplay)
			{
				CuePoints cuePoints = cuePointsArrayList.get(nextMidRollToPlay) ;
				
				long cuePoint = cuePoints.cue_point_end - cuePoints.cue_point_start ;
				// A break fires at the cue's end, in milliseconds.
				nextAdAtposition = (long)(cuePoints.cue_point_end )*1000 ;
				
				if(nextAdAtposition <= safeGetPosition())
				{
					
					// Skips every cue whose end is already behind the position, so a seek over
					// several cues plays one break, for the last cue passed. With cue ends at 120
					// s and 300 s, a position of 310000 leaves nextMidRollToPlay at 2 and a
					// position of 130000 leaves it at 1; showProgressDialog then reads the cue
					// before it.
					while(nextAdAtposition <= safeGetPosition())
					{
						nextMidRollToPlay = nextMidRollToPlay + 1;
						if(nextMidRollToPlay < totalMidRollToplay )
						{
							cuePoints = cuePointsArrayList.get(nextMidRollToPlay) ;
							cuePoint = cuePoints.cue_point_end - cuePoints.cue_point_start ;
							nextAdAtposition = (long)(cuePoints.cue_point_end )*1000 ;
							Log.d("Custom Player", "Skipping ad") ;
						}
						else
						{
							break ;
						}
					}
					Log.d("Runnable", "Waking up ");
					// Without an ad source the passed cues stay counted, so their breaks are not
					// retried, and polling goes on.
					if(mNoRhythmAppId == true && isYuMe == false)
					{
						Log.d("Custom Player", "No rhythm app id to play ads") ;
						cuePointhandler.postDelayed(this,2000) ;
						return ;
					}
					Log.d("Custom Player", "Show Mid Roll Video Ad here") ;
					// Both loops stop for the break; onPrepared reposts them.
					progressHandler.removeCallbacks(runnableProgressUpdate) ;
					cuePointhandler.removeCallbacks(runnableProgress) ;
					//Play midroll video ad here
					pauseIfPlaying() ;
					playMidRoll () ;
					return ;
				
				}
				else 
				{
					cuePointhandler.postDelayed(this,2000) ;
				}
			}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	} ;
	/**
	 * Logs YuMe ad states. Only AdPlaying, which hides both dialogs, and AdComplete, which returns
	 * to showVideoViewnResume, change the player's state.
	 */
	YuMeInterface.YuMeAdEventListener yuMeAdEventListener = new YuMeInterface.YuMeAdEventListener() {
		
		String TAG = "YuMe Mid Roll Ad Event Listener" ;
		
		@Override
		public void AdReady() {
			Log.d(TAG, "Mid Roll AD Ready") ;
		}
		
		@Override
		public void AdPresent() {
			Log.d(TAG, "Mid Roll AD Present") ;
		}
		
		@Override
		public void AdPlaying() {
			Log.d(TAG, "Mid Roll AD Playing") ;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (videoLoadPD != null && videoLoadPD.isShowing()) {
				videoLoadPD.dismiss();
			}
		}
		
		@Override
		public void AdNotReady() {
			Log.d(TAG, "Mid Roll AD Not Ready") ;
		}
		
		@Override
		public void AdExpired() {
			Log.d(TAG, "Mid Roll AD Expired") ;
		}
		
		@Override
		public void AdError() {
			Log.d(TAG, "Mid Roll AD Error") ;
		}
		
		@Override
		public void AdComplete() {
			Log.d(TAG, "Mid Roll AD complete") ;
			showVideoViewnResume() ;
		}
		
		@Override
		public void AdAbsent() {
			Log.d("YuMe ", "Ad absent") ;
		}
	} ;
	/**
	 * Every two seconds while playing, writes the elapsed and remaining time for the current cue
	 * segment and moves the seek bar. For a cue from 60 s to 180 s at position 90500 ms, elapsed
	 * is 90-60 = 30 s, shown as 00:30, progress is 30500, and remaining is 120000-30500 = 89500
	 * ms, shown as -01:29.
	 */
	Runnable runnableProgressUpdate = new Runnable() {
		
		@Override
		public void run() {
			try
			{
			if(isPlaying())
			{
				TextView currentTimeTextViewObject = (TextView)mediaControllerLayout.findViewById(R.id.currentTimeTextView) ;
				TextView remainingTimeTextViewObject = (TextView)mediaControllerLayout.findViewById(R.id.remainingTimeTextView) ;
				int ctime = 0 ;
				if(currentCuePoint != null)
				{
					// Integer division drops the milliseconds before the cue start is subtracted;
					// a negative result, before the cue begins, shows as 0.
					ctime = (safeGetPosition()/1000 - currentCuePoint.cue_point_start) ;
					if(ctime < 0)
					{
						ctime = 0 ;
					}
				}
				else
				{
					ctime = safeGetPosition()/1000 ;
				}
				currentTimeTextViewObject.setText(""+formatTime(ctime));
				SeekBar seekBar = (SeekBar)mediaControllerLayout.findViewById(R.id.videoSeekBar) ;
				int progress ;
				if(cuePointsArrayList  != null && cuePointsArrayList.size() > 0)
				{
					Log.d(TAG, "inside if cuePointsArrayList === ");
					progress = safeGetPosition() - (currentCuePoint.cue_point_start*1000) ;
				}
				else
				{
					progress = safeGetPosition();
					Log.d(TAG, "inside else === ");
				}
				
				long rTime = seekBar.getMax() - progress ;
				
				Log.d(TAG, "rTime === " + rTime);
				Log.d(TAG, "seekBar.getMax() === " + seekBar.getMax());
				Log.d(TAG, "progress === " + progress);
				Log.i(TAG, "totalVideoDuration === " + totalVideoDuration);
				
				Log.d(TAG, "rTime string === " + formatTime(((int)rTime/100)));
				remainingTimeTextViewObject.setText("-"+formatTime(((int)rTime/1000))) ;
			
				seekBar.setProgress(progress) ;
				// Current cue point finished: move on to the next one
				if(progress >= seekBar.getMax())
				{
					Log.d(TAG, "increment the current cue point");
					currentCueIndex = currentCueIndex + 1 ;
					if(cuePointsArrayList != null && currentCueIndex < cuePointsArrayList.size())
					{
						currentCuePoint = cuePointsArrayList.get(currentCueIndex) ;
						// initializeSeekbar sets the new segment's range, so progress restarts
						// from the new cue's start.
						initializeSeekbar() ;
						makeCurrentCuePointHighlighted() ;
					}
					else
					{
						//Move to next screen
						mActivity.finish();
					}
				}
				try
				{
				// The button is selected whenever the player is not playing.
				if(mMp.isPlaying())
				{
					playPauseButton.setSelected(false);
					}
				else
				{
					playPauseButton.setSelected(true);
				}
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}

			}
			}catch(Exception ex)
			{
				ex.printStackTrace() ;
			}
			// Reposted outside the try, so the loop keeps running while paused or after an
			// exception.
			progressHandler.postDelayed(this,2000) ;
		}
	} ;
	/**
	 * Auto-hide task for the controls; it stays null until the first tap on the video area shows
	 * them.
	 */
	Runnable mediaController ;
	/**
	 * Rhythm ad callbacks: most only log or do nothing, and closing the ad closes the whole
	 * activity.
	 */
	VideoAdEventListener adEventListener = new VideoAdEventListener() {
		
		@Override
		public void onWillRequestAd(RhythmVideoView videoView, int adPlacement, int id) {
			Log.d("CustomPlayer", "Will request Rhythm Video ad now -> using " + AdParameters.getAppId()) ;
		}
		
		@Override
		public void onStartTarckingEvent() {
			
		}
		
		@Override
		public void onNoAdReceived(RhythmVideoView videoView, NoAdReason reason, int adPlacement, int id) {
			Log.d("Rhythm Ad Event", "No ad received reason ->" + reason);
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
			mActivity.finish();
		}
		
		@Override
		public void onAdReceived(RhythmVideoView videoView, int adPlacement, int id) {
			Log.d("Rhythm Ad Event", "Ad received");
		}
		
		@Override
		public void onSkipTrackingEvent() {
			
		}
		
		@Override
		public void onThirdQuartileTrackingEvent() {
			
		}
		
		@Override
		public void onUnMuteTrackingEvent() {
			
		}
		
		@Override
		public void onPausedTrackingEvent() {
			
		}
		
		@Override
		public void onResumeTrackingEvent() {
			
		}
	} ;
	/**
	 * Rhythm playback callbacks: starting playback hides the loading dialogs, and completion
	 * returns to the main video.
	 */
	VideoEventListener eventListener = new VideoEventListener() {
		
		@Override
		public void playbackStopped(RhythmVideoView videoView,  boolean lastVideo, int videoCount, int adVideoCount) {
			
		}
		
		@Override
		public void playbackStarted(RhythmVideoView videoView,  boolean lastVideo, int videoCount, int adVideoCount) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();

			}
			if (videoLoadPD != null && videoLoadPD.isShowing()) {
				videoLoadPD.dismiss();
			}
		}
		
		@Override
		public void onPrepared(RhythmVideoView videoView, int videoCount, int adVideoCount) {
	
		}
		
		@Override
		public void onError(RhythmVideoView videoView, int what, int errorNo, int videoCount, int adVideoCount) {
			Log.d("Rhythm Ad Event", "on Error") ;
		}
		
		@Override
		public void onCompletion(RhythmVideoView videoView, int code, int videoCount, int adVideoCount) {
			Log.d("Rhythm ", "On completion") ;
			if(progressDialog.isShowing())
			{
			    progressDialog.dismiss();
			}
			// If the activity reports itself paused when the ad ends, the main video is not
			// restored here.
			if(mActivity.isPaused == false)
			{
				showVideoViewnResume() ;
			}
		}
	} ;
	/**
	 * Ad loading dialog, created lazily by showProgressDialog.
	 */
	ProgressDialog progressDialog ;
	/**
	 * Gates the IMA content pause and resume requests; it starts false.
	 */
	boolean contentStarted = false;
	
	/**
	 * When true, every break uses the IMA/DFP path whatever the Rhythm id.
	 */
	public void setIsYuMeAdShow(boolean flag) {
		isYuMe = flag ;
	}
	
	/**
	 * Null, empty or the literal text null in any letter case disables Rhythm ads; any other value
	 * is set as both the test and the live app id in the SDK's static parameters.
	 */
	public void setRhythmAppID(String rhythm_appID)
	{
		Log.d("Custom Media Player", "Setting up RhythmMedia Player -> " + rhythm_appID) ;
		if(rhythm_appID == null || rhythm_appID.equalsIgnoreCase("null") || rhythm_appID.length() <= 0)
		{
			mNoRhythmAppId = true ;
		}
		else
		{
			AdParameters.setTestAppId(rhythm_appID);
			AdParameters.setAppId(rhythm_appID);
			mNoRhythmAppId = false ;
		}
	}
	
	
	/**
	 * Unlike pauseIfPlaying, it does not save pausedPosition and has no null check, so a call
	 * before onPrepared is caught and printed.
	 */
	public void pauseVideoIfPlaying() {
		try {
			if (mMp.isPlaying()) {
				mMp.pause();
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also selects the play/pause button, which setActivity must already have set.
	 */
	@Override
	public void pause() {
		super.pause();
		playPauseButton.setSelected(true);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Posts the work so the child's hit rectangle is read later on the UI thread, once layout has
	 * given it bounds. Padding order is top, bottom, left, right, and negative values count as 0.
	 */
	public void setTouchDelegate(final View parent,final View delegateButton,final int topPadding,final int bottomPadding,final int leftPadding,final int rightPadding) {
		parent.post(getTouchDelegateAction(parent,delegateButton,topPadding,bottomPadding,leftPadding,rightPadding));
	}
	
	public Runnable getTouchDelegateAction(final View parent,final View delegate,final int topPadding,final int bottomPadding,final int leftPadding,final int rightPadding) {
		return new Runnable() {
			@Override
			public void run() {
				// Example: a button at left 100, top 20, right 160, bottom 80 with 10 px padding
				// all round gets a touch area from 90,10 to 170,90 in the parent's coordinates.
				Rect touchRect = new Rect();
				delegate.getHitRect(touchRect);
				// Add some extra pixels to touch area.
				touchRect.top -= Math.max(0,topPadding);
				touchRect.bottom += Math.max(0,bottomPadding);
				touchRect.left -= Math.max(0,leftPadding);
				touchRect.right += Math.max(0,rightPadding);
				TouchDelegate touchDelegate = new TouchDelegate(touchRect,delegate);
				parent.setTouchDelegate(touchDelegate);
			}
		};
	}
	
	//DFP Layout
	ImaSdkFactory sdkFactory;
	/**
	 * Static, so every instance shares it; it is set true on each break setup.
	 */
	static boolean bDFPSDKInitialized = false;
	ImaSdkSettings sdkSettings;
	AdsLoader adsLoader;
	AdsManager adsManager;
	 AdDisplayContainer container;
	
	/**
	 * Called for each YuMe break. It detaches the previous DFP player, destroys the old ads
	 * manager and unhooks the old loader, then adds a new player and builds a new loader.
	 * requestDFPAd must follow, since the request uses the new player as its display container.
	 */
	public void initUiForDFP() {
		rhythmLinearLayout.removeView(videoPlayerDFP);
		if (adsManager != null) {
			adsManager.removeAdErrorListener(adDFPErrorListener);
			adsManager.removeAdEventListener(adDFPEventListener);
			adsManager.destroy();
			adsManager = null;
		}
		if (adsLoader != null) {
			adsLoader.removeAdErrorListener(adDFPErrorListener);
			adsLoader.removeAdsLoadedListener(adsDFPLoadedListener);
		}
		videoPlayerDFP = new DFPVideoPlayer(mActivity);
		videoPlayerDFP.setCompletionCallback( completeCallback );
		rhythmLinearLayout.addView(videoPlayerDFP);

		bDFPSDKInitialized = true;
		sdkFactory = ImaSdkFactory.getInstance();
		createDFPAdsLoader();

	}
	/**
	 * Settings are created once and reused for every loader.
	 */
	public ImaSdkSettings getImaSdkSettings() {
		if (sdkSettings == null) {
			sdkSettings = sdkFactory.createImaSdkSettings();
		}
		return sdkSettings;
	}
	/**
	 * sdkFactory must be set first, as initUiForDFP does.
	 */
	public void createDFPAdsLoader() {
        // Create an AdsLoader from the SDK factory.
      adsLoader = sdkFactory.createAdsLoader(mActivity, getImaSdkSettings());
        // Add listeners for when ads are loaded and for errors.
        adsLoader.addAdErrorListener(adDFPErrorListener);
        adsLoader.addAdsLoadedListener(adsDFPLoadedListener);

    }
	/**
	 * Any ad error, from the loader or the manager, gives up on that ad and returns to
	 * showVideoViewnResume, which may go on to the break's next ad.
	 */
	public AdErrorEvent.AdErrorListener adDFPErrorListener = new AdErrorEvent.AdErrorListener() {
        @Override
        public void onAdError(AdErrorEvent adErrorEvent) {
            Log.d(TAG, "onAdError " +adErrorEvent.getError().getMessage());
            showVideoViewnResume() ;
        }
    };
    /**
     * The IMA flow runs from here: the loader callback, then init, then a LOADED event that starts
     * the ad.
     */
    public AdsLoader.AdsLoadedListener adsDFPLoadedListener = new AdsLoader.AdsLoadedListener() {
        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
            Log.d(TAG, "Ads loaded!");
            adsManager = adsManagerLoadedEvent.getAdsManager();
            adsManager.addAdErrorListener(adDFPErrorListener);
            adsManager.addAdEventListener(adDFPEventListener);
            Log.d(TAG, "Calling init.");
            adsManager.init();
        }
    };
    /**
     * COMPLETED for each ad hands control back to showVideoViewnResume, and STARTED hides the ad
     * loading dialog.
     */
    public AdEvent.AdEventListener adDFPEventListener = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent event) {
            Log.d(TAG, "Event:" + event.getType() );

            switch (event.getType()) {
                case LOADED:
                    Log.d(TAG, "Calling start.");
                    adsManager.start();
                    break;
                case COMPLETED:
                    isAdStarted = false;
                    isAdPlaying = false;
                    showVideoViewnResume();
                    break;
                case CONTENT_PAUSE_REQUESTED:
                	if(contentStarted){
                		videoPlayerDFP.pauseContent();
                	}
                    break;
                case CONTENT_RESUME_REQUESTED:
                	if(contentStarted){
                		videoPlayerDFP.resumeContent();
                	}
                    break;
                case ALL_ADS_COMPLETED:
                	isAdStarted = false;
                	isAdPlaying = false;
                	break;
                case STARTED:
                    isAdStarted = true;
                    isAdPlaying = true;
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case PAUSED:
                    isAdPlaying = false;
                    break;
                case RESUMED:
                    isAdPlaying = true;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Fires when the DFP player finishes; the loader is told content has completed only when the
     * player reports content playing.
     */
    TrackingVideoView.CompleteCallback completeCallback = new TrackingVideoView.CompleteCallback() {
        @Override
        public void onComplete() {
            if (videoPlayerDFP.isContentPlaying()) {
                adsLoader.contentComplete();
            }
        }
    };
    /**
     * Does nothing before STARTED or after COMPLETED; otherwise it toggles according to the last
     * PAUSED or RESUMED event.
     */
    public void pauseResumeAd() {
        if (isAdStarted) {
            if (isAdPlaying) {
                Log.d(TAG, "***Pausing video");
                videoPlayerDFP.pauseAd();
            } else {
                Log.d(TAG, "***Resuming video");
                videoPlayerDFP.resumeAd();
            }
        }
    }
    /**
     * ****************************************************
     * DFP AD IMA  
     * Create an ad request with our ad tag and display container.
     * ****************************************************
     */
    public AdsRequest buildAdsRequest() {
        // Uses the DFP player both as the video player and as the ad UI container; with tagUrl
        // null, the request carries no ad tag.
        container = sdkFactory.createAdDisplayContainer();
      container.setPlayer( videoPlayerDFP );
        container.setAdContainer(videoPlayerDFP.getUiContainer());
        Log.d(TAG, "***Requesting ads");
        AdsRequest request = sdkFactory.createAdsRequest();
        if(tagUrl != null)
        {
        request.setAdTagUrl(tagUrl);   
        }        
        request.setAdDisplayContainer(container);
        return request;
    }
    /**
     * Needs initUiForDFP first for adsLoader, sdkFactory and videoPlayerDFP; the result arrives at
     * adsDFPLoadedListener or adDFPErrorListener.
     */
    public void requestDFPAd() {
        AdsRequest request = buildAdsRequest();
        adsLoader.requestAds(request);
    }
}
