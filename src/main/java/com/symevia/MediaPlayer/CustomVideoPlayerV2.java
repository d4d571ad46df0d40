/*
 * Wraps a VideoView as a player that splits one video into cue-point segments, shows a self-hiding
 * control bar and thumbnail strip, and interrupts playback with mid-roll ads. setActivity must run
 * first, since it looks up the layout views that start, onPrepared and setCuePointArrayList use.
 * setVideo then loads the URI, and onPrepared captures the MediaPlayer, sizes the seek bar and
 * starts two 2-second Handler loops. runnableProgressUpdate moves the seek bar and time labels
 * through the current cue, while runnableProgress watches for a passed cue end and hands off to
 * playRhythmAd. Ads chain through the ad view's completion callback until the cue's ad count is
 * reached, then resumePlayer seeks back to pausedPosition and restarts both loops.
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
import android.view.MotionEvent;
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

import com.torrirel.util.HorzListView;
import com.symevia.R;
import com.symevia.Structures.CuePoints;
import com.symevia.sdk.MyRhythmVideoView;
import com.symevia.tablet.adapter.CuePointAdapter;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

import java.util.ArrayList;

/**
 * Implements the MediaPlayer callbacks itself, so error, completion, preparation and buffering
 * events all arrive in this class.
 */
public class CustomVideoPlayerV2 extends VideoView implements
		MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener {

	private final String TAG = "CustomPlayer";
	/**
	 * The MediaPlayer handed to onPrepared; it stays null until preparation finishes, so most
	 * wrappers below check for null or catch the failure.
	 */
	private MediaPlayer mMp;
	private RepeatMode mRepeatMode = RepeatMode.OFF;

	private boolean isReleased = false;

	public enum RepeatMode {
		OFF, ONE, ALL
	}

	/**
	 * Number of cues in the list, set by setCuePointArrayList; each cue end is treated as one
	 * mid-roll slot.
	 */
	public int totalMidRollToplay = 0;
	/**
	 * Index of the first cue whose end has not yet triggered an ad; runnableProgress moves it
	 * forward and a thumbnail click resets it.
	 */
	public int nextMidRollToPlay = 0;
	ArrayList<CuePoints> cuePointsArrayList = null;

	boolean isFirstTimePlayerStarting = true;
	Handler cuePointhandler = new Handler();
	Handler progressHandler = new Handler();
	String videoURI = "";
	/**
	 * Playback position in milliseconds, saved whenever a playing video is paused through
	 * pauseIfPlaying or togglePlayPause; resumePlayer seeks back to it after ads.
	 */
	long pausedPosition = 0;
	
	
	int adsToplay = 0;
	long nextAdAtposition = 0;
	/**
	 * 1-based number of the ad currently playing within one mid-roll break, used in the loading
	 * message and reset to 1 when the break ends.
	 */
	int currentAdplayingNo = 1;
	/**
	 * Seek bar range in milliseconds: the current cue's length when cues are set, otherwise the
	 * full duration.
	 */
	int totalVideoDuration = 0;

	Context mContext;
	Activity mActivity;
	View videoLinearLayout;
	FrameLayout rhythmLinearLayout;
	HorzListView thumbnailListview;
	RelativeLayout mediaControllerLayout;
	Button playPauseButton;
	
	View currentView;
	CuePointAdapter cuePointAdapter;

	/**
	 * True while the user is touching the seek bar, thumbnail strip or play button; while it is
	 * set, the hide timer reschedules itself instead of hiding the controls.
	 */
	Boolean isStartTracking = false;
	Handler mediaControllerHandler = new Handler();
	Runnable mediaController;
	int currentCueIndex = 0;

	CuePoints currentCuePoint = null;
	public CustomVideoPlayerV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Stays true until setRhythmAppID receives a usable id; while true, passed cue points are
	 * skipped without showing ads.
	 */
	boolean mNoRhythmAppId = true;

	public void setActivity(Activity activity) {
		mActivity = activity;
		videoLinearLayout = mActivity.findViewById(R.id.videoViewLinearLayout);
		rhythmLinearLayout = (FrameLayout) mActivity.findViewById(R.id.rhythmFrameLayout);
		thumbnailListview = (HorzListView) mActivity.findViewById(R.id.cuePointHorizontalListView);
		mediaControllerLayout = (RelativeLayout) mActivity.findViewById(R.id.MediaControllerLayout);
		mediaControllerLayout.setVisibility(View.INVISIBLE);
		videoLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					if (mediaControllerLayout.getVisibility() == View.INVISIBLE) {
						// Cancels any hide timer already queued, so only one is pending after the
						// controls are shown.
						mediaControllerHandler.removeCallbacks(mediaController);

						thumbnailListview.setVisibility(View.VISIBLE);
						mediaControllerLayout.setVisibility(View.VISIBLE);
						ApplyInAnimationToView(mediaControllerLayout);
						// Hides the controls after 5 seconds, but if the user is interacting at
						// that moment it checks again 5 seconds later.
						mediaController = new Runnable() {

							@Override
							public void run() {
								try {
									if (mediaControllerLayout.getVisibility() == View.VISIBLE) {
										if (!isStartTracking) {
											mediaControllerLayout.setVisibility(View.INVISIBLE);
											thumbnailListview.setVisibility(View.INVISIBLE);
											mediaControllerHandler.removeCallbacks(mediaController);
										} else {
											mediaControllerHandler.postDelayed(this, 5000);
										}
									}
								} catch (Exception e) {
								}
							}
						};
						mediaControllerHandler.postDelayed(mediaController, 5000);
						// Start timer to hide the media controller and media
						// list
					} else {
						mediaControllerLayout.setVisibility(View.INVISIBLE);
						thumbnailListview.setVisibility(View.INVISIBLE);
						mediaControllerHandler.removeCallbacks(mediaController);
				}
			}
		});

		playPauseButton = (Button) mActivity.findViewById(R.id.playPauseButton);
		playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartTracking = true;
				
				togglePlayPause();
				// The button's selected state is flipped here, and runnableProgressUpdate later
				// sets it from the MediaPlayer's actual playing state.
				if (playPauseButton.isSelected()) {
					playPauseButton.setSelected(false);
				} else {
					playPauseButton.setSelected(true);
				}

				// Restarts the 5-second hide countdown from this tap.
				mediaControllerHandler.removeCallbacks(mediaController);
				mediaControllerHandler.postDelayed(mediaController, 5000);
				isStartTracking = false;

			}
		});
	}

	/**
	 * Fades the view from fully transparent to opaque over 300 ms with an accelerating curve.
	 */
	private void ApplyInAnimationToView(View view) {

		int translateAnimDuration = 300;

		Animation fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
		fadeAnimation.setInterpolator(new AccelerateInterpolator());
		fadeAnimation.setDuration(translateAnimDuration);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeAnimation);
		animation.setRepeatCount(0);

		view.setAnimation(animation);
	}

	/**
	 * Mirror of ApplyInAnimationToView, fading from opaque to transparent.
	 */
	private void ApplyOutAnimationToView(View view) {
		int translateAnimDuration = 300;

		Animation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeAnimation.setInterpolator(new AccelerateInterpolator());
		fadeAnimation.setDuration(translateAnimDuration);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeAnimation);
		animation.setRepeatCount(0);

		view.setAnimation(animation);
	}

	/**
	 * Stores the URI string so resetMediaPlayer and resetAndSeekTo can reload the same source,
	 * then registers this class so onPrepared runs once loading completes.
	 */
	public void setVideo(String URI) {
		try {
			videoURI = URI;
			setVideoURI(Uri.parse(URI));
			setOnPreparedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public MediaPlayer getMediaPlayer() {
		return mMp;
	}

	/**
	 * Releases the MediaPlayer, ignoring a null player or illegal state; unlike release it leaves
	 * isReleased unchanged.
	 */
	public void dispose() {
		try {
			mMp.release();
		} catch (Exception e) {
		}
	}

	/**
	 * Queries the captured MediaPlayer rather than VideoView's own state; before onPrepared, or in
	 * an error state, the call throws and this reports false.
	 */
	public boolean isPlaying() {
		boolean ret = false;
		try {
			ret = mMp.isPlaying();
		} catch (Exception e) {
			Log.e(getClass().getName(),
					"Not playing - probably in Error state");
		}
		return ret;
	}

	/**
	 * Paused and stopped differ only by position: a non-playing player at 0 ms counts as stopped,
	 * and anything later counts as paused.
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
		} catch (Exception e) {
		}
	}

	/**
	 * The position argument is not used; this only resets the player, ignoring failures, and
	 * always returns true.
	 */
	public boolean setCurrentMedia(int position) {
		try {
			mMp.reset();
		} catch (Exception e) {
		}
		return true;
	}

	public void setVolume(float vol) {
		Log.d(getClass().getName(), "Setting volume - " + vol);
		try {
			mMp.setVolume(vol, vol);
		} catch (Exception e) {
		}
	}

	/**
	 * Saves the position before pausing so resumePlayer can return to it; does nothing when the
	 * player is not playing or not yet prepared.
	 */
	public void pauseIfPlaying() {
		try {
			if (mMp != null) {
				if (mMp.isPlaying()) {
					Log.d(getClass().getName(), "Play->Pause");
					pausedPosition = safeGetPosition();
					Log.d("in togglePlayPosition",
							"Got paused position " + pausedPosition);
					mMp.pause();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Starts the MediaPlayer directly, so the overridden start and its loading dialog are not
	 * involved.
	 */
	public void playifpause() {
		try {
			if (mMp != null) {
				if (!mMp.isPlaying()) {
					Log.d(getClass().getName(), "Pause(?)->Play");
					mMp.start();
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Decides from the MediaPlayer's playing state; pausing also records pausedPosition, as
	 * pauseIfPlaying does.
	 */
	public void togglePlayPause() {
		try {
		if (mMp != null) {
			if (mMp.isPlaying()) {
				Log.d(getClass().getName(), "Play->Pause");
				pausedPosition = safeGetPosition();
				Log.d("in togglePlayPosition",
						"Got paused position " + pausedPosition);
				mMp.pause();
			} else {
				Log.d(getClass().getName(), "Pause(?)->Play");
				mMp.start();
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		Log.d(getClass().getName(), "Stopping playback");
		try {
			if (mMp != null) {
				mMp.stop();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Failed to stop", e);
		}
	}

	/**
	 * Both safe getters return 0 when no player is prepared or the call throws, which isPaused and
	 * isStopped then read as stopped.
	 */
	public int safeGetDuration() {
		int dur = 0;
		try {
			if (mMp != null) {
				dur = mMp.getDuration();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Failed to get duration", e);
		}
		return dur;
	}

	public int safeGetPosition() {
		int pos = 0;
		try {
			if (mMp != null) {
				pos = mMp.getCurrentPosition();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "Failed to get position", e);
		}
		return pos;
	}

	/**
	 * Reloads the same URI synchronously with prepare, then skips to the end of the cue at
	 * nextMidRollToPlay before starting; for example, a cue ending at 90 s seeks to 90000 ms.
	 */
	public void resetMediaPlayer() {
		Log.d(getClass().getName(), "Reseting media player");
		try {
			if (mMp != null) {
				mMp.reset();
				mMp.setDataSource(mContext, Uri.parse(videoURI));
				mMp.prepare();
				CuePoints cuePoint = cuePointsArrayList.get(nextMidRollToPlay);
				mMp.seekTo(cuePoint.cue_point_end*1000);
				mMp.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * isReleased is set even when no player was captured; an IllegalStateException from release
	 * leaves it false.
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

	/**
	 * Shows the loading dialog and closes the activity; returning true marks the error as handled,
	 * so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e("Custom Media Player", "onError(" + what + "," + extra + ")");
		try {
			if (!videoLoadPD.isShowing()) {
			 	videoLoadPD.show();
			}
			mActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.d(getClass().getName(), "Playback completed");

		// Video finished, close the activity
		try {
			mActivity.finish();
		} catch (Exception e) {
		}

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// Listeners are attached here because only at this point is the MediaPlayer available
			// to this class.
			mMp = mp;
			mMp.setOnErrorListener(this);
			mMp.setOnCompletionListener(this);
			mMp.setOnBufferingUpdateListener(this);
			totalVideoDuration = safeGetDuration();
			// With cues, the seek bar covers only the current cue: a cue from 20 s to 50 s gives a
			// max of (50 - 20) * 1000 = 30000 ms.
			if (cuePointsArrayList != null && cuePointsArrayList.size() > 0) {
				currentCuePoint = cuePointsArrayList.get(currentCueIndex);
				totalVideoDuration = (currentCuePoint.cue_point_end-currentCuePoint.cue_point_start)*1000;
			} else {
			totalVideoDuration = safeGetDuration();
			}
			
			try {
				if (videoLoadPD.isShowing()) {
					videoLoadPD.dismiss();
				}
			} catch (Exception e) {
			}

			Log.d("Custom Player", "On Prepared Listner");
			SeekBar videoSeekBar = (SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
			videoSeekBar.setMax(totalVideoDuration);
			videoSeekBar.setOnSeekBarChangeListener(seekbarChangeListener);

			// Removing before posting keeps a single instance of each 2-second loop running when
			// the video is prepared again, for example after resetAndSeekTo.
			progressHandler.removeCallbacks(runnableProgressUpdate);
			progressHandler.post(runnableProgressUpdate);

			cuePointhandler.removeCallbacks(runnableProgress);
			cuePointhandler.post(runnableProgress);
			if(preparedListsenr!=null)
			preparedListsenr.onPrepared();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();

			// Starts playback once prepared if it is not already running.
			playifpause();

		} catch (Exception e) {
		}
	}

	@Override
	public void start() {
		super.start();
		// Raises the video container to the top of its parent's drawing order.
		videoLinearLayout.bringToFront();
		
		// The first call creates a cancellable loading dialog that onPrepared dismisses;
		// cancelling it stops playback, both loops and the activity. Later calls reshow it only
		// while the player is idle.
		if (videoLoadPD == null) {
			videoLoadPD = new ProgressDialog(mContext);
			videoLoadPD.setCancelable(true);
			videoLoadPD.setCanceledOnTouchOutside(false);
			videoLoadPD.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					stop();
					removeHandlerCallBacks();
					mActivity.finish();
				}
			});
			videoLoadPD.setMessage("Loading...");
			if (!videoLoadPD.isShowing())
				videoLoadPD.show();
		}

		else if (!videoLoadPD.isShowing() && !mMp.isPlaying()) {
			videoLoadPD.show();
		}
		// Refreshes the current cue from currentCueIndex, which thumbnail clicks and the progress
		// loop may have changed.
		if (cuePointsArrayList != null) {
			currentCuePoint = cuePointsArrayList.get(currentCueIndex);
		}

	}
	/**
	 * Optional callback notified near the end of onPrepared, after the seek bar and both loops are
	 * set up.
	 */
	private OnPreparedListener preparedListsenr;
	
	public OnPreparedListener getPreparedListsenr() {
		return preparedListsenr;
	}

	public void setPreparedListsenr(OnPreparedListener preparedListsenr) {
		this.preparedListsenr = preparedListsenr;
	}

	SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// True while the thumb is being dragged, so onProgressChanged skips seeking and only
		// onStopTrackingTouch seeks, once, on release.
		boolean toSkip = false;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Progress is relative to the current cue, so the target adds the cue start in ms:
			// progress 5000 within a cue starting at 20 s seeks to 25000.
			int progress = seekBar.getProgress();
			if (cuePointsArrayList != null && cuePointsArrayList.size() > 0)
				mMp.seekTo(currentCuePoint.cue_point_start * 1000 + progress);
			else
				mMp.seekTo(progress);

			toSkip = false;

			mediaControllerHandler.removeCallbacks(mediaController);

			isStartTracking = false;

			// The tracking flag is cleared and the 5-second hide timer restarted now that the drag
			// has ended.
			mediaControllerHandler.postDelayed(mediaController, 5000);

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

				// Seeks only for user changes that arrive outside a drag; programmatic updates
				// from runnableProgressUpdate pass fromUser false and are ignored.
				if (!toSkip && fromUser) {
					if (cuePointsArrayList != null)
						mMp.seekTo(currentCuePoint.cue_point_start * 1000
								+ progress);
					else
						mMp.seekTo(progress);
				}
			} catch (Exception e) {
				Log.d("on Progress change in seekbar", "");
			}
		}
	};

	/**
	 * Polls every 2 seconds while a cue end lies ahead; once every cue has been passed, or an ad
	 * starts, it stops rescheduling itself.
	 */
	Runnable runnableProgress = new Runnable() {
		@Override
		public void run() {
			try {
				if (nextMidRollToPlay < totalMidRollToplay) {
					
					CuePoints cuePoint = cuePointsArrayList.get(nextMidRollToPlay);
					long duration = cuePoint.cue_point_end-cuePoint.cue_point_start;
					nextAdAtposition = cuePoint.cue_point_end*1000;
					
					// Example: with cue ends at 30 s and 60 s and the position at 45000 ms, 30000
					// <= 45000 moves the index to 1, 60000 > 45000 stops the loop, and one ad
					// break starts.
					if (nextAdAtposition <= safeGetPosition()) {
						
						// Skip every mid-roll whose cue point has already been passed
						while(nextAdAtposition <= safeGetPosition() && nextMidRollToPlay<totalMidRollToplay) {
							nextMidRollToPlay++;
							if(nextMidRollToPlay>=totalMidRollToplay)
								break;
							cuePoint = cuePointsArrayList.get(nextMidRollToPlay);
							duration = cuePoint.cue_point_end-cuePoint.cue_point_start;
							nextAdAtposition = cuePoint.cue_point_end*1000;
							Log.d("Custom Player", "Skipping ad");
						}
						Log.d("Runnable", "Waking up ");

						// Both loops are stopped before the ad so neither fires while the video is
						// hidden; resumePlayer posts them again, and pauseIfPlaying saves the
						// position to return to.
						if (!mNoRhythmAppId) {

							Log.d("Custom Player", "Show Rhythm Ad here");
							progressHandler
									.removeCallbacks(runnableProgressUpdate);
							cuePointhandler.removeCallbacks(runnableProgress);
							pauseIfPlaying();
							playRhythmAd();
						} else {
							// Without an app id the index has still advanced, so passed cues are
							// dropped and polling continues.
							Log.d("Custom Player", "No rhythm app id to play ads");
							cuePointhandler.postDelayed(this, 2000);
						}

					} else {
						cuePointhandler.postDelayed(this, 2000);
					}

				}
			} catch (Exception e) {
			}
			 
		}
	};

	/**
	 * Jumps to the tapped cue's start and makes it current. nextMidRollToPlay becomes the cue
	 * before it, so the next check compares against that earlier cue's end and starts an ad break
	 * when that end is at or before the jump target. Tapping the first cue leaves the index
	 * unchanged.
	 */
	AdapterView.OnItemClickListener cuePointClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
			currentCueIndex = position;
			currentCuePoint = cuePointsArrayList.get(currentCueIndex);
			
			if(position>0)
				nextMidRollToPlay = position-1;
			
			mMp.seekTo(currentCuePoint.cue_point_start*1000);
			initializeSeekbar();
			makeCurrentCuePointHighlighted();
			
		};
	};
	
// Touch listener of thumnail List view
	View.OnTouchListener horizontalthumbnailTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Any touch other than lifting a finger holds the controls visible, and lifting
			// restarts the 5-second hide timer; returning false lets the list still scroll and
			// handle item clicks.
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				isStartTracking = true;
				break;
			}

			case MotionEvent.ACTION_UP: {

				mediaControllerHandler.removeCallbacks(mediaController);
				// Start the timer again
				mediaControllerHandler.postDelayed(mediaController, 5000);
				isStartTracking = false;

				break;
			}

			default: {
				isStartTracking = true;
				break;
			}

			}
			return false;
		}
	};
	/**
	 * Non-cancellable dialog shown while an ad loads; playbackStarted and onPrepared dismiss it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Cancellable loading dialog for the main video, created by start.
	 */
	ProgressDialog videoLoadPD;
	MyRhythmVideoView rhythmVideoView;
	/**
	 * Refreshes the time labels, seek bar and button every 2 seconds; the repost sits outside the
	 * try, so the loop keeps running while paused or when an update throws.
	 */
	Runnable runnableProgressUpdate = new Runnable() {

		@Override
		public void run() {
			try {
				if (isPlaying()) {
						
					TextView currentTime = (TextView) mediaControllerLayout.findViewById(R.id.currentTimeTextView);
					TextView remainingTime = (TextView) mediaControllerLayout.findViewById(R.id.remainingTimeTextView);
					currentTime.setText(formatTime(safeGetPosition()/1000));
				
					SeekBar videoSeekBar = (SeekBar) mediaControllerLayout
							.findViewById(R.id.videoSeekBar);
					int progress = 0;
					// Example: with a cue starting at 20 s, a max of 30000 and the position at
					// 35000 ms, progress is 15000 and the remaining label reads -00:15.
					if (cuePointsArrayList != null && cuePointsArrayList.size() > 0)
						progress = safeGetPosition()
								- (currentCuePoint.cue_point_start * 1000);
					else
						progress = safeGetPosition();
					
					long rTime = videoSeekBar.getMax()-progress;
					remainingTime.setText("-"+formatTime((int) rTime/1000));
					
					
					videoSeekBar.setProgress(progress);
					// Reaching the end of the bar's range moves to the next cue and rescales the
					// bar to it; past the last cue the index still grows but the current cue stays
					// the same.
					if (progress >= videoSeekBar.getMax()) {

						Log.d("CustomPlayer", "increment the current cue point");

						currentCueIndex++;
						if (currentCueIndex < cuePointsArrayList.size()) {
							currentCuePoint = cuePointsArrayList
									.get(currentCueIndex);
							initializeSeekbar();
							makeCurrentCuePointHighlighted();
						}
					}
					

					
					try {
						// Button selection mirrors playback: unselected while playing, selected
						// while paused.
						if (mMp.isPlaying()) {
							playPauseButton.setSelected(false);
						}
						else {
							playPauseButton.setSelected(true);
						}
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {

			}
			progressHandler.postDelayed(this, 2000);

		}
	};

	private void makeCurrentCuePointHighlighted() {
		// Requires setCuePointArrayList to have created the adapter.
		cuePointAdapter.setHighlightView(currentCueIndex);
		cuePointAdapter.notifyDataSetChanged();
	}

	/**
	 * Ad tracking callbacks; only ad receipt and no-fill are logged, and resuming is driven only
	 * by eventListener's onCompletion.
	 */
	VideoAdEventListener adEventListener = new VideoAdEventListener() {

		@Override
		public void onCompleteTrackingEvent() {
		}

		@Override
		public void onFirstQuartileTrackingEvent() {
		}

		@Override
		public void onCreativeViewTrackingEvent() {
		}

		@Override
		public void onExitFullScreenTrackingEvent() {
		}

		@Override
		public void onStartTarckingEvent() {
		}

		@Override
		public void onAdReceived(RhythmVideoView arg0, int arg1, int arg2) {
			Log.d("Rhythm Ad Event", "Ad received");
		}

		@Override
		public void onCloseTrackingEvent() {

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
		public void onNoAdReceived(RhythmVideoView arg0, NoAdReason arg1,
				int arg2, int arg3) {
			Log.d("Rhythm Ad Event", "No ad received playing movie");
		}

		@Override
		public void onPausedTrackingEvent() {

		}

		@Override
		public void onResumeTrackingEvent() {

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
		public void onWillRequestAd(RhythmVideoView arg0, int arg1, int arg2) {
		}
	};

	/**
	 * Max is set to the cue length, then totalVideoDuration is overwritten with the cue end in ms;
	 * a cue from 20 s to 50 s gives a max of 30000 and a totalVideoDuration of 50000.
	 */
	private void initializeSeekbar() {
		if (cuePointsArrayList != null && cuePointsArrayList.size() > 0) {
			SeekBar videoSeekBar = (SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
			totalVideoDuration = (currentCuePoint.cue_point_end-currentCuePoint.cue_point_start)*1000;
			videoSeekBar.setMax(totalVideoDuration);
			videoSeekBar.setProgress(0);
			videoSeekBar.setSecondaryProgress(0);
			totalVideoDuration = currentCuePoint.cue_point_end*1000;
		}
	}
	
	/**
	 * Returns from an ad break: seeks to pausedPosition and restarts playback and both loops, with
	 * the loading dialog shown and dismissed within the same call.
	 */
	private void resumePlayer() {

		videoLoadPD.show();
		Log.d("Custom Media Player", "Mid rolls has been shown Now playing movie/trailer");
		this.seekTo((int)pausedPosition);
		playifpause();
		if (videoLoadPD.isShowing())
			videoLoadPD.dismiss();
		progressHandler.removeCallbacks(runnableProgressUpdate);
		progressHandler.post(runnableProgressUpdate);
		cuePointhandler.removeCallbacks(runnableProgress);
		cuePointhandler.post(runnableProgress);
		Log.d("Custom Media Player", "Mid rolls has been shown Now playing movie/trailer");
		// Do not reset given player
	}

	/**
	 * Rebuilds playback from videoURI and asks VideoView to seek to pausedPosition before start;
	 * onPrepared runs again when loading finishes.
	 */
	private void resetAndSeekTo(){
		
		setVideo(videoURI);
		setOnPreparedListener(this);
		Log.d("Custom Media Player", "Seeking to Position"+pausedPosition);
		this.seekTo((int)pausedPosition);
		start();
		
	}
	
	/**
	 * Each call builds a new ad view, hides the video views, adds the ad view to the ad frame and
	 * starts one ad; eventListener's onCompletion decides whether another follows.
	 */
	private void playRhythmAd() {

		Log.d("Custom Media player", "PLaying Rhythm Ad");

		rhythmVideoView = new MyRhythmVideoView(mContext);

		videoLinearLayout.setVisibility(View.INVISIBLE);
		this.setVisibility(View.INVISIBLE);
		rhythmLinearLayout.setVisibility(View.VISIBLE);
		rhythmLinearLayout.addView(rhythmVideoView.getRhythmView());
		rhythmVideoView.getRhythmView().setFullscreen(false);
		rhythmVideoView.getRhythmView().setKeepScreenOn(true);
		rhythmVideoView.getRhythmView().setAdEventListener(adEventListener);
		rhythmVideoView.getRhythmView().setVideoEventListener(eventListener);
		
		rhythmVideoView.getRhythmView().playVideoAd();
		showProgressDialog();
	}
	
	VideoEventListener eventListener = new VideoEventListener() {

		@Override
		public void playbackStopped(RhythmVideoView arg0, boolean arg1, int arg2, int arg3) {
			
			
		}

		@Override
		public void playbackStarted(RhythmVideoView arg0, boolean arg1, int arg2, int arg3) {
			
			// Dismisses the ad loading dialog once the ad actually starts.
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
		}

		@Override
		public void onPrepared(RhythmVideoView arg0, int arg1, int arg2) {
			
			
		}

		@Override
		public void onError(RhythmVideoView arg0, int arg1, int arg2, int arg3, int arg4) {
			Log.d("Rhythm Ad Event", "on Error");
			
		}

		@Override
		public void onCompletion(RhythmVideoView arg0, int arg1, int arg2, int arg3) {
			Log.d("Rhythm ", "On completion");
			showVideoViewnResume();
		}
	};
	
	/**
	 * Created once and non-cancellable, so the user waits for the ad; the message uses the n_ads
	 * of the cue at nextMidRollToPlay.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setCancelable(false);
		}
		CuePoints cuePoint = cuePointsArrayList.get(nextMidRollToPlay);
		if (!progressDialog.isShowing()) {
			progressDialog.setMessage("Loading Ad " + currentAdplayingNo + " of " + cuePoint.n_ads);
			progressDialog.show();
		}
	}
	/**
	 * Shared teardown: stops both loops and VideoView playback and dismisses any open dialog, for
	 * the loading dialog's cancel handler and outside callers.
	 */
	public void removeHandlerCallBacks() {
		
		Log.d("Custom Player", "Removing callbacks");
		try {
			cuePointhandler.removeCallbacks(runnableProgress);
			progressHandler.removeCallbacks(runnableProgressUpdate);
			stopPlayback();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
			if(videoLoadPD!=null && videoLoadPD.isShowing())
				videoLoadPD.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called after each ad: with n_ads 3, ads 1, 2 and 3 play in turn, then the video views
	 * return, the counter resets to 1 and resumePlayer continues.
	 */
	private void showVideoViewnResume() {
		try {
			// The index is clamped so it still names the last cue after the skip loop has moved
			// past the end.
			CuePoints cuePoint = cuePointsArrayList.get(Math.min(nextMidRollToPlay, cuePointsArrayList.size() - 1));
			rhythmLinearLayout.removeView(rhythmVideoView.getRhythmView());
			if (cuePoint.n_ads > currentAdplayingNo) {
				currentAdplayingNo++;
				playRhythmAd();
				progressDialog.setMessage("Loading Ad "+ currentAdplayingNo + " of "+ cuePoint.n_ads);
			} else {
				videoLinearLayout.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
				rhythmLinearLayout.setVisibility(View.INVISIBLE);
				if(progressDialog.isShowing())
					progressDialog.dismiss();
				
				currentAdplayingNo = 1;
				
				resumePlayer();
			}
		} catch (Exception e) {
			Log.d("Rhythm AD complete", "Exception caught");
		}
	}
	
	/**
	 * A null list is rejected. Every cue counts as a mid-roll, and the index is reset to the first
	 * cue; an empty list has none.
	 */
	public  void setCuePointArrayList(ArrayList<CuePoints> cuePointsArrayList1) throws NullPointerException{
	
		if(cuePointsArrayList1==null)
			throw new NullPointerException();
		
		cuePointsArrayList = cuePointsArrayList1;
		totalMidRollToplay = cuePointsArrayList.size();
		cuePointAdapter = new CuePointAdapter(mContext, cuePointsArrayList1);
		// Depends on setActivity having found the thumbnail list; this adapter is what
		// makeCurrentCuePointHighlighted updates.
		thumbnailListview.setAdapter(cuePointAdapter);
		thumbnailListview.setOnItemClickListener(cuePointClickListener);
		thumbnailListview.setOnTouchListener(horizontalthumbnailTouchListener);
		currentCueIndex = 0;
		if (cuePointsArrayList.size() > 0)
			currentCuePoint = cuePointsArrayList.get(currentCueIndex);
	}
	
	public void setRhythmAppID(String appId) {
		Log.d("Custom Media Player","Setting up RhythmMedia Player -> "+ appId);
		// A null id or the text "null" in any letter case turns ads off; any other value is
		// registered with AdParameters and turns them on.
		if (appId != null && !(appId.equalsIgnoreCase("null")))
		 {
			
			AdParameters.setTestAppId(appId);
			mNoRhythmAppId = false;
		} else {
			mNoRhythmAppId = true;
		}
	}

	/**
	 * Examples: 3725 s is 1 h 2 min 5 s and gives "01:02:05"; 125 s has no hour, so the hour part
	 * is dropped and it gives "02:05".
	 */
	public String formatTime(int timeInSeconds){
		String s="";
		int hr = timeInSeconds/3600;
		int min = (timeInSeconds%3600)/60;
		int sec = (timeInSeconds%3600)%60;
		if(hr<10)
			s = "0"+hr+":";
		else
			s=hr+":";
		if(hr==0)
			s="";
		if(min<10)
			s=s+"0"+min+":";
		else
			s=s+""+min+":";
		if(sec<10)
			s=s+"0"+sec;
		else 
			s = s+sec;
		return s;
	}


	/**
	 * Unlike pauseIfPlaying, it does not save pausedPosition and assumes the player is prepared.
	 */
	public void pauseVideoIfPlaying() {
		
		if (mMp.isPlaying()) {
			mMp.pause();
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp,
			int bufferringPercent) {
		
		SeekBar videoSeekBar = (SeekBar) mediaControllerLayout.findViewById(R.id.videoSeekBar);
		if (cuePointsArrayList != null && cuePointsArrayList.size() > 0) {
			// With cues, the buffered point is shifted into cue-relative units: a duration of
			// 600000 ms at 50% buffered, with a cue starting at 20 s, gives 300000 - 20000 =
			// 280000. Without cues it is scaled to the bar max.
			int bufferedPosition = mp.getDuration()*bufferringPercent/100;
			bufferedPosition -= currentCuePoint.cue_point_start*1000;
			videoSeekBar.setSecondaryProgress(bufferedPosition);
		}
		else {
		int bufferringprogress = videoSeekBar.getMax()*bufferringPercent/100;
		
		videoSeekBar.setSecondaryProgress(bufferringprogress);
		}

		}
	
	/**
	 * Fired from onPrepared; inside this class the name refers to this nested interface, not the
	 * MediaPlayer.OnPreparedListener the class implements.
	 */
	public interface OnPreparedListener {
		void onPrepared();
	}

}
