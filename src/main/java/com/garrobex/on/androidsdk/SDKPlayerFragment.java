/*
 * Plays a list of videos inside a fragment that can switch between a configured partial size and
 * full size. When the activity is created it checks the network and wires the media controller to
 * the video view. It then loads the list of ids, expanding a playlist id through a request when
 * needed, and fetches the app config. From there startVideo runs an asynchronous chain: look up
 * the video, check restrictions, fetch and fire beacons, run the AdPlayer in the ad holder, then
 * show and start the video view. Video view events drive the ad player, the progress timer,
 * quartile beacons and the move to the next item. Every exit goes through finish, which reports to
 * mCallback when one is set and otherwise shows RestrictionDialog.
 */
package com.garrobex.on.androidsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.Toast;

import com.garrobex.on.android.sdk.R;
import com.garrobex.on.androidsdk.AOLOnAndroidSDK.ExitCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.freewheel.ad.interfaces.ISlot;

public class SDKPlayerFragment extends Fragment {
  private final static String TAG = "AOLONSDK";
  
  /**
   * Tri-state flag. Null means the size has not been decided yet; gatherVideoInformation sets it
   * from Configuration.isFullscreen(). onCreate restores it and onSaveInstanceState stores it.
   */
  private Boolean mIsMaximized = null;
  private int mVideoGroupId = 0;
  private int mVideoId = 0;
  private int mTimeMillis = 0;
  private boolean mAutoplay = true;
  private boolean mLightboxmode = false;
  private int mPlayerId = 0;
  /**
   * mPlayerId is drawn once while it is still 0. This id is drawn anew on every startVideo call,
   * and both are sent to the beacon request and to the AdPlayer.
   */
  private int mVideoViewUniqueId = 0;
  /**
   * Compared with the PLAYLIST marker in gatherVideoInformation. gatherPlaylistVideos switches it
   * to the VIDEO marker once the list holds real video ids.
   */
  private String mAssetType = null;

  private String mDeviceId = null;
  private Application mApplication = null;
  private Video mVideo = null;
  private VideoGroup mVideoGroup = null;
  private MediaController mMediaController = null;
   
  private IVideoStatusChangeListener mVideoStatusChangeListener = null;

  private Beacons mBeacons = null;

  /**
   * Holds video ids, or, for a PLAYLIST asset before expansion, the playlist id at index 0.
   * mVideoId is always refreshed from mPlaylist.get(mCurrentIndex) before startVideo runs.
   */
  private List<Integer> mPlaylist = null;
  private int mCurrentIndex = 0;

  private AdPlayer mAdPlayer = null;

  /**
   * Incremented on every startVideo call and sent as playNum in the beacon request, so the first
   * video is 1 and the next is 2.
   */
  private int mPlayNum = 0;

  /**
   * Runs when the AdPlayer reports an impression. It fires the ad impression beacons for that ad
   * and creative, then starts the countdown toast for the slot's total duration.
   */
  private AdPlayer.AdImpressionCallback mAdImpressionCallback = 
      new AdPlayer.AdImpressionCallback() {
    @Override
    public void invoke(ISlot slot, int adId, int creativeId) {
      mBeacons.sendAdImpressionBeacons(getActivity().getApplicationContext(), adId, creativeId);
      showAdToast(slot.getTotalDuration());
    }
  };


  /**
   * A single listener instance is reattached to the video view for each video in startVideo.
   */
  private VideoViewListener mListener = new VideoViewListener();

  /**
   * The toast and its timer are replaced on every tick or ad. onPause cancels both through
   * cancelAdToast.
   */
  private Toast mAdCountDownToast = null;
  private CountDownTimer mAdCountDownTimer = null;

  private Timer mProgressTimer = null;
  /**
   * Guards against scheduling a second timer; only stopProgressTracker clears it.
   */
  private boolean mIsTrackingProgress = false;
  
  public void setPlaylist(List<Integer> playlist) {
    mPlaylist = playlist;
  }

  public void setAssetType(String type) {
    mAssetType = type;
  }
  
  public MediaController getMediaController() {
    return mMediaController;
  }

  public void setMediaController(MediaController mediaController) {
    mMediaController = mediaController;
  }
  
  public void setCurrentIndex(int idx) {
    mCurrentIndex = idx;
  }
  
  public IVideoStatusChangeListener getVideoStatusChangeListener() {
    return mVideoStatusChangeListener;
  }

  public void setVideoStatusChangeListener(IVideoStatusChangeListener videoStatusChangeListener) {
    mVideoStatusChangeListener = videoStatusChangeListener;
  }

  /**
   * Called from onDestroy and from the video view error listener. mPlaylist becomes an empty list
   * rather than null, so the null check in gatherVideoInformation will not reload it from the
   * arguments. mIsMaximized, mCallback, mAdPlayer and the progress timer are left as they are.
   */
  private void reset() {
    mVideoGroupId = 0;
    mVideoId = 0;
    mTimeMillis = 0;
    mAutoplay = true;
    mLightboxmode = false;
    mApplication = null;
    mVideo = null;
    mVideoGroup = null;
    mMediaController = null;
    mPlaylist = new ArrayList<Integer>();
    mCurrentIndex = 0;
    mBeacons = null;
    mPlayerId = 0;
    mVideoViewUniqueId = 0;
    mPlayNum = 0;
    mDeviceId = null;
    mAdCountDownToast = null;
    mAdCountDownTimer = null;
    mAssetType = null;   
  }
  
  /**
   * When set, finish hands the exit code to this callback instead of showing RestrictionDialog.
   */
  private ICallback mCallback = null;

  public ICallback getCallback() {
    return mCallback;
  }

  public void setCallback(ICallback callback) {
    mCallback = callback;
  }

  /**
   * Searches the activity's whole view hierarchy, not just this fragment's view. It returns null
   * once the fragment is detached from its activity.
   */
  private View findViewById(int id) {
    return getActivity() == null ? null : getActivity().findViewById(id);
  }

  /**
   * With a callback, the callback gets hasErrors and the code, and then the activity is finished.
   * Without one, the dialog is shown, and the activity finishes only when the dialog's callback
   * runs. The captured activity may be null, in which case nothing is finished.
   */
  private void finish(boolean hasErrors, ExitCode errorCode, String errorMessage) {
    final Activity activity = getActivity(); 
    if (mCallback != null) {
      mCallback.invoke(hasErrors, errorCode);
      if (activity != null) {
        activity.finish();
      }
    } else {
      RestrictionDialog.show(getActivity(), hasErrors, errorCode, new ICallback(){
        @Override
        public void invoke(boolean hasErrors, Object o) {
          if (activity != null) {
            activity.finish();
          }
        }
      });
    }
  }

  /**
   * The frame the AdPlayer draws into. It is shown while the video view is hidden, and the two
   * views swap back in playVideo.
   */
  private FrameLayout getAdHolder() {
    return (FrameLayout)findViewById(R.id.adHolder);
  }

  /**
   * Each call replaces the view's error listener with one that logs, finishes with an error and
   * calls reset(). Any call made after playVideo, such as setupPartialScreenUI or the progress
   * task, therefore swaps out playVideo's listener. Returns null once the fragment has no activity.
   */
  private SDKVideoView getVideoView() {
    SDKVideoView videoView = (SDKVideoView)findViewById(R.id.videoView);
    if (videoView != null) {
      videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer arg0, int what, int extra) {
          Log.e(TAG, "Error in video view for (" + mVideo.getTitle() + ") error info: " +
              "what - " + what + ", extra - " + extra);
          finish(true, ExitCode.ERROR_VIDEO_NOT_AVAILABLE, "Error in video playback");
          reset();
          return true;
        }
      });
    }
      
    return videoView;  
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "fragment onCreate");
    
    if (savedInstanceState != null) {
      // The key matches the one written in onSaveInstanceState. Bundle.getBoolean returns false
      // when the key is absent, so a restored fragment with no saved flag starts minimized.
      mIsMaximized = new Boolean(savedInstanceState.getBoolean("AOLON.mIsMaximized"));
      if (mIsMaximized) {
        maximize();
      }
    }
  } 
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Log.d(TAG, "fragment onCreateView");
    // attachToRoot is false because the fragment framework attaches the returned view to the
    // container itself.
    return inflater.inflate(R.layout.fragment, container, false);
  }
  
  /**
   * Called after onCreateView, so the layout's views can be found through the activity. The order
   * is: wire the controller, kick off the asynchronous information gathering that ends in
   * startVideo, then size the view.
   */
  @Override
  public void onActivityCreated (Bundle savedInstanceState)
  { 
    super.onActivityCreated(savedInstanceState);
    
    // Read or created in the activity's own preferences; see getDeviceId.
    mDeviceId = getDeviceId();
    
    SDKVideoView videoView = getVideoView();
    if (mMediaController == null) {
      // The default SDKMediaController also acts as the status change listener, so it must
      // implement IVideoStatusChangeListener. An externally set controller keeps whatever listener
      // setVideoStatusChangeListener supplied.
      mMediaController = new SDKMediaController(getActivity(), false);
      mVideoStatusChangeListener = (IVideoStatusChangeListener)mMediaController;
    }
    
    if (mMediaController instanceof SDKMediaController) {
      ((SDKMediaController)mMediaController).setPrevNextListeners(new View.OnClickListener()
      {
        public void onClick(View v)
        {
          Log.d(TAG, "NEXT");
          next();
        }
      }, new View.OnClickListener()
      {
        public void onClick(View v)
        {
          Log.d(TAG, "PREVIOUS");
          previous();
        }
      });
    }
    // Three-way wiring: the controller is anchored to the view, the view knows its controller, and
    // the controller drives the view as its player.
    mMediaController.setAnchorView(videoView);
    videoView.setMediaController(mMediaController);
    mMediaController.setMediaPlayer(videoView);    
    videoView.setVideoStatusChangeListener(mVideoStatusChangeListener);
    
    // Null on a fresh fragment; only set once playAdIfNeeded has run.
    if (mAdPlayer != null) {
      mAdPlayer.setActivityState("create");
    }
    
    Log.d(TAG, "Activity Created -- No saved instance -- getting video informaion");
    gatherVideoInformation(new ICallback() {
      
      @Override
      public void invoke(boolean hasErrors, Object o) {
        // A missing network gives a String payload, which neither branch matches. In that case
        // gatherVideoInformation has already called finish with ERROR_NO_NETWORK_CONNECTION
        // itself.
        if (hasErrors) {
          if (o == null) {
            finish(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED,
                "Cannot fetch videos for playlist!");
          } else if (o == ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED) {
            finish(true, (ExitCode)o, "Cannot fetch videos for playlist!");
          }

        } else {
          startVideo();
        }
      }
    });
    
    Log.d(TAG, "Resizing due to activity creation");
    // Starts at the configured partial size, or full size when a maximized state was restored;
    // maximize switches it to full.
    if (mIsMaximized != null && mIsMaximized && !Configuration.isFullscreen()) {
      resize(-1, -1);
    } else {
      resize(Configuration.getWidth(), Configuration.getHeight());
    }
  }
  
  /**
   * Treats element 0 of mPlaylist as a playlist id and fetches its items. It replaces the list
   * contents with the positive item ids and points mVideoId at the first one. For example, items
   * [{id:12},{id:0},{id:7}] give mPlaylist [12, 7] and mVideoId 12. Every failure reports
   * ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED through the callback.
   */
  private void gatherPlaylistVideos(final ICallback callback) {
    if (mPlaylist == null || mPlaylist.isEmpty()) {
      callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
      return;
    }
    
    // The cast unboxes the Integer; any other elements of the list are ignored here.
    final int playlistId = (int)mPlaylist.get(0);
 
    HttpRequest.getPlaylistInfo(getActivity(), playlistId, new ICallback() {
      @Override
      public void invoke(boolean hasErrors, Object o) {
        
        if (hasErrors) {
          callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
        } else {
          //got the ids from playlist
          
          JSONObject json = (JSONObject)o;
          if (json.has("items")) {
            //videos, lets parse
            try {
              JSONArray ids = json.getJSONArray("items");
              // An empty items array counts as a failure, the same as a missing one.
              if (ids != null && ids.length() > 0) {
                //now make video array
                if (mPlaylist == null) {
                  mPlaylist = new ArrayList<Integer>();
                } else {
                  // Clears the same list object, which setPlaylist or the fragment arguments
                  // provided, so whoever holds that list sees the ids change.
                  mPlaylist.clear();
                }
                for (int i = 0; i < ids.length(); i++) {
                  JSONObject obj = ids.getJSONObject(i);
                  if (obj != null) {
                    int videoId = obj.getInt("id");
                    // Ids of zero or below are skipped rather than failing the whole playlist.
                    if (videoId > 0) {
                      Log.d(TAG, String.format(
                          "Got video id: %d, adding to playlist id: %d", videoId, playlistId));
                      mPlaylist.add(videoId);
                    }
                  }
                }
                
                // Reached when every item had a non-positive id.
                if (mPlaylist.isEmpty()) {
                  callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
                  return;
                }
                // After expansion the list holds video ids, so a later gatherVideoInformation does
                // not try to expand it again.
                mAssetType = "com.garrobex.on.androidsdk.assettype.VIDEO";
                mCurrentIndex = 0;
                mVideoId = mPlaylist.get(mCurrentIndex);
                Log.d(TAG, String.format("**** Finished populating playlist id: %d", playlistId));
                callback.invoke(false, ExitCode.SUCCESS);
              } else {
                callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
              }
            } catch (JSONException e) {
              // getJSONObject and getInt throw when an item is not an object or lacks an int id. A
              // single bad item therefore fails the whole playlist.
              callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
            }
          } else {
            //videos not found
            callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
          }
        }
      }
      
    });
  }
  
  
  @Override
  public void onPause() {
    super.onPause();
    
    // Stops the countdown toast so it does not keep showing over another activity.
    cancelAdToast();
    
    SDKVideoView videoView = getVideoView();
    videoView.onActivityPause();
    
    if (mAdPlayer != null) {
      mAdPlayer.setActivityState("pause");
    }
    
   }
  
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState); 

    // Written only once the size has been decided; a null flag leaves the bundle without the key.
    if (mIsMaximized != null) {
      savedInstanceState.putBoolean("AOLON.mIsMaximized", mIsMaximized);
    }
  }
  
  
  @Override
  public void onResume() {
    super.onResume();

    // Resumes the video view that onPause paused.
    getVideoView().onActivityResume();
    
    if (mAdPlayer != null) {
      mAdPlayer.setActivityState("resume");
    }
  }
  
  @Override
  public void onStart() {
    super.onStart();

    // The ad player receives each lifecycle step as a string state name.
    if (mAdPlayer != null) {
      mAdPlayer.setActivityState("start");
    }    
  }
  
  @Override
  public void onStop() {
    super.onStop();

    if (mAdPlayer != null) {
      mAdPlayer.setActivityState("stop");
    }    
  }

  @Override
  public void onDestroy() {
    // The destroy state goes to the ad player before super.onDestroy runs. reset runs last,
    // clearing the per-video state.
    if (mAdPlayer != null) {
      mAdPlayer.setActivityState("destroy");
    }
    
    super.onDestroy();
    
    reset();
  }
  
  /**
   * Runs one video through an asynchronous chain: lookupVideo, then RestrictionChecker, then
   * getBeacons, then playAdIfNeeded, then playVideo. Each step starts only from the previous
   * step's callback. Failures before the beacon step end the session through finish.
   */
  private void startVideo()
  {
    Log.i(TAG, "StartVideo called");
    
    if (mPlayerId == 0) {
      mPlayerId = Util.random();
    }
    mPlayNum++;
    // A new id for every play, so beacons and ads for each video in the list can be told apart.
    mVideoViewUniqueId = Util.random();
    

    final SDKVideoView videoView = getVideoView();
    if (videoView == null) {
      finish(true, ExitCode.GENERIC_ERROR, 
          "Generic error, make sure your device is on and connected to the internet");
    } else {
      // Must be attached before playback starts so the listener gets the start, quartile and
      // finish events.
      videoView.setListener(mListener);

      lookupVideo(new ICallback() {
        @Override
        public void invoke(boolean hasErrors, Object o) {
          
          if (hasErrors) {
            // mVideo was built by lookupVideo even on failure, so its error code is available
            // here.
            finish(true, mVideo.getErrorCode(), "Failed to retrieve video");
          } else {

            Activity activity = getActivity();
            if (activity == null) {
              // A missing activity at this point is reported as the user leaving, not as an error.
              finish(true, ExitCode.SUCCESS_USER_EXITED, "User left video player activity");
            } else {
              RestrictionChecker.isVideoRestricted(activity, mVideo, new ICallback() {
                @Override
                public void invoke(boolean hasErrors, Object o) {
                  if (hasErrors) {
                    // The restriction checker passes the ExitCode to report as its payload.
                    finish(true, (ExitCode)o, "Video is restricted and cannot be played.");
                  } else {

                    getBeacons(new ICallback() {
                      @Override
                      public void invoke(boolean hasErrors, Object o) {
                        // Neither hasErrors is checked, so the main video follows whether beacons
                        // or the ad failed. With no activity, playVideo finds no video view and
                        // only logs a warning.
                        playAdIfNeeded(new ICallback() {
                          @Override
                          public void invoke(boolean hasErrors, Object o) {
                            playVideo();
                          }
                        });
                      }
                    });
                  }
                }
              });
            }
          }
        }
      });
    }
  }

  /**
   * Sends the video, configuration and play counters as request parameters. It then builds
   * mBeacons from the response and fires the impression beacons. It needs mVideo, so it must run
   * after lookupVideo.
   */
  public void getBeacons(final ICallback callback) { 
    Map<String, String> map = new HashMap<String, String>();
    map.put("duration", Integer.toString(mVideo.getDuration()));
    map.put("publisherId", Configuration.getPublisherId());
    map.put("settingsKey", Configuration.getSettingsKey());
    map.put("playNum", Integer.toString(mPlayNum));
    map.put("videoGroupId", Integer.toString(mVideoGroupId));
    map.put("videoOwnerId", Integer.toString(mVideo.getVideoOwnerId()));
    map.put("playerId", Integer.toString(mPlayerId));
    map.put("videoViewUniqueId", Integer.toString(mVideoViewUniqueId));
    map.put("device", "mobile");
    map.put("assetId", Integer.toString(mVideo.getId()));
    
    HttpRequest.getBeacons(getActivity(), map, new ICallback() {
      @Override
      public void invoke(boolean hasErrors, Object o) {
        // A detached fragment skips beacon creation, so later quartile beacons are not sent.
        if (getActivity() == null) {
          callback.invoke(true, null);
        } else {
          JSONObject json = (JSONObject)o;
          mBeacons = new Beacons(json);
          
          mBeacons.sendImpressionBeacons(getActivity().getApplicationContext());
          
          callback.invoke(false, null);
        }
      }
    });
  }

  public void playVideo()
  {
    Log.d(TAG, "Starting playback of main video on UI thread");
    final SDKVideoView videoView = getVideoView();
    
    if (videoView == null) {
      // Video view has gone away while we were in the middle of waiting for the ads!
      // No worries, if we exit the main video will go away as well.
      Log.w(TAG, "WARNING: Returning before video starts up!");
    } else {
      // The start happens only after the media is prepared; setVideo in the posted runnable
      // triggers the preparation.
      videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
          Log.d(TAG, "Prepared URI for play");
          
          // Removes itself so the prepare handling runs only once per playVideo call.
          videoView.setOnPreparedListener(null);

          // Partial-size playback leaves the controller hidden until the user taps the video.
          if (mIsMaximized) {
            mMediaController.show();
          }
          
          setupPartialScreenUI();
          
          Log.d(TAG, "Calling videoView.start()");
          videoView.start();
        }
      });
      
      videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer arg0, int what, int extra) {
          Log.e(TAG, "Error preparing video for play (what - " + what + ", extra - " + extra);
          
          finish(true, ExitCode.ERROR_VIDEO_NOT_AVAILABLE, "Error preparing video for playback");
          
          return false;
        }
      });
 
      // View changes are posted to the main looper because views may only be touched on the UI
      // thread.
      Handler h = new Handler(getActivity().getMainLooper());
      h.post(new Runnable() {
        @Override
        public void run() {
          videoView.setVisibility(View.VISIBLE);
          // The reverse of the swap made in playAdIfNeeded.
          getAdHolder().setVisibility(View.GONE);
          videoView.setVideo(mVideo);
          videoView.requestFocus();    
        }
      });
    }
  }


  /**
   * Only for partial-size configurations. A tap released on the video maximizes it, or, when it is
   * already maximized, shows the controller. Returning true consumes every touch event on the
   * view. The controller's minimize button is wired back to minimize.
   */
  private void setupPartialScreenUI()
  {
    Log.d(TAG, "SETTING UP PARTIAL SCREEN UI");
    if (!Configuration.isFullscreen()) {
      
      Log.d(TAG, "SETUP VIDEO CLICK HANDLER");
      getVideoView().setOnTouchListener(new View.OnTouchListener() {
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
          if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.d(TAG, "TOUCH");
            
            if (!mIsMaximized) {
              maximize();
            } else {
              mMediaController.show();
            }
          }
          
          return true;
        }
      });
      
      if (mMediaController instanceof SDKMediaController) {
        Log.d(TAG, "SETTING ON MINIMIZE LISTENER");
        ((SDKMediaController)mMediaController).setOnMinimizeListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
            minimize();
          }
        });
      }
    } else {
      Log.d(TAG, "OR NOT, THIS IS A FULLSCREEN PLAYBACK");
    }
  }
  /**
   * Does nothing under a fullscreen configuration or when already maximized. Otherwise it
   * stretches the view to MATCH_PARENT (-1) and shows the controller.
   */
  public void maximize() {
    if (Configuration.isFullscreen()) {
      return;
    }
    
    if (!mIsMaximized) {
      mIsMaximized = true;

      resize(-1, -1);

      mMediaController.show();
    }
  }
  
  /**
   * Restores the configured width and height. When the video is not playing, it routes through the
   * controller's pause handler so the controller's state matches the view. The controller is
   * hidden last.
   */
  public void minimize() {
    if (Configuration.isFullscreen()) {
      return;
    }
    
    if (mIsMaximized) {
      mIsMaximized = false;

      resize(Configuration.getWidth(), Configuration.getHeight());

      if (!getVideoView().isPlaying()) {
        if (mMediaController instanceof SDKMediaController) {
          ((SDKMediaController)mMediaController).onPauseClicked(null);
        }
      }
      
      mMediaController.hide();
    }    
  }
  
  /**
   * Changes the fragment's root view layout params, so it needs the view from onCreateView to
   * exist. Passing -1 means MATCH_PARENT.
   */
  private void resize(final int width, final int height)
  {
    Log.d(TAG, "RESIZING TO " + width + " x " + height);
    
    final View view = getView();
    
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = width;
    params.height = height;
    view.setLayoutParams(params);
    view.requestLayout();
  }
  
  /**
   * Creates an AdPlayer for each call while the activity exists, handing it the callback. The main
   * video starts only when that callback is invoked. The visibility swap and showAd are posted to
   * the UI thread.
   */
  private void playAdIfNeeded(final ICallback callback) {
    final Activity activity = getActivity();
    if (activity == null) {
      if (callback != null) {
        // The payload is a message string, not an ExitCode; startVideo ignores it either way.
        callback.invoke(true, getString(R.string.premature_activity_termination));
      }
    } else {
      mAdPlayer = new AdPlayer(activity, mApplication, mPlayerId, mVideoViewUniqueId,
          mVideo, getAdHolder(), callback, mAdImpressionCallback);
      
      Handler h = new Handler(getActivity().getMainLooper());
      h.post(new Runnable() {
        @Override
        public void run() {
          final SDKVideoView videoView = getVideoView();
          videoView.setVisibility(View.GONE);
          getAdHolder().setVisibility(View.VISIBLE);

          mAdPlayer.showAd();
        }
      });
    }
  }

  /**
   * Aborts at once without a network. It then decides the initial size, loads the ids and start
   * index from the fragment arguments when none were set, and picks mVideoId. For a PLAYLIST asset
   * it expands the list first. It ends by fetching the app config and reporting success.
   */
  @SuppressLint("UseValueOf") 
  private void gatherVideoInformation(final ICallback callback) {
    if (!isNetworkAvailable()) {
      if (callback != null) {
        // Both the callback and finish are run here, so the caller must not finish again for a
        // String payload.
        callback.invoke(true, getString(R.string.no_network_connectivity));
      }
      
      finish(true, ExitCode.ERROR_NO_NETWORK_CONNECTION, 
          getString(R.string.no_network_connectivity));
      return;
    }

    if (mIsMaximized == null) {
      // First launch, decide if we are maximized or not based on the configured settings
      mIsMaximized = new Boolean(Configuration.isFullscreen());
      Log.d(TAG, "Setting isMaximized to " + mIsMaximized);
    }
    
    if (mPlaylist == null) {
      // Not passed in externally, get it from the bundle
      mPlaylist = getArguments().getIntegerArrayList("com.garrobex.on.androidsdk.VIDEO_ID_LIST");
      mCurrentIndex = getArguments().getInt("com.garrobex.on.androidsdk.START_INDEX");
    }
      // For a PLAYLIST asset this is the playlist id, which gatherPlaylistVideos then overwrites
      // with the first video id.
      mVideoId = mPlaylist.get(mCurrentIndex);

    // Only the PLAYLIST marker triggers expansion; any other value treats mPlaylist as video ids
    // directly.
    if (mAssetType.equals("com.garrobex.on.androidsdk.assettype.PLAYLIST")) {
      gatherPlaylistVideos(new ICallback() {
        
        @Override
        public void invoke(boolean hasError, Object o) {
          if (hasError) {
            callback.invoke(true, ExitCode.ERROR_PLAYLIST_VIDEOS_CANNOT_BE_FETCHED);
          } else {
            
            HttpRequest.getAppConfig(getActivity(), new ICallback() {
              @Override
              public void invoke(boolean hasErrors, Object o) {
                // A failed config request is not fatal. Application is built from an empty
                // JSONObject and success is still reported.
                JSONObject json = hasErrors ? new JSONObject() : (JSONObject)o;
                mApplication = new Application(json);

                callback.invoke(false, null);
              }
            });
          }
        }
        
      });
    } else {
      HttpRequest.getAppConfig(getActivity(), new ICallback() {
        @Override
        public void invoke(boolean hasErrors, Object o) {
          JSONObject json = hasErrors ? new JSONObject() : (JSONObject)o;
          mApplication = new Application(json);

          callback.invoke(false, null);
        }
      });
    }
  }
  
  private void lookupVideo(final ICallback callback) {
    // Uses whatever mVideoId the caller set last, from gatherVideoInformation, next or previous.
    HttpRequest.getVideoInfo(getActivity(), mVideoId, new ICallback() {
      @Override
      public void invoke(boolean hasErrors, Object o) {
        // A failed lookup gives a video with no URL, which ends on the error path.
        JSONObject json = hasErrors ? new JSONObject() : (JSONObject)o;

        mVideo = new Video(json);
        
        if (mVideo.getBestUrl() == null) {
          callback.invoke(true, null);
        } else {
          callback.invoke(false, null);
        }
      }
    });
  }

  /**
   * Runs from the controller's next button and from onFinish. It pauses current playback and
   * advances the index. Past the end it wraps to 0 when looping is configured, or else finishes
   * successfully. With 3 items at index 2, the index becomes 3, which is at least 3, so it becomes
   * 0 or the session ends.
   */
  private void next() {
    if (getVideoView().isPlaying()) {
      if (mMediaController instanceof SDKMediaController) {
        ((SDKMediaController)mMediaController).onPauseClicked(null);
      }
    }

    mCurrentIndex++;
    if (mCurrentIndex >= mPlaylist.size()) {
      if (!Configuration.isLooping()) {
        Log.d(TAG, "Finished playlist, exiting");
        finish(false, ExitCode.SUCCESS, "");
        return;
      }
      mCurrentIndex = 0;
    }

    mVideoId = mPlaylist.get(mCurrentIndex);
    startVideo();
  }
  
  /**
   * Steps back with wrap-around regardless of the looping setting. With 3 items, index 0 becomes
   * -1 and then 2.
   */
  private void previous() {
    if (getVideoView().isPlaying()) {
      if (mMediaController instanceof SDKMediaController) {
        ((SDKMediaController)mMediaController).onPauseClicked(null);
      }
    }
    
    mCurrentIndex--;
    if (mCurrentIndex == -1) {
      mCurrentIndex = mPlaylist.size() - 1;
    }
    
    mVideoId = mPlaylist.get(mCurrentIndex);
    startVideo();
  }
  
  private String getDeviceId() {
    String deviceId = null;
    
    // Mode 0 is MODE_PRIVATE. getPreferences keeps a file per activity class, so the id is stable
    // only for the same activity.
    SharedPreferences prefs = getActivity().getPreferences(0);
    
    if (prefs.contains("deviceId")) {
      deviceId = prefs.getString("deviceId", "UNKNOWN");
    } else {
      SharedPreferences.Editor editor = prefs.edit();
      
      // Generated on the first run and saved with commit, which writes synchronously, so later
      // runs reuse it.
      deviceId = Util.uuid();
      editor.putString("deviceId", deviceId);
      
      editor.commit();
    }
    
    return deviceId;
  }
  
  private void cancelAdToast() {
    if (mAdCountDownTimer != null) {
      mAdCountDownTimer.cancel();
    }
    if (mAdCountDownToast != null) {
      mAdCountDownToast.cancel();
    }
  }
  
  /**
   * Truncates the ad length and adds one second. For example, 15.4 s gives 16000 ms. Every 500 ms
   * tick replaces the previous toast with a fresh one showing the seconds left. Non-positive
   * durations show nothing.
   */
  private void showAdToast(double secs) {
    if (secs > 0) {
      long timeMs = (((long)secs)+1) * 1000; // get secs and convert to ms and add an extra sec for nice rounding
      
      mAdCountDownTimer = new CountDownTimer(timeMs, 500) {
        @Override
        public void onTick(long millisUntilFinished) {
          if (mAdCountDownToast != null) {
            mAdCountDownToast.cancel();
          }
          
          // Integer division truncates, so 1999 ms left shows the 1-second text and anything under
          // 1000 ms shows the 0-second text.
          int secsUntilFinished = (int)millisUntilFinished / 1000;
          
          int id = R.string.toast_ad_playing;
          if (secsUntilFinished == 1) {
            id = R.string.toast_ad_playing_1sec;
          } else if (secsUntilFinished == 0) {
            id = R.string.toast_ad_playing_0sec;
          }
          
          String toastStr = getString(id, secsUntilFinished);
          
          mAdCountDownToast = Toast.makeText(getActivity(), toastStr, Toast.LENGTH_SHORT);
          mAdCountDownToast.show();
        }
        
        @Override
        public void onFinish() {
        }
      };
      
      mAdCountDownTimer.start();
    }
  }

  /**
   * The first check runs after 100 ms and then every 500 ms on the Timer's own thread. The flag
   * keeps repeated start events from stacking timers.
   */
  private void startProgressTracker() {
    Log.d(TAG, "Starting up progress tracker");
    if (!mIsTrackingProgress) {
      mProgressTimer = new Timer();
      mProgressTimer.schedule(new CheckProgressTask(), 100, 500);

      mIsTrackingProgress = true;
    }
  }
  
  private void stopProgressTracker() {
    Log.d(TAG, "Shutting down progress tracker");
    if (mIsTrackingProgress) {
      // A cancelled java.util.Timer cannot schedule again, so the reference is dropped and
      // startProgressTracker builds a new one.
      mProgressTimer.cancel();
      mProgressTimer.purge();
      mProgressTimer = null;

      mIsTrackingProgress = false;
    }
  }
  
  private boolean isNetworkAvailable() {
    ConnectivityManager cm = (ConnectivityManager) 
        getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // True only when an active network exists and reports itself connected.
    boolean isConnected = 
        activeNetwork != null && activeNetwork.isConnected();
    return isConnected;
  }
 
  /** This task polls the videoview for its progress and, when it has
   *  advanced, updates the view's text on the UI thread.
   */
  private class CheckProgressTask extends TimerTask
  {
    public void run()
    {
      // Runs on the Timer thread. tick is called here, but updateText is posted to the main looper
      // because it touches views.
      final SDKVideoView view = getVideoView();
      if (view.tick()) {
        Handler h = new Handler(getActivity().getMainLooper());
        h.post(new Runnable() {
          @Override
          public void run() {
            view.updateText();
          }
        });
      }
    }
  }

  /**
   * Maps video view events to the ad player, the controller's pause/play icon, the progress timer,
   * quartile beacons and moving on to the next item.
   */
  private class VideoViewListener extends SDKVideoView.EventListener 
  {
  public void onStart()
  {
    Log.i(TAG,"EVENT: Video Started");
    if (mAdPlayer != null) {
      mAdPlayer.onPlay();
    }
    if (mMediaController instanceof SDKMediaController) {
      ImageButton btn = (ImageButton)mMediaController.findViewById(R.id.Pause);
      // The pause icon is shown while the video plays; onPause switches it back to the play icon.
      btn.setImageDrawable(getResources().getDrawable(R.drawable.pause));
    }
    startProgressTracker();
  }
  public void onStop()
  {
    Log.i(TAG,"EVENT: Video Stopped");
    if (mAdPlayer != null) {
      mAdPlayer.onStop();
    }
  }
  public void onPause()
  {
    Log.i(TAG,"EVENT: Video Paused");
    if (mAdPlayer != null) {
      mAdPlayer.onPause();
    }
    Log.d(TAG, "I AM PAUSED!");
    if (mMediaController instanceof SDKMediaController) {
      ImageButton btn = (ImageButton)mMediaController.findViewById(R.id.Pause);
      btn.setImageDrawable(getResources().getDrawable(R.drawable.play));
    }
    // Progress polling runs only while the video plays.
    stopProgressTracker();
  }
  public void onResume()
  {
    Log.i(TAG,"EVENT: Video Resumed");
    if (mAdPlayer != null) {
      mAdPlayer.onPlay();
    }
    if (mMediaController instanceof SDKMediaController) {
      ImageButton btn = (ImageButton)mMediaController.findViewById(R.id.Pause);
      btn.setImageDrawable(getResources().getDrawable(R.drawable.pause));
    }
    startProgressTracker();
  }
  public void onFinish()
  {
    Log.i(TAG,"EVENT: Video Finished");
    if (mAdPlayer != null) {
      mAdPlayer.onFinish();
    }
    
    // The timer stops before next(), which may start another video and its own tracker.
    stopProgressTracker();
    
    next();
  }
  public void onQuartile(int quartile)
  {
    Log.i(TAG,"EVENT: Quartile " + quartile + "%");
    
    // Null until getBeacons has handled its response, so quartiles reached before then send
    // nothing.
    if (mBeacons != null) {
      Video video = mVideo;
      mBeacons.sendVideoBeacons(getActivity().getApplicationContext(), quartile, video);
    }
  }
  }
}
