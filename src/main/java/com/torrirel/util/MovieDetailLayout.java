/*
 * Shows one movie's detail screen on a tablet and lets the user play it, open related items or
 * leave for an outside offer. Construction inflates the layout and starts MovieDetailsTask, which
 * loads the description if it is not already known. Three worker threads then fetch related videos
 * and offers, per-genre suggestion pages and the movie's own video id, and a latch holds the task
 * until all three finish. On the UI thread, displayContent reads the fields those threads filled,
 * shows or hides each row, and picks what the watch button plays. Taps on a list item start
 * SearchTask, which builds a child detail layout that pushes itself onto the parent's ViewFlipper
 * once its own load ends.
 */
package com.torrirel.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.AppSetting;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Structures.SendMovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.tablet.AppConstants;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.AlsoAvailableOnListViewAdapter;
import com.symevia.tablet.adapter.CelebsnMoreAdapter;
import com.symevia.tablet.adapter.RelatedVideosAdapter;
import com.symevia.tablet.adapter.YouMayLikeAdapter;
import com.symevia.tablet.stucture.AlsoAvailable;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.RelatedVideos;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.ImageLazyLoader;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;
import com.symevia.tablet.utils.YouTubeXMLParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A tablet detail view for one movie. It handles item clicks for every horizontal list and clicks
 * on the three play controls, and its fields carry the state shared between the background workers
 * and displayContent.
 */
public class MovieDetailLayout extends RelativeLayout implements AdapterView.OnItemClickListener, View.OnClickListener{
	MainActivityTablet mActivity;
	Context mContext;
	SymeviaApplication symeviaApplication;
	View parentView;
	/**
	 * Basic data for the movie on screen. The second constructor builds it from the description.
	 * The video-check worker writes video_uuid into it, and playMovie copies it into the
	 * recent-items record.
	 */
	MovieData selectedMovieData;
	/**
	 * A private copy of the genre feeds. The genre worker compares it with the movie's genres to
	 * decide which suggestion rows to request.
	 */
	ArrayList<GenreFeed>browseGenreList;
	/**
	 * Shared by MovieDetailsTask and SearchTask. Each task's onPreExecute replaces it, and the
	 * finish listeners of child layouts dismiss whichever dialog was created last.
	 */
	ProgressDialog progressDialog;
	/**
	 * True while a suggestion page is loading. It allows one load-more at a time and keeps
	 * selectedGenreList fixed until that load ends.
	 */
	boolean isLoadingPage = false;
	/**
	 * False for child layouts created by SearchTask, because SearchTask's own dialog is already on
	 * screen.
	 */
	boolean isToShowLoading = true;
	boolean isDefaultCategory;
	ArrayList<GenreFeed> movieGenre;
	
	ImageLazyLoader imageLoader;
	/**
	 * Kept as Object so either this class's CancelListener or CelebrityDetailLayout's can be
	 * passed. The dialog's cancel handler checks the type with instanceof before calling it.
	 */
	Object cancelListener;
	Object movieListener;
	/**
	 * Kept index-aligned with movieYouMayAlsoLikeAdapters: the genre worker appends to both in the
	 * same order. displayContent and LoadMoreFromSelectedGenre look up a row's page by the
	 * adapter's index.
	 */
	ArrayList<MovieListPage>suggestFullMovies;
	ArrayList<YouMayLikeAdapter> movieYouMayAlsoLikeAdapters;
	CelebrityDetailLayout.CancelListener cancelListenerC;
	CelebrityDetailLayout.OnMovieListener movieListenerC;
	
	MovieDescription movieDescription;
	/**
	 * True when the movie has no video id of its own. playMovie then plays the chosen related
	 * video or opens the free offer instead of the movie.
	 */
	boolean isWatchNowInvisible = false;
	/**
	 * Set by the background work when a load fails. onPostExecute checks it first and shows the
	 * failure dialog instead of the content.
	 */
	boolean isFailedToLoad = false;
	MovieLoadingFinishedListener loadingFinishedListener;
	ArrayList<Celebs> celebsList;
	BannerAds bannerAds;
	RelatedVideosAdapter relatedMoviesAdapter;
	AlsoAvailableOnListViewAdapter alsoAvailableOnListViewAdapter;
	CelebsnMoreAdapter celebsnMoreAdapter;
	/**
	 * Filled by the related-movies request, or by the YouTube search fallback when that request
	 * gives no items. displayContent and playMovie read it.
	 */
	RelatedVideos relatedVideos;
	private CustomButton customWatchNowButton;
	MovieDetailsTask detailsTask;
	View descriptionView;
	/**
	 * The first offer found in displayContent with the key free_full from either of the two
	 * affiliate names tested. It becomes the watch target when there is no own video.
	 */
	private AlsoAvailable alsoAvailableCrackle;
	/**
	 * Set together with alsoAvailableCrackle. It keeps the watch layout and play button visible
	 * and sends playMovie to the offer dialog.
	 */
	boolean crackleFlag = false;
	private String TAG = "MovieDetailLayout";
	int selectedGenreList=0;
	private String NETFLIX_DEEP_LINK_ITEM = "nflx";
	/**
	 * Descriptions longer than this many characters are collapsed to two lines with a More link.
	 */
	private int LIMIT_CONSTANT = 235;
	
	/**
	 * Index into relatedVideos.relatedVideo, picked by the label scan in displayContent or
	 * changeMovieButtonName and played by playSelectedVideo.
	 */
	private int currentSelectedRelatedVideo = 0;
	
	/**
	 * The video-check worker parses this. A value that is non-null and not the text "null" means
	 * the movie can play its own video.
	 */
	String video_UUID;
	/**
	 * True only when relatedVideos came from the YouTube search fallback. displayContent uses it
	 * to choose which labelling branch runs.
	 */
	private boolean isyouTubeRelatedVideosAdapter;
	/*
	 * Only basic movie data is known here; the description is fetched in the background.
	 */
	
	public MovieDetailLayout(MainActivityTablet activity, MovieData seleMovieData,ArrayList<GenreFeed>_list, boolean isShowLoading,View _view) {
		super(activity);
		
		selectedMovieData = seleMovieData;
		mContext = activity;
		mActivity = activity;
		symeviaApplication = (SymeviaApplication) mActivity.getApplicationContext();
		browseGenreList = new ArrayList<GenreFeed>();
		browseGenreList.clear();
		// A null list leaves the copy empty, so no suggestion rows are requested.
		if(_list!=null)
		browseGenreList.addAll(_list);
		// Null here makes doInBackground request and parse the description before the workers
		// start.
		movieDescription = null;
		isToShowLoading = isShowLoading;
		parentView = _view;
		// Must be the last step, because initialize starts the background task, which reads every
		// field set above.
		initialize();
	}
	
	/*
	 * The movie description is already known here.
	 */
	public MovieDetailLayout(MainActivityTablet activity, MovieDescription seleMovieDesc, ArrayList<GenreFeed> _list,
			ArrayList<Celebs> celebs, boolean isShowLoading,View _view) {
		super(activity);
		
		// Builds the basic movie data from the known description, because playMovie and the title
		// fallback read selectedMovieData and not the description.
		selectedMovieData = new MovieData();
		selectedMovieData.title = seleMovieDesc.title;
		selectedMovieData.guid = seleMovieDesc.guid;
		selectedMovieData.thumbnailUrl = seleMovieDesc.thumbnailUrl;
		selectedMovieData.link = seleMovieDesc.link;
		selectedMovieData.year = seleMovieDesc.year;
		
		mContext = activity;
		mActivity = activity;
		symeviaApplication = (SymeviaApplication) mActivity.getApplicationContext();
		browseGenreList = new ArrayList<GenreFeed>();
		browseGenreList.clear();
		if(_list!=null)
		browseGenreList.addAll(_list);
		// This list is the only source of cast data for this path, since doInBackground skips the
		// detail request when movieDescription is already set.
		celebsList = celebs;
		movieDescription = seleMovieDesc;
		isToShowLoading = isShowLoading;
		parentView = _view;
		initialize();
	}
	
	/**
	 * Adds the inflated layout before the task starts. AsyncTask.execute runs onPreExecute at once
	 * on this thread, and that method hides parentLayout inside the inflated view.
	 */
	private void initialize(){	
		imageLoader = ImageLazyLoader.getInstance();
		suggestFullMovies = new ArrayList<MovieListPage>();
		movieYouMayAlsoLikeAdapters = new ArrayList<YouMayLikeAdapter>();
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		descriptionView = inflater.inflate(R.layout.tab_movie_desc_layout_tablet, null);
		addView(descriptionView);
		
		isyouTubeRelatedVideosAdapter = false;
		
		// A task object can be executed only once, so the status check keeps a second execute off
		// a task that is already running.
		if (detailsTask == null)
			detailsTask = new MovieDetailsTask();
		if (detailsTask != null && detailsTask.getStatus() != AsyncTask.Status.RUNNING) {			
			detailsTask.execute();
		}
		
		customWatchNowButton = (CustomButton)descriptionView.findViewById(R.id.WatchNowButton);
		customWatchNowButton.setOnClickListener(this);
		
		Button watchPlayButton = (Button)findViewById(R.id.watchPlayButton);
		watchPlayButton.setOnClickListener(this);
		
		ImageView largeFeatured = (ImageView)findViewById(R.id.largeFeaturedItemImage);
		largeFeatured.setOnClickListener(this);
		
		// Both rows start visible. displayContent hides whichever one ends up with no items.
		findViewById(R.id.relatedMoviesLayout).setVisibility(View.VISIBLE);
		findViewById(R.id.celebsnMoreLayout).setVisibility(View.VISIBLE);
		
		showBannerAd();
		// parentView must hold the header TextView, which is cleared for the detail screen.
		TextView search_title = (TextView)parentView.findViewById(R.id.topHeaderTextTablet);
		search_title.setText("");
		TextView descTextView = (TextView)findViewById(R.id.largeFeaturedDescriptionText);
		
		// Only the second constructor has a description at this point. After the first
		// constructor, displayContent collapses the text once the load is done.
		if(movieDescription!=null&&movieDescription.description!=null){
			if(movieDescription.description.length() > LIMIT_CONSTANT)
			makeTextViewResizable(descTextView, 2, "More",true);
		}
		setFriction();
	}
	/**
	 * Compares titles of pages already fetched, ignoring case. It stops one feed from being
	 * requested twice when both genre spellings match it. It runs on the genre worker thread,
	 * which is the only writer of suggestFullMovies during the load.
	 */
	public boolean isThisGenreAdded(String genre) {

		int cnt = suggestFullMovies.size();
		for (int i = 0; i < cnt; i++) {
			MovieListPage mlp = suggestFullMovies.get(i);
			if (mlp.genre.title.equalsIgnoreCase(genre))
				return true;
		}
		return false;
	}	
	/**
	 * Runs on the UI thread after the load. It fills the text fields, shows or hides each row,
	 * then picks the watch button's label and target. Any exception is printed, leaving the views
	 * set up to that point.
	 */
	public void displayContent(){
		try {
			if(movieDescription!=null){
				boolean iswatchNow = true;
				boolean isAlsoAvailable = true;
				boolean isDuration = true;
			imageLoader.displayImage(movieDescription.thumbnailUrl, (ImageView) findViewById(R.id.largeFeaturedItemImage));
			// Falls back to selectedMovieData when the description has no title. The year is added
			// unless it is null or the text "null", giving for example "Title (1999)".
			if (movieDescription.title != null && movieDescription.title.length() > 0) {
				if (movieDescription.year!=null&&!movieDescription.year.equalsIgnoreCase("null"))
					((TextView) findViewById(R.id.largeFeaturedItemTitle)).setText(movieDescription.title + " ("+movieDescription.year+")");
				else
					((TextView) findViewById(R.id.largeFeaturedItemTitle)).setText(movieDescription.title);
			}
			else{
				if (selectedMovieData.year!=null&&!selectedMovieData.year.equalsIgnoreCase("null"))
					((TextView) findViewById(R.id.largeFeaturedItemTitle)).setText(selectedMovieData.title + " ("+selectedMovieData.year+")");
				else
					((TextView) findViewById(R.id.largeFeaturedItemTitle)).setText(selectedMovieData.title);
			} 

			if (movieDescription.description != null && movieDescription.description.length() > 0) {
				((TextView) findViewById(R.id.largeFeaturedDescriptionText)).setText(movieDescription.description);
			} else {
				((TextView) findViewById(R.id.largeFeaturedDescriptionText)).setText(getResources().getString(R.string.NoDescText));
			}
			
			
			TextView descTextView = (TextView)findViewById(R.id.largeFeaturedDescriptionText);			
			// A known description was already collapsed from initialize, which set the tag.
			if(movieDescription.description != null && movieDescription.description.length() > LIMIT_CONSTANT && descTextView.getTag() == null){
				makeTextViewResizable(descTextView, 2, "More",true);
			}
			// The duration is parsed as a double and truncated, so "95.7" shows "95 minutes". A
			// missing duration clears isDuration, which counts toward hiding the whole watch
			// layout.
			if (movieDescription.duration != null) {
				int dur = (int) Double.parseDouble(movieDescription.duration);
				((TextView) findViewById(R.id.largeFeaturedItemRunTime)).setText(dur + " minutes");
			}else{
				isDuration = false;
			}
			
			// Four fixed slots, so at most four suggested genres are shown.
			int[] titles = { R.id.youMayAlsoLikeTv,R.id.youMayAlsoLikeTv2,R.id.youMayAlsoLikeTv3,R.id.youMayAlsoLikeTv4 };
			int[] lists = { R.id.moviesYouMayLikeListView,R.id.moviesYouMayLikeListView2,R.id.moviesYouMayLikeListView3,R.id.moviesYouMayLikeListView4 };
			if (movieYouMayAlsoLikeAdapters != null && !movieYouMayAlsoLikeAdapters.isEmpty()) {
			
				// Only the first adapter is checked for items. If it is empty, none of the four
				// slots is changed here.
				if (movieYouMayAlsoLikeAdapters.get(0) != null && movieYouMayAlsoLikeAdapters.get(0).getCount() > 0) {
					int count = movieYouMayAlsoLikeAdapters.size();
					int i = 0;
					for (i = 0; i < count; i++) {
						MovieListPage mlp = suggestFullMovies.get(i);
						if(i<4){
						// A row needs more than one item. A page with one movie plus its loading
						// placeholder has size 2 and is shown.
						if (mlp.movieList.size() > 1) {
							findViewById(titles[i]).setVisibility(VISIBLE);
							findViewById(lists[i]).setVisibility(VISIBLE);
							((TextView) findViewById(titles[i])).setText("Suggested Free Full Length " + mlp.genre.title + " Movies");
							((HorzListView) findViewById(lists[i])).setAdapter(movieYouMayAlsoLikeAdapters.get(i));
							((HorzListView) findViewById(lists[i])).setOnItemClickListener(MovieDetailLayout.this);
							((HorzListView) findViewById(lists[i])).setSmoothScrollbarEnabled(true);
						}else{
							findViewById(titles[i]).setVisibility(GONE);
							findViewById(lists[i]).setVisibility(GONE);
						}
						}
					}
					// Hides every slot past the last adapter: with two adapters, slots 2 and 3 are
					// hidden.
					for (i = count; i < 4; i++){
						findViewById(titles[i]).setVisibility(GONE);
						findViewById(lists[i]).setVisibility(GONE);
					}
				}
			}else{
				findViewById(titles[0]).setVisibility(GONE);
				findViewById(lists[0]).setVisibility(GONE);
				findViewById(titles[1]).setVisibility(GONE);
				findViewById(lists[1]).setVisibility(GONE);
				findViewById(titles[2]).setVisibility(GONE);
				findViewById(lists[2]).setVisibility(GONE);
				findViewById(titles[3]).setVisibility(GONE);
				findViewById(lists[3]).setVisibility(GONE);
			}
			if (relatedMoviesAdapter != null && relatedMoviesAdapter.getCount() > 0) {
				findViewById(R.id.relatedMoviesLayout).setVisibility(View.VISIBLE);
				((HorzListView) findViewById(R.id.relatedMoviesListView)).setAdapter(relatedMoviesAdapter);
				((HorzListView) findViewById(R.id.relatedMoviesListView)).setOnItemClickListener(this);
				((HorzListView) findViewById(R.id.relatedMoviesListView)).setSmoothScrollbarEnabled(true);
			} else {
				findViewById(R.id.relatedMoviesLayout).setVisibility(GONE);
			}

			if (celebsnMoreAdapter != null && celebsnMoreAdapter.getCount() > 0) {
				findViewById(R.id.celebsnMoreLayout).setVisibility(View.VISIBLE);
				((HorzListView) findViewById(R.id.celebsnMoreListView)).setAdapter(celebsnMoreAdapter);
				((HorzListView) findViewById(R.id.celebsnMoreListView)).setOnItemClickListener(this);
				((HorzListView) findViewById(R.id.celebsnMoreListView)).setSmoothScrollbarEnabled(true);
			} else {
				findViewById(R.id.celebsnMoreLayout).setVisibility(GONE);
			}
			
			
			// An empty offer list also clears isAlsoAvailable for the final layout check.
			if (alsoAvailableOnListViewAdapter != null && alsoAvailableOnListViewAdapter.getCount() > 0) {
				findViewById(R.id.alsoAvailableLayout).setVisibility(VISIBLE);
				HorzListView horizontalListView = (HorzListView)findViewById(R.id.alsoAvailableHorizontalListView);
				horizontalListView.setAdapter(alsoAvailableOnListViewAdapter);
				horizontalListView.setOnItemClickListener(this);
				horizontalListView.setVerticalScrollBarEnabled(false);
			} else {
				findViewById(R.id.alsoAvailableLayout).setVisibility(GONE);
				isAlsoAvailable =false;
			}
			
			Log.i(TAG, "video_UUID === "+video_UUID);
			Log.i(TAG, "isyouTubeRelatedVideosAdapter === "+isyouTubeRelatedVideosAdapter);
			
			// Stops at the first offer whose affiliate is one of the two names tested and whose
			// key is free_full. That offer becomes the fallback watch target.
			if(alsoAvailableOnListViewAdapter!=null&&alsoAvailableOnListViewAdapter.getCount()>0){
				for (int k = 0; k < alsoAvailableOnListViewAdapter.getCount(); k++) {
					AlsoAvailable availabel = alsoAvailableOnListViewAdapter.getItem(k); 
					Log.i(TAG, "availabel.affiliateName === "+availabel.affiliateName);
					Log.i(TAG, "availabel.alsoAvailableKey === "+availabel.alsoAvailableKey);
					
					if(availabel.affiliateName.equalsIgnoreCase("Crackle")){
						if (availabel.alsoAvailableKey.equalsIgnoreCase("free_full")) {
							crackleFlag =true;
							alsoAvailableCrackle = availabel;
							break;
						}
					}else if(availabel.affiliateName.equalsIgnoreCase("tubitv")){
						if (availabel.alsoAvailableKey.equalsIgnoreCase("free_full")) {
							crackleFlag =true;
							alsoAvailableCrackle = availabel;
							break;
						}
					}
				}
			}
			
			// Only a valid own video id makes the inner test true. With no id but a
			// YouTube-sourced list, the inner else runs. With neither, the outer else scans the
			// related list directly.
			if((video_UUID!=null && !video_UUID.equalsIgnoreCase("null")) || isyouTubeRelatedVideosAdapter){
				if(video_UUID!=null && (!video_UUID.equalsIgnoreCase("null") || !isyouTubeRelatedVideosAdapter)){
					customWatchNowButton.setVisibility(View.VISIBLE);
					findViewById(R.id.watchPlayButton).setVisibility(View.VISIBLE);
					isWatchNowInvisible=false;
				}else{
					findViewById(R.id.watchPlayButton).setVisibility(View.GONE);
					// Keeps iswatchNow true so that the watch layout stays visible in the YouTube
					// case.
					isWatchNowInvisible=iswatchNow=true;
					Log.i(TAG, "crackleFlag == >>>>>>>>>>>>"+crackleFlag);
					if(!crackleFlag){
						changeMovieButtonName();
					}else{
						customWatchNowButton.setText("Watch Movie");
						findViewById(R.id.watchPlayButton).setVisibility(View.VISIBLE);
					}
				}
			}else{
				findViewById(R.id.watchPlayButton).setVisibility(View.GONE);
				isWatchNowInvisible=true;
				iswatchNow=false;
				if(!crackleFlag){
					// Takes the first related video with a non-empty guid. Full-length gives
					// "Watch Movie". A typed item gives "Watch Trailer" for trailer and "Watch
					// Clip" for any other type, and both stop the scan. An untyped item sets
					// "Watch Clip" but keeps scanning without selecting it. For example, [untyped,
					// trailer] selects index 1 and shows "Watch Trailer".
					if(relatedVideos.relatedVideo!=null && relatedVideos.relatedVideo.size()>0){
						for (int i = 0; i < relatedVideos.relatedVideo.size(); i++) {
							if(relatedVideos.relatedVideo.get(i).guid!=null && !relatedVideos.relatedVideo.get(i).guid.equalsIgnoreCase("")){
								   if(relatedVideos.relatedVideo.get(i).isFullLength){
									   currentSelectedRelatedVideo =i;
									   customWatchNowButton.setVisibility(VISIBLE);  			
									   customWatchNowButton.setText("Watch Movie"); 
									   iswatchNow=true;
									   ((TextView) findViewById(R.id.largeFeaturedItemRunTime)).setText("");
									   break;
								   }else{
									   if(relatedVideos.relatedVideo.get(i).movieType!=null){
										   currentSelectedRelatedVideo =i;
										   customWatchNowButton.setVisibility(VISIBLE);
										   iswatchNow=true;
										   ((TextView) findViewById(R.id.largeFeaturedItemRunTime)).setText("");
										   if(relatedVideos.relatedVideo.get(i).movieType.equalsIgnoreCase("trailer")){
											   customWatchNowButton.setText("Watch Trailer");
											   break;
										   }else{
											   customWatchNowButton.setText("Watch Clip");
											   break;
										   }
									   }else{
										   customWatchNowButton.setText("Watch Clip");
									   }
								   }
							}				 
						}
					}else{
						customWatchNowButton.setVisibility(View.GONE);
					}
				}else{
					// With a free offer found, the label says movie and playMovie opens the offer
					// dialog.
					customWatchNowButton.setText("Watch Movie");
				}
			}
			
			
			// The watch layout is hidden only when there is no playable video, no offer, no
			// duration and no free offer.
			if(!iswatchNow&&!isAlsoAvailable&&!isDuration&&!crackleFlag){
				Log.i(TAG, "inside if ");
				findViewById(R.id.watchNowLayout).setVisibility(View.GONE);
			}else{
				Log.i(TAG, "inside else ");
				findViewById(R.id.watchNowLayout).setVisibility(View.VISIBLE);
				
				if(crackleFlag)
				findViewById(R.id.watchPlayButton).setVisibility(View.VISIBLE);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Runs the same label scan as the inline branch in displayContent. It is used when the related
	 * list came from the YouTube search. It expects relatedVideos to be non-null and leaves
	 * iswatchNow unchanged.
	 */
	public void changeMovieButtonName() {
		((TextView) findViewById(R.id.largeFeaturedItemRunTime)).setText("");

		if (relatedVideos.relatedVideo != null
				&& relatedVideos.relatedVideo.size() > 0) {
			for (int i = 0; i < relatedVideos.relatedVideo.size(); i++) {
				if (relatedVideos.relatedVideo.get(i).guid != null
						&& !relatedVideos.relatedVideo.get(i).guid
								.equalsIgnoreCase("")) {
					if (relatedVideos.relatedVideo.get(i).isFullLength) {
						currentSelectedRelatedVideo = i;
						customWatchNowButton.setVisibility(VISIBLE);
						customWatchNowButton.setText("Watch Movie");
						((TextView) findViewById(R.id.largeFeaturedItemRunTime)).setText("");
						break;
					} else {
						if (relatedVideos.relatedVideo.get(i).movieType != null) {
							currentSelectedRelatedVideo = i;
							customWatchNowButton.setVisibility(VISIBLE);
							((TextView) findViewById(R.id.largeFeaturedItemRunTime)).setText("");
							if (relatedVideos.relatedVideo.get(i).movieType
									.equalsIgnoreCase("trailer")) {
								customWatchNowButton.setText("Watch Trailer");
								break;
							} else {
								customWatchNowButton.setText("Watch Clip");
								break;
							}
						} else {
							customWatchNowButton.setText("Watch Clip");
						}
					}
				}
			}
		} else {
			customWatchNowButton.setVisibility(View.GONE);
		}
	}
	/**
	 * Stored untyped and passed on to child layouts by loadMovieDescription.
	 */
	public void setOnCancelListener(Object listener){
		cancelListener = listener;
	}
	
	public void setOnMovieListener(Object _listener){
		movieListener = _listener;
	}
	
	public interface OnMovieListener{
		public void onNextMovieDescriptionListener(MovieData movieData);
		public void onActorListener(Celebs accelarator);
	}
	
	public interface CancelListener{
		public void OnCancelListener();
	}
	
	/**
	 * Called from onPostExecute only after a successful load and display, so the receiver gets a
	 * fully filled layout.
	 */
	public interface MovieLoadingFinishedListener{
		void onLoadingFinishedListener(MovieDetailLayout descriptionLayout);
	}
	
	/**
	 * Given to celebrity layouts opened from this screen. When one finishes loading, it is pushed
	 * onto the parent flipper with a slide, and the SearchTask dialog is closed.
	 */
	CelebrityDetailLayout.LoadingFinishedListener celebLoadingFinishedListener = new CelebrityDetailLayout.LoadingFinishedListener() {
		
		@Override
		public void onLoadingFinishedListener(CelebrityDetailLayout celebDetail) {
			ViewFlipper flipperMain = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			flipperMain.addView(celebDetail);
			flipperMain.setInAnimation(mActivity, R.anim.slide_in_right);
			flipperMain.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipperMain.showNext();
			if(progressDialog!=null)
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};
	
	/**
	 * The same handling for child movie layouts. The child does not show a dialog of its own, so
	 * the dialog closed here is the one SearchTask set in this layout's field.
	 */
	MovieLoadingFinishedListener movieLoadingFinishedListener = new MovieLoadingFinishedListener() {		
		@Override
		public void onLoadingFinishedListener(MovieDetailLayout descriptionLayout) {
			ViewFlipper flipperMain = (ViewFlipper)parentView.findViewById(R.id.genericViewFlipper);
			flipperMain.addView(descriptionLayout);
			flipperMain.setInAnimation(mActivity, R.anim.slide_in_right);
			flipperMain.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipperMain.showNext();
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
		}
	};
	
	/**
	 * Loads everything for the screen. It shows a dialog and hides the content, fetches in the
	 * background with three parallel workers, then reveals the content or reports a failure.
	 */
	public class MovieDetailsTask extends AsyncTask<Void,Void,Void>{	
		boolean isNoInternetConn = false;
		JsonParserForTabletv2 parser = new JsonParserForTabletv2();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			progressDialog = new ProgressDialog(mContext);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog calls the host listener and cancels the task, so onPostExecute
			// does not run and the content stays hidden. If the listener is of neither type, only
			// the dialog closes.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener instanceof CancelListener) {
						CancelListener movieCancelListener = (CancelListener) cancelListener;
						movieCancelListener.OnCancelListener();
						MovieDetailsTask.this.cancel(true);
					} else if (cancelListener instanceof CelebrityDetailLayout.CancelListener) {
						CelebrityDetailLayout.CancelListener celebCancelListener = (CelebrityDetailLayout.CancelListener) cancelListener;
						celebCancelListener.OnCancelListener();
						MovieDetailsTask.this.cancel(true);
					}
				}
			});
			// The search key is consumed while loading so that it cannot start a search over the
			// dialog.
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still processed as
									// normal
				}
			});
			
			if(selectedMovieData==null){
			}
			if(progressDialog!=null)
				if(!progressDialog.isShowing()&&isToShowLoading)
				progressDialog.show();
			// The content stays hidden until onPostExecute, so half-filled views are not seen.
			findViewById(R.id.parentLayout).setVisibility(View.INVISIBLE);
		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(progressDialog!=null)
				if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			
			// Checked before the no-connection flag. Several paths set both flags, and in those
			// cases the failure dialog wins.
			if(isFailedToLoad){
				showFailedToLoad();				
			}else{
				try {
					if (!isNoInternetConn) {
						findViewById(R.id.parentLayout).setVisibility(View.VISIBLE);
						displayContent();
						// This is the only point where a child layout reaches the flipper. After a
						// failure or with no connection, the listener is not called.
						if (loadingFinishedListener != null)
							loadingFinishedListener.onLoadingFinishedListener(MovieDetailLayout.this);
					} else
						mActivity.showNoInternetConn();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		private void showFailedToLoad(){
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage("Failed to load movie details.");
			builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Leaves the screen through the activity's back handling.
					mActivity.handleBackButton();
					dialog.dismiss();
				}
			});
			builder.show();
		}

		@Override
		protected Void doInBackground(Void... params) {						
			// One count per worker, and each worker counts down in finally. This makes await
			// return once all three end, even when they fail. The early return below happens
			// before any worker starts, so nothing waits then.
			final CountDownLatch latch = new CountDownLatch(3);	
			if (!symeviaApplication.isInternetConnectionAvail()) {				
				isNoInternetConn = true;
			} else {				
				try {
					isFailedToLoad = false;
					// The description request is made only after the first constructor. The cast
					// list comes from the same response.
					if(movieDescription==null){
						String newUrl = SymeViaApiCallsTabletv2.MOVIE_DETAILS + selectedMovieData.guid+ SymeViaApiCallsTabletv2.getDeviceTag();
						SymeviaTabletHttpConnection connection = new SymeviaTabletHttpConnection();
						String response = connection.getResponseFromServerNonStatic(newUrl);
						
						// A null response marks both failure and no connection, and the failure
						// dialog is what gets shown.
						if (response == null) {
							isFailedToLoad = true;
							isNoInternetConn = true;
							return null;
						}
						movieDescription = parser.ParseMovieDescription(response,selectedMovieData.guid);
						celebsList = parser.parseCelebsnMore(response, selectedMovieData.guid);
					}					
					if (movieDescription == null) {
						isNoInternetConn = true;
						isFailedToLoad = true;
					}
					
					// The adapter is built here, then attached by displayContent on the UI thread.
					if(celebsList!=null)
						celebsnMoreAdapter = new CelebsnMoreAdapter(mActivity, celebsList);					
						
					// Worker one: related videos and also-available offers for the movie, with a
					// YouTube search when the related list is empty.
					Runnable relatedMoviesRunnable = new Runnable() {					
						@Override
						public void run() {
							try {
								String relatedMovies = SymeViaApiCallsTabletv2.RELATED_MOVIES + movieDescription.guid
										+ "&country_code=" + SymeViaApiCallsTabletv2.COUNTRY_CODE
										+ "&bucket_sort=movies"
										+SymeViaApiCallsTabletv2.MOVIE_PURCHASE_OPTIONS
										+URLEncoder.encode(SymeViaApiCallsTabletv2
												.MOVIE_PURCHASE_OPTIONS_LIST,"UTF-8");
								
								Log.i(TAG, "relatedMovies api calling  === "+relatedMovies);
								SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(relatedMovies);
								relatedVideos = parser.ParseRelatedMovies(response.getmSymeviaResponseData());
								if(relatedVideos!=null){
									relatedMoviesAdapter = new RelatedVideosAdapter(mActivity,relatedVideos.relatedVideo);
									alsoAvailableOnListViewAdapter = new AlsoAvailableOnListViewAdapter(mActivity, relatedVideos.alsoAvailList);
									for (int i = 0; i < relatedVideos.alsoAvailList.size(); i++) {
										Log.i(TAG, "affiliateName == "+relatedVideos.alsoAvailList.get(i).affiliateName);
										Log.i(TAG, "webLink == "+relatedVideos.alsoAvailList.get(i).webLink);
										Log.i(TAG, "alsoAvailableKey == "+relatedVideos.alsoAvailList.get(i).alsoAvailableKey);
									}
								}
								// The fallback runs when there is no result, no adapter, or an
								// adapter with zero items.
								if(relatedVideos == null || relatedMoviesAdapter == null || relatedMoviesAdapter.getCount()==0){
									
									YouTubeXMLParser youTubeXMLParser = new YouTubeXMLParser();
									SymeviaTabletHttpConnection conn = new SymeviaTabletHttpConnection();
									// Spaces become "+" and apostrophes become "%20". For example,
									// "The Cat's Hat" becomes "The+Cat's+Hat" and then
									// "The+Cat%20s+Hat".
									String query = movieDescription.title.replaceAll(" ", "+");
									query = query.replaceAll("'", "%20");
									
									try {
										SymeviaResponse symeviaResponse = conn.getResponseFromServerNoOAuth(SymeViaApiCallsTabletv2.YOUTUBE_SEARCH
												+ query
												+ SymeViaApiCallsTabletv2.YOUTUBE_SEARCH_KEY);
										
										Log.i(TAG, "symevia === "+symeviaResponse.getmSymeviaResponseCode());
										// Only a 200 response is parsed. Any other code leaves the
										// earlier related data and adapter as they were.
										if (symeviaResponse.getmSymeviaResponseCode() == 200) {
											
											String youtubeRes = symeviaResponse.getmSymeviaResponseData();
											InputStream stream = new ByteArrayInputStream(youtubeRes.getBytes("UTF-8"));
											relatedVideos = new RelatedVideos();
											relatedVideos.relatedVideo = youTubeXMLParser.parse(stream);
											// Tells displayContent to use the YouTube labelling
											// path.
											isyouTubeRelatedVideosAdapter = true;
											
											relatedMoviesAdapter = new RelatedVideosAdapter(mActivity,relatedVideos.relatedVideo);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							} catch (SocketException e) {
								isNoInternetConn = true;
								e.printStackTrace();
								return;
							} catch (IOException e) {
								isNoInternetConn = true;
								e.printStackTrace();
								return;
							} catch(Exception e){
								isFailedToLoad = true;
								e.printStackTrace();
								return;
							}finally{
								// Runs on the return paths of the catches too, so the latch is
								// always counted down for this worker.
								latch.countDown();
							}
						}
					};
					Thread thread1 = new Thread(relatedMoviesRunnable);
					thread1.start();
					
					Runnable genreMoviesRunnable = new Runnable() {						
						@Override
						public void run() {
							// The count-down is in finally, so that a failure here can't hold up
							// the detail's load.
							try {
							//"may like" requests
							if(movieDescription!=null && movieDescription.genresList!=null){
								int count = 0;
								// Header feeds are skipped. Each movie genre is tried in two
								// spellings against the feed title with its spaces removed. For
								// example, genre "Comedy film" gives "Comedy_film" (no match) and
								// then "Comedy", which matches feed "Comedy".
								for (GenreFeed feed : browseGenreList) {
									String feedTitle = feed.title.replaceAll(" ", "");
									if(!feed.isHeader){
										for (String genre : movieDescription.genresList) {
											String genreModified = genre.replaceAll(" ", "_");
											if(feedTitle.equalsIgnoreCase(genreModified)){
												// Stops a second request for a feed that an earlier
												// genre or spelling already fetched.
												boolean isadded = isThisGenreAdded(feed.title);
												if(!isadded){
													try {
														String genreTitle = feed.title.replaceAll(" ", "_");
														String newUrl = SymeViaApiCallsTabletv2.MOVIE_MAY_ALSO_LIKE + "genre="
																+ genreTitle + "&encodings=h.264&country_code="
																+ SymeviaApplication.countryCodeDetected + "&has_video=true"+"&free=true";
														SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(newUrl);
														MovieListPage suggestFullMoviesObj = parser.ParseMoviesFromSelectGenre(
																response.getmSymeviaResponseData(),movieDescription.title);
														suggestFullMoviesObj.genre= feed;
														YouMayLikeAdapter movieYouMayAlsoLikeAdapter = new YouMayLikeAdapter(mActivity,suggestFullMoviesObj.movieList);
														// count grows only after a page parses, so the index
														// stored on the adapter equals its position in both
														// lists. onItemClick reads it to choose the page to
														// extend.
														movieYouMayAlsoLikeAdapter.suggestedMoviesIndex =  count;
														count++;
														movieYouMayAlsoLikeAdapters.add(movieYouMayAlsoLikeAdapter);
														// Adds a loading placeholder when more results
														// remain. For example, nextOffset 20 with
														// totalResNum 57 adds one, and tapping it loads the
														// next page.
														if (suggestFullMoviesObj.nextOffset <= suggestFullMoviesObj.totalResNum) {
															MovieData data = new MovieData();
															data.isLoading = true;
															suggestFullMoviesObj.movieList.add(data);
														}
														suggestFullMovies.add(suggestFullMoviesObj);
													} catch (SocketException e) {
														isNoInternetConn = true;
														e.printStackTrace();
													} catch (IOException e) {
														isNoInternetConn = true;
														e.printStackTrace();
													} catch(Exception e){
														e.printStackTrace();
													}
												}
											}
											//Also match genres named with a " film" suffix;						
											genreModified = genre.replaceAll(" film", "");
											genreModified = genreModified.replaceAll(" Film", "");
											
											if(feedTitle.equalsIgnoreCase(genreModified)){
												boolean isadded = isThisGenreAdded(feed.title);
												
												if(!isadded){
													try {
														String genreTitle = feed.title.replaceAll(" ", "_");
														String newUrl = SymeViaApiCallsTabletv2.MOVIE_MAY_ALSO_LIKE + "genre="
																+ genreTitle + "&encodings=h.264&country_code="
																+ SymeviaApplication.countryCodeDetected + "&has_video=true"
																+ "&free=true";
														
														SymeviaResponse response = SymeviaTabletHttpConnection
																.getResponseFromServer(newUrl);
														
														MovieListPage suggestFullMoviesObj = parser.ParseMoviesFromSelectGenre(
																response.getmSymeviaResponseData(),movieDescription.title);
														suggestFullMoviesObj.genre= feed;
														
														YouMayLikeAdapter movieYouMayAlsoLikeAdapter = new YouMayLikeAdapter(mActivity,suggestFullMoviesObj.movieList);
														movieYouMayAlsoLikeAdapter.suggestedMoviesIndex =  count;
														count++;
														movieYouMayAlsoLikeAdapters.add(movieYouMayAlsoLikeAdapter);
														 
														if (suggestFullMoviesObj.nextOffset <= suggestFullMoviesObj.totalResNum) {
															MovieData data = new MovieData();
															data.isLoading = true;
															suggestFullMoviesObj.movieList.add(data);
														}
														 
														suggestFullMovies.add(suggestFullMoviesObj);
													} catch (SocketException e) {
														isNoInternetConn = true;
														e.printStackTrace();
													} catch (IOException e) {
														isNoInternetConn = true;
														e.printStackTrace();
													} catch(Exception e){
														e.printStackTrace();
													}
												}
											}
										}
										
									}
								}
							}							
							} finally {
								latch.countDown();
							}
						}
					};
					Thread thread2 = new Thread(genreMoviesRunnable);
					thread2.start();
					
					// Worker three: asks whether the movie has its own video. The result also goes
					// into selectedMovieData for the recent-items record.
					Runnable videoCheckRunnnable = new Runnable() {
						
						@Override
						public void run() {							
							try{
								String newUrl = SymeViaApiCallsTabletv2.GET_VIDEO_UUID+movieDescription.guid+ "&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
								SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(newUrl);
								Log.i(TAG, "newUrl === "+newUrl);
								video_UUID = parser.parseVideoUUID(response.getmSymeviaResponseData());
								selectedMovieData.video_uuid = video_UUID;
								
							}catch(SocketException e){
								isNoInternetConn = true;
								e.printStackTrace();
							}catch(IOException e){
								isNoInternetConn = true;
								e.printStackTrace();
							}catch(Exception e){
								isFailedToLoad = true;
								e.printStackTrace();
							}finally{
								latch.countDown();
							}
							
						}
					};
					Thread thread3 = new Thread(videoCheckRunnnable);
					thread3.start();				
					// Blocks the background thread until all three workers have counted down. An
					// interrupt lands in the general catch and marks a failure.
					latch.await();
					
				} catch (SocketException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (IOException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch(Exception e){
					isFailedToLoad = true;
					e.printStackTrace();
				}								
			}			
					
			return null;
		}
		
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View viewclicked, int position, long id) {

		
		try {
			if (!symeviaApplication.isInternetConnectionAvail()) {
				symeviaApplication.showInternetOKDialog(getResources()
						.getString(R.string.NoVideoAvailable), mActivity);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (detailsTask.getStatus() != AsyncTask.Status.RUNNING) {
			mActivity.loadSearchButton();
			
			// Runs only when a movie listener was set. The cast member's id goes through
			// SearchTask, which opens a movie or celebrity layout depending on the category
			// returned.
			if (adapterView.getAdapter() instanceof CelebsnMoreAdapter) {
				if (movieListener != null) {
					Celebs selectedItem = celebsnMoreAdapter.getItem(position);
					SearchResult searchData = new SearchResult();					
					searchData.movieData = new MovieData();					
					searchData.movieData.guid = selectedItem.mid;
					SearchTask asyncTask = new SearchTask(searchData);
					asyncTask.execute();
				}
			}else if(adapterView.getAdapter() instanceof YouMayLikeAdapter){
				Log.i(TAG, "YouMayLikeAdapter clicked  "+movieListener);
				YouMayLikeAdapter ad = (YouMayLikeAdapter) adapterView.getAdapter();
				// The genre index is updated only when no page load is in flight, so a load that
				// is running still edits the genre it fetched.
				if (!isLoadingPage)
					selectedGenreList = ad.suggestedMoviesIndex;
				MovieData data = ad.getItem(position);
				// A real item opens its detail. A placeholder starts one page load. When a load is
				// already running, a placeholder tap does nothing.
				if (movieListener != null && !data.isLoading) {
					SearchResult searchData  = new SearchResult();
					searchData.movieData = data;
					SearchTask asyncTask = new SearchTask(searchData);
					asyncTask.execute();
				} else if(data.isLoading && !isLoadingPage) {
					isLoadingPage = true;
					LoadMoreFromSelectedGenre task = new LoadMoreFromSelectedGenre(ad);
					task.execute();
					ad.isLoadingMore = true;
					// Shows the spinner on the tapped placeholder cell until the adapter is
					// notified.
					viewclicked.findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
					viewclicked.findViewById(R.id.plusItem).setVisibility(View.GONE);
				}
			}else if (adapterView.getAdapter() instanceof AlsoAvailableOnListViewAdapter) {
				AlsoAvailable alsoAvailable = alsoAvailableOnListViewAdapter.getItem(position);
				showLaunchDialog(alsoAvailable);
			} else if (adapterView.getAdapter() instanceof RelatedVideosAdapter) {
				
				// A related video is played directly, not opened as a detail: isMovie is false and
				// the item is sent as TrailerData.
				MovieData selectedMovie = (MovieData)((Adapter) adapterView.getAdapter()).getItem(position);
				Intent movieDescIntent = new Intent(mActivity, OVGDFPPlayerActivity.class);
				SendMovieData data = new SendMovieData();
				data.setData(selectedMovie);
				movieDescIntent.putExtra("isMovie", false);				
				
				if (selectedMovie.isYouTube) {
					movieDescIntent.putExtra("isYouTube", true);
				} else {
					movieDescIntent.putExtra("isYouTube", false);
				}
				movieDescIntent.putExtra("TrailerData", data);
				mActivity.startActivity(movieDescIntent);
			} 
			
		}
	}
	
	/**
	 * Plays the related video chosen by the label scan. Unlike a list tap, it also passes the
	 * item's link.
	 */
	private void playSelectedVideo(){
		
		MovieData selectedMovie = relatedVideos.relatedVideo.get(currentSelectedRelatedVideo);
		Intent movieDescIntent = new Intent(mActivity, OVGDFPPlayerActivity.class);
		movieDescIntent.putExtra("link", selectedMovie.link);
		SendMovieData data = new SendMovieData();
		data.setData(selectedMovie);
		movieDescIntent.putExtra("isMovie", false);				
		
		if (selectedMovie.isYouTube) {
			movieDescIntent.putExtra("isYouTube", true);
		} else {
			movieDescIntent.putExtra("isYouTube", false);
		}
		movieDescIntent.putExtra("TrailerData", data);
		mActivity.startActivity(movieDescIntent);
		
	}
	

	@Override
	public void onClick(View v) {
		
		final int id = v.getId();
		mActivity.loadSearchButton();
		
		switch (id) {
		// The large image plays only when the movie has its own video. The two buttons call
		// playMovie in every state.
		case R.id.largeFeaturedItemImage:{
			if(!isWatchNowInvisible)
			playMovie();
			break;
		}

		case R.id.WatchNowButton:
			playMovie();
			break;
			
		case R.id.watchPlayButton:
			playMovie();
			break;
			
		default:
			break;
		}
		
	}


	/**
	 * Three cases. Without an own video and without a free offer, it records and plays the
	 * selected related video. Without an own video but with a free offer, it opens the offer
	 * dialog. With an own video, it records the movie and opens the player by guid and title.
	 */
	private void playMovie() {
		Log.i(TAG, "isWatchNowInvisible == "+isWatchNowInvisible);
		if(isWatchNowInvisible){
			if(!crackleFlag){
				if(relatedVideos.relatedVideo!=null && relatedVideos.relatedVideo.size()>0){
					
					MovieData movieData= relatedVideos.relatedVideo.get(currentSelectedRelatedVideo);
					DataBaseAccess access = new DataBaseAccess(mActivity);
					RecentDBClass obj =new RecentDBClass();
					obj.title = movieData.title;
					obj.guid = movieData.guid;
					obj.imgurl =  movieData.thumbnailUrl;
					obj.link = movieData.link;
					obj.year = movieData.year;
					obj.video_guid = movieData.video_uuid;
					// Full-length items go to the movie recent table and other items go to the
					// video recent table.
					if(movieData.isFullLength){
					access.insertRecent(obj);
					}else{
						access.insertVideoRecent(movieData);
					}
					playSelectedVideo();
				}
				
			}else{
				showLaunchDialog(alsoAvailableCrackle);
			}
		}else{
			
			DataBaseAccess access = new DataBaseAccess(mActivity);
			RecentDBClass obj =new RecentDBClass();
			obj.title = selectedMovieData.title;
			obj.guid = selectedMovieData.guid;
			obj.imgurl =  selectedMovieData.thumbnailUrl;
			obj.link = selectedMovieData.link;
			obj.year = selectedMovieData.year;
			obj.video_guid = selectedMovieData.video_uuid;
			access.insertRecent(obj);
			
			Intent watchNowIntent = new Intent(mActivity, OVGDFPPlayerActivity.class);			
			watchNowIntent.putExtra("isMovie", true);
			// The player receives the description's guid and title, not the related video data.
			watchNowIntent.putExtra("GUID", movieDescription.guid);
			watchNowIntent.putExtra("MOVIE", movieDescription.title);
			mActivity.startActivity(watchNowIntent);		
		}
		
	}

	 /**
	  * The banner is created once per layout. Later calls do not create a second one.
	  */
	 public void showBannerAd(){
			if(bannerAds==null){
				ViewGroup interstitialLayout = (ViewGroup)findViewById(R.id.movieDetailBannerInterstitial);
				bannerAds = new BannerAds(interstitialLayout, mActivity);
				bannerAds.updateParentView(interstitialLayout);
				bannerAds.showBannerAd(mActivity);
			}
			ViewGroup group = (ViewGroup)findViewById(R.id.movieDetailBannerInterstitial);
		}
	 
	 
	  private void setFriction(){ 
			// Friction is set only on API 11 and later, and only on the related and cast rows, not
			// on the suggestion rows.
			if ( android.os.Build.VERSION.SDK_INT >= 11 ) {		         
			    ((HorzListView)findViewById(R.id.relatedMoviesListView)).setFriction(AppSetting.frictionCoeff); 
			    ((HorzListView)findViewById(R.id.celebsnMoreListView)).setFriction(AppSetting.frictionCoeff);
			}
		} 
	  
	  public void setLoadingFinishedListener(MovieLoadingFinishedListener finishedListener){
			loadingFinishedListener = finishedListener;
		}

	  /**
	   * Asks before leaving the app, naming the current movie's title. Only Ok launches the offer.
	   */
	  private void showLaunchDialog(final AlsoAvailable alsoAvailable){
		  
		  AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		  builder.setTitle("SymeVia");
		  
		  builder.setMessage("About to leave the SymeVia app. Do you want to open "+movieDescription.title+"?");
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
	  private void launchAlsoAvailableOn(AlsoAvailable alsoAvailable) {

			try {
					if(alsoAvailable.webLink.contains(NETFLIX_DEEP_LINK_ITEM)){
						
						final PackageManager packageManager = mActivity.getPackageManager();
						boolean app_installed = false;
						try {
						// The app counts as installed when the package lookup succeeds and as
						// absent when it throws NameNotFoundException.
						packageManager.getPackageInfo("com.netflix.mediaclient", PackageManager.GET_ACTIVITIES);
						app_installed = true;
						} catch (PackageManager.NameNotFoundException e) {
						app_installed = false;
						}
						if (app_installed) 
						{
							Uri netFlixUri = Uri.parse(alsoAvailable.webLink);
							Intent netFlixIntent = new Intent(Intent.ACTION_VIEW, netFlixUri);
							
							mActivity.startActivity(netFlixIntent);
						} else {
								String netflixLink = "http"+alsoAvailable.webLink.replace(NETFLIX_DEEP_LINK_ITEM, "");
								Uri netFlixUri = Uri.parse(netflixLink);
								Intent netFlixIntent = new Intent(Intent.ACTION_VIEW, netFlixUri);
								mActivity.startActivity(netFlixIntent);
						}
					}else if(alsoAvailable.webLink.contains("www.crackle.com")){
						
						final PackageManager packageManager = mActivity.getPackageManager();
						boolean app_installed = false;
						try {
						packageManager.getPackageInfo("com.crackle.androidtv", PackageManager.GET_ACTIVITIES);
						app_installed = true;
						} catch (PackageManager.NameNotFoundException e) {
						app_installed = false;
						}
						// Both results open the same web link with ACTION_VIEW, and the system
						// picks which app handles it.
						if (app_installed) 
						{
							Uri netFlixUri = Uri.parse(alsoAvailable.webLink);
							Intent netFlixIntent = new Intent(Intent.ACTION_VIEW, netFlixUri);
							
							mActivity.startActivity(netFlixIntent);
						}else{
							
							Uri uri = Uri.parse(alsoAvailable.webLink);
							Intent netFlixIntent = new Intent(Intent.ACTION_VIEW, uri);
							mActivity.startActivity(netFlixIntent);
						}
					}else{
						// Any other offer link is opened by whatever app handles the URI.
						Uri uri = Uri.parse(alsoAvailable.webLink);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						mActivity.startActivity(intent);
					}
				} catch (ActivityNotFoundException e) {
				}
		}
	  

		/**
		 * On the first call, the view's tag is set to the full text. displayContent checks this
		 * tag to avoid collapsing twice. The cut waits for layout through a global layout
		 * listener, which removes itself so that each call cuts once.
		 */
		public void makeTextViewResizable(final TextView tv, final int maxLine,
				final String expandText, final boolean viewMore) {

			if (tv.getTag() == null) {
				tv.setTag(tv.getText());
			}
			ViewTreeObserver vto = tv.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {

					String text;
					int lineEndIndex;
					ViewTreeObserver obs = tv
							.getViewTreeObserver();
					if(obs != null) {
						obs.removeGlobalOnLayoutListener(this);
					
					if (maxLine == 0) {
						lineEndIndex = tv.getLayout().getLineEnd(0);
						text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1)+ " " + expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						// The shortened text passes through Html.fromHtml before the span is
						// added, so any markup in the description is interpreted.
						tv.setText(
								addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine,
										expandText, viewMore), TextView.BufferType.SPANNABLE);
					} else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
						lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
						text = tv.getText().subSequence(0, lineEndIndex - expandText.length() + 1)+ " " + expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						tv.setText(
								addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv, maxLine,
										expandText, viewMore), TextView.BufferType.SPANNABLE);
					} else {
						lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1);
						text = tv.getText().subSequence(0, lineEndIndex)+ " " + expandText;
						tv.setText(text);
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						tv.setText(
								addClickablePartTextViewResizable(Html.fromHtml(tv.getText().toString()), tv,
										lineEndIndex, expandText, viewMore), TextView.BufferType.SPANNABLE);
					}
				}}
			});

		}
		private SpannableStringBuilder addClickablePartTextViewResizable(final Spanned strSpanned, final TextView tv,
				final int maxLine, final String spanableText, final boolean viewMore) {
			String str = strSpanned.toString();
			SpannableStringBuilder ssb = new SpannableStringBuilder(strSpanned);

			// The span goes on the last occurrence of the label, which is the one appended
			// after the description text.
			if (str.contains(spanableText)) {

				ssb.setSpan(new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						// More restores the full description and re-runs with -1 and "Less". Less
						// restores it and collapses again to two lines with "More". Both restore
						// from movieDescription, not from the tag.
						if (viewMore) {
							// Setting the same layout params asks the view to lay out again, so
							// the new line count is measured before the next cut.
							tv.setLayoutParams(tv.getLayoutParams());
							if (movieDescription.description != null
									&& movieDescription.description.length() > 0) {
								tv.setText(movieDescription.description, TextView.BufferType.SPANNABLE);
							} else {
								tv.setText(getResources().getString(R.string.NoDescText), TextView.BufferType.SPANNABLE);
							}
							tv.invalidate();
							makeTextViewResizable(tv, -1, "Less", false);
						} else {
							tv.setLayoutParams(tv.getLayoutParams());
							if (movieDescription.description != null
									&& movieDescription.description.length() > 0) {
								tv.setText(movieDescription.description, TextView.BufferType.SPANNABLE);
							} else {
								tv.setText(getResources().getString(R.string.NoDescText), TextView.BufferType.SPANNABLE);
							}
							tv.invalidate();
							makeTextViewResizable(tv, 2, "More", true);
						}

					}

					@Override
					public void updateDrawState(TextPaint ds) {
						// The label is drawn in the app's red color without an underline.
						ds.setColor(mActivity.getResources().getColor(R.color.redColor));

						ds.setUnderlineText(false); // set to false to remove underline
					}

				}, str.lastIndexOf(spanableText), str.lastIndexOf(spanableText) + spanableText.length(), 0);

			}
			return ssb;

		}
	 	/**
	 	 * Loads the description for a tapped item's guid, then opens a movie or celebrity layout
	 	 * depending on the category in the response.
	 	 */
	 	public class SearchTask extends AsyncTask<Void, String, Void>{
		
		SearchResult searchResult;
		/**
		 * Separate from the layout's own description, so the screen's movie is left unchanged
		 * while the tapped item loads.
		 */
		MovieDescription movieDescription;
		boolean isNoInternetConn;
		
		public SearchTask(SearchResult result){
			searchResult = result;			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isNoInternetConn = false;									
			// Replaces the layout's shared dialog. The child's finish listener dismisses it later.
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Loading..");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					// The task is cancelled only when a cancel listener is set. The dialog closes
					// either way.
					if(cancelListener!=null){
						SearchTask.this.cancel(true);
					}
					dialog.dismiss();					
				}
			});
			progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == android.view.KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0) {
						return true; // Pretend we processed it
					}
					return false; // Any other keys are still processed as
									// normal
				}
			});
			if(!progressDialog.isShowing()){
				progressDialog.show();
				}
		}
		
		@Override
		protected Void doInBackground(Void... args) {			
			if(symeviaApplication.isInternetConnectionAvail()) {				
				String celebDesc = SymeViaApiCallsTabletv2.MOVIE_DETAILS+searchResult.movieData.guid+ SymeViaApiCallsTabletv2.getDeviceTag();
				try {
					SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(celebDesc);
					JsonParserForTabletv2 parser = new JsonParserForTabletv2();
					movieDescription = parser.ParseMovieDescription(response.getmSymeviaResponseData(),searchResult.movieData.guid);
					
					// Cast data is parsed only for movies, and it replaces the layout's celebsList
					// field.
					if(movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES){						
						celebsList = parser.parseCelebsnMore(response.getmSymeviaResponseData(), searchResult.movieData.guid);
					}
					
				} catch (SocketException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				} catch (IOException e) {
					e.printStackTrace();
					isNoInternetConn = true;
				}catch(Exception e){
					// Other errors leave the description null, so onPostExecute only dismisses the
					// dialog.
					e.printStackTrace();
				}
			} else {
				isNoInternetConn = true;
			}
						
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);										
			if(mActivity!=null){
				// The no-connection message is shown, but a description that did arrive is still
				// opened.
				if(isNoInternetConn){
					mActivity.showNoInternetConn();
				}
				if(movieDescription!=null){
					// Movies open a new MovieDetailLayout. Celebrities open a celebrity layout
					// with isToLoadCeleb true. Any other category opens a celebrity layout with
					// false.
					if(movieDescription.ovg_ci == AppConstants.CATEGORY_MOVIES){					
						loadMovieDescription(movieDescription,celebsList);
					}else if(movieDescription.ovg_ci == AppConstants.CATEGORY_CELEBS){
						Celebs celebs = new Celebs();
						celebs.mid = movieDescription.mid;
						celebs.hasImage = movieDescription.thumbnailUrl;
						celebs.name = movieDescription.title;
						loadActorDetail(celebs,movieDescription,true);
					}else{
						Celebs celebs = new Celebs();
						celebs.mid = movieDescription.mid;
						celebs.hasImage = movieDescription.thumbnailUrl;
						celebs.name = movieDescription.title;
						loadActorDetail(celebs,movieDescription,false);
					}
				} else if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				
			}
		}
	}
	 	
			private void loadMovieDescription(MovieDescription movieData, ArrayList<Celebs> celebsList) {
				
				MovieData movieItem = new MovieData();
				movieItem.title = movieData.title;
				movieItem.description = movieData.description;
				movieItem.guid = movieData.guid;
				movieItem.thumbnailUrl = movieData.thumbnailUrl;
				
				// The child starts loading inside its constructor. Its onPostExecute runs later on
				// the UI thread, after this method returns, so setting the listeners afterward is
				// enough.
				MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity, movieData,mActivity.browseGenreList,celebsList,false,parentView);
				descriptionLayout.setLoadingFinishedListener(movieLoadingFinishedListener);
				descriptionLayout.setTag("MovieDescription");
				descriptionLayout.setOnCancelListener(cancelListener);
				descriptionLayout.setOnMovieListener(movieListener);		
				
			}
			
			private void loadActorDetail(Celebs actor,MovieDescription movieDescription, boolean isToLoadCeleb) {
				
				CelebsDescrption celebsDescrption = new CelebsDescrption();
				celebsDescrption.name = movieDescription.title;
				celebsDescrption.category = movieDescription.category;
				celebsDescrption.ovg_ci = movieDescription.ovg_ci;
				celebsDescrption.description = movieDescription.description;
				celebsDescrption.thumbailUrl = movieDescription.thumbnailUrl;
				celebsDescrption.mid =  movieDescription.mid;
				
				// The child is built with isShowLoading false and is added to the flipper only
				// through celebLoadingFinishedListener.
				CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(mActivity, actor, mActivity.browseGenreList,isToLoadCeleb,false,celebsDescrption,parentView);
				actorDescriptionLayout.setLoadingFinishedListener(celebLoadingFinishedListener);
				actorDescriptionLayout.setTag("ActorDescription");
				actorDescriptionLayout.setOnCancelListener(cancelListenerC);		
				
			}
			
			/**
			 * Fetches the next page of the suggestion row at selectedGenreList and adds it to that
			 * row's list and adapter.
			 */
			class LoadMoreFromSelectedGenre extends  AsyncTask<Void, Void, Void>{
				YouMayLikeAdapter adapter;
				MovieListPage listPage;
				
				public LoadMoreFromSelectedGenre(YouMayLikeAdapter ad) {
					adapter = ad;
				}

				@Override
				protected Void doInBackground(Void... params) {

					// Requests from nextOffset using the genre's guidValue. When no results
					// remain, no request is made and listPage stays null.
					if (suggestFullMovies.get(selectedGenreList).nextOffset <= suggestFullMovies.get(
							selectedGenreList).totalResNum) {

						JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
						String apicall = SymeViaApiCallsTabletv2.GENRE_MOVIES_URL + "genre="
								+ suggestFullMovies.get(selectedGenreList).genre.guidValue
								+ "&encodings=h.264&country_code="
								+ SymeViaApiCallsTabletv2.COUNTRY_CODE + "&has_video=true" + "&offset="
								+ suggestFullMovies.get(selectedGenreList).nextOffset + "&free=true";

						// Only socket and I/O errors are caught here. After one, listPage stays
						// null.
						try {
							SymeviaResponse response = SymeviaTabletHttpConnection.getResponseFromServer(apicall);
							listPage = myjsonParser.ParseMoviesFromSelectGenre(response.getmSymeviaResponseData());

						} catch (SocketException e) {
						} catch (IOException e) {
						}


					}
					return null;
				}
				
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					isLoadingPage = true;
					
					if (suggestFullMovies.get(selectedGenreList).nextOffset <= suggestFullMovies.get(selectedGenreList).totalResNum) {
						
						android.util.Log.d(TAG,"Loading more genre movies items now");
						
					}
				}


	             @Override
	             protected void onPostExecute(Void result) {			
	            	 
	                     super.onPostExecute(result);
	                     isLoadingPage = false;
	                     // The last item is the loading placeholder, and it is removed whether or
	                     // not the page arrived.
	                     MovieData data = suggestFullMovies.get(
	                                     selectedGenreList).movieList.get(suggestFullMovies.get(selectedGenreList).movieList.size()-1);
	                     data.isLoading = true;
	                     suggestFullMovies.get(selectedGenreList).movieList.remove(data);
	                     if (listPage != null) {
	                         suggestFullMovies.get(selectedGenreList).movieList.addAll(listPage.movieList);
	                         suggestFullMovies.get(selectedGenreList).nextOffset = listPage.nextOffset;
	                         suggestFullMovies.get(selectedGenreList).totalResNum = listPage.totalResNum;

	                         //Add loading element if we still have remaining movies;
	                         if (suggestFullMovies.get(selectedGenreList).nextOffset <= suggestFullMovies.get(selectedGenreList).totalResNum) {
	                                 MovieData placeholder = new MovieData();
	                                 placeholder.isLoading = true;
	                                 suggestFullMovies.get(selectedGenreList).movieList.add(placeholder);
	                         }
	                         adapter.isLoadingMore = false;
	                     }
	                     isLoadingPage = false;
	                     // Redraws the row, which replaces the spinner cell with the new items or
	                     // without them.
	                     adapter.notifyDataSetChanged();
	                     
	             }				
				
			}			
}
