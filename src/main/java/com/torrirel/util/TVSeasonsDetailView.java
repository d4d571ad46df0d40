/*
 * Shows one TV season as a list of its episodes, with a list header for the show and season names,
 * horizontal lists of related videos and "also available" links, and a banner ad. The constructor
 * builds the views and starts LoadMoreVideos. Its background step can refresh the season from the
 * server, then sorts the episodes, fetches the season's guid and starts a thread that runs
 * relatedMoviesRunnable. That runnable loads related videos, falls back to a YouTube search, and
 * posts updaterelatedMoviesAdapter back through relatedMovieHandler. onPostExecute builds the
 * episode adapter and calls displayContent.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.Fragments.Adapters.TvEpisodeAdapter;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Structures.TVSeasons;
import com.symevia.Structures.TvEpisode;
import com.symevia.Structures.TvShowDescription;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.AlsoAvailableOnListViewAdapter;
import com.symevia.tablet.adapter.RelatedVideosAdapter;
import com.symevia.tablet.stucture.AlsoAvailable;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.RelatedVideos;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;
import com.symevia.tablet.utils.YouTubeXMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Listens for clicks on its own episode list; the related and also-available lists get their own
 * anonymous listeners once their data arrives.
 */
public class TVSeasonsDetailView extends RelativeLayout implements AdapterView.OnItemClickListener{
	Context mContext;
	ListView episodeListView;	
	TVSeasons tvSeasons;
	TvEpisodeAdapter adapter;
	View parentView;
	String seasonMid, headerText, showTitle;
	MainActivityTablet mActivity;
	SymeviaApplication symeviaApplication;
	/**
	 * When apiCallingFlag is true, the season passed in is replaced by a fresh copy from the show
	 * description before its episodes are shown.
	 */
	boolean isLoadingPage = false, apiCallingFlag;
	ProgressBar progressDialog;
	String headerTextToDispl = "";
	int seasonNumber;
	View listHeaderView;
	private RelatedVideos relatedVideos;
	private RelatedVideosAdapter relatedMoviesAdapter;
	/**
	 * Created in the constructor, so it posts to the thread that built this view; the worker
	 * thread uses it to get back to that thread before touching views.
	 */
	private Handler relatedMovieHandler;
	private HorzListView relatedVideosList, relatedAlsoAvailableList;
	private String TAG = "TVSeasonsDetailView";
	private AlsoAvailableOnListViewAdapter alsoAvailableOnListViewAdapter;
	ProgressBar progressDialogRelatedMovie, progressDialogAlsoAvailable;
	MovieDetailLayout.OnMovieListener movieListener;
	MovieListPage page;
	BannerAds bannerAds;
	/**
	 * A web link containing this marker is treated as an app deep link rather than a normal web
	 * address.
	 */
	private final String NETFLIX_DEEP_LINK_ITEM = "nflx";	
	
	/**
	 * seasonmid is sent as show_mid when the season is refreshed, and parentView must hold
	 * topHeaderTextTablet and genericViewFlipper, because both are looked up there rather than in
	 * this layout.
	 */
	public TVSeasonsDetailView(MainActivityTablet activity, String seasonmid, String seasontitle, 
			View _view, String showtitle, int currentSeasonsNumber, TVSeasons seasons, boolean flag) {
		super(activity);
		
		mContext = activity;
		mActivity = activity;
		parentView = _view;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewToad = inflater.inflate(R.layout.tab_tvshow_desc_layout, null);
		relatedMovieHandler = new Handler();
		addView(viewToad);
		setTag("MoreSeasons");
		headerText = seasontitle;
		seasonMid = seasonmid;
		showTitle = showtitle;
		seasonNumber = currentSeasonsNumber;
		tvSeasons = seasons;
		apiCallingFlag = flag;
		// Sets the screen-wide header outside this layout; displayContent sets it again once
		// loading ends.
		showHeaderText(headerText);
		symeviaApplication = (SymeviaApplication) activity.getApplicationContext();
		
		episodeListView = (ListView) findViewById(R.id.seasonsListView);
		episodeListView.setOnItemClickListener(this);
		// The header is added before any adapter is set, as older ListView versions require; it
		// takes list position 0, which onItemClick allows for.
		listHeaderView = mActivity.getLayoutInflater().inflate(R.layout.tv_seasons_header_view, null);
		progressDialog = (ProgressBar) listHeaderView.findViewById(R.id.progressBar1);
		progressDialog.setVisibility(View.GONE);
		progressDialogAlsoAvailable = (ProgressBar) listHeaderView.findViewById(R.id.progressBarAlsoAvailable);
		progressDialogAlsoAvailable.setVisibility(View.GONE);
		progressDialogRelatedMovie = (ProgressBar) listHeaderView.findViewById(R.id.progressBarRelatedMovies);
		progressDialogRelatedMovie.setVisibility(View.GONE);
		episodeListView.addHeaderView(listHeaderView);
		episodeListView.setAdapter(null);
		
		TextView tvshownameTextview = (TextView) listHeaderView.findViewById(R.id.TvShowName);
		TextView tvshowseasonTextview = (TextView) listHeaderView.findViewById(R.id.largeFeaturedDescriptionText);
		tvshownameTextview.setText(showTitle);
		tvshowseasonTextview.setText(seasontitle);
		
		relatedVideosList = (HorzListView) findViewById(R.id.relatedMoviesListView);	
		relatedAlsoAvailableList = (HorzListView) findViewById(R.id.alsoAvailableListView);
		// Loading starts at once, so every field the task reads is assigned above this line.
		new LoadMoreVideos().execute();
		

		
	}

	/**
	 * Runs on the handler's thread. Each section is shown only when its adapter exists and has at
	 * least one item; otherwise its layout is hidden.
	 */
	private void updaterelatedMoviesAdapter() {
		if(relatedMoviesAdapter!=null && relatedMoviesAdapter.getCount() > 0){
			
			Log.i(TAG, "updaterelatedMoviesAdapter  relatedMoviesAdapter count == "+relatedMoviesAdapter.getCount());
			findViewById(R.id.relatedMoviesLayout).setVisibility(View.VISIBLE);
			relatedVideosList.setAdapter(relatedMoviesAdapter);	
			progressDialogRelatedMovie.setVisibility(View.GONE);
			relatedVideosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					onRelatedVideosClick(position);
				}
			});
			relatedVideosList.setSmoothScrollbarEnabled(true);
		}else{
			findViewById(R.id.relatedMoviesLayout).setVisibility(View.GONE);
		}
		
		if(alsoAvailableOnListViewAdapter!=null && alsoAvailableOnListViewAdapter.getCount()> 0){
			findViewById(R.id.relatedAffiliateLayout).setVisibility(View.VISIBLE);
			relatedAlsoAvailableList.setAdapter(alsoAvailableOnListViewAdapter);
			progressDialogAlsoAvailable.setVisibility(View.GONE);
			relatedAlsoAvailableList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
					alsoAvailblelListOnClick(position);
				}
			});
		}else{
			findViewById(R.id.relatedAffiliateLayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Hands the chosen related video to the player screen, wrapped in SendMovieData, and flags the
	 * item as not a movie and as YouTube or not.
	 */
	private void onRelatedVideosClick(int position) {
		MovieData selectedMovie = relatedMoviesAdapter.getItem(position);
		Intent movieDescIntent = new Intent(mActivity , OVGDFPPlayerActivity.class);
		SendMovieData data = new SendMovieData();
		data.setData(selectedMovie);
		movieDescIntent.putExtra("isMovie", false);
		if(selectedMovie.isYouTube){
			movieDescIntent.putExtra("isYouTube", true);
		} else {
			movieDescIntent.putExtra("isYouTube", false);
		}
		movieDescIntent.putExtra("TrailerData", data);
		mActivity.startActivity(movieDescIntent);
		CustomEasyTracker.sendLogEvent("MovieDetail", "RelatedVideoClick", "Playing related video", 1L);
	}

	/**
	 * Runs on a plain thread started from LoadMoreVideos after the season guid has been fetched;
	 * the related-videos request is skipped when the guid is null or empty.
	 */
	Runnable relatedMoviesRunnable = new Runnable() {
		public void run() {
			try {
				
				// Make request
					if(tvSeasons.getTvSeasonsGuid()!=null && !tvSeasons.getTvSeasonsGuid().equalsIgnoreCase("")){
						// The URL carries the guid, the country code, bucket_sort=tv and the
						// purchase options; only the options list is URL-encoded.
						String relatedMovies = SymeViaApiCallsTabletv2.GET_TV_SHOW_RELATED_VIDEOS + tvSeasons.getTvSeasonsGuid() 
								+ "&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE+"&bucket_sort=tv"+ 
								SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS
								+URLEncoder.encode(SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS_LIST, "UTF-8");
 
						Log.i(TAG, "relatedMovies url  == "+relatedMovies);
						try {
							SymeviaResponse symeviaResponse = SymeviaTabletHttpConnection.getResponseFromServer(relatedMovies);
							if(symeviaResponse!=null){
								JsonParserForTabletv2 parser = new JsonParserForTabletv2();
								relatedVideos = parser.ParseRelatedMovies(symeviaResponse.getmSymeviaResponseData());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				
				// Both adapters come from the same response; the also-available adapter is built
				// only here, so the fallback below never fills it.
				if(relatedVideos!=null){
					relatedMoviesAdapter = new RelatedVideosAdapter(mActivity, relatedVideos.relatedVideo);
					alsoAvailableOnListViewAdapter  = new AlsoAvailableOnListViewAdapter(mActivity, relatedVideos.alsoAvailList);
				}
				
				//Do this if the relatedVideos call returns Nothing
				if(relatedVideos == null || relatedMoviesAdapter == null || relatedMoviesAdapter.getCount() ==0){
					YouTubeXMLParser youTubeXMLParser = new YouTubeXMLParser();
					
					SymeviaTabletHttpConnection conn = new SymeviaTabletHttpConnection();
					
					String query = URLEncoder.encode(tvSeasons.getTvSeasonsTitle(), "UTF-8");
					// URLEncoder turns an apostrophe into %27, which is swapped for an encoded
					// space: "Grey's Show" becomes "Grey%27s+Show" and then "Grey%20s+Show".
					query = query.replaceAll("%27", "%20");
					
					SymeviaResponse symeviaResponse = conn.getResponseFromServerNoOAuth(SymeViaApiCallsTabletv2.YOUTUBE_SEARCH + query + SymeViaApiCallsTabletv2.YOUTUBE_SEARCH_KEY);
					// Any exception from here to the end lands in the catches below and skips the
					// post, so the lists are then not updated.
					String youtubeRes = symeviaResponse.getmSymeviaResponseData();
					InputStream stream = new ByteArrayInputStream(youtubeRes.getBytes("UTF-8"));
					
					relatedVideos = new RelatedVideos();
					relatedVideos.relatedVideo = youTubeXMLParser.parse(stream);
					
					relatedMoviesAdapter = new RelatedVideosAdapter(mActivity, relatedVideos.relatedVideo);
					
					Log.i(TAG, "relatedMoviesAdapter  == "+relatedMoviesAdapter.getCount());
					
				}
				
				// Adapters are set on views only via the handler, because views must be touched on
				// the thread that owns them.
				relatedMovieHandler.post(new Runnable() {
			        public void run() {
			        	updaterelatedMoviesAdapter();
			        }
			    });
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};	
	
	
	
	
	/**
	 * Asks before leaving the app; the message names the season title, not the chosen provider,
	 * and only Ok opens the link.
	 */
	private void showLaunchDialog(final AlsoAvailable alsoAvailable){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("SymeVia");
		builder.setMessage("About to leave the SymeVia app. Do you want to open "+tvSeasons.getTvSeasonsTitle()+"?");
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			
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
	 * An ActivityNotFoundException from any of the three launches is caught below and ignored, so
	 * nothing opens when no app can handle the link.
	 */
	private void launchAlsoAvailableOn(final AlsoAvailable alsoAvailable){
		try{
			if(alsoAvailable.webLink.contains(NETFLIX_DEEP_LINK_ITEM)){
				PackageManager pm = mActivity.getPackageManager();
				
				boolean app_installed = false;
				try {
					// getPackageInfo throws NameNotFoundException when the package is absent,
					// which is how installation is detected.
					pm.getPackageInfo("com.netflix.mediaclient", PackageManager.GET_ACTIVITIES);
					app_installed = true;
				}
				catch (PackageManager.NameNotFoundException e) {
					app_installed = false;
				}
				
				if (app_installed) {
					Uri netFlixUri = Uri.parse(alsoAvailable.webLink);
					Intent netFlixIntent = new Intent(Intent.ACTION_VIEW, netFlixUri);
					mActivity.startActivity(netFlixIntent);
				} else {
					String netflixLink = "http"+alsoAvailable.webLink.replace(NETFLIX_DEEP_LINK_ITEM, "");
					Uri netFlixUri = Uri.parse(netflixLink);
					Intent netFlixIntent = new Intent(Intent.ACTION_VIEW, netFlixUri);
					mActivity.startActivity(netFlixIntent);
				}
			}else{
				Uri uri = Uri.parse(alsoAvailable.webLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mActivity.startActivity(intent);
			}
		}catch (ActivityNotFoundException e) {
			
		}
	}
	
	/**
	 * Maps the clicked position straight to an adapter item; this horizontal list has no header to
	 * allow for.
	 */
	private void alsoAvailblelListOnClick(int clickedPosition) {
		AlsoAvailable alsoAvailable = alsoAvailableOnListViewAdapter.getItem(clickedPosition);
		showLaunchDialog(alsoAvailable);
	}
	
	/**
	 * Runs the network and parsing work off the main thread and builds the episode adapter back on
	 * it.
	 */
	class LoadMoreVideos extends AsyncTask<Void, Void, ArrayList<TvEpisode>>{
		String apicallURL;

		@Override
		protected ArrayList<TvEpisode> doInBackground(Void... params) {
			
			JsonParserForTabletv2 parser = new JsonParserForTabletv2();
			
			// The refresh needs both the flag and a connection; if it fails, the season passed to
			// the constructor is kept.
			if (apiCallingFlag && symeviaApplication.isInternetConnectionAvail()) {
				String showUrl = SymeViaApiCallsTabletv2.TV_URL +
						"encodings=h.264&show_mid="+seasonMid+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE+SymeViaApiCallsTabletv2.getDeviceTag();
				
				try {
					SymeviaResponse symeviaResponse = SymeviaTabletHttpConnection.getResponseFromServer(showUrl);
					TvShowDescription tvShowDescription = parser.ParseTvShowDescription(symeviaResponse.getmSymeviaResponseData());
					
					ArrayList<TVSeasons> mTvSeasonsList = tvShowDescription.getmTvSeasonList();
					
					Log.d(TAG, "tvShowDescription === "+tvShowDescription);
					
					// Replaces the current season with the equal entry from the fresh list, so its
					// episodes and mid come from the server.
					if(mTvSeasonsList.contains(tvSeasons)){
						int index = mTvSeasonsList.indexOf(tvSeasons);
						tvSeasons = mTvSeasonsList.get(index);
					}
					
					
					
				} catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
				
			}// close of if			
			
			
			ArrayList<TvEpisode> episodeFillList = tvSeasons.getTvEpisodeList();
			
			// Sorts the returned episode list in place, ordering it by compareTo on the episode
			// numbers.
			Collections.sort(episodeFillList, new Comparator<TvEpisode>() {
				@Override
				public int compare(TvEpisode lhs, TvEpisode rhs) {
					return lhs.getmTvEpisodeNumber().compareTo(rhs.getmTvEpisodeNumber());					
				}
		
			});
			
			for(int listcounter=0; listcounter<episodeFillList.size(); listcounter++){
			}
			
			// The guid lookup uses the season mid and changes the guid only when a non-empty value
			// comes back, so an earlier guid stays in place.
			String apicallURL = SymeViaApiCallsTabletv2.MOVIE_DETAILS + tvSeasons.getTvSeasonMid();
			
			// When offline, neither the guid lookup nor the related-videos thread runs, so those
			// two sections stay as they were set up.
			if(symeviaApplication.isInternetConnectionAvail()){
				try {
					SymeviaResponse guidresponse = SymeviaTabletHttpConnection.getResponseFromServer(apicallURL);
					if(guidresponse!=null){
						String guidString = parser.ParseTVEpisodeGuid(guidresponse.getmSymeviaResponseData(), tvSeasons.getTvSeasonMid());
						if(guidString!=null && !guidString.equalsIgnoreCase("")){
							tvSeasons.setTvSeasonsGuid(guidString);
						}
					}
				}catch (SocketException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				
				
				// Started only after the guid lookup, so relatedMoviesRunnable reads the guid set
				// just above.
				Thread thread = new Thread(relatedMoviesRunnable);
				thread.start();
			}
			
			
			return episodeFillList;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// All three spinners are shown here; the related and also-available spinners are
			// hidden only when their lists get data.
			progressDialog.setVisibility(View.VISIBLE);
			progressDialogAlsoAvailable.setVisibility(View.VISIBLE);
			progressDialogRelatedMovie.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(ArrayList<TvEpisode> result) {
			super.onPostExecute(result);
			
			// The episode adapter is given the season number from the season in use now, which may
			// be the refreshed one.
			adapter = new TvEpisodeAdapter(mActivity, result, tvSeasons.getTvSeasonNumber());
			
			displayContent();
			
			progressDialog.setVisibility(View.GONE);
		}		
	}	
	
	/**
	 * Needs adapter to be set, so it is called from onPostExecute; 12 episodes reads "12
	 * Episodes", while 1 or 0 uses the singular "Episode".
	 */
	public void displayContent(){
		episodeListView.setAdapter(adapter);
		showHeaderText(headerText);
		TextView tvEpisodeNumbersTv = (TextView) listHeaderView.findViewById(R.id.tv1);
		if(adapter.getCount() > 1){
			tvEpisodeNumbersTv.setText(adapter.getCount() + " Episodes");
		}else{
			tvEpisodeNumbersTv.setText(adapter.getCount() + " Episode");
		}
		
		showBannerAd();
	}

	private void showHeaderText(String textToSet) {
		TextView headerTextView = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		headerTextView.setText(textToSet);
	}
	
	/**
	 * The banner is created once; later calls do nothing while bannerAds is non-null.
	 */
	public void showBannerAd(){
		if(bannerAds == null){
			ViewGroup feaureBannerViewGroup = (ViewGroup) findViewById(R.id.featuredBannerInterstitial);
	        bannerAds = new BannerAds(feaureBannerViewGroup, mActivity);
	        bannerAds.updateParentView(feaureBannerViewGroup);
	        bannerAds.showBannerAd(mActivity);
		}
	}

	/**
	 * Shifts the position by one for the header view, so list position 3 is adapter item 2 and a
	 * click on the header (position 0) is ignored.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		position = position - 1;
		if(position >= 0){
			TvEpisode selectedTvepisode = adapter.getItem(position);
			loadTvEpisodeDetail(selectedTvepisode);
		}
	}

	/**
	 * Each click adds a new detail view to the shared flipper and slides to it. The label is HTML
	 * with the show title in one color and the season and episode in another, e.g. "Show   S2 E5".
	 */
	private void loadTvEpisodeDetail(TvEpisode selectedTvepisode) {
		
		ViewFlipper genViewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);	
		String contentToSet = "<font color='#EF3E36'>"+ showTitle+ "</font>" +
				"<font color='#B3B3B3'>"+"   S"+tvSeasons.getTvSeasonNumber()+" E"+selectedTvepisode.getmTvEpisodeNumber()+
				"</font>";
		TvEpisodeDetailView tvEpisodeDetailView = new TvEpisodeDetailView(mActivity,selectedTvepisode, parentView, contentToSet);
		tvEpisodeDetailView.setTag("EpisodeDetailDescription");
		genViewFlipper.addView(tvEpisodeDetailView);
		genViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
		genViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
		genViewFlipper.showNext();
	}
	
}
