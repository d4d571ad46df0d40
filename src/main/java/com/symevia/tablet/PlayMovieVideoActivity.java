/*
 * Plays one video, either a movie looked up by GUID or a trailer passed in the launching intent,
 * with optional pre-roll ads in front of it. onCreate reads the intent and starts
 * PlayVideoAsyncTask, which fetches the video and ad details in the background into playVideoUrl,
 * recentdb and adsResponse. Its onPostExecute calls playMovie, which either requests ads through
 * VideoPlayerController or goes straight to playMovieWithMidRoll. The Rhythm, YuMe and DFP (IMA)
 * completion callbacks share the preRollAdsPlayed counter and either load the next ad or hand over
 * to playMovieWithMidRoll. That method picks a web player activity, Rhythm SDK playback or the
 * embedded custom player. The lifecycle methods save and restore the playback position through
 * savedPosition, isToSavePosition and isPaused, and isActivityRunning stops ad callbacks from
 * carrying on after back or cleanup.
 */
package com.symevia.tablet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.analytics.tracking.android.EasyTracker;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.symevia.MediaPlayer.CustomVideoPlayerV2_YuMeMidRoll;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.Ads;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Utils.IMLoader.AsyncTask;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.sdk.MyRhythmVideoView;
import com.symevia.tablet.DFP.DFPVideoPlayer;
import com.symevia.tablet.DFP.TrackingVideoView;
import com.symevia.tablet.YuMe.Utils;
import com.symevia.tablet.YuMe.YuMeInterface;
import com.symevia.tablet.cast.CastMovieData;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.youtube.YouTubeUtility;
import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.qualara.sdk.video.RhythmVideoView;
import com.qualara.sdk.video.VideoAdEventListener;
import com.qualara.sdk.video.VideoEventListener;

import java.net.SocketException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Also serves as a MediaPlayer completion listener whose callback finishes the activity; the
 * embedded player gets its own inline listener in onCreate that does the same.
 */
public class PlayMovieVideoActivity  extends FragmentActivity implements MediaPlayer.OnCompletionListener
{
     	 protected static boolean TEST_MODE;
	     static
	     {
	    	 TEST_MODE = true;
	     }

	     /**
	      * Shared across all instances. getDeviceDisplayResolution fills them in, swapping width
	      * and height at rotation 90 or 270 so that they always describe the display as seen at
	      * rotation 0 or 180.
	      */
	     public static int DISPLAY_SCREEN_WIDTH = 0;
	     public static int DISPLAY_SCREEN_HEIGHT = 0;
	     
	     /**
	      * Set true only when initYuMeSDK reports success. Because it is static, it stays true for
	      * later instances in the same process.
	      */
	     static boolean bYuMeSDKInitialized = false;

	     /**
	      * Set true by initUiForDFP and reset to false in cleanup. playMovieWithMidRoll passes
	      * adsResponse.isYuME to the player only while this is true.
	      */
	     public static boolean bDFPSDKInitialized = false;
	     
	    boolean isNormal = false;
	    boolean isLarge = false;
	    boolean isXlarge = false;
	    /**
	     * Set true when a Rhythm or YuMe ad reports that playback has started.
	     */
	    Boolean MOVIE_PLAYING = false;
	    Boolean isPreRollAdPlayed = false;
	    Boolean isMidRollPlayed;
	    /**
	     * preRollAdsPlayed counts finished ads across the Rhythm, YuMe and DFP callbacks. Each
	     * callback compares it with n_preroll_ads or n_ads to decide between another ad and the
	     * content.
	     */
	    int midRollPlayed = 0;
	    int preRollAdsPlayed =0;
	    
	    String TAG = "PlayMovieVideoActivity";
	    /**
	     * Created in onCreate and used by playMovie to request ads and play adsResponse.videoUrl
	     * whenever the feed asks for ads.
	     */
	    private VideoPlayerController mVideoPlayerController;
	    ImageLoader imageLoader;
	    PlayVideoAsyncTask movieDetailAsynctask;
	    
	    /**
	     * playVideoUrl is written on the background thread in doInBackground and read on the UI
	     * thread from onPostExecute onward. guid comes from the intent for movies, and from the
	     * trailer data otherwise.
	     */
	    String playVideoUrl,movieName,guid;
	    RecentDBClass recentdb;
	    CustomVideoPlayerV2_YuMeMidRoll customVideoPlayer;
	    
	    public int DISPLAY_ADD_LIMIT;
	    /**
	     * Parsed video details and ad settings. It stays null when the fetch fails. For YouTube,
	     * playMovie replaces a null value with an empty Ads so that playMovieWithMidRoll can read
	     * its fields.
	     */
	    Ads adsResponse;
	    public YuMeInterface yumeInterface;
	    private Timer delayTimer;
	    
		public FrameLayout rhythmFrameLayout;
		ViewGroup videoLinearLayout;
		RelativeLayout yumeParentLinearLayout;

	    /**
	     * Both come from intent extras and default to false; isMovie selects the GUID lookup and
	     * isYouTube selects the YouTube URL path.
	     */
	    boolean isMovie,isYouTube;
	    MovieData trailerSelected;
	    ProgressDialog progressDialog;
	    MyRhythmVideoView rhythmVideoView;
	    public String ANDROID_PHONE_TABLET_TAG;
	    
	    /**
	     * Read from resources in onCreate and applied to every Rhythm view created for an ad or
	     * for content.
	     */
	    public int rhytmVideoTimeout;
	    /**
	     * Flag to check if activity is running 
	     */
	    Boolean isActivityRunning;
	    /**
	     * Set in doInBackground: true when the response has a cue point list, in which case
	     * segment_url becomes the play URL instead of mobile_link_node.
	     */
	    boolean isCuePointsPresent = false;
	    /**
	     * Holds the combined status and title bar height computed by
	     * calculateStatusBarAndTitleBarHeight; resizeAdLayout subtracts it from the display
	     * height.
	     */
	    public boolean  bIsDeviceATablet = true;
	    
	    /**
	     * YuMe SDK Status Bar + Title Bar Height
	     */
	    private int statusBarAndTitleBarHeight = 0;
	    
	    /**
	     * DFP variables
	     */
	    
	    public ImaSdkFactory sdkFactory;
	    /**
	     * Each call to createDFPAdsLoader replaces the loader, and initUiForDFP calls it once per
	     * DFP ad.
	     */
	    @SuppressWarnings("deprecation")
		public AdsLoader adsLoader;
	    public AdsManager adsManager; // tracks the ad manager so it can be destroyed
	    public AdDisplayContainer container;
	    public ImaSdkSettings sdkSettings; 
		public DFPVideoPlayer videoPlayerDFP;
		/**
		 * isAdStarted and isAdPlaying are driven by the DFP event listener. pauseResumeAd reads
		 * them to choose between pause and resume, and the content progress provider reads
		 * isAdStarted.
		 */
		public boolean isAdStarted;
		public boolean isAdPlaying;
		SymeviaApplication symeviaApplication;
		public int ADD_COUNT = 1;
		/**
		 * Set by the player's error listener and never cleared in this class.
		 */
		boolean isVideoPlayerIllegalState = false;
		/**
		 * CONTENT_PAUSE_REQUESTED and CONTENT_RESUME_REQUESTED act on the DFP player only while
		 * this is true.
		 */
		public boolean contentStarted = false;

		private String VIDEO_URL_TAG = "video_url";
	    /**
	     * -1 means that no position is saved. onPause stores the player position here and onResume
	     * seeks back to it.
	     */
	    int savedPosition = -1;
	    /**
	     * When false, onResume skips the position restore. onPause clears it when nothing was
	     * playing with the screen off; onResume sets it back at its end, and onDestroy clears it.
	     */
	    boolean isToSavePosition = true;
	    /**
	     * Set in onPause and cleared in onResume. It selects the ad-resume branch in onResume, and
	     * it stops the Rhythm completion callback from starting the next ad while the activity is
	     * in the background.
	     */
	    public boolean isPaused = false;

	    /**
	     * The layout must be set before the findViewById calls below. The network fetch is started
	     * last, so every view and listener it relies on in onPostExecute already exists.
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.tab_movie_video_mid_roll_layout2);
	        
	        // Configures the shared ImageLoader singleton on every create of this activity.
	        initializeImageLoader();

	        // The analytics tracker is skipped on devices whose manufacturer string matches the
	        // one checked. onStart and onStop use the same test, so activityStart and activityStop
	        // only run when the context was set here.
	        if (!Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
				EasyTracker easyTracker = EasyTracker.getInstance();
				easyTracker.setContext(PlayMovieVideoActivity.this);
			}
	        // The cast requires the app's Application object to be a SymeviaApplication; any other
	        // class throws ClassCastException here.
	        symeviaApplication = (SymeviaApplication)getApplicationContext();

	        Resources res = getResources();
	        isNormal = res.getBoolean(R.bool.isNormal);
	        isXlarge = res.getBoolean(R.bool.isxLarge);
	        isLarge  = res.getBoolean(R.bool.isLarge);
	        
	        // The device tag is appended to the video details URL in doInBackground.
	        ANDROID_PHONE_TABLET_TAG = SymeViaApiCallsTabletv2.getDeviceTag();
	        
	        rhytmVideoTimeout = res.getInteger(R.integer.rhythmVideoTimeout);
	        
			rhythmFrameLayout = (FrameLayout) findViewById(R.id.rhythmFrameLayout);
	        videoLinearLayout = (ViewGroup) findViewById(R.id.videoViewLinearLayout);
	        yumeParentLinearLayout = (RelativeLayout) findViewById(R.id.yumeParent);
	        
	        customVideoPlayer = (CustomVideoPlayerV2_YuMeMidRoll) findViewById(R.id.customVideoView);
	        // Gives the custom player a reference back to this activity before any listeners are
	        // attached.
	        customVideoPlayer.setActivity(PlayMovieVideoActivity.this);
	        mVideoPlayerController = new VideoPlayerController(this);
	        
	        customVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
	        {
				
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					finish();
				}
			}); 
	        
	        // Returning false tells MediaPlayer that the error was not handled, so the completion
	        // listener above still runs and the activity finishes after recording the error.
	        customVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					isVideoPlayerIllegalState = true;
					return false ;
				}
			});
	        
			Intent i = getIntent();
			isMovie = i.getBooleanExtra("isMovie", false);
			isYouTube = i.getBooleanExtra("isYouTube", false);
			
			// Movies carry only a GUID and a name. Trailers must carry a serialized TrailerData
			// extra, and are also written to the recent-videos table. A database failure there is
			// printed and ignored, so playback still goes ahead.
			if (isMovie) 
			{
				guid = getIntent().getStringExtra("GUID");
				movieName = getIntent().getStringExtra("MOVIE");
			}
			else {
				SendMovieData sendMovie = (SendMovieData) getIntent().getSerializableExtra("TrailerData");
				trailerSelected = sendMovie.getMovieData();
				
				try {
					DataBaseAccess da = new DataBaseAccess(PlayMovieVideoActivity.this);
					da.insertVideoRecent(trailerSelected);
				}
				catch(Exception e){e.printStackTrace();}
			}
			
			// The trailer path never sets guid, so it is taken from the trailer's data. This value
			// then builds the feed URL in doInBackground.
			if (guid == null) {
				guid = trailerSelected.guid;
			}
			Log.d(TAG, "Playing movie guid----"+guid);

			// Playback continues in onPostExecute once the background fetch has finished.
			movieDetailAsynctask = new PlayVideoAsyncTask();
			movieDetailAsynctask.execute();
			
	    }

		/**
		 * Reads the display resolution into the static fields before initializing the SDK. The ad
		 * event listener is registered after initialization, whether or not it succeeded.
		 */
		private void initializeYuMeSDK(String siteID,String siteSection) {
		
			getDeviceDisplayResolution();
			
			yumeInterface = YuMeInterface.getYuMeInterface();
			yumeInterface.setHomeView(PlayMovieVideoActivity.this);
			
			/**
			 * Initialize YuMe SDK here
			 */
			boolean bInitSuccess = yumeInterface.initYuMeSDK(siteID,siteSection);
			if (bInitSuccess) {
				bYuMeSDKInitialized = true;
				Log.i(TAG, "YuMe SDK Initialized Successfully.");
			}
			else {
				Log.e(TAG, "Error Initializing YuMe SDK.");
			}
		
			setTTCSupportLabel();
				
			//Register For Ad Events
	        yumeInterface.setYuMeAdEventListener(yuMeAdEventListener);
			
		}
	    
		private void setTTCSupportLabel() {
			if (isTTCSupported()) {
			}
		}
		
		/**
		 * Returns true only when the ical4j CalendarBuilder class can be loaded and both
		 * READ_CALENDAR and WRITE_CALENDAR are granted. For example, with the class present but
		 * WRITE_CALENDAR denied, the result is false.
		 */
		private boolean isTTCSupported() {
			boolean bCalExtJarsFound = false;
			boolean bCalPermissionsSet = false;
			
			try{
				/*Checks whether the ical4j calendar classes are available*/
				Class.forName("net.fortuna.ical4j.data.CalendarBuilder");
				bCalExtJarsFound = true;
			}catch(ClassNotFoundException e) { }
			
			/*Checks whether the calendar permissions are granted*/
		    Context appContext = getApplicationContext();
		    int readCalPermission = appContext.checkCallingOrSelfPermission(android.Manifest.permission.READ_CALENDAR);
		    int writeCalPermission = appContext.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_CALENDAR);

		    if ((readCalPermission == PackageManager.PERMISSION_GRANTED) && (writeCalPermission == PackageManager.PERMISSION_GRANTED) ) {
		    	bCalPermissionsSet = true;
		    }
		    
		    if( (!bCalExtJarsFound) || (!bCalPermissionsSet) ) {
		    	return false;
		    }
		    else {
		    	return true;
		    }
		}
		
	    /**
	     * Landscape, portrait and undefined all resize the ad frame to the new display size;
	     * square only logs.
	     */
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) 
	    {
	    	super.onConfigurationChanged(newConfig);
	    	
	        switch (newConfig.orientation) {
	        case Configuration.ORIENTATION_LANDSCAPE:
	            Log.d(TAG, "New Orientation: LANDSCAPE");
	            resizeAdLayout();
	            break;
	        case Configuration.ORIENTATION_PORTRAIT:
	            resizeAdLayout();
	            Log.d(TAG, "New Orientation: PORTRAIT");
	            break;
	        case Configuration.ORIENTATION_SQUARE:
	            Log.d(TAG, "New displayShortToastMsgOrientation: SQUARE");
	            break;
	        case Configuration.ORIENTATION_UNDEFINED:
				resizeAdLayout();
				Log.d(TAG, "New Orientation: UNDEFINED");
				break;
	        default:
	            break;
	        }
	        
	        // If the player reports that it was paused, pause is called again after the
	        // configuration change so that it stays paused.
	        if(customVideoPlayer != null && customVideoPlayer.mMp != null)
	        {
	        	if(customVideoPlayer.isVideoPaused)
	        		customVideoPlayer.pause();
	        }
	    }
	    
		/**
		 * Both the OK button and cancelling the dialog (for example with back) finish the
		 * activity, so this dialog is always the last screen of the activity.
		 */
		public void showOKDialog(String titleMessageString, Context context) 
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			
			adb.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog) {
					
					finish();					
				}
				
			});
			
			adb.setMessage(titleMessageString).setPositiveButton(context.getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	            	finish();
	                } 
				});
			AlertDialog ad = adb.create();
			ad.show();

		}
		
		
	    /**
	     * On devices matching the manufacturer string and running API level 10, volume keys move
	     * STREAM_MUSIC by one step, and only while the player has a MediaPlayer. The key is
	     * consumed either way. For example, volume down at level 5 sets 4, and at level 0 nothing
	     * changes.
	     */
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    	if (Build.MANUFACTURER.equalsIgnoreCase("Amazon") && Build.VERSION.SDK_INT == 10) {
				if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				{
					if(customVideoPlayer != null && customVideoPlayer.mMp != null)
					{
						AudioManager audioManager = (AudioManager)getSystemService (AUDIO_SERVICE);
						int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						
						if (current > 0) {
							audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, current - 1, 0);
						}
						
						Log.d("", "---Handled key down");
					}
					return true;
				}  
				else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				{
					if(customVideoPlayer != null && customVideoPlayer.mMp != null)
					{
						AudioManager audioManager = (AudioManager)getSystemService (AUDIO_SERVICE);
						int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						
						if(current <= max) 
						{
							audioManager.setStreamVolume (AudioManager.STREAM_MUSIC, current + 1, 0);				
						}
						
						Log.d("", "---Handled key up");
					}
					return true;
				}
	    	}
	    	
			// Back clears isActivityRunning first, so async callbacks that arrive afterwards do
			// not start more ads, then tells YuMe and finishes. Every other key falls through to
			// the default handling.
			if(keyCode == KeyEvent.KEYCODE_BACK)
		    {
				isActivityRunning = false;
				
				if(yumeInterface != null)
					yumeInterface.backKeyPressed();
				
				finishIfPlaying();
				
		    	}
			else
				return super.onKeyDown(keyCode, event);
			
			return true;
	     }
		
		private void finishIfPlaying() {
				finish();
		}
		
		
		/**
		 * Runs from onDestroy. It stops the player's handler callbacks and drops the player
		 * reference, cancels the fetch task, resets the static DFP flag and shuts down YuMe.
		 * Clearing isActivityRunning makes any later callbacks skip their next-ad logic.
		 */
		private void cleanup() {
			Log.d(TAG, "Removing custom player callbacks");
			
			if(customVideoPlayer != null) {
				Log.d(TAG, "Stopping video view");
				customVideoPlayer.removeHandlerCallBacks();
				Log.d(TAG, "video view stopped");
				customVideoPlayer = null;
			}
			
			isActivityRunning = false;
			bDFPSDKInitialized = false;
			if (movieDetailAsynctask != null) {
				movieDetailAsynctask.cancel(true);
			}

			if (yumeInterface != null) {
				yumeInterface.deInitYuMeSDK();
				yumeInterface.cleanUp();
				Utils.removeToastMsg();

			}
			finish();
		}
		/**
		 * Marks the activity as running, which onPostExecute and the ad completion callbacks
		 * require before they go on.
		 */
		@Override
	    protected void onStart() {
	        super.onStart();
	        Log.d(TAG, "OnStart in " + this.toString()); 
	        isActivityRunning = true;

			if (!Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
				EasyTracker.getInstance().activityStart(this);
			}
	    }

	    @Override
	    protected void onStop() {
	        super.onStop();
	        Log.d(TAG, "OnStop in " + this.toString());
			if (!Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
				EasyTracker.getInstance().activityStop(this);
			}
	    }

	    /**
	     * With the screen on, a playing video only has its position saved and its handler
	     * callbacks removed; the player is not paused here. With the screen off, it is paused
	     * first and then its position is saved. Any exception, including from a missing player, is
	     * printed and swallowed.
	     */
	    @Override
	    protected void onPause() {
	        super.onPause();
	        isPaused = true;
	        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
	        Log.d(TAG, "OnPause in " + pm.isScreenOn()); 
	        try {
				if(pm.isScreenOn()) 
				{
					if(isToSavePosition) {
						if(customVideoPlayer != null && customVideoPlayer.mMp != null && customVideoPlayer.mMp.isPlaying()) 
						{
							savedPosition = customVideoPlayer.safeGetPosition();
							customVideoPlayer.removeHandlerCallBacks();
						}
					}
				} else 
				{
					if (isToSavePosition && customVideoPlayer != null && customVideoPlayer.mMp != null && customVideoPlayer.mMp.isPlaying()) {
						customVideoPlayer.mMp.pause();
						savedPosition = customVideoPlayer.safeGetPosition();
						customVideoPlayer.removeHandlerCallBacks();
					}else {
						// Nothing was playing, so position restore is turned off for the next
						// onResume and turned back on at its end.
						isToSavePosition= false;
						customVideoPlayer.pause();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }

	    /**
	     * Order matters: when a player position can be restored, the method returns early and
	     * skips both the ad-resume logic and the reset of isToSavePosition at the end. Otherwise
	     * an interrupted ad sequence is picked up again through the isPaused branch.
	     */
	    @Override
	    protected void onResume() {
	        super.onResume();

	        Log.d(TAG, "OnResume in isPaused == " + isPaused);
	        if (adsResponse != null) {
				Log.d(TAG, "OnResume adsResponse.isYuME == " + adsResponse.isYuME);
	        }
	        else
	        	Log.d(TAG, "OnResume adsResponse null");
	        
	        try {
				// savedPosition -1 means that onPause saved nothing, so the player is shown again
				// and resumed from where it was instead of seeking.
				if (isToSavePosition && customVideoPlayer != null & customVideoPlayer.mMp != null) {
					
					Log.d(TAG, "Restoring video player position savedPosition  == " + savedPosition );
					if(savedPosition != -1) {
						customVideoPlayer.resumePlayer(savedPosition);
						 isPaused = false;
				          return;
					}else {
						customVideoPlayer.showVideoViewnResume();
						customVideoPlayer.playifpause();
						isPaused = false;
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	        if(isPaused) 
	        {
	        	try 
	        	{
	        		if(adsResponse != null)
	        			Log.d(TAG, "OnResume adsResponse.isYuME == " + adsResponse.isYuME);
	        		else
	        			Log.d(TAG, "OnResume adsResponse null");
	        		
		        	// A null response or a YuMe/DFP response only restores the DFP player's
		        	// position; the Rhythm branch below rebuilds the ad view instead.
		        	if(adsResponse == null || adsResponse.isYuME)
		    		{
		        		Log.d(TAG, "OnResume loading dfp ads ");
		        		if(videoPlayerDFP != null)
		        			videoPlayerDFP.restorePosition();
		    		}
		        	else 
		        	{
	        			// Example: with n_ads 3 and one ad already played, a fresh Rhythm view is
	        			// built and the dialog shows "Loading Ad 2 of 3...". Once the count
	        			// reaches n_ads, the content starts.
	        			if(preRollAdsPlayed < adsResponse.n_ads)
		    			{
	        				 // A new Rhythm view is built rather than reusing the old one, so the
	        				 // back-key handler and both listeners must be attached again to the
	        				 // new instance.
	        				 if (rhythmVideoView != null) {
									rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
								}
	        				 rhythmFrameLayout.removeAllViews();
								rhythmVideoView = null;
								rhythmVideoView = new MyRhythmVideoView(PlayMovieVideoActivity.this);

								rhythmVideoView.getRhythmView().setOnKeyListener(new View.OnKeyListener() {

									@Override
									public boolean onKey(View v, int keyCode,
											KeyEvent event) {

										if (keyCode == KeyEvent.KEYCODE_BACK) {
											isActivityRunning = false;
											PlayMovieVideoActivity.this.finish();
										}
										return false;
									}
								});
								rhythmFrameLayout.setVisibility(View.VISIBLE);
								rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
								rhythmFrameLayout.bringToFront();
								
					        	rhythmVideoView.getRhythmView().setVideoTimeout(rhytmVideoTimeout);
					    		
								rhythmVideoView.getRhythmView().setVisibility(View.VISIBLE);
								rhythmVideoView.getRhythmView().setFullscreen(false);
								rhythmVideoView.getRhythmView().setKeepScreenOn(true);

								rhythmVideoView.getRhythmView().setAdEventListener(videoAdEventListener);
								rhythmVideoView.getRhythmView().setVideoEventListener(videoEventListener);
								
								Log.d(TAG,"=-------------------------------");
									rhythmVideoView.getRhythmView().playVideoAd();
								progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_ads+"...");
								progressDialog.show();	
		    				
		    			}
		    			else
		    			{
		    				if(progressDialog.isShowing())
								progressDialog.dismiss();
    	        			Log.d(TAG,"-----------called from onResume-------------------------------");
		    				playMovieWithMidRoll();
		    			}
		        	}
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
	        
	        isPaused = false;
	        isToSavePosition = true;
	        if(videoPlayerDFP != null)
    			videoPlayerDFP.restorePosition();
	    }
	    
	    /**
	     * Clears the saved position and disables restore before cleanup, so nothing from this
	     * instance is seeked to again.
	     */
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        savedPosition = -1;
	        isToSavePosition = false;
	        cleanup();
	    }
	    
	    /*
	     * Movie Detail Async Task
	     */
	    class PlayVideoAsyncTask extends android.os.AsyncTask<Void,Void,Void>
	    {
	    	/**
	    	 * Set on the background thread when there is no connection or when the YouTube lookup
	    	 * returns its error marker. onPostExecute then shows the no-video dialog instead of
	    	 * playing.
	    	 */
	    	Boolean noInternetConnection =false;
	    	
			/**
			 * An existing dialog that is already showing is reused. One that exists but is hidden
			 * is replaced by a new one, and a new one is created when none exists and the activity
			 * is not finishing. Cancelling it finishes the activity, and the first press of the
			 * search key is swallowed.
			 */
			@Override
			protected void onPreExecute() {
				
				super.onPreExecute();
				
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog = ProgressDialog.show(PlayMovieVideoActivity.this, "",
							"Loading...");
				} else if (!PlayMovieVideoActivity.this.isFinishing()) {
					if (progressDialog == null) {
						progressDialog = ProgressDialog.show(PlayMovieVideoActivity.this, "",
								"Loading...");
					}
				}
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						
						if (keyCode == KeyEvent.KEYCODE_SEARCH 
				                && event.getRepeatCount() == 0) {
				            return true;
				        }
						return false;
					}
				});
			}

			/**
			 * Runs off the UI thread. Movies take two requests: the watch-now feed by guid yields
			 * recentdb with a video_guid, and the video details by that video_guid yield
			 * adsResponse. Trailers skip the first request and use an empty RecentDBClass. Any
			 * exception is printed, which leaves adsResponse or playVideoUrl null for playMovie to
			 * handle.
			 */
			@Override
			protected Void doInBackground(Void... arg0) {
				
					//check if internet connection is available.
				if (symeviaApplication.isInternetConnectionAvail())
				{
					JsonParserForTabletv2 parseJason = new JsonParserForTabletv2();
					
					// Example shape: MOVIE_FEED_URL followed by the guid and then &country_code=
					// with the detected country code.
					String url = SymeViaApiCallsTabletv2.MOVIE_FEED_URL+guid+"&country_code=" + SymeviaApplication.countryCodeDetected;
					
					try 
					{
						// YouTube trailers are resolved from the trailer's guid and return at
						// once, so adsResponse stays null. That is why playMovie checks isYouTube.
						if (isYouTube){
							Log.d(TAG, "play youtube video");
							playVideoUrl = YouTubeUtility.calculateYouTubeUrl("18", true, trailerSelected.guid);
							if (playVideoUrl.equalsIgnoreCase("errorcode=150"))
								noInternetConnection = true;
							return null;
						}
						else {
							String videoUrl = "";
							if (isMovie) {
								recentdb = parseJason.parseWatchNow1(url);
								videoUrl = SymeViaApiCallsTabletv2.VIDEO_DETAILS + recentdb.video_guid + "&country_code="+SymeviaApplication.countryCodeDetected+ANDROID_PHONE_TABLET_TAG;
								Log.d(TAG,"video url ::::::: "+videoUrl);
								adsResponse = parseJason.parseWatchNow2(videoUrl, recentdb.video_guid);
							}
							else {
								Log.d(TAG, "play other video");

								videoUrl = SymeViaApiCallsTabletv2.VIDEO_DETAILS + trailerSelected.guid + "&country_code="+SymeviaApplication.countryCodeDetected+ANDROID_PHONE_TABLET_TAG;

								recentdb = new RecentDBClass();
								adsResponse = parseJason.parseWatchNow2(videoUrl,trailerSelected.guid);
							}
							Log.d(TAG,"video url ::::::: "+videoUrl);
							
							// A cue point list selects the segmented stream URL; without one, the
							// mobile link is used. Either choice is also stored as the recent
							// entry's link.
							if(adsResponse.cuePointsArrayList != null)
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
						
							Log.d(TAG, "doInBackground  playing video url" +videoUrl);
							Log.d(TAG, "adsResponse.mobile_link_node === "+adsResponse.mobile_link_node);
							Log.d(TAG, "adsResponse.segment_url === "+adsResponse.segment_url);
						}
					} 
					catch (SocketException e) {
						e.printStackTrace();
						}
					catch (Exception e) {

						e.printStackTrace();
					} 
					
					try{
						Log.d(TAG, "doInBackground  playVideoUrl === " +playVideoUrl);
						if(playVideoUrl!= null){
							playVideoUrl.contains("www.youtube.com");
						}
					}catch(Exception e){
						Log.e("Exception while calculatiing youtube URl", e.toString());
						e.printStackTrace();
					}
				}
				else 
					noInternetConnection = true;
				
				return null;
			}
			
			/**
			 * Runs on the UI thread after doInBackground, so the fields it wrote are visible here.
			 * When showing the dialog throws, the exception is swallowed and playback is still
			 * attempted.
			 */
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				
				if(noInternetConnection)
				{
					try 
					{
						showOKDialog(getResources().getString(
	
								R.string.NoVideoAvailable),
								PlayMovieVideoActivity.this);
						return;
					} 
					catch (Exception e) {
					}
				}
				// Nothing plays if back was pressed or cleanup ran while the fetch was in
				// progress.
				if(PlayMovieVideoActivity.this.isActivityRunning)
				{
					playMovie();
				}
			}
		}
	    
	    /**
	     * Fills cast data from the feed entry for movies and from the trailer data otherwise, then
	     * chooses how to start. Ads are skipped only when n_preroll_ads is -1 and n_ads is at most
	     * 0. For example, n_preroll_ads -1 with n_ads 0 plays content at once, while n_preroll_ads
	     * 2 goes through the controller's ad request.
	     */
	    private void playMovie() 
	    {
			Log.d(TAG, "playMovie  playing video url " +playVideoUrl);

			CastMovieData castmoviedata = new CastMovieData();
			
			if (isMovie) {
				if (recentdb !=null) {
					castmoviedata.setCastMovieTitle(recentdb.title);
					castmoviedata.setCastMovieThumbnailUrl(recentdb.imgurl);
				}
			}else {
				if (trailerSelected!=null) {
					castmoviedata.setCastMovieTitle(trailerSelected.title);
					castmoviedata.setCastMovieThumbnailUrl(trailerSelected.thumbnailUrl);
				}
			}
			 
			Log.i(TAG, "castmoviedata   "+castmoviedata);
			customVideoPlayer.setCastObject(castmoviedata);
			
			if(adsResponse != null)
			{
				Log.d(TAG, "adsResponse.n_preroll_ads === "+adsResponse.n_preroll_ads);
				Log.d(TAG, "adsResponse.n_midroll_ads === "+adsResponse.n_midroll_ads);
				
				if (adsResponse.n_preroll_ads == -1 && adsResponse.n_ads <= 0) 
				{
					Log.d(TAG,"------------called from playMovie adsResponse.n_ads<=0-------------------------------");
	                playMovieWithMidRoll();
	            }
				else 
				{

					Log.d(TAG,"------------called from playMovie adsResponse.n_ads>0-------------------------------");
					
					mVideoPlayerController.setContentVideo(adsResponse.videoUrl);
					mVideoPlayerController.setAdTagUrl(adsResponse.jw_player_ad_tag);
					mVideoPlayerController.requestAndPlayAds();

				}
	            
			}
			else 
			{
				// A null response means that the fetch failed, unless this is a YouTube trailer,
				// which never fills adsResponse; that case gets an empty Ads so that
				// playMovieWithMidRoll can read its fields.
				if (isYouTube) 
				{
					adsResponse = new Ads();
					Log.d(TAG,"--------------called from playMovie isYouTube-------------------------------");
					playMovieWithMidRoll();
				}
				else {
					finish();
				}
			}
	    }
	    /**
	     * Sets isYuME before testing it, so the DFP branch runs. It hides the content views, puts
	     * a fresh DFP player into the ad frame and requests an ad. The progress total is
	     * n_preroll_ads unless that is -1, in which case n_ads is used; for example "Loading Ad 1
	     * of 2...".
	     */
	    private void playMovieWithPreRollAds() 
		{
	    	adsResponse.isYuME = true;
			if (adsResponse.isYuME)
			{
				
				rhythmFrameLayout.setVisibility(View.VISIBLE);
				rhythmFrameLayout.bringToFront();
				videoLinearLayout.setVisibility(View.INVISIBLE);
				customVideoPlayer.setVisibility(View.INVISIBLE);
				
				initUiForDFP();
				if(bDFPSDKInitialized)
				{
					requestDFPAd();
					
					if(adsResponse.n_preroll_ads != -1)
						progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_preroll_ads+"...");
					else
						progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_ads+"...");
					
				}
				else
				{
					Log.d(TAG,"--------------called from playMovieWithMidRoll  playMovieWithPreRollAds isYuME/DFP-------------------------------");
					playMovieWithMidRoll();
				}
			
				
			}
			else
			{
				Log.d("---------playMovieWithPreRollAds()---------","---------------Rhythm ads playMovieWithPreRollAds-------------------------------");
				// The Rhythm path needs a non-empty Rhythm app ID and no flag asking for content
				// playback in the Rhythm SDK; otherwise it goes straight to the content. The same
				// ID is set as both the test and the live app ID.
				if (adsResponse!=null && adsResponse.isToPlay3GPPinRhythmSDk == false && adsResponse.rhythm_appID !=null && (adsResponse.rhythm_appID.length())>0) {
					
					
						AdParameters.setTestAppId(adsResponse.rhythm_appID);
				   		 AdParameters.setAppId(adsResponse.rhythm_appID);
						rhythmVideoView = new MyRhythmVideoView(PlayMovieVideoActivity.this);
	
						rhythmFrameLayout.setVisibility(View.VISIBLE);
						
						rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
						rhythmFrameLayout.bringToFront();
						videoLinearLayout.setVisibility(View.INVISIBLE);
						customVideoPlayer.setVisibility(View.INVISIBLE);
						
			        	rhythmVideoView.getRhythmView().setVideoTimeout(rhytmVideoTimeout);
			    		
						rhythmVideoView.getRhythmView().setFullscreen(false);
						rhythmVideoView.getRhythmView().setKeepScreenOn(true);
			    		
						rhythmVideoView.getRhythmView().setOnKeyListener(new View.OnKeyListener() {

							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {

								if (keyCode == KeyEvent.KEYCODE_BACK) {
									isActivityRunning = false;
									PlayMovieVideoActivity.this.finish();
								}
								return false;
							}
						});

						rhythmVideoView.getRhythmView().setAdEventListener(videoAdEventListener);
						rhythmVideoView.getRhythmView().setVideoEventListener(videoEventListener);
						
						Log.d("---------playMovieWithMidRoll---------","=-------------------------------");
							rhythmVideoView.getRhythmView().playVideoAd();
	
						if(adsResponse.n_preroll_ads != -1)
							progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_preroll_ads+"...");
						else
							progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_ads+"...");
				}
				else{
					Log.d("---------playMovieWithPreRollAds()---------","---------------Rhythm ads playMovieWithPreRollAds-------------------------------");
					playMovieWithMidRoll();
					}
	    		
			}
			
		}
	    
	  //playing video without Ad
		private void playWithOutAd() 
		{
			// Shows the embedded player and starts playVideoUrl directly, without any ad logic or
			// analytics event.
			videoLinearLayout.setVisibility(View.VISIBLE);
			customVideoPlayer.setVisibility(View.VISIBLE);
			customVideoPlayer.setVideo(playVideoUrl);
			customVideoPlayer.start();		
			
		}
		
		/**
		 * Reads adsResponse.site_uuid before any null check, so adsResponse must be non-null here;
		 * for trailers movieName is null, giving a label such as "abc(null)". Routes are tried in
		 * order: Rhythm SDK playback, embedded or web-player stream formats, an ad embed code,
		 * YouTube, and finally the embedded player.
		 */
		private void playMovieWithMidRoll() 
		{
			CustomEasyTracker.sendLogEvent("VideoPlayer", adsResponse.site_uuid, guid+"("+movieName+")", 1L);
			CustomEasyTracker.sendScreenView("VideoPlayer");

			Log.d(TAG, "playMovieWithMidRoll ");
			if(	adsResponse!=null && adsResponse.isToPlay3GPPinRhythmSDk==true)
			{
			
				playM4VinRhythmSDK();
				
				Log.d(TAG, "-------------------------------");
			}
			else if (adsResponse!=null && adsResponse.streamFormat!=null && (adsResponse.streamFormat.contentEquals("iframe_embed") || adsResponse.streamFormat.contentEquals("js_embed"))) 
			{
				launchWebPlayerActivity();
			}
			else if (adsResponse!=null && adsResponse.streamFormat!=null && adsResponse.streamFormat.contentEquals("web_player"))
			{
				launchWebPlayerActivity();
			}
			else if (adsResponse!=null && adsResponse.adsEmbedType!=null && adsResponse.adsEmbedType.contentEquals("embed_code"))
			{
				launchWebPlayerWithIframe();
			}else if (isYouTube) {
				launchWebPlayerActivityForYouTube();
			}
			else 
			{
				// Native playback: the progress dialog is dismissed, any Rhythm or DFP views are
				// taken out of the ad frame, the frame is hidden and the player is shown.
				if(progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				
				if (rhythmVideoView != null) {
					rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
				}
				if(videoPlayerDFP != null)
				{
					rhythmFrameLayout.removeView(videoPlayerDFP);
				}
				rhythmFrameLayout.setVisibility(View.GONE);
				
				videoLinearLayout.setVisibility(View.VISIBLE);
				
				if(customVideoPlayer != null)
					customVideoPlayer.setVisibility(View.VISIBLE);
				
				if(bDFPSDKInitialized)
					customVideoPlayer.setIsYuMeAdShow(adsResponse.isYuME);
				
				if(playVideoUrl != null)
				{
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					
					if (rhythmVideoView != null) {
						rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
					}
					if(videoPlayerDFP != null)
					{
						rhythmFrameLayout.removeView(videoPlayerDFP);
					}
					rhythmFrameLayout.setVisibility(View.GONE);
					
					videoLinearLayout.setVisibility(View.VISIBLE);
					
					if(customVideoPlayer != null)
						customVideoPlayer.setVisibility(View.VISIBLE);
					
					if(bDFPSDKInitialized)
						customVideoPlayer.setIsYuMeAdShow(adsResponse.isYuME);
					
					if(playVideoUrl!=null)
					{
						customVideoPlayer.setVideo(playVideoUrl);
					}
					else if(adsResponse.mobile_link_node != null)
					{
						customVideoPlayer.setVideo(adsResponse.mobile_link_node);
					}
					else
						finish();
					
					customVideoPlayer.setRhythmAppID(adsResponse.rhythm_appID);
					Log.i(TAG, "adsResponse.dfp_ad_url == " + adsResponse.dfp_ad_url);
					if(adsResponse.dfp_ad_url != null)
						customVideoPlayer.setTotalVideoDuration(adsResponse.duration,adsResponse.dfp_ad_url);
					
					// Cue points are passed only for movies, and only when the response has them,
					// which is also when segment_url was chosen as the play URL.
					if(isMovie)
					{
						if (adsResponse.cuePointsArrayList != null) 
						{
							customVideoPlayer.setCuePointListYuMe(adsResponse.cuePointsArrayList);
						}
					}
					
					customVideoPlayer.start();
					
				}
				else if(customVideoPlayer != null && adsResponse.mobile_link_node != null)
				{
					customVideoPlayer.setVideo(adsResponse.mobile_link_node);
				}
				else
					finish();
				
				// Runs after both branches above. With a play URL, the player gets these settings
				// and start a second time. With only a mobile link, it gets them here for the
				// first time.
				if(customVideoPlayer != null)
				{
					customVideoPlayer.setRhythmAppID(adsResponse.rhythm_appID);
					Log.i(TAG, "adsResponse.dfp_ad_url == " + adsResponse.dfp_ad_url);
					customVideoPlayer.setTotalVideoDuration(adsResponse.duration,adsResponse.dfp_ad_url);
				}
				
				if(isMovie)
				{
					if (adsResponse.cuePointsArrayList != null) 
					{
						customVideoPlayer.setCuePointListYuMe(adsResponse.cuePointsArrayList);
					}
				}
				customVideoPlayer.start();
			}
		}

		/**
		 * Passes the response's videoUrl to the web player and finishes, so back from the web
		 * player does not return to this screen.
		 */
		private void launchWebPlayerActivity() {
			Intent webPlayerIntent = new Intent(PlayMovieVideoActivity.this, PlayMovieVideoWebPlayerActivity.class);
			webPlayerIntent.putExtra("MovieUrl", adsResponse.videoUrl);
			startActivity(webPlayerIntent);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			finish();
		}
		
		/**
		 * Same as the general web player launch, but passes the resolved YouTube URL from
		 * playVideoUrl instead of the response's videoUrl.
		 */
		private void launchWebPlayerActivityForYouTube() {
			Intent webPlayerIntent = new Intent(PlayMovieVideoActivity.this, PlayMovieVideoWebPlayerActivity.class);
			webPlayerIntent.putExtra("MovieUrl",playVideoUrl);
			startActivity(webPlayerIntent);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			finish();
		}

		private void launchWebPlayerWithIframe() {
			
			Intent webPlayerIntent = new Intent(PlayMovieVideoActivity.this, PlayMovieVideoWebPlayerActivity.class);
			String tempUrl = adsResponse.adsEmbedCode;
			if (!tempUrl.contains("http:") && !tempUrl.contains("https:")) {
				String repalcedString = "src=\"http:";
				Log.i(TAG, "before replacement url == " + tempUrl);
				tempUrl = tempUrl.replaceAll("src=\"", repalcedString);
				Log.i(TAG, "url == " + tempUrl);
			}
			if (tempUrl.toLowerCase().contains("ivaplayer.init")) {
				showVideoErrorDialog();
			}else {
				webPlayerIntent.putExtra("MovieUrl",tempUrl );
				webPlayerIntent.putExtra("Loadata", true);
				startActivity(webPlayerIntent);
				finish();
			}
		}
		
		/**
		 * The only exit is OK, which dismisses the loading dialog and finishes the activity.
		 */
		private void showVideoErrorDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(PlayMovieVideoActivity.this);
			builder.setTitle("SymeVia");
			builder.setMessage("Can't play video");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					finish();
					
				}
			});
			builder.show();
		}
		/**
		 * Plays the content itself in the Rhythm view with playVideo, not playVideoAd, after
		 * clearing the ad frame. Its inline listener dismisses the progress dialog when playback
		 * starts and finishes the activity on completion. The dialog is created if missing and
		 * dismissed here, so it is not left showing over the video.
		 */
		private void playM4VinRhythmSDK() {
			
			AdParameters.setTestAppId(adsResponse.rhythm_appID);
	   		 AdParameters.setAppId(adsResponse.rhythm_appID);
			rhythmFrameLayout.removeAllViews();
			
			rhythmVideoView = null;
			
			
			rhythmVideoView = new MyRhythmVideoView(PlayMovieVideoActivity.this);
			rhythmFrameLayout.setVisibility(View.VISIBLE);
			
			rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
			rhythmFrameLayout.bringToFront();
			videoLinearLayout.setVisibility(View.INVISIBLE);
			customVideoPlayer.setVisibility(View.INVISIBLE);
			
        	rhythmVideoView.getRhythmView().setVideoTimeout(rhytmVideoTimeout);
    		
			rhythmVideoView.getRhythmView().setFullscreen(false);
			rhythmVideoView.getRhythmView().setKeepScreenOn(true);
			
			rhythmVideoView.getRhythmView().setVideoEventListener(new VideoEventListener() {
				
				@Override
				public void playbackStopped(RhythmVideoView arg0, boolean arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void playbackStarted(RhythmVideoView arg0, boolean arg1, int arg2, int arg3) 
				{
					if(progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
				
				@Override
				public void onPrepared(RhythmVideoView arg0, int arg1, int arg2) {
					
				}
				
				@Override
				public void onError(RhythmVideoView arg0, int arg1, int arg2, int arg3,
						int arg4) {
					
				}
				
				@Override
				public void onCompletion(RhythmVideoView arg0, int arg1, int arg2, int arg3) {
					PlayMovieVideoActivity.this.finish();
				}
			});
			
			if(progressDialog == null)
				progressDialog = new ProgressDialog(PlayMovieVideoActivity.this);
			if(progressDialog.isShowing())
				progressDialog.dismiss();
			
			rhythmVideoView.getRhythmView().playVideo(playVideoUrl);
		}
		
		/**
		 * Shared by every Rhythm ad view. Only the close tracking event affects flow, by finishing
		 * the activity; the other events log or do nothing.
		 */
		VideoAdEventListener videoAdEventListener = new VideoAdEventListener()
		{
			@Override
			public void onAdReceived(RhythmVideoView view, int type,
					int duration) {
				Log.d(TAG, "Ad received");
				
			}

			@Override
			public void onNoAdReceived(RhythmVideoView view,
					NoAdReason reason, int fallbackUrlCount, int lastId) {
				Log.d(TAG, "No ad received playing movie reasong : "
						+ reason);
				
			}

			@Override
			public void onWillRequestAd(RhythmVideoView view, int type,
					int cached) {
				Log.d(TAG,
						"Will request Rhythm Video ad now -> using "
								+ AdParameters.getAppId());
			}
		
			
			@Override
			public void onCloseTrackingEvent() {
			finish();
				
			}

			@Override
			public void onCompleteTrackingEvent() {
				Log.i("onCompleteTrackingEvent", "===========++++++++++++++");
			
			}

			@Override
			public void onCreativeViewTrackingEvent() {
				Log.i("onCreativeViewTrackingEvent", "===========++++++++++++++");
				
			}

			@Override
			public void onExitFullScreenTrackingEvent() {
				Log.i("onExitFullScreenTrackingEvent", "===========++++++++++++++");
				
			}

			@Override
			public void onFirstQuartileTrackingEvent() 
			{
			}

			@Override
			public void onFullScreenEvent() 
			{
			}

			@Override
			public void onMidQuartileTrackingEvent() {
			}

			@Override
			public void onMuteTrackingEvent() {
				Log.d(TAG, "on mute tracking");
				
			}

			@Override
			public void onPausedTrackingEvent() {
				Log.d(TAG, "on pause tracking");
				
			}

			@Override
			public void onResumeTrackingEvent() {
				Log.d(TAG, "on resume tracking");
			
			}

			@Override
			public void onSkipTrackingEvent() {
				Log.i("onSkipTrackingEvent", "===========++++++++++++++");
			
			}

			@Override
			public void onStartTarckingEvent()
			{
			}
			
			@Override
			public void onThirdQuartileTrackingEvent() 
			{
			} 

			@Override
			public void onUnMuteTrackingEvent() {
				Log.d(TAG, "on unmute tracking");
			
			}

		};
		
		/**
		 * Shared by every Rhythm ad view. Its completion handler drives the pre-roll sequence;
		 * playbackStarted dismisses the loading dialog.
		 */
		VideoEventListener videoEventListener = new VideoEventListener()
		{
					
					// Counts the ad, then continues only while the activity is running, not
					// finishing and not paused; a paused sequence is picked up in onResume.
					// Example: with n_preroll_ads 1 and n_ads 3, after the first ad the count is
					// 1, which is not below 1, but it is below 3, so another ad loads. With
					// n_preroll_ads -1 and n_ads 2, the second completion starts the content.
					@Override
					public void onCompletion(RhythmVideoView view, int resId, int what,
							int fallbackUrlCount) {
						Log.d(TAG, "on complete playing ...");
						
						preRollAdsPlayed++;
						
						if(isActivityRunning && !PlayMovieVideoActivity.this.isFinishing() && !PlayMovieVideoActivity.this.isPaused)
						{
							if(adsResponse.n_preroll_ads != -1 && preRollAdsPlayed < adsResponse.n_preroll_ads)
							{
								
								// Each further ad gets a new Rhythm view. The back handler and
								// both listeners, including this one, are attached again to the
								// new instance.
								if (rhythmVideoView != null) {
									rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
								}
								rhythmFrameLayout.removeAllViews();
								rhythmVideoView = null;
								rhythmVideoView = new MyRhythmVideoView(PlayMovieVideoActivity.this);

								rhythmVideoView.getRhythmView().setOnKeyListener(new View.OnKeyListener() {

									@Override
									public boolean onKey(View v, int keyCode,
											KeyEvent event) {

										if (keyCode == KeyEvent.KEYCODE_BACK) {
											isActivityRunning = false;
											PlayMovieVideoActivity.this.finish();
										}
										return false;
									}
								});
								rhythmFrameLayout.setVisibility(View.VISIBLE);
								rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
								rhythmFrameLayout.bringToFront();
								
					        	rhythmVideoView.getRhythmView().setVideoTimeout(rhytmVideoTimeout);
					    		
								rhythmVideoView.getRhythmView().setVisibility(View.VISIBLE);
								rhythmVideoView.getRhythmView().setFullscreen(false);
								rhythmVideoView.getRhythmView().setKeepScreenOn(true);

								rhythmVideoView.getRhythmView().setAdEventListener(videoAdEventListener);
								rhythmVideoView.getRhythmView().setVideoEventListener(videoEventListener);
								
								Log.d("---------playMovieWithMidRoll---------","=-------------------------------");
									rhythmVideoView.getRhythmView().playVideoAd();
								progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_preroll_ads+"...");
								progressDialog.show();
							}
							else if(preRollAdsPlayed < adsResponse.n_ads)
							{
								
								if (rhythmVideoView != null) {
									rhythmFrameLayout.removeView(rhythmVideoView.getRhythmView());
								}
								rhythmFrameLayout.removeAllViews();
								rhythmVideoView = null;
								rhythmVideoView = new MyRhythmVideoView(PlayMovieVideoActivity.this);

								rhythmVideoView.getRhythmView().setOnKeyListener(new View.OnKeyListener() {

									@Override
									public boolean onKey(View v, int keyCode,
											KeyEvent event) {

										if (keyCode == KeyEvent.KEYCODE_BACK) {
											isActivityRunning = false;
											PlayMovieVideoActivity.this.finish();
										}
										return false;
									}
								});
								rhythmFrameLayout.setVisibility(View.VISIBLE);
								rhythmFrameLayout.addView(rhythmVideoView.getRhythmView());
								rhythmFrameLayout.bringToFront();
								
					        	rhythmVideoView.getRhythmView().setVideoTimeout(rhytmVideoTimeout);
					    		
								rhythmVideoView.getRhythmView().setVisibility(View.VISIBLE);
								rhythmVideoView.getRhythmView().setFullscreen(false);
								rhythmVideoView.getRhythmView().setKeepScreenOn(true);

								rhythmVideoView.getRhythmView().setAdEventListener(videoAdEventListener);
								rhythmVideoView.getRhythmView().setVideoEventListener(videoEventListener);
								
								Log.d("---------playMovieWithMidRoll---------","=-------------------------------");
									rhythmVideoView.getRhythmView().playVideoAd();
								progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_ads+"...");
								progressDialog.show();
							}
							else 
							{
								if(progressDialog.isShowing())
									progressDialog.dismiss();
					        	Log.d("---------playMovieWithMidRoll---------","------------called from videoEventListener-------------------------------");
								playMovieWithMidRoll();
							}
						}
					}

					@Override
					public void onError(RhythmVideoView view, int resId, int what,
							int fallbackUrlCount, int lastId) {
						Log.d(TAG, "on error in rhythm");
					}

					@Override
					public void onPrepared(RhythmVideoView view, int resId, int fallbackUrlCount) {
					}

					// Reads the playback time from whichever Rhythm view is current in the field,
					// which is the one just created for this ad.
					@Override
					public void playbackStarted(RhythmVideoView view, boolean fullScreen,
							int resId, int fallbackurl) 
					{
						Log.d(TAG, "playback started video");
						MOVIE_PLAYING = true;
						if(progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
						
						int time =  rhythmVideoView.getRhythmView().getCurrentContentPlaybackTime();
						Log.d(TAG, "Current Playback time = "+time);
					}

					@Override
					public void playbackStopped(RhythmVideoView view, boolean fullScreen,
							int resId, int fallbackurl) 
					{
							Log.d(TAG, "playback stopped finishing activity"+fullScreen+"---"+resId);
					}

				};
				
		/**
		 * Implements the interface declared on the class; it finishes the activity when whatever
		 * MediaPlayer it is attached to completes.
		 */
		@Override
		public void onCompletion(MediaPlayer mp) {
			Log.d(TAG, "not Native android player: playback completed finishing activity");
			finish();
		}
		
		 /**
	     * Resizes Ad Layout to fit the screen resolution
	     */
	    void resizeAdLayout() {
	    	
	    	// Sizes the ad frame to the full display width and to the display height minus the bar
	    	// height. For example, an 800-pixel-tall display with 73 pixels of bars gives a
	    	// 727-pixel frame. New layout params are created only when the frame has none.
	    	Display display = getWindowManager().getDefaultDisplay();
	    	final int displayWidth = display.getWidth();
			final int displayHeight = display.getHeight();
	    	
	    	Log.d(TAG,"on resizeAdLayout");
			
			if(yumeParentLinearLayout != null)
				yumeParentLinearLayout.setPadding(0, 0, 0, 0);
			
			//Set FLayout Width and Height Here
			
			if(rhythmFrameLayout != null){
				ViewGroup.LayoutParams fLayout_params = rhythmFrameLayout.getLayoutParams();
				
				if(fLayout_params == null)
					fLayout_params = new FrameLayout.LayoutParams(displayWidth, displayHeight - statusBarAndTitleBarHeight);
				else
				{
					fLayout_params.width = displayWidth;
					fLayout_params.height = displayHeight - statusBarAndTitleBarHeight;
				}
				
				rhythmFrameLayout.setLayoutParams(fLayout_params);
				Log.d(TAG, "Resizing FLayout: " + "Width: " + rhythmFrameLayout.getLayoutParams().width + ", Height: " + rhythmFrameLayout.getLayoutParams().height);
			}
		}
	    
	    /**
	     * Method to start, stop and its callback after t milliseconds
	     */
	    private void startDelayTimer() {
	    	// Only one timer runs at a time: a call while one is pending does nothing. The timer
	    	// fires once after 50 ms, on the Timer's own thread.
	    	if(delayTimer == null) {
	    			int timeVal = 50;
					delayTimer = new Timer();
					delayTimer.schedule(
					     new TimerTask() {
				              @Override
				              public void run() {
				                  onDelayTimerExpired();
				              }
				          }, 
					timeVal);
				}
			}
			
			/**
			 * Cancelling and nulling the timer lets the next startDelayTimer call schedule a new
			 * one.
			 */
			void stopDelayTimer() {
				if (delayTimer != null) {
					delayTimer.cancel();
					delayTimer = null;
				}
			}
	
			/**
			 * Runs on the Timer thread, so the ad display, which touches views, is posted to the
			 * UI thread.
			 */
			void onDelayTimerExpired() {
				stopDelayTimer();
				runOnUiThread(displayAdOnUIThread);
			}
			
			/**
	    	 * Runnable thread to do display Ad on UI thread 
	    	 */
	    	private Runnable displayAdOnUIThread = new Runnable() {
	    		// The bar height must be calculated before resizeAdLayout, which subtracts it. Any
	    		// exception, such as yumeInterface still being null, is logged instead of
	    		// crashing.
	    		public void run() {
	    			try {
	    				/**
	    				 * Calculate Status Bar and Title Bar Height
	    				 */
	    				calculateStatusBarAndTitleBarHeight();
	    				
	    				resizeAdLayout();
	    				yumeInterface.setParentView(rhythmFrameLayout);
	    				yumeInterface.displayAd();
	    			}
	    			catch(Exception e) {
	    				Log.e(TAG, "Exception Displaying Ad.");
	    				e.printStackTrace();
	    			}
	    		}
	    	};
	    	/**
	    	 * YuMe Ad Event Listener
	    	 */
	    	YuMeInterface.YuMeAdEventListener yuMeAdEventListener = new YuMeInterface.YuMeAdEventListener() {
	    		
	    		// Registered with YuMe in initializeYuMeSDK. Only AdPlaying and AdComplete change
	    		// state; the other events log.
	    		@Override
	    		public void AdReady() {
	    			Log.d(TAG, "YuMe Ad ready");
	    		}

	    		@Override
	    		public void AdPresent() {
	    			Log.d(TAG, "YuMe Ad Present");

	    		}

	    		@Override
	    		public void AdPlaying() {
	    			Log.d(TAG, "playback started YuME video");
					MOVIE_PLAYING = true;
					if(progressDialog.isShowing())
						progressDialog.dismiss();
	    		}

	    		@Override
	    		public void AdNotReady() {
	    			Log.d(TAG, "YuMe Ad not ready");
	    		}

	    		@Override
	    		public void AdExpired() {
	    			Log.d(TAG, "YuMe Ad Expired");
	    		}

	    		@Override
	    		public void AdError() {
	    			Log.d(TAG, "on error in YuMe");
	    		}

	    		// Counts the ad and, while the activity is running, streams the next one until the
	    		// count reaches n_ads, then starts the content. Unlike the Rhythm handler, it
	    		// ignores n_preroll_ads and isPaused. For example, with n_ads 2 the first
	    		// completion shows "Loading Ad 2 of 2...".
	    		@Override
	    		public void AdComplete() {
	    			Log.d(TAG, "on complete playing ...");
	    			
	    			preRollAdsPlayed++;
	    			
					if(isActivityRunning)
					{
						if(preRollAdsPlayed < adsResponse.n_ads)
						{
							showYuMeAdd();
							progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_ads+"...");
							progressDialog.show();	
						}
						else 
						{
							if(progressDialog.isShowing())
								progressDialog.dismiss();
			        		Log.d("---------playMovieWithMidRoll---------","-----------called from yuMeAdEventListener-------------------------------");
							playMovieWithMidRoll();
						}
					}
					
	    		}

				@Override
				public void AdAbsent() 
				{
					Log.d(TAG, "YuMe ad absent playing movie");
				}

	    	};

			/**
	    	 * Method to calculate Status Bar and Title Bar Height
	    	 */
	    	public void calculateStatusBarAndTitleBarHeight() {
	    			// The visible frame's top is the status bar height, and the content view's top
	    			// minus it is the title bar height. For example, a frame top of 25 with a
	    			// content top of 73 gives a title bar of 48 and a total of 73. A content top
	    			// of 0 zeroes the status bar. A frame bottom above the display height means
	    			// that the bar sits at the bottom, so only the title bar height is kept.
	    			Rect rectangle = new Rect();
	    			Window window = getWindow();
	    			window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
	    			int statusBarHeight = rectangle.top;
	    			int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
	    			int titleBarHeight = 0;
	    			
	    			if (contentViewTop > 0) {
	    				titleBarHeight = contentViewTop - statusBarHeight;
	    			}
	    			
	    			if (contentViewTop == 0) {
	    				statusBarHeight = 0;
	    			}
	    			
	    			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	    			if (rectangle.bottom < display.getHeight()) {
	    				statusBarHeight = display.getHeight() - rectangle.bottom;
	    				statusBarAndTitleBarHeight = titleBarHeight;
	    			}
	    			else {
	    				statusBarAndTitleBarHeight = statusBarHeight + titleBarHeight;
	    			}
	    			
	    			Log.i(TAG, "Status BarshowYuMeAdd Height: " + statusBarHeight + ", Title Bar Height: " + titleBarHeight);
	    			Log.i(TAG, "Status Bar & Title Bar Height: " + statusBarAndTitleBarHeight);
	    	}
	    	
	    	/**
	    	 * Method to find current display resolution
	    	 */
	    	private void getDeviceDisplayResolution() {
	    		// Example: on a display reported as 1280x800 at rotation 90, the fields become
	    		// width 800 and height 1280.
	    		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			    DISPLAY_SCREEN_WIDTH = display.getWidth();
			    DISPLAY_SCREEN_HEIGHT = display.getHeight();
				
				int currOrientation = display.getRotation();
				
				if(currOrientation == Surface.ROTATION_0 || currOrientation == Surface.ROTATION_180)
	    		{
	    			Log.i(TAG, "Current Display Orientation: PORTRAIT.");
	    		}
	    		else if(currOrientation == Surface.ROTATION_90 || currOrientation == Surface.ROTATION_270)
	    		{
						Log.i(TAG, "Current Display Orientation: LANDSCAPE.");
			            DISPLAY_SCREEN_WIDTH = display.getHeight();
			            DISPLAY_SCREEN_HEIGHT = display.getWidth();
	    		}
	    			
				Log.i(TAG, "Device Resolution: " + "Width: " + DISPLAY_SCREEN_WIDTH + ", Height: " + DISPLAY_SCREEN_HEIGHT);
	    	}
	    	
	    	/**
	    	 * Method to show YuMe Ad
	    	 */
	    	public void showYuMeAdd() 
	    	{
				// Sets the parent and ad views, schedules displayAd 50 ms later on the UI thread
				// through the delay timer, then starts streaming at once.
				yumeInterface.setParentView(rhythmFrameLayout);
				yumeInterface.setAdView(PlayMovieVideoActivity.this);
				startDelayTimer();
				yumeInterface.streamAd();

	    	}
	    	
			/*
			 * Method returns Application Context 
			 */
			public Context getAppContext() {
				// Used by code that needs the application context of this activity rather than the
				// activity itself.
				return getApplicationContext();
			}
			
			/*
			 * Method returns the Activity Context 
			 */
			public Context getActivityContext() {
				return this;
			}
			
			/**
			 * This Method Initializes ImageLoader
			 */
			private void initializeImageLoader()
			{
				// Placeholders cover loading, empty URIs and failures. Images are cached in memory
				// and on disk, decoded at most 480x800, and loaded by 5 threads in LIFO order
				// within a 3 MB frequency-limited memory cache.
				DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.placeholder)
						.showImageForEmptyUri(R.drawable.placeholder)
						.showImageOnFail(R.drawable.placeholder).cacheInMemory()
						.cacheOnDisc()
						.build();
				
				ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
		        .memoryCacheExtraOptions(480, 800)
		        .diskCacheExtraOptions(480, 800, null)
		        .threadPoolSize(5)
		        .threadPriority(Thread.NORM_PRIORITY - 1)
		        .tasksProcessingOrder(QueueProcessingType.LIFO)
		        .taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
		        .memoryCache(new UsingFreqLimitedMemoryCache(3 * 1024 * 1024)) // 3 Mb
		        .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
		        .imageDownloader(new BaseImageDownloader(PlayMovieVideoActivity.this))
		        .defaultDisplayImageOptions(imageOptions)
		        .build();
				
				ImageLoader.getInstance().init(config);
			}
			
			/**
			 * Called once per DFP ad, so each ad gets a new player view in the ad frame and a new
			 * ads loader, while the SDK settings object is reused.
			 */
			public void initUiForDFP() {
				rhythmFrameLayout.removeView(videoPlayerDFP);
				videoPlayerDFP = new DFPVideoPlayer(this);
				videoPlayerDFP.setCompletionCallback(completeCallback);

				rhythmFrameLayout.addView(videoPlayerDFP);
				bDFPSDKInitialized = true;
				
			    sdkFactory = ImaSdkFactory.getInstance();
			    createDFPAdsLoader();
			}
		 
			/**
			 * Created lazily on the first call and then shared by every ads loader this activity
			 * creates.
			 */
			public ImaSdkSettings getImaSdkSettings() {
				if (sdkSettings == null) {
					sdkSettings = sdkFactory.createImaSdkSettings();
				}
				return sdkSettings;
			}
			
			/**
			 * Every new loader reports success to adsDFPLoadedListener and failure to
			 * adDFPErrorListener.
			 */
			@SuppressWarnings("deprecation")
			public void createDFPAdsLoader() {
				adsLoader = sdkFactory.createAdsLoader(this, getImaSdkSettings());
				// Add listeners for when ads are loaded and for errors.
	            adsLoader.addAdErrorListener(adDFPErrorListener);
	            adsLoader.addAdsLoadedListener(adsDFPLoadedListener);
	            
			}
			
			/**
			 * Does nothing until STARTED has been received. After that it pauses the DFP player
			 * when the ad is playing and resumes it otherwise.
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
			 * Destroys any previous manager and marks the loader's content as complete before
			 * building a fresh request. The display container is bound to the current DFP player.
			 * The ad tag is set only when it is non-empty.
			 */
			public AdsRequest buildAdsRequest() {
				if (adsManager != null) {
					adsManager.destroy();
				}
				
				adsLoader.contentComplete();		
				
				// create an AdDisplayContainer object bound to the DFP video player
				container = sdkFactory.createAdDisplayContainer();
					container.setPlayer(videoPlayerDFP);
					container.setAdContainer(videoPlayerDFP.getUiContainer());
	
				// create ads request
				Log.d(TAG, "***Requesting ads");	            
				AdsRequest request = sdkFactory.createAdsRequest();
				// DFP Video Ad Tag
				if (adsResponse.dfp_ad_url != null && !adsResponse.dfp_ad_url.equalsIgnoreCase("")) {
					request.setAdTagUrl(adsResponse.dfp_ad_url);
				}
				
				// set ad display container
				request.setAdDisplayContainer(container);
				
				// set player callback between player and SDK
				request.setContentProgressProvider(new ContentProgressProvider() {
	                // Reports not ready while an ad has started or the content duration is 0 or
	                // less. For example, position 30000 with duration 600000 yields a progress
	                // update at 30 s of 600 s.
	                @Override
	                public VideoProgressUpdate getContentProgress() {
	                    // Don't update if ad started.
	                    if (isAdStarted || customVideoPlayer.getDuration() <= 0) {
	                        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
	                    }
	                    // Return a progress update with current video time and duration.
	                    return new VideoProgressUpdate(customVideoPlayer.getCurrentPosition(),
	                    		customVideoPlayer.getDuration());
	                }
	            });
				Log.d(TAG, "***Requesting ads reponse " + request.getAdsResponse());
				return request;
			}
	        
	        /**
	         * Builds the request before restricting the loader to the custom player and sending
	         * it. The result arrives asynchronously in adsDFPLoadedListener or adDFPErrorListener.
	         */
	        public void requestDFPAd() {
	        	AdsRequest request = buildAdsRequest();
	        	
	            adsLoader.getSettings().setRestrictToCustomPlayer(true);
				adsLoader.requestAds(request);
	        }

	        /**
	         * Marks the content as complete only when the DFP player was playing content rather
	         * than an ad.
	         */
	        TrackingVideoView.CompleteCallback completeCallback = new TrackingVideoView.CompleteCallback() {
	            @Override
				public void onComplete() {
					// Tells the ads loader that the content has finished
					if (videoPlayerDFP.isContentPlaying()) {
						adsLoader.contentComplete();
					}
				}
	        };
	        
	        
	    	  /** The SDK sends out events to notify your application of changes to the ad's state.
	         * Register for those events here.*/ 
	        public AdEvent.AdEventListener adDFPEventListener = new AdEvent.AdEventListener() {
	            // Registered on each manager when it loads. LOADED starts the manager, STARTED
	            // dismisses the loading dialog, COMPLETED counts the ad and chooses the next step,
	            // and ALL_ADS_COMPLETED destroys the manager. Example: with n_ads 2, the first
	            // COMPLETED rebuilds the player and loader and requests ad 2, and the second
	            // starts the content.
	            @Override
	            public void onAdEvent(AdEvent adEvent) {
	                Log.d(TAG, "Event:" + adEvent.getType());
	                switch (adEvent.getType()) {                	

	                case COMPLETED:
						
	                	isAdStarted = false;
	                	isAdPlaying = false;
	                	
						preRollAdsPlayed++;
						
						if(isActivityRunning)
						{
							if(preRollAdsPlayed < adsResponse.n_ads)
							{
								progressDialog.setMessage("Loading Ad "+(preRollAdsPlayed+1)+" of "+adsResponse.n_ads+"...");
								progressDialog.show();
								initUiForDFP();
								requestDFPAd();
							}
							else 
							{
								if(progressDialog.isShowing())
									progressDialog.dismiss();
				        		Log.d(TAG,"-----------called from yuMeAdEventListener-------------------------------");
								playMovieWithMidRoll();
							}
						}
					
						break;
	                case STARTED:	                	
	                    isAdStarted = true;
	                    isAdPlaying = true;
	                    
	                    if(progressDialog.isShowing())
							progressDialog.dismiss();
	                    break;
	                case PAUSED:
	                	isAdPlaying = false;
	                	break;
	                case RESUMED:
	                	isAdPlaying = true;
	                	break;
	                case ALL_ADS_COMPLETED:	                	
	                	isAdStarted = false;
	                	isAdPlaying = false;
						
						adsManager.destroy();
	                	break;
	                case CONTENT_PAUSE_REQUESTED:	                	
	                	if (contentStarted) {
	                		videoPlayerDFP.pauseContent();
	                	}
	                	break;
	                case CONTENT_RESUME_REQUESTED:	                	
	                	if (contentStarted) {
	                		videoPlayerDFP.resumeContent();
	                	}
	                	break;
	                case LOADED:
	                	Log.d(TAG, "Calling start.");
	                	// When the SDK notifies us that ads have been loaded, play them.
	                	adsManager.start();      
	                    break;
	                default:
	                    break;
	                }
	            }
	        };

	        /** 
	         * ErrorListener for ad loading --> 
	         */
	        public AdErrorEvent.AdErrorListener adDFPErrorListener = new AdErrorEvent.AdErrorListener() {				
				// Registered on both the loader and each manager, so any load or playback error
				// skips the remaining ads and starts the content.
				@Override
				public void onAdError(AdErrorEvent arg0) {
					Log.d(TAG, "onAdError ()");
					Log.d(TAG, arg0.getError().getMessage());
					playMovieWithMidRoll();
				}
			};
	        
	        /**
			 * Listens for the events the ad manager sends out.
			 */
	         public AdsLoader.AdsLoadedListener adsDFPLoadedListener = new AdsLoader.AdsLoadedListener() {
				// Stores the new manager so that the next buildAdsRequest can destroy it, attaches
				// the error and event listeners, then calls init; the SDK later sends LOADED,
				// which starts the ad.
				@Override
				public void onAdsManagerLoaded(AdsManagerLoadedEvent managerLoadedEvent) {
					Log.d(TAG, "Ads loaded!");
					// Ads were successfully loaded, so get the AdsManager
					// and add event listeners.
					adsManager = managerLoadedEvent.getAdsManager();
					adsManager.addAdErrorListener(adDFPErrorListener);
					adsManager.addAdEventListener(adDFPEventListener);					
					
					Log.d(TAG, "Calling init.");
					adsManager.init();
				}
			};
}
