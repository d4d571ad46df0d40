/*
 * Shows the user's movie or video history in a grid, with a stack of movie and actor detail views
 * and a banner ad area. LoadHistoryTask reads the list for the current isMovies mode from
 * DataBaseAccess on a background thread. On the main thread it then builds the matching adapter
 * and sets the column count, and the two mode buttons flip isMovies and start a new load. Tapping
 * a movie pushes a tagged MovieDetailLayout onto the shared ViewFlipper, and its listeners can
 * push further movie or actor layouts. Back, cancel and backPressedHandled pop one layout through
 * loadBack, which then calls onPageLoaded to reload history and reset the header and ads for the
 * current child's tag. Tapping a video starts the player activity instead.
 */
package com.symevia.tablet.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrirel.util.CelebrityDetailLayout;
import com.torrirel.util.MovieDetailLayout;
import com.symevia.AppSetting;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.database.DataBaseAccess;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.adapter.FeaturedTabletGridAdapter;
import com.symevia.tablet.adapter.VideoListAdapter;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.utils.RepeatSafeToast;

import java.util.List;

/**
 * Acts as its own click listener for the header and mode buttons and as the grid's item listener,
 * so onClick switches on the view id and onItemClick on the adapter type.
 */
public class HistoryFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Kept across onCreateView calls, so the same inflated tree, flipper stack and grid come back
	 * when the view is created again; every findViewById here goes through it.
	 */
	View parentView;
	Context context;
	Button moviesButton, videosButton;
	GridView historyGridView;
	
	/**
	 * Only LoadHistoryTask's background step fills these, each one for its own mode; each list
	 * keeps its last loaded value while the other mode is shown.
	 */
	List<MovieData> historyMovieList;
	List<MovieData> historyVideoList;
	
	/**
	 * Rebuilt on every load of its mode; onItemClick reads items from whichever of these the grid
	 * currently holds.
	 */
	FeaturedTabletGridAdapter historyMovieListAdapter;
	VideoListAdapter historyVideoListAdapter;
	
	// Whether the movie history is shown (otherwise the video history)
	boolean isMovies = true;
	
	MainActivityTablet mActivity;
	
	// Application
	SymeviaApplication mApplicationSymevia;
	
	boolean isCountryCodeChanged = false;
	
	/**
	 * Video column counts, used only when the tablet UI is off: two in portrait, three in
	 * landscape.
	 */
	private final int GRID_POTRAIT_VIDEO_COLUMN_NUMBERS=2;
	private final int GRID_LANDSCAPE_VIDEO_COLUMN_NUMBERS=3;
	
	BannerAds bannerAds;
	ViewGroup interstitialLayout;
	
	/**
	 * Created in onActivityCreated; until then loadSearchBox and loadSearchButton do nothing.
	 */
	SearchLoad searchLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated once; later calls reuse parentView, so detail layouts pushed onto the flipper
		// survive a new view cycle.
		if (parentView == null) {
			parentView = inflater.inflate(
					R.layout.tab_history_layout_tablet,
					container, false);
		} else {
			// A reused view may still be attached to its old container. Detaching it first avoids
			// returning a view that already has a parent, which Android rejects. Only this view
			// leaves that container.
			ViewGroup viewParent = (ViewGroup) parentView.getParent();
			if (viewParent != null)
				viewParent.removeView(parentView);
		}

		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast requires the host to be MainActivityTablet; its search button, menu drawer,
		// genre list and loadHome are used throughout.
		mActivity = (MainActivityTablet) getActivity();

		historyGridView = (GridView) parentView
				.findViewById(R.id.tabHistoryGridView);
		historyGridView.setOnItemClickListener(this);

		// View selector buttons
		moviesButton = (Button) parentView.findViewById(R.id.moviesButton);
		moviesButton.setOnClickListener(this);

		videosButton = (Button) parentView.findViewById(R.id.videosButton);
		videosButton.setOnClickListener(this);

		// Movies mode is the starting state, so the buttons start styled for it; onClick and
		// LoadHistoryTask restyle them on each switch.
		moviesButton.setSelected(true);
		moviesButton.setText("Movies");
		moviesButton.setTextColor(mActivity.getResources().getColor(
				android.R.color.black));
		moviesButton.setBackgroundResource(R.drawable.tablet_subheader_gray_left);

		videosButton.setText("Videos");
		videosButton.setTextColor(mActivity.getResources().getColor(
				android.R.color.white));
		videosButton
				.setBackgroundResource(R.drawable.tablet_subheader_dark_gray_right);

		// Show header text
		TextView headerTextTextView = (TextView) parentView
				.findViewById(R.id.topHeaderTextTablet);
		headerTextTextView.setText("History");

		// Container for the history-view banner that loadBannerAds creates.
		interstitialLayout = (ViewGroup) parentView
				.findViewById(R.id.historyBannerInterstitial);

		Button backButton = (Button) parentView.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);

		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setOnClickListener(this);

		Button logoHomeButton = (Button) parentView
				.findViewById(R.id.logoHomeButton);
		logoHomeButton.setOnClickListener(this);

		// isMovies starts true, so these video counts apply only when the view is set up again
		// after a switch to videos; with the tablet UI the count is left unchanged here.
		if (!isMovies && !SymeviaApplication.isToLoadTabletUI()
				&& getActivity().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			historyGridView
					.setNumColumns(GRID_POTRAIT_VIDEO_COLUMN_NUMBERS);
		} else if (!isMovies && !SymeviaApplication.isToLoadTabletUI()
				&& getActivity().getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			historyGridView
					.setNumColumns(GRID_LANDSCAPE_VIDEO_COLUMN_NUMBERS);
		}

		// Load history
		LoadHistoryTask loadHistoryTask = new LoadHistoryTask();
		// Starts the first load for the current mode; the adapter is set later in onPostExecute.
		loadHistoryTask.execute();

		// Application
		mApplicationSymevia = (SymeviaApplication) mActivity.getApplication();

		CustomEasyTracker.sendScreenView("HistoryTab");
		
		mActivity.loadSearchButton();
		showMenuButton();
		
		// Connects the search box to the activity's query callback.
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
		
		// Posted so it runs after layout, when getHitRect returns the button's laid-out bounds
		// rather than an empty rect.
		parentView.post(new Runnable() {
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                Button myButton = (Button) parentView.findViewById(R.id.menuButton);
                myButton.setEnabled(true);
                myButton.getHitRect(delegateArea);

                // Extend the touch area of the button beyond its bounds
                delegateArea.right += 110;
                delegateArea.bottom += 100;
                delegateArea.left -= 110;
                delegateArea.top -= 100;

                // With the growth above, a 40x40 menu button at (0,0) answers taps from
                // (-110,-100) to (150,140), an area 260 by 240.
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea,
                    myButton);

                // Give the delegate to an ancestor of the view we're
                // delegating the area to
                if (View.class.isInstance(myButton.getParent())) {
                	((View) myButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
	     });
		
		// Same touch-area growth for the back button, but smaller: 60 px on each side and 50 px
		// above and below.
		parentView.post(new Runnable() {
            public void run() {
                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                Button myButton = (Button) parentView.findViewById(R.id.backButton);
                myButton.setEnabled(true);
                myButton.getHitRect(delegateArea);

                // Extend the touch area of the button beyond its bounds
                delegateArea.right += 60;
                delegateArea.bottom += 50;
                delegateArea.left -= 60;
                delegateArea.top -= 50;

                // A 40x40 back button at (0,0) thus answers taps from (-60,-50) to (100,90).
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea,
                    myButton);

                // Give the delegate to an ancestor of the view we're
                // delegating the area to
                if (View.class.isInstance(myButton.getParent())) {
                	((View) myButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
	     });
		

	}

	@Override
	public void onItemClick(AdapterView<?> gridview, final View v, int position,
			long arg3) {
		mActivity.loadSearchButton();
		
		// A failed connection check is only printed, and the tap then proceeds as if connected.
		try {
			// With no connection nothing opens: the dialog shows and the method returns.
			if (!mApplicationSymevia.isInternetConnectionAvail()) {
				mApplicationSymevia.showInternetOKDialog(getResources().getString(
						R.string.NoVideoAvailable), mActivity);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The grid's adapter decides, not the mode: right after a switch the grid still shows the
		// other list until its load ends. Anything else is a video row of historyVideoListAdapter.
		if (gridview.getAdapter() instanceof FeaturedTabletGridAdapter) {
			
			// position indexes the adapter the grid currently holds, which the instanceof check
			// above has just confirmed.
			MovieData data = historyMovieListAdapter.getItem(position);
			
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			
			View header = parentView.findViewById(R.id.headerlayout1);
			header.setVisibility(View.GONE);
			
			// The pushed layout is tagged MovieDescription; loadBack, onPageLoaded and
			// loadBannerAds read that tag to treat the current child as a movie detail.
			MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity,
					data, mActivity.browseGenreList, true, parentView);
			descriptionLayout.setTag("MovieDescription");
			flipper.addView(descriptionLayout);
			Button backButton = (Button) parentView
					.findViewById(R.id.backButton);
			// Set again here because the back button is how the user pops this layout through
			// loadBack.
			backButton.setOnClickListener(HistoryFragment.this);
			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);
			flipper.showNext();
			showBackButton();
			// Cancel pops this layout the same way the back button does, and the movie listener
			// lets it push further movie or actor layouts.
			descriptionLayout.setOnCancelListener(cancelListener);
			descriptionLayout.setOnMovieListener(onMovieListener);
			CustomEasyTracker.sendLogEvent("HistoryTab", "MovieDetail", "MovieDescription", 1L);
		} else {
			
			MovieData selectedMovie = historyVideoListAdapter.getItem(position);

			// Start player activity
			Intent movieDescIntent = new Intent(getActivity(),
					OVGDFPPlayerActivity.class);
			SendMovieData data = new SendMovieData();
			data.setData(selectedMovie);
			// The player activity receives isMovie false and, under TrailerData, the selected
			// MovieData wrapped in SendMovieData.
			movieDescIntent.putExtra("isMovie", false);
			movieDescIntent.putExtra("TrailerData", data);
			startActivity(movieDescIntent);
			
			
			CustomEasyTracker.sendLogEvent("HistoryTab", "VideoClicked", "Playing Video", 1L);
		}

	}

	
/**
 * Pops one detail layout: it sets the reverse animations, steps back, then removes the popped
 * child so the flipper keeps only the stack below it. When the current tag is HistoryView, unknown
 * or null, nothing is removed, but onPageLoaded still runs.
 */
private void loadBack() {
		
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		
		flipper.setInAnimation(mActivity, R.anim.slide_in_left);
		flipper.setOutAnimation(mActivity, R.anim.slide_out_right);
		
		String valueTag = (String) flipper.getCurrentView().getTag();
	 	if ((valueTag!=null) && (valueTag.equalsIgnoreCase("MovieDescription"))) {
	 		
	 		// Fetched before showPrevious, because getCurrentView returns a different child once
	 		// the flipper steps back.
	 		MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
			
			flipper.showPrevious();
			
			flipper.removeView(descriptionLayout);
	 	} else if ((valueTag!=null) && (valueTag.equalsIgnoreCase("ActorDescription"))) {
			
	 		CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
			
			flipper.showPrevious();
			
			flipper.removeView(descriptionLayout);
	 	} 
		
		onPageLoaded();
	}

/**
 * Called after each back step: it reloads the history list, restores the search button, and sets
 * the header, buttons and ads for whichever child is now current.
 */
public void onPageLoaded() {
	
	executeHistoryTask();

	loadSearchButton();
	
	// View Flipper
	ViewFlipper flipper = (ViewFlipper) parentView
			.findViewById(R.id.genericViewFlipper);
	
	String tag = (String) flipper.getCurrentView().getTag();
	
	String valueTag = (String) flipper.getCurrentView().getTag();
	// When a detail view is now current, the flag is set so that refreshData below loads its
	// banner ad at once.
	if ((valueTag!=null) && (valueTag.equalsIgnoreCase("MovieDescription"))) {
 		isToRefreshAdCall = true;
 	} else if ((valueTag!=null) && (valueTag.equalsIgnoreCase("ActorDescription"))) {
 		isToRefreshAdCall = true;
 	}
	
	// On the history view the flag may still be false, and then this call only sets it for the
	// next one.
	refreshData();
	
	// Hidden first and shown again only for the HistoryView tag, so detail views and untagged
	// children keep it hidden.
	View headerlayout = parentView.findViewById(R.id.headerlayout1);
	headerlayout.setVisibility(View.GONE);
	
	
	if ((valueTag!=null) && (valueTag.equalsIgnoreCase("HistoryView"))) {
		
		// Show header text
		TextView headerTextTextView = (TextView) parentView
				.findViewById(R.id.topHeaderTextTablet);
		headerTextTextView.setText("History");
		
		showMenuButton();
 		
 		// Show header layout again on the history view
 		headerlayout.setVisibility(View.VISIBLE);
 		
	} else if ((valueTag!=null) && (valueTag.equalsIgnoreCase("MovieDescription"))) {
		MovieDetailLayout descriptionLayout = (MovieDetailLayout) flipper.getCurrentView();
		// Has the now-current movie layout display its content.
		descriptionLayout.displayContent();
		
	 	
	 	// Show back button on view flipper change
		showBackButton();
	} else if ((valueTag!=null) && (valueTag.equalsIgnoreCase("ActorDescription"))) {
		CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) flipper.getCurrentView();
		descriptionLayout.displayContent();
		
	 	
	 	// Show back button on view flipper change
		showBackButton();
	}
}

	/**
	 * Header state for the history list: the title is set, the menu is shown, and back is hidden
	 * with INVISIBLE, so it still keeps its layout space.
	 */
	private void showMenuButton() {
		// Show header text
		TextView headerTextTextView = (TextView) parentView
				.findViewById(R.id.topHeaderTextTablet);
		headerTextTextView.setText("History");
		
		// Show menu button
		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setVisibility(View.VISIBLE);
		
		// Hide back button
		Button backButton = (Button) parentView.findViewById(R.id.backButton);
		backButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Header state for detail views, the reverse of showMenuButton; the title text is left
	 * unchanged.
	 */
	private void showBackButton() {
		// Hide menu button
		Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
		menuButton.setVisibility(View.INVISIBLE);
		
		// Show back button
		Button backButton = (Button) parentView.findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		
		mActivity.loadSearchButton();
		
		switch (id) {
		case R.id.backButton: {
			loadBack();
		}
			break;
		case R.id.logoHomeButton: {
			mActivity.loadHome();
		}
			break;
		// Styles the movies button as selected, switches mode and reloads; the grid keeps the
		// video adapter until that load's onPostExecute sets the movie one.
		case R.id.moviesButton: {
			moviesButton.setTextColor(mActivity.getResources().getColor(
					android.R.color.black));
			moviesButton.setBackgroundResource(R.drawable.tablet_subheader_gray_left);

			videosButton.setTextColor(mActivity.getResources().getColor(
					android.R.color.white));
			videosButton
					.setBackgroundResource(R.drawable.tablet_subheader_dark_gray_right);
			
			isMovies = true;
			
			executeHistoryTask();
		}
			break;
		// Mirror of the movies case, for the video history.
		case R.id.videosButton: {
			moviesButton.setTextColor(mActivity.getResources().getColor(
					android.R.color.white));
			moviesButton
					.setBackgroundResource(R.drawable.tablet_subheader_dark_gray_left);

			videosButton.setTextColor(mActivity.getResources().getColor(
					android.R.color.black));
			videosButton
					.setBackgroundResource(R.drawable.tablet_subheader_gray_right);
			
			isMovies = false;
			
			executeHistoryTask();
		}
			break;
		case R.id.menuButton: {
			// Toggles the host activity's menu drawer.
			mActivity.mMenuDrawer.toggleMenu(true);
		}
			break;
		default:
			break;
		}

	}

	/**
	 * Creates a new task on every call because an AsyncTask instance can execute only once; if the
	 * start fails, the error is printed and no load happens.
	 */
	public void executeHistoryTask() {
		try {
			LoadHistoryTask loadHistoryTask = new LoadHistoryTask();
			loadHistoryTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads history in doInBackground and touches views only in onPreExecute and onPostExecute,
	 * which run on the main thread. Each step reads isMovies when it runs, so all three follow the
	 * mode as it stands at that moment.
	 */
	class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
			// Focus management
			if (isMovies) {
				moviesButton.setPressed(true);
				moviesButton.setSelected(true);
				moviesButton.setClickable(false);
				
				videosButton.setPressed(false);
				videosButton.setSelected(false);
				videosButton.setClickable(true);
				videosButton.setEnabled(false);
			} else {
				videosButton.setPressed(true);
				videosButton.setSelected(true);
				videosButton.setClickable(false);
				
				moviesButton.setPressed(false);
				moviesButton.setSelected(false);
				moviesButton.setClickable(true);
				moviesButton.setEnabled(false);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the main thread and fills only the list for the current mode.
			DataBaseAccess access = new DataBaseAccess(mActivity);
			
			if (isMovies) {
				historyMovieList = access.getMovieHistoryList();
			} else {
				historyVideoList = access.getVideoHistoryList();
			}
			
			return null;
		}
 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// A fragment left before the load ended has no host; its next view loads again.
			if (!isAdded())
				return;
			Configuration newConfig = getResources().getConfiguration();
    		// Movies use this resource count in both orientations; videos use 3 in landscape and 2
    		// in portrait. With the tablet UI on, both are skipped and the grid keeps its existing
    		// count.
    		int columnNumbers=getActivity().getResources().getInteger(R.integer.ColumnNumbers);

			if (isMovies) {
		  
				historyMovieListAdapter = new FeaturedTabletGridAdapter(
						mActivity, historyMovieList);

	            if(!SymeviaApplication.isToLoadTabletUI())
	            {
	             if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						historyGridView.setNumColumns(columnNumbers);
	             }else {
						historyGridView.setNumColumns(columnNumbers);
	              }
	        	}
				
				historyGridView.setAdapter(historyMovieListAdapter);
				// An empty list still replaces the grid's adapter, so the previous mode's items
				// disappear, and a toast reports that there is nothing to show.
				if(historyMovieListAdapter.getCount()<=0){
					RepeatSafeToast repeatSafeToast=new RepeatSafeToast();
					repeatSafeToast.show(mActivity,"No history movies to show!");
				}
			} else {
				
				historyVideoListAdapter = new VideoListAdapter(mActivity, historyVideoList);

	             if(!SymeviaApplication.isToLoadTabletUI())
	             {
	             if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						historyGridView
								.setNumColumns(GRID_LANDSCAPE_VIDEO_COLUMN_NUMBERS);
	             }else {
						historyGridView
								.setNumColumns(GRID_POTRAIT_VIDEO_COLUMN_NUMBERS);
	              }
	             }
				historyGridView.setAdapter(historyVideoListAdapter);

				if(historyVideoListAdapter.getCount()<=0)
				{
					RepeatSafeToast repeatSafeToast=new RepeatSafeToast();
					repeatSafeToast.show(mActivity,"No history videos to show!");
				}				
			}
			
			// Focus management
			videosButton.setEnabled(true);
			moviesButton.setEnabled(true);

		}
	}

	/**
	 * Controls banner loading in refreshData. onResume clears it after loading ads, so the next
	 * refreshData on the history view only sets it again. It is set to true when onPageLoaded
	 * finds a detail view, and by every refreshData call.
	 */
	private boolean isToRefreshAdCall=false;
	/**
	 * Shared by every pushed movie layout, including those it pushes itself, so chains of movie
	 * and actor details stack on the flipper and back pops them one at a time.
	 */
	MovieDetailLayout.OnMovieListener onMovieListener = new MovieDetailLayout.OnMovieListener() {
		
		@Override
		public void onNextMovieDescriptionListener(MovieData data) {
			
			
			// Show movie description
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			
			View header = parentView.findViewById(R.id.headerlayout1);
			header.setVisibility(View.GONE);
			
			MovieDetailLayout descriptionLayout = new MovieDetailLayout(mActivity,
					data, mActivity.browseGenreList, true, parentView);
			descriptionLayout.setTag("MovieDescription");
			descriptionLayout.setOnCancelListener(cancelListener);
			descriptionLayout.setOnMovieListener(onMovieListener);
			flipper.addView(descriptionLayout);

			Button backButton = (Button) parentView
					.findViewById(R.id.backButton);
			backButton.setOnClickListener(HistoryFragment.this);

			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);

			flipper.showNext();
			
			showBackButton();

			
		}
		
		@Override
		public void onActorListener(Celebs actor) {
			
			// Show actor description
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);

			// Tagged ActorDescription and given cancelListener2, which pops it through loadBack
			// like the movie cancel path.
			CelebrityDetailLayout actorDescriptionLayout = new CelebrityDetailLayout(
					mActivity, actor, 
					mActivity.browseGenreList, true, true, parentView);
			actorDescriptionLayout.setTag("ActorDescription");
			actorDescriptionLayout.setOnCancelListener(cancelListener2);
			flipper.addView(actorDescriptionLayout);

			Button backButton = (Button) parentView.findViewById(R.id.backButton);
			backButton.setOnClickListener(HistoryFragment.this);

			flipper.setInAnimation(mActivity, R.anim.slide_in_right);
			flipper.setOutAnimation(mActivity, R.anim.slide_out_left);

			flipper.showNext();
			
			showBackButton();
		}
	};
	
	/**
	 * Returns true when a back step was taken. On the history view it returns false; a null tag
	 * throws inside the try, the exception is swallowed, and the result is also false.
	 */
	public boolean backPressedHandled() {
		
		boolean status = false;
		
		try {
			
			// View Flipper
			ViewFlipper flipper = (ViewFlipper) parentView
					.findViewById(R.id.genericViewFlipper);
			
			// Check current view in ViewFlipper
			String tag = (String) flipper.getCurrentView().getTag();
			
			if (!tag.equalsIgnoreCase("HistoryView")) {
				
				loadBack();
				status = true;
			}
		} catch (Exception e) {
		}
		
		return status;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Ads load here only when the stored current page equals 4, and the flag is then cleared
		// so the next refreshData on the history view skips loading.
		if (AppSetting.getCurrentPageVisible(mActivity) == 4) {
			loadBannerAds();
			isToRefreshAdCall=false;
		}
		
		// Refreshes an already created history-view banner, whichever page is current.
		if (bannerAds != null) {
			bannerAds.refreshAmobeeAd();
		}
	}
	
	
	/**
	 * Detail layouts show their own banner. On the history view the banner is created only once,
	 * because bannerAds stays set after the first call.
	 */
	public void loadBannerAds() {
		
		// View Flipper
		ViewFlipper viewFlipper = (ViewFlipper) parentView
				.findViewById(R.id.genericViewFlipper);

		// Check current view in ViewFlipper
		String valueTag =(String) viewFlipper.getCurrentView().getTag();
		if ((valueTag!=null) && (valueTag.equalsIgnoreCase("MovieDescription"))) {
			MovieDetailLayout descriptionLayout = (MovieDetailLayout) viewFlipper.getCurrentView();
			descriptionLayout.showBannerAd();
		} else if ((valueTag!=null) && (valueTag.equalsIgnoreCase("ActorDescription"))) {
			CelebrityDetailLayout descriptionLayout = (CelebrityDetailLayout) viewFlipper.getCurrentView();
			descriptionLayout.showBannerAd();
		} else {
		
			if (parentView != null && interstitialLayout != null && bannerAds == null) {
				bannerAds = new BannerAds(interstitialLayout, mActivity);
				bannerAds.updateParentView(interstitialLayout);
				bannerAds.showBannerAd(mActivity);
			}
		}
	}
	
	/**
	 * Trace: with the flag false, the first call skips loading and sets it true; a second call
	 * loads ads and leaves the flag true.
	 */
	public void refreshData(){
		if(isToRefreshAdCall)
		{
		loadBannerAds();
		}
		isToRefreshAdCall=true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	/**
	 * Cancel from a movie detail goes through loadBack, just like the back button.
	 */
	MovieDetailLayout.CancelListener cancelListener = new MovieDetailLayout.CancelListener() {
		
		@Override
		public void OnCancelListener() {
			
			loadBack();
		}
	};
	
	CelebrityDetailLayout.CancelListener cancelListener2 = new CelebrityDetailLayout.CancelListener() {

		@Override
		public void OnCancelListener() {
			loadBack();
			
		}
	};

	
	/**
	 * setFriction needs API level 11 (Honeycomb), so older versions skip it.
	 */
	@SuppressLint("NewApi")
	private void setFriction() {
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			historyGridView.setFriction(AppSetting.frictionCoeff);
		}
	}
	
	public void loadSearchBox(){
		if(searchLoad!=null)
		searchLoad.loadSearchBox();
	}
public void loadSearchButton(){
		
		if(searchLoad!=null)
			searchLoad.loadSearchButton();
	}

/**
 * Recomputes the grid columns on rotation with the same rule as onPostExecute, reading the movie
 * count from the current resources.
 */
@Override
public void onConfigurationChanged(Configuration newConfig) {
         super.onConfigurationChanged(newConfig);
         int columnNumbers=getActivity().getResources().getInteger(R.integer.ColumnNumbers);
         
         if (!SymeviaApplication.isToLoadTabletUI()) {
				if (!isMovies) {
					if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
						historyGridView
								.setNumColumns(GRID_LANDSCAPE_VIDEO_COLUMN_NUMBERS);
					else
						historyGridView
								.setNumColumns(GRID_POTRAIT_VIDEO_COLUMN_NUMBERS);
				} else {
					if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
						historyGridView.setNumColumns(columnNumbers);
					else
						historyGridView.setNumColumns(columnNumbers);
				}
			}
  }

}
