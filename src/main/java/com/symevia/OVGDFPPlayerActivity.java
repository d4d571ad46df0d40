/*
 * Plays one video chosen elsewhere. The intent marks it either as a movie with GUID and name
 * extras or as a trailer or clip carried in a serialized SendMovieData. A background task fetches
 * the feed and video details along with an ad tag. A YouTube video becomes a playback URL passed
 * to a web player activity, after which this activity finishes, while any other video loads into
 * the layout's VideoFragment with the ad tag. When a video ends, an Iris request fetches the next
 * one and playIrisNextVideo loads it, with playingUuid following the current video along that
 * chain.
 */
package com.symevia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;
import com.symevia.Structures.Ads;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.PlayMovieVideoWebPlayerActivity;
import com.symevia.tablet.VideoFragment;
import com.symevia.tablet.VideoItem;
import com.symevia.tablet.utils.IrisPostAsyncTask;
import com.symevia.tablet.utils.IrisPostAsyncTask.IrisNextPlayListener;
import com.symevia.tablet.utils.IrisPostAsyncTask.IrisUrlEnum;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.youtube.YouTubeUtility;

import java.net.SocketException;

public class OVGDFPPlayerActivity extends FragmentActivity implements IrisNextPlayListener{

	SymeviaApplication symeviaApplication;
	RecentDBClass recentdb;
	
	String guid;
	boolean isMovie;
	boolean isYouTube;
	String movieName;
	boolean isNormal=false;
	boolean isLarge=false;
	boolean isXlarge=false;
	ProgressDialog progressDialog;
	public String ANDROID_PHONE_TABLET_TAG;
	Ads adsResponse;
	MovieData trailerSelected;
	/**
	 * Stays empty unless the YouTube branch in doInBackground fills it in.
	 */
	String playVideoUrl="";
	/** The video playing, which Iris is asked to follow when it ends. */
	String playingUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ovgdfpplayer);
		
		// Analytics tracking is skipped on Amazon devices.
		if(!Build.MANUFACTURER.equalsIgnoreCase("Amazon")){
			EasyTracker easyTracker;
			easyTracker = EasyTracker.getInstance();
			easyTracker.setContext(this);
		}

		
		symeviaApplication=(SymeviaApplication) getApplicationContext();
		Resources resources=getResources();
		isNormal=resources.getBoolean(R.bool.isNormal);
		isXlarge=resources.getBoolean(R.bool.isxLarge);
		isLarge=resources.getBoolean(R.bool.isLarge);	
		ANDROID_PHONE_TABLET_TAG=SymeViaApiCallsTabletv2.getDeviceTag();

		Intent callingIntent=getIntent();
		isMovie=callingIntent.getBooleanExtra("isMovie", false);
		isYouTube=callingIntent.getBooleanExtra("isYouTube", false);
		// For movies trailerSelected stays null, and for trailers guid comes from the line after
		// this block.
		if(isMovie==true){
			guid=getIntent().getStringExtra("GUID");
			movieName=getIntent().getStringExtra("MOVIE");						
		}else{
			SendMovieData sendMovieData=(SendMovieData)getIntent().getSerializableExtra("TrailerData");
			trailerSelected=sendMovieData.getMovieData();
			if(trailerSelected.link!=null){
				// Any link containing "youtube" switches on the YouTube path even when the intent
				// extra was false.
				if(trailerSelected.link.contains("youtube")){
					isYouTube=true;
				}
			}
			// A failed insert into the recent list is only logged and does not stop playback.
			try{
				DataBaseAccess db=new DataBaseAccess(OVGDFPPlayerActivity.this); 
				db.insertVideoRecent(trailerSelected);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(guid==null){
			guid=trailerSelected.guid;
		}
		PlayVideoAsyncTask movieDetailAsynctask=new PlayVideoAsyncTask();
		movieDetailAsynctask.execute();		

	}

	private void  launchWebPlayerActivityForYouTube()
	{
			Intent intent =new Intent(OVGDFPPlayerActivity.this,PlayMovieVideoWebPlayerActivity.class);
			intent.putExtra("MovieUrl", playVideoUrl);
			OVGDFPPlayerActivity.this.startActivity(intent);
		if(progressDialog!=null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		OVGDFPPlayerActivity.this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	/**
	 * Loads video details off the main thread behind a progress dialog, then starts playback or
	 * the YouTube hand-off.
	 */
	class PlayVideoAsyncTask extends AsyncTask<Void, Void, Void>{
		Boolean noInternetConnection=false;
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			// A dialog that exists but is hidden is replaced by a new one, a missing one is
			// created unless the activity is finishing, and a showing one is kept.
			if(progressDialog!=null&&!progressDialog.isShowing()){
				progressDialog=ProgressDialog.show(OVGDFPPlayerActivity.this, "", "Loading...");
			}else if(!OVGDFPPlayerActivity.this.isFinishing()&&progressDialog==null){
				progressDialog=ProgressDialog.show(OVGDFPPlayerActivity.this, "", "Loading...");
			}

			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);					
			// Backing out of the loading dialog finishes the activity instead of leaving an empty
			// player.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {			
				@Override
				public void onCancel(DialogInterface arg0) {
					OVGDFPPlayerActivity.this.finish();				
				}
			});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// A first press of the search key is consumed so it cannot act while loading,
					// and every other key passes through.
					if(keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0){
						return true;
					}else
						return false;				
				}
			});

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if(symeviaApplication.isInternetConnectionAvail()){
				JsonParserForTabletv2 parseJason = new JsonParserForTabletv2();
				String url=SymeViaApiCallsTabletv2.MOVIE_FEED_URL+guid+"&country_code="+SymeviaApplication.countryCodeDetected;

				try {
					if(isYouTube){
						// The link that turned the YouTube path on.
						String link=trailerSelected!=null?trailerSelected.link:null;
						String videoId=null;
						// Takes the text after "v=" up to the next "&" or the end, e.g.
						// "watch?v=abc&t=5" gives "abc" and "watch?v=abc" gives "abc".
						if(link!=null&&!link.equals("")&&link.indexOf("v=")!=-1){
							int youtubeIdStartIndex=link.indexOf("v=")+2;
							int youtubeIdEndIndex=link.indexOf("&", youtubeIdStartIndex);
							if(youtubeIdEndIndex==-1){
								youtubeIdEndIndex=link.length();
							}
							videoId=link.substring(youtubeIdStartIndex, youtubeIdEndIndex);
							playVideoUrl=YouTubeUtility.calculateYouTubeUrl("18", true, videoId);
						}
						else{
							// Without a usable v= parameter the guid itself is used as the video
							// id, as on the movie path where trailerSelected is null.
							playVideoUrl=YouTubeUtility.calculateYouTubeUrl("18", true, guid);
						}
					}					
					// A movie needs two requests, first the feed for its video_guid and then the
					// details for that id, while a trailer goes straight to details by its own
					// guid.
					if(isMovie==true){
						recentdb=parseJason.parseWatchNow1(url);

						String videoURL=SymeViaApiCallsTabletv2.VIDEO_DETAILS+recentdb.video_guid+"&country_code="+SymeviaApplication.countryCodeDetected+ANDROID_PHONE_TABLET_TAG+"&app_version="+OVGGoogleAds.getVersion(OVGDFPPlayerActivity.this);
						adsResponse=parseJason.parseWatchNow2(videoURL, recentdb.video_guid);
					}else{
						String videoURL=SymeViaApiCallsTabletv2.VIDEO_DETAILS+trailerSelected.guid+"&country_code="+SymeviaApplication.countryCodeDetected+ANDROID_PHONE_TABLET_TAG+"&app_version="+OVGGoogleAds.getVersion(OVGDFPPlayerActivity.this); 

						recentdb=new RecentDBClass();
						adsResponse=parseJason.parseWatchNow2(videoURL,trailerSelected.guid);
					}					
					// If the details request returned null this throws; the catch below logs it
					// and adsResponse stays null, which onPostExecute treats as no video. The
					// YouTube URL set above survives this.
					adsResponse.jw_player_ad_tag=adsResponse.jw_player_ad_tag+"&gaid="+OVGGoogleAds.getGAID(OVGDFPPlayerActivity.this);
					Log.d("", "adsResponse.jw_player_ad_tag="+adsResponse.jw_player_ad_tag);
				} catch (SocketException e) {

					e.printStackTrace();
				}catch(Exception e){
					e.printStackTrace();				
				}										
			}else{
				noInternetConnection=true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// When offline or the video details are missing, the dialog finishes the activity on OK
			// or cancel, and the return skips playback.
			if(noInternetConnection || (!isYouTube && adsResponse==null)){
				try{
					showOKDialog(getResources().getString(R.string.NoVideoAvailable), OVGDFPPlayerActivity.this);
				}
				catch(Exception e){
					e.printStackTrace();
					OVGDFPPlayerActivity.this.finish();
				}
				return;
			}
			progressDialog.dismiss();
			if(isYouTube){
				launchWebPlayerActivityForYouTube();
				OVGDFPPlayerActivity.this.finish();
			}else{
				// Plays the mobile link with the fetched ad tag attached.
				VideoItem videoItem = new VideoItem(adsResponse.mobile_link_node,"OVG VMAP", adsResponse.jw_player_ad_tag,0);
				VideoFragment  vf = (VideoFragment)getSupportFragmentManager().findFragmentById(R.id.videoFragment);
				vf.loadVideo(videoItem);
				// Stored so the completion listener can ask Iris for the video that follows this
				// one.
				playingUuid=isMovie?recentdb.video_guid:trailerSelected.guid;
				vf.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The activity is passed in as the IrisNextPlayListener, so the next video
						// comes back through playIrisNextVideo.
						new IrisPostAsyncTask(OVGDFPPlayerActivity.this, "", IrisUrlEnum.NEXT, playingUuid).execute();
					}
				});
			} 
		}
	}

	@Override
	public void playIrisNextVideo(String nextVideoId, String nextMediaUrl) {
		// Updated before loading so the next completion asks for the video after this one; videos
		// from Iris load without an ad tag.
		playingUuid=nextVideoId;
		VideoFragment  vf = (VideoFragment)getSupportFragmentManager().findFragmentById(R.id.videoFragment);
		vf.loadVideo(new VideoItem(nextMediaUrl,"OVG VMAP", null,0));
	}
	/**
	 * Both OK and cancelling the dialog finish the activity, so the user cannot stay on an empty
	 * player.
	 */
	public void showOKDialog(String msg,Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {

				OVGDFPPlayerActivity.this.finish();
			}
		});

		builder.setMessage(msg)
		.setPositiveButton(context.getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				OVGDFPPlayerActivity.this.finish();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();	
	}
}
