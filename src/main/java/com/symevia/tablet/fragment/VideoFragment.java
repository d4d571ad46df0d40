/*
 * Shows four horizontal rows of videos (behind the scenes, movie clips, movie trailers, TV
 * trailers), each filled from a paged server query that moves 25 items per step. MoreTask fetches
 * the first page of all four in turn off the UI thread and publishes an index after each one, so
 * the UI thread builds that row's adapter and reveals the row. The four MovieListPage fields and
 * their offset counters are shared by MoreTask, LoadMoreVideos and the UI code. Tapping a row's
 * trailing loading tile appends the next page. Row headers and next buttons push an expanded view
 * onto the ViewFlipper, and going back copies that view's list into the matching field.
 */
package com.symevia.tablet.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torrirel.util.HorzListView;
import com.torrirel.util.MoreVideoExpandView;
import com.symevia.AppSetting;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.BannerAds;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.VideoListAdapter;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;

/**
 * Most methods look up their views through parentView, so they need onCreateView to have run
 * first.
 */
public class VideoFragment extends Fragment implements View.OnClickListener {

    MainActivityTablet mActivity;

    View parentView;

    HorzListView horizListView;

    SymeviaApplication mApplicationSymevia;

    /**
     * No branch in this class handles celebrity_Videos; updateData and the LoadMoreVideos switch
     * cover only the other four values.
     */
    public enum MoreTags {
        behind_the_scenes, movie_clip, movie_trailer, tv_trailer, celebrity_Videos
    };

    /**
     * The full four-row load. Callers check this for RUNNING before starting another one, and
     * onDestroy cancels it.
     */
    MoreTask moreTask;

    /**
     * Next offset to request for each category. Both tasks append the current value to the URL and
     * then add 25. MoreTask first resets all four to 0, so after an initial load each one holds
     * 25.
     */
    int behindTheScreenOffset = 0;

    int movieClipOffset = 0;

    int movieTrailerOffset = 0;

    int tvTrailerOffset = 0;

    private String TAG = "VideoFragment";

    ProgressDialog progressDialog;

    /**
     * Current page for each category. MoreTask replaces these, LoadMoreVideos appends to their
     * movieList, and updateData swaps in the list edited by an expanded view.
     */
    MovieListPage behindTheMovieScenesListPage = new MovieListPage();

    MovieListPage movieClipsListPage = new MovieListPage();

    MovieListPage movieTrailerListPage = new MovieListPage();

    MovieListPage tvTrailersListPage = new MovieListPage();

    /**
     * Each stays null until its row's first page is published. onResume treats all four being
     * non-null as data already on screen.
     */
    VideoListAdapter behindTheSceneAdapter, movieClipAdapter, movieTrailerAdapter, tvTrailerAdapter;

    Boolean isLoadingMore = true;

    BannerAds bannerAds;

    ScrollView moreScrollView;

    ViewGroup interstitialLayout;

    SearchLoad searchLoad;

    int lastItem;

    /**
     * Latest page-append task. Only the most recent one is kept, so onDestroy can cancel only that
     * one.
     */
    LoadMoreVideos reloadingTask;

    /**
     * True while a LoadMoreVideos task is between onPreExecute and onPostExecute.
     */
    boolean isLoadingPage = false;

    /**
     * Set from outside the fragment. When true, onResume and refreshData restart the full load and
     * clear it.
     */
    public boolean isCountryCodeChanged = false;

    /**
     * Set when a network exception ends a fetch. loadDataIfNot then reloads all rows even if each
     * one already has data, and clears the flag.
     */
    private boolean socketTimeoutOrIOErrorOccured = false;
	private boolean isToRefreshAdCall = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent and kept in parentView, from which every other method looks up
        // its child views.
        parentView = inflater.inflate(R.layout.tab_more_layout_tablet, null);
        return parentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be MainActivityTablet, or this cast throws ClassCastException.
        mActivity = (MainActivityTablet) getActivity();
        mApplicationSymevia = (SymeviaApplication) mActivity.getApplicationContext();
        TextView topTextView = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
        topTextView.setText("More Videos");
        interstitialLayout = (ViewGroup) parentView.findViewById(R.id.moreBannerInterstitial);
        Button backButton = (Button) parentView.findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        Button homeButton = (Button) parentView.findViewById(R.id.menuButton);
        homeButton.setOnClickListener(this);
        Button logoButton = (Button) parentView.findViewById(R.id.logoHomeButton);
        logoButton.setOnClickListener(this);
        moreScrollView = (ScrollView) parentView.findViewById(R.id.moreLayoutScrollView);
        // showMenuButton casts the displayed flipper child's tag to String and calls
        // equalsIgnoreCase on it, so that child needs a String tag or this throws.
        showMenuButton();
        initializeNavigationButton();
        // One dialog is made here and reused by every MoreTask, so no task may start before this
        // line.
        progressDialog = new ProgressDialog(mActivity);
        // Consumes the first press of the search key while the dialog is up. Repeats and all other
        // keys return false and are handled as usual.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0;
            }
        });
        CustomEasyTracker.sendScreenView("VideoTab");
        mActivity.loadSearchButton();
        showMenuButton();
        // Until this runs, searchLoad is null and loadSearchBox and loadSearchButton do nothing.
        searchLoad = new SearchLoad(mActivity, parentView);
        searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);

        // adjust the menu button touch area
        parentView.post(new Runnable() {
            @Override
            public void run() {

                // The bounds for the delegate view
                Rect delegateArea = new Rect();
                // This runs from the posted runnable after layout, when getHitRect reports the
                // button's real bounds rather than an empty rect.
                Button myButton = (Button) parentView.findViewById(R.id.menuButton);
                myButton.setEnabled(true);
                myButton.getHitRect(delegateArea);

                // Offset the edges of the touch area
                delegateArea.right += 110;
                // Example: a 40 by 40 hit rect at (0,0,40,40) becomes (-110,-100,150,140), a touch
                // area 260 wide and 240 tall.
                delegateArea.bottom += 100;
                delegateArea.left -= 110;
                delegateArea.top -= 100;

                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, myButton);

                // A TouchDelegate takes effect when set on the button's parent, so it is attached
                // only when that parent is a View.
                if (View.class.isInstance(myButton.getParent())) {
                    ((View) myButton.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * Every next button and header starts disabled. The enable methods turn a row's pair on once
     * that row has items, and onClick treats both of them the same way.
     */
    private void initializeNavigationButton() {
        Button behindMovieSceneNext = (Button) parentView
                .findViewById(R.id.behindMovieScenesNextButton);
        behindMovieSceneNext.setOnClickListener(this);
        behindMovieSceneNext.setEnabled(false);
        Button movietrailerNextButton = (Button) parentView.findViewById(R.id.movieTrailerNextButton);
        movietrailerNextButton.setOnClickListener(this);
        movietrailerNextButton.setEnabled(false);
        Button movieClipNextBtn = (Button) parentView.findViewById(R.id.movieClipNextButton);
        movieClipNextBtn.setOnClickListener(this);
        movieClipNextBtn.setEnabled(false);
        Button tvTrailerNextBtn = (Button) parentView.findViewById(R.id.tvTrailerNextButton);
        tvTrailerNextBtn.setOnClickListener(this);
        tvTrailerNextBtn.setEnabled(false);

        TextView behindMovieTV = (TextView) parentView.findViewById(R.id.behindMovieHeaderTextView);
        behindMovieTV.setOnClickListener(this);
        behindMovieTV.setEnabled(false);

        TextView movieClipHeaderTV = (TextView) parentView
                .findViewById(R.id.movieClipHeaderTextView);
        movieClipHeaderTV.setOnClickListener(this);
        movieClipHeaderTV.setEnabled(false);

        TextView movieTrailerTV = (TextView) parentView
                .findViewById(R.id.movieTrailerHeaderTextView);
        movieTrailerTV.setOnClickListener(this);
        movieTrailerTV.setEnabled(false);

        TextView tvTraielrTV = (TextView) parentView.findViewById(R.id.tvTrailerHeaderTextView);
        tvTraielrTV.setOnClickListener(this);
        tvTraielrTV.setEnabled(false);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cancels both tasks with interruption and closes the shared dialog, because a cancelled
     * AsyncTask skips onPostExecute, which would otherwise close it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (moreTask != null) {
            moreTask.cancel(true);
        }
        if (reloadingTask != null) {
            reloadingTask.cancel(true);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Starts MoreTask when any row's list is null or empty. For example, three rows filled and TV
     * trailers empty reloads all four. With all rows filled it reloads only after a recorded
     * network error. A RUNNING task is not doubled, and the error flag is cleared even when no new
     * task was started.
     */
    private void loadDataIfNot() {
        if (behindTheMovieScenesListPage.movieList != null
                && behindTheMovieScenesListPage.movieList.size() > 0 && movieClipsListPage.movieList != null
                && movieClipsListPage.movieList.size() > 0 && movieTrailerListPage.movieList != null
                && movieTrailerListPage.movieList.size() > 0 && tvTrailersListPage.movieList != null
                && tvTrailersListPage.movieList.size() > 0) {
            if (socketTimeoutOrIOErrorOccured) {
                if (moreTask == null || moreTask.getStatus() != AsyncTask.Status.RUNNING) {
                    moreTask = new MoreTask();
                    moreTask.execute();
                }
                socketTimeoutOrIOErrorOccured = false;
            }
        } else {
            if (moreTask == null || moreTask.getStatus() != AsyncTask.Status.RUNNING) {
                moreTask = new MoreTask();
                moreTask.execute();
            }
        }
    }

    /**
     * Called from onPageLoaded. After a country change it restarts the load and loads the banner;
     * a running task is cancelled only when the stored codes differ. Otherwise it defers to
     * loadDataIfNot. Any exception is printed and swallowed.
     */
    public void refreshData() {
        try {
            if (isCountryCodeChanged) {
                isCountryCodeChanged = false;
                if (moreTask != null && moreTask.getStatus() == AsyncTask.Status.RUNNING) {
                    try {
                        String prevCountry = AppSetting.getPrevCountryCode(getActivity());
                        String currentCountry = AppSetting.getCountryCode(getActivity());
                        // Equal codes leave the running task to finish. A null previous code
                        // throws here and is caught below.
                        if (!prevCountry.equalsIgnoreCase(currentCountry)) {
                            if (moreTask != null || moreTask.getStatus() == AsyncTask.Status.RUNNING) {
                                moreTask.cancel(true);
                                moreTask = new MoreTask();
                                moreTask.execute();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    moreTask = new MoreTask();
                    moreTask.execute();
                }
                loadBannerAds();
				isToRefreshAdCall = true;
            } else {
                loadDataIfNot();
				if(isToRefreshAdCall){
					loadBannerAds();
				}
				isToRefreshAdCall = true;
                loadBannerAds();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the country unchanged there are three paths. If all adapters are built, the data is
     * shown and only loadDataIfNot runs. If a task is running, the rows fetched so far are drawn
     * now. Otherwise a fresh load starts.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isCountryCodeChanged) {
            if (moreTask != null && moreTask.getStatus() == AsyncTask.Status.RUNNING) {
                moreTask.cancel(true);
            }
            moreTask = new MoreTask();
            moreTask.execute();
            isCountryCodeChanged = false;
            loadBannerAds();
            isToRefreshAdCall = true;
        } else {
            if (behindTheSceneAdapter != null && movieTrailerAdapter != null
                    && tvTrailerAdapter != null && movieClipAdapter != null) {
                loadDataIfNot();
                // Closes a dialog that is still showing when the rows already have adapters.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } else if (moreTask != null && moreTask.getStatus() == AsyncTask.Status.RUNNING) {
                // Builds adapters from whatever pages the running task has stored so far;
                // exceptions are caught inside displayContent.
                displayContent();
            } else {
                moreTask = new MoreTask();
                moreTask.execute();
            }
            // The banner is requested here only when AppSetting reports the current page value 3.
            if(AppSetting.getCurrentPageVisible(mActivity) == 3){
                loadBannerAds();
                isToRefreshAdCall = false;
            }
        }
    }

    /**
     * Each click first calls loadSearchButton on the activity. A row's header text and next button
     * share a case and open the same expanded view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        mActivity.loadSearchButton();
        switch (id) {
            case R.id.backButton:
                loadBack();
                break;
            case R.id.logoHomeButton:
                mActivity.loadHome();
                break;
            case R.id.behindMovieHeaderTextView:
            case R.id.behindMovieScenesNextButton:
                loadMoreBehindScenes();
                break;
            case R.id.movieClipHeaderTextView:
            case R.id.movieClipNextButton:
                loadMoreMovieClip();
                break;
            case R.id.movieTrailerHeaderTextView:
            case R.id.movieTrailerNextButton:
                loadMoreMovieTrailer();
                break;
            case R.id.tvTrailerHeaderTextView:
            case R.id.tvTrailerNextButton:
                loadMoreTvTrailer();
                break;
            case R.id.menuButton:
            	mActivity.mMenuDrawer.toggleMenu(true);
                break;
        }
    }

    /**
     * Each call adds a new MoreVideoExpandView after the current child and slides to it. loadBack
     * later removes it and passes its list to updateData.
     */
    private void loadMoreMovieTrailer() {
        showBackButton();
        ViewFlipper moreViewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        MoreVideoExpandView expandView = new MoreVideoExpandView(mActivity, movieTrailerListPage,
                MoreTags.movie_trailer, parentView);
        moreViewFlipper.addView(expandView);
        moreViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
        moreViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
        moreViewFlipper.showNext();
    }

    private void loadMoreTvTrailer() {
        showBackButton();
        ViewFlipper moreViewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        MoreVideoExpandView expandView = new MoreVideoExpandView(mActivity, tvTrailersListPage,
                MoreTags.tv_trailer, parentView);
        moreViewFlipper.addView(expandView);
        moreViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
        moreViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
        moreViewFlipper.showNext();
    }

    /**
     * Opens the clips page in an expanded view, the same way loadMoreMovieTrailer does for
     * trailers.
     */
    private void loadMoreMovieClip() {
        showBackButton();
        ViewFlipper moreViewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        MoreVideoExpandView expandView = new MoreVideoExpandView(mActivity, movieClipsListPage,
                MoreTags.movie_clip, parentView);
        moreViewFlipper.addView(expandView);
        moreViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
        moreViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
        moreViewFlipper.showNext();
    }

    /**
     * Opens the behind-the-scenes page in an expanded view the same way as the other three
     * categories.
     */
    private void loadMoreBehindScenes() {
        if (reloadingTask != null && reloadingTask.selectedTag == MoreTags.behind_the_scenes
                && reloadingTask.getStatus() == AsyncTask.Status.RUNNING) {
        }
        showBackButton();
        ViewFlipper moreViewFlipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        MoreVideoExpandView expandView = new MoreVideoExpandView(mActivity,
                behindTheMovieScenesListPage, MoreTags.behind_the_scenes, parentView);
        moreViewFlipper.addView(expandView);
        moreViewFlipper.setInAnimation(mActivity, R.anim.slide_in_right);
        moreViewFlipper.setOutAnimation(mActivity, R.anim.slide_out_left);
        moreViewFlipper.showNext();
    }

    /**
     * Sets the header to Videos only when the root child tagged MoreTab is showing, then shows the
     * menu button and hides back. INVISIBLE keeps the back button's space in the layout.
     */
    private void showMenuButton() {
        ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        if (((String) flipper.getCurrentView().getTag()).equalsIgnoreCase("MoreTab")) {
            TextView headerTextView = (TextView) parentView
                    .findViewById(R.id.topHeaderTextTablet);
            headerTextView.setText("Videos");
        }
        Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
        menuButton.setVisibility(View.VISIBLE);
        Button backButton = (Button) parentView.findViewById(R.id.backButton);
        backButton.setVisibility(View.INVISIBLE);
    }

    private void showBackButton() {
        Button menuButton = (Button) parentView.findViewById(R.id.menuButton);
        menuButton.setVisibility(View.INVISIBLE);
        Button backButton = (Button) parentView.findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true after stepping back when any child other than the MoreTab root is showing. Any
     * exception, such as a null tag or a view not yet created, is swallowed and yields false, so
     * the caller handles back itself.
     */
    public boolean backPressedHandled() {
        boolean handled = false;
        try {
            ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
            if (!((String) flipper.getCurrentView().getTag()).equalsIgnoreCase("MoreTab")) {
                loadBack();
                handled = true;
            }
        } catch (Exception e) {
        }
        return handled;
    }

    /**
     * On the root, only the buttons are reset. On an expanded view, its possibly extended list is
     * saved through updateData before the flipper slides back and removes it.
     */
    private void loadBack() {
        ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        // A null tag goes to the else branch, matches neither case there and still runs
        // onPageLoaded.
        String valueTag = (String) flipper.getCurrentView().getTag();
        if (valueTag != null && valueTag.equalsIgnoreCase("MoreTab")) {
            showMenuButton();
        } else {
            if (valueTag != null && valueTag.equalsIgnoreCase("MoreVideo")) {
                // A child tagged MoreVideo must be a MoreVideoExpandView, or this cast throws.
                MoreVideoExpandView view = (MoreVideoExpandView) flipper.getCurrentView();
                MovieListPage data = view.getVideoData();
                MoreTags tag = view.getCurrentTag();
                updateData(tag, data);
                flipper.setInAnimation(mActivity, R.anim.slide_in_left);
                flipper.setOutAnimation(mActivity, R.anim.slide_out_right);
                flipper.showPrevious();
                flipper.removeView(view);
                showMenuButton();
            }
            onPageLoaded();
        }
    }

    /**
     * Refreshes data and the banner first, then matches the header and buttons to the displayed
     * child: Videos and the menu button for the root, and the expanded view's own header and the
     * back button otherwise.
     */
    public void onPageLoaded() {
        loadSearchButton();
        refreshData();
        ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
        String valueTag = (String) flipper.getCurrentView().getTag();
        if (valueTag != null && valueTag.equalsIgnoreCase("MoreTab")) {
            TextView headerTextView = (TextView) parentView
                    .findViewById(R.id.topHeaderTextTablet);
            headerTextView.setText("Videos");
            showMenuButton();
        } else if (valueTag != null && valueTag.equalsIgnoreCase("MoreVideo")) {
            MoreVideoExpandView view = (MoreVideoExpandView) flipper.getCurrentView();
            view.showHeaderText();
            showBackButton();
        }
    }

    /**
     * Replaces the category's page with the expanded view's page and notifies that row's adapter.
     * The adapter must already exist; the controls that open an expanded view are enabled only
     * after it is built.
     */
    private void updateData(MoreTags tag, MovieListPage data) {
        switch (tag) {
            case behind_the_scenes:
                behindTheMovieScenesListPage = data;
                behindTheSceneAdapter.notifyDataSetChanged();
                break;
            case movie_clip:
                movieClipsListPage = data;
                movieClipAdapter.notifyDataSetChanged();
                break;
            case movie_trailer:
                movieTrailerListPage = data;
                movieTrailerAdapter.notifyDataSetChanged();
                break;
            case tv_trailer:
                tvTrailersListPage = data;
                tvTrailerAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Loads page one of all four categories in order. After each page it calls publishProgress
     * with 0 to 3, so onProgressUpdate shows that row on the UI thread while the later requests
     * continue.
     */
    public class MoreTask extends AsyncTask<Void, Integer, Void> {

        SymeviaApplication symeviaApplication;

        /**
         * Set when the device reports no connection or a network exception ends the fetch.
         * onPostExecute then asks the activity to show its no-connection view.
         */
        boolean isNoInternetConn = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            symeviaApplication = (SymeviaApplication) mActivity.getApplicationContext();
            // The dialog is shared and not cancelable. show is skipped if an earlier task left it
            // open.
            progressDialog.setMessage("Loading..");
            progressDialog.setCancelable(false);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            showLoadingProgress();
        }

        private void showLoadingProgress() {
            ProgressBar behindScenesProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.behindTheMovieScenesProgressBar);
            behindScenesProgressBar.setVisibility(View.VISIBLE);

            ProgressBar movieClipsProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.movieClipsProgressBar);
            movieClipsProgressBar.setVisibility(View.VISIBLE);

            ProgressBar tvTrailersProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.tvTrailersProgressBar);
            tvTrailersProgressBar.setVisibility(View.VISIBLE);

            ProgressBar movieTrailersProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.movieTrailersProgressBar);
            movieTrailersProgressBar.setVisibility(View.VISIBLE);
        }

        private void dismissLoadingProgress() {

            ProgressBar behindScenesProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.behindTheMovieScenesProgressBar);
            behindScenesProgressBar.setVisibility(View.GONE);

            ProgressBar movieClipsProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.movieClipsProgressBar);
            movieClipsProgressBar.setVisibility(View.GONE);

            ProgressBar tvTrailersProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.tvTrailersProgressBar);
            tvTrailersProgressBar.setVisibility(View.GONE);

            ProgressBar movieTrailersProgressBar = (ProgressBar) parentView
                    .findViewById(R.id.movieTrailersProgressBar);
            movieTrailersProgressBar.setVisibility(View.GONE);

        }

        /**
         * Hides all four spinners whatever happened. Rows that got data already hid theirs in the
         * enable methods.
         */
        @Override
        protected void onPostExecute(Void result) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            if (isNoInternetConn) {
                dismissLoadingProgress();
                mActivity.showNoInternetConn();
            } else {
                dismissLoadingProgress();
            }
        }

        private void showReloadError() {
            if (behindTheSceneAdapter == null) {
                ProgressBar progressBar = (ProgressBar) parentView
                        .findViewById(R.id.behindTheMovieScenesProgressBar);
                progressBar.setVisibility(View.GONE);
            }
            if (movieClipAdapter == null) {
                ProgressBar progressBar = (ProgressBar) parentView
                        .findViewById(R.id.movieClipsProgressBar);
                progressBar.setVisibility(View.GONE);
            }
        }

        /**
         * progress[0] names the category just stored: 0 is behind the scenes, 1 clips, 2 movie
         * trailers, 3 TV trailers. The first update closes the modal dialog. Each adapter is built
         * from the page field's movieList, and a row with no items stays hidden with its controls
         * disabled.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                int flag = progress[0];
                switch (flag) {
                    case 0:
                        // for behind the movie scenes
                        behindTheSceneAdapter = new VideoListAdapter(mActivity,
                                behindTheMovieScenesListPage.movieList);
                        try {
                            if (behindTheSceneAdapter != null && behindTheSceneAdapter.getCount() > 0) {

                                enableBehindMovieScene();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1:
                        movieClipAdapter = new VideoListAdapter(mActivity, movieClipsListPage.movieList);
                        try {
                            if (movieClipAdapter != null && movieClipAdapter.getCount() > 0) {

                                enableMovieClips();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 2:
                        movieTrailerAdapter = new VideoListAdapter(mActivity,
                                movieTrailerListPage.movieList);
                        try {
                            if (movieTrailerAdapter != null && movieTrailerAdapter.getCount() > 0) {
                                enableMovieTrailer();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        tvTrailerAdapter = new VideoListAdapter(mActivity,
                                tvTrailersListPage.movieList);

                        try {
                            if (tvTrailerAdapter != null && tvTrailerAdapter.getCount() > 0) {
                                enableTvTrailer();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            } catch (Exception e) {
                // A failure outside the per-row try blocks hides all spinners.
                dismissLoadingProgress();
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Without a connection nothing is requested and only the no-connection flag is set.
            if (symeviaApplication.isInternetConnectionAvail()) {
                try {
                    // Reset so a full reload starts at page one. Each URL takes the current offset
                    // and then adds 25, so the first append asks for offset 25.
                    behindTheScreenOffset = movieClipOffset = movieTrailerOffset = tvTrailerOffset = 0;
                    String behind_the_scene_url = new StringBuilder(
                            SymeViaApiCallsTabletv2.MoreVideosURL)
                            .append(SymeViaApiCallsTabletv2.BehindTheScenes).append("&country_code=")
                            .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                            .append(behindTheScreenOffset).toString();
                    behindTheScreenOffset += 25;
                    JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
                    SymeviaResponse behindSceneResponse = SymeviaTabletHttpConnection
                            .getResponseFromServer(behind_the_scene_url);
                    // Assigned off the UI thread before publishProgress, so onProgressUpdate reads
                    // the finished page.
                    behindTheMovieScenesListPage = myjsonParser.parseVideos(behindSceneResponse
                            .getmSymeviaResponseData());
                    // When the server reports more, a MovieData with isLoading set is added last.
                    // A tap on that tile triggers LoadMoreVideos.
                    if (behindTheMovieScenesListPage.morevideos) {
                        MovieData loadingData = new MovieData();
                        loadingData.isLoading = true;
                        behindTheMovieScenesListPage.movieList.add(loadingData);
                    }
                    publishProgress(0);

                    // The next three categories follow the same steps: URL with the current
                    // offset, offset plus 25, parse, optional loading tile, publish.
                    String movieClipUrl = new StringBuilder(SymeViaApiCallsTabletv2.MoreVideosURL)
                            .append(SymeViaApiCallsTabletv2.MovieClip).append("&country_code=")
                            .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                            .append(movieClipOffset).toString();
                    movieClipOffset += 25;
                    SymeviaResponse movieClipRes = SymeviaTabletHttpConnection
                            .getResponseFromServer(movieClipUrl);
                    movieClipsListPage = myjsonParser.parseVideos(movieClipRes
                            .getmSymeviaResponseData());
                    if (movieClipsListPage.morevideos) {
                        MovieData loadingData = new MovieData();
                        loadingData.isLoading = true;
                        movieClipsListPage.movieList.add(loadingData);
                    }
                    publishProgress(1);

                    String movieTrailerURL = new StringBuilder(
                            SymeViaApiCallsTabletv2.MoreVideosURL)
                            .append(SymeViaApiCallsTabletv2.MovieTrailer).append("&country_code=")
                            .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                            .append(movieTrailerOffset).toString();
                    movieTrailerOffset += 25;
                    SymeviaResponse movieTrailerRes = SymeviaTabletHttpConnection
                            .getResponseFromServer(movieTrailerURL);
                    movieTrailerListPage = myjsonParser.parseVideos(movieTrailerRes
                            .getmSymeviaResponseData());
                    if (movieTrailerListPage.morevideos) {
                        MovieData loadingData = new MovieData();
                        loadingData.isLoading = true;
                        movieTrailerListPage.movieList.add(loadingData);
                    }
                    publishProgress(2);

                    String tvTrailer = new StringBuilder(SymeViaApiCallsTabletv2.MoreVideosURL)
                            .append(SymeViaApiCallsTabletv2.TVTrailer).append("&country_code=")
                            .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                            .append(tvTrailerOffset)
                            .toString();
                    tvTrailerOffset += 25;
                    SymeviaResponse tvTrailerRes = SymeviaTabletHttpConnection
                            .getResponseFromServer(tvTrailer);
                    tvTrailersListPage = myjsonParser.parseVideos(tvTrailerRes.getmSymeviaResponseData());

                    if (tvTrailersListPage.morevideos) {
                        MovieData loadingData = new MovieData();
                        loadingData.isLoading = true;
                        tvTrailersListPage.movieList.add(loadingData);
                    }

                    publishProgress(3);
                } catch (SocketException e) {
                    // SocketException is a subclass of IOException, so it has to be caught first.
                    // Rows published before the failure stay shown, and later fields keep their
                    // previous pages.
                    socketTimeoutOrIOErrorOccured = true;
                    isNoInternetConn = true;
                    showGenericErrorMessage();
                } catch (IOException e) {
                    isNoInternetConn = true;
                    socketTimeoutOrIOErrorOccured = true;
                    e.printStackTrace();
                    showGenericErrorMessage();
                } catch (Exception e) {
                    // Other failures, such as a parse error, show the message but set neither
                    // flag, so loadDataIfNot retries them only while some row is still empty.
                    showGenericErrorMessage();
                    e.printStackTrace();
                }
            } else {
                isNoInternetConn = true;
            }
            return null;
        }

    }

    /**
     * Callable from background threads because the dialog is built inside runOnUiThread. Every
     * kind of failure shows the NoInternetConnection text.
     */
    private void showGenericErrorMessage() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(getResources().getString(R.string.NoInternetConnection));
                builder.show();
            }
        });

    }

    /**
     * Shared by all four rows, which are told apart by the list view's id. When offline it shows a
     * dialog and stops. A tap on the trailing loading tile starts LoadMoreVideos for that row and
     * disables its header and next button. Any other tile opens the player with that item.
     */
    AdapterView.OnItemClickListener genericClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> listview, View clickedView, int position,
                long clickedId) {
            MovieData clickedItemData;
            // Hide Search layout
            mActivity.loadSearchButton();
            // No internet connection
            try {
                // If the connection check throws, the exception is printed and the click carries
                // on.
                if (!mApplicationSymevia.isInternetConnectionAvail()) {
                    mApplicationSymevia.showInternetOKDialog(getResources().getString(
                            R.string.NoVideoAvailable), mActivity);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Selected Item
            int id = listview.getId();
            switch (id) {
                case R.id.behindTheMovieScenesListView:
                    // When more pages exist, the tile with isLoading set sits after all real
                    // items, so its position is the row's last.
                    clickedItemData = behindTheSceneAdapter.getItem(position);
                    if (mActivity.mSymeViaApplication.isInternetConnectionAvail()
                            && clickedItemData.isLoading) {
                        // The adapter's isLoadingMore flag, set in LoadMoreVideos.onPreExecute,
                        // keeps repeat taps from starting a second fetch for this row.
                        if (!behindTheSceneAdapter.isLoadingMore) {
                            reloadingTask = new LoadMoreVideos(MoreTags.behind_the_scenes,
                                    behindTheSceneAdapter, behindTheMovieScenesListPage);
                            reloadingTask.execute();
                            Button button = (Button) parentView
                                    .findViewById(R.id.behindMovieScenesNextButton);
                            button.setEnabled(false);
                            TextView tv = (TextView) parentView
                                    .findViewById(R.id.behindMovieHeaderTextView);
                            tv.setEnabled(false);
                        }
                        // A tap on the loading tile never opens the player, also while a page loads.
                        return;
                    }
                    break;
                case R.id.movieClipsListView:
                    clickedItemData = movieClipAdapter.getItem(position);
                    if (mActivity.mSymeViaApplication.isInternetConnectionAvail()
                            && clickedItemData.isLoading) {
                        if (!movieClipAdapter.isLoadingMore) {
                            reloadingTask = new LoadMoreVideos(MoreTags.movie_clip, movieClipAdapter,
                                    movieClipsListPage);
                            reloadingTask.execute();
                            Button button = (Button) parentView
                                    .findViewById(R.id.movieClipNextButton);
                            button.setEnabled(false);
                            TextView tv = (TextView) parentView
                                    .findViewById(R.id.movieClipHeaderTextView);
                            tv.setEnabled(false);
                        }
                        // A tap on the loading tile never opens the player, also while a page loads.
                        return;
                    }
                    break;
                case R.id.movieTrailersListView:
                    clickedItemData = movieTrailerAdapter.getItem(position);
                    if (mActivity.mSymeViaApplication.isInternetConnectionAvail()
                            && clickedItemData.isLoading) {
                        if (!movieTrailerAdapter.isLoadingMore) {
                            reloadingTask = new LoadMoreVideos(MoreTags.movie_trailer,
                                    movieTrailerAdapter, movieTrailerListPage);
                            reloadingTask.execute();
                            Button button = (Button) parentView
                                    .findViewById(R.id.movieTrailerNextButton);
                            button.setEnabled(false);
                            TextView tv = (TextView) parentView
                                    .findViewById(R.id.movieTrailerHeaderTextView);
                            tv.setEnabled(false);
                        }
                        // A tap on the loading tile never opens the player, also while a page loads.
                        return;
                    }
                    break;
                case R.id.tvTrailersListView:
                    clickedItemData = tvTrailerAdapter.getItem(position);
                    if (mActivity.mSymeViaApplication.isInternetConnectionAvail()
                            && clickedItemData.isLoading) {
                        if (!tvTrailerAdapter.isLoadingMore) {
                            reloadingTask = new LoadMoreVideos(MoreTags.tv_trailer,
                                    tvTrailerAdapter, tvTrailersListPage);
                            reloadingTask.execute();
                            Button button = (Button) parentView.findViewById(R.id.tvTrailerNextButton);
                            button.setEnabled(false);
                            TextView tv = (TextView) parentView
                                    .findViewById(R.id.tvTrailerHeaderTextView);
                            tv.setEnabled(false);
                        }
                        // A tap on the loading tile never opens the player, also while a page loads.
                        return;
                    }
                    break;
                // Unknown list ids return here, which also leaves clickedItemData definitely
                // assigned for the code below.
                default:
                    return;
            }

            // Process click operation
            Intent movieDescIntent = null;
            movieDescIntent = new Intent(mActivity, OVGDFPPlayerActivity.class);

            // The item travels in a SendMovieData under the key TrailerData, with isMovie set to
            // false.
            SendMovieData data = new SendMovieData();
            data.setData(clickedItemData);
            movieDescIntent.putExtra("isMovie", false);
            movieDescIntent.putExtra("TrailerData", data);
            mActivity.startActivity(movieDescIntent);
            // Google analytics
            CustomEasyTracker.sendLogEvent("MoreTab", "VideoClicked", "Playing Video", 1L);
        }
    };

    /**
     * Does for all four rows at once what onProgressUpdate does for one. A single try means an
     * exception in one row skips the rows after it.
     */
    private void displayContent() {
        // set data and set content

        try {
            behindTheSceneAdapter = new VideoListAdapter(mActivity,
                    behindTheMovieScenesListPage.movieList);
            if (behindTheSceneAdapter != null && behindTheSceneAdapter.getCount() > 0) {
                enableBehindMovieScene();
            }
            movieClipAdapter = new VideoListAdapter(mActivity, movieClipsListPage.movieList);
            if (movieClipAdapter != null && movieClipAdapter.getCount() > 0) {
                enableMovieClips();
            }

            movieTrailerAdapter = new VideoListAdapter(mActivity, movieTrailerListPage.movieList);
            if (movieTrailerAdapter != null && movieTrailerAdapter.getCount() > 0) {
                enableMovieTrailer();
            }
            tvTrailerAdapter = new VideoListAdapter(mActivity, tvTrailersListPage.movieList);
            if (tvTrailerAdapter != null && tvTrailerAdapter.getCount() > 0) {
                enableTvTrailer();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the row, attaches the adapter and the shared click listener, enables its header and
     * next button, and hides its spinner. Callers invoke it only when the adapter has items.
     */
    private void enableBehindMovieScene() {
        RelativeLayout behindScenesLayout = (RelativeLayout) parentView
                .findViewById(R.id.behindScenesLayout);
        behindScenesLayout.setVisibility(View.VISIBLE);

        HorzListView listView = (HorzListView) parentView
                .findViewById(R.id.behindTheMovieScenesListView);
        listView.setAdapter(behindTheSceneAdapter);
        listView.setOnItemClickListener(genericClickListener);

        Button behindScenesNextButton = (Button) parentView
                .findViewById(R.id.behindMovieScenesNextButton);
        behindScenesNextButton.setEnabled(true);

        ProgressBar behindScenesProgressBar = (ProgressBar) parentView
                .findViewById(R.id.behindTheMovieScenesProgressBar);
        behindScenesProgressBar.setVisibility(View.GONE);

        TextView behindMovieTV = (TextView) parentView.findViewById(R.id.behindMovieHeaderTextView);
        behindMovieTV.setEnabled(true);
    }

    private void enableMovieClips() {
        // horizListView is reassigned here and in the other enable methods, so it refers to
        // whichever row was enabled last.
        horizListView = (HorzListView) parentView.findViewById(R.id.movieClipsListView);
        horizListView.setAdapter(movieClipAdapter);
        horizListView.setOnItemClickListener(genericClickListener);
        RelativeLayout movieClipLayout = (RelativeLayout) parentView
                .findViewById(R.id.movieClipLayout);
        movieClipLayout.setVisibility(View.VISIBLE);
        Button movieClipNextBtn = (Button) parentView.findViewById(R.id.movieClipNextButton);
        movieClipNextBtn.setEnabled(true);
        ProgressBar movieClipsProgressBar = (ProgressBar) parentView
                .findViewById(R.id.movieClipsProgressBar);
        movieClipsProgressBar.setVisibility(View.GONE);
        TextView movieClipHeaderTV = (TextView) parentView.findViewById(R.id.movieClipHeaderTextView);
        movieClipHeaderTV.setEnabled(true);
    }

    private void enableMovieTrailer() {
        horizListView = (HorzListView) parentView.findViewById(R.id.movieTrailersListView);
        horizListView.setAdapter(movieTrailerAdapter);
        horizListView.setOnItemClickListener(genericClickListener);

        RelativeLayout movieTrailerLayout = (RelativeLayout) parentView
                .findViewById(R.id.movieTrailerLayout);
        movieTrailerLayout.setVisibility(View.VISIBLE);
        Button movietrailerNextButton = (Button) parentView.findViewById(R.id.movieTrailerNextButton);
        movietrailerNextButton.setEnabled(true);
        ProgressBar movietrailerProgressBar = (ProgressBar) parentView
                .findViewById(R.id.movieTrailersProgressBar);
        movietrailerProgressBar.setVisibility(View.GONE);
        TextView movieTrailerTV = (TextView) parentView.findViewById(R.id.movieTrailerHeaderTextView);
        movieTrailerTV.setEnabled(true);

    }

    private void enableTvTrailer() {
        horizListView = (HorzListView) parentView.findViewById(R.id.tvTrailersListView);
        horizListView.setAdapter(tvTrailerAdapter);
        horizListView.setOnItemClickListener(genericClickListener);

        RelativeLayout tvTrailerLayout = (RelativeLayout) parentView
                .findViewById(R.id.tvTrailerLayout);
        tvTrailerLayout.setVisibility(View.VISIBLE);

        Button tvTrailerNextBtn = (Button) parentView.findViewById(R.id.tvTrailerNextButton);
        tvTrailerNextBtn.setEnabled(true);
        ProgressBar tvTrailersProgressBar = (ProgressBar) parentView
                .findViewById(R.id.tvTrailersProgressBar);
        tvTrailersProgressBar.setVisibility(View.GONE);
        TextView tvTraielrTV = (TextView) parentView.findViewById(R.id.tvTrailerHeaderTextView);
        tvTraielrTV.setEnabled(true);
    }

    /**
     * Builds the banner once: after the first call bannerAds is non-null and later calls do
     * nothing. Before onActivityCreated sets interstitialLayout it also does nothing.
     */
    public void loadBannerAds() {
        if (parentView != null && interstitialLayout != null && bannerAds == null) {
            bannerAds = new BannerAds(interstitialLayout, mActivity);
            bannerAds.updateParentView(interstitialLayout);
            bannerAds.showBannerAd(mActivity);

        }
    }

    /**
     * Applies the same friction from AppSetting to all four rows, and only when the SDK check for
     * Honeycomb or later passes.
     */
    private void setFriction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            HorzListView horizListView = (HorzListView) parentView
                    .findViewById(R.id.tvTrailersListView);
            horizListView.setFriction(AppSetting.frictionCoeff);

            horizListView = (HorzListView) parentView
                    .findViewById(R.id.behindTheMovieScenesListView);
            horizListView.setFriction(AppSetting.frictionCoeff);

            horizListView = (HorzListView) parentView.findViewById(R.id.movieClipsListView);
            horizListView.setFriction(AppSetting.frictionCoeff);

            horizListView = (HorzListView) parentView.findViewById(R.id.movieTrailersListView);
            horizListView.setFriction(AppSetting.frictionCoeff);
        }
    }

    /**
     * Both delegates do nothing until onActivityCreated creates searchLoad.
     */
    public void loadSearchBox() {
        if (searchLoad != null) {
            searchLoad.loadSearchBox();
        }
    }

    public void loadSearchButton() {
        if (searchLoad != null) {
            searchLoad.loadSearchButton();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // saves state
        saveState();
    }

    /**
     * Stores each row's first visible position; restoreState passes these values to setSelection.
     */
    private void saveState() {
        HorzListView behindScenesListView = (HorzListView) parentView
                .findViewById(R.id.behindTheMovieScenesListView);
        behindSceneSavePosition = behindScenesListView.getFirstVisiblePosition();

        HorzListView movieClipsListView = (HorzListView) parentView
                .findViewById(R.id.movieClipsListView);
        movieClipsSavePosition = movieClipsListView.getFirstVisiblePosition();

        HorzListView movieTrailersListView = (HorzListView) parentView
                .findViewById(R.id.movieTrailersListView);
        movieTrailerSavePosition = movieTrailersListView.getFirstVisiblePosition();

        HorzListView tvTrailersListView = (HorzListView) parentView
                .findViewById(R.id.tvTrailersListView);
        tvTrailerSavePosition = tvTrailersListView.getFirstVisiblePosition();

    }

    private void restoreState() {
        HorzListView behindScenesListView = (HorzListView) parentView
                .findViewById(R.id.behindTheMovieScenesListView);
        behindScenesListView.setSelection(behindSceneSavePosition);

        HorzListView movieClipsListView = (HorzListView) parentView
                .findViewById(R.id.movieClipsListView);
        movieClipsListView.setSelection(movieClipsSavePosition);

        HorzListView movieTrailersListView = (HorzListView) parentView
                .findViewById(R.id.movieTrailersListView);
        movieTrailersListView.setSelection(movieTrailerSavePosition);

        HorzListView tvTrailersListView = (HorzListView) parentView
                .findViewById(R.id.tvTrailersListView);
        tvTrailersListView.setSelection(tvTrailerSavePosition);
    }

    /**
     * These stay -1 until the first onPause stores real positions.
     */
    int behindSceneSavePosition = -1, movieClipsSavePosition = -1, movieTrailerSavePosition = -1,
            tvTrailerSavePosition = -1;

    /**
     * Appends the next page of one category. onPreExecute marks the row's adapter busy,
     * doInBackground fetches with the shared offset, and onPostExecute merges the result and
     * re-enables the controls.
     */
    class LoadMoreVideos extends AsyncTask<Void, Void, Void> {

        MoreTags selectedTag;

        MovieListPage moreVideoList;

        /**
         * The parsed result. It stays null when the fetch fails, and loadMovies then appends
         * nothing.
         */
        MovieListPage listPage;

        VideoListAdapter moreVideoAdapter;

        /**
         * page is kept as moreVideoList, the list that loadMovies extends; listPage is left for
         * the fetched result.
         */
        public LoadMoreVideos(MoreTags tag, VideoListAdapter adapter, MovieListPage page) {
            selectedTag = tag;
            moreVideoList = page;
            moreVideoAdapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... params) {
            JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
            String apicall = null;
            // A request is built only when the fragment's page for the tag still reports more
            // videos. Offsets are shared with MoreTask: after an initial load, the first append
            // asks for offset 25 and leaves 50.
            switch (selectedTag) {
                case behind_the_scenes:
                    if (behindTheMovieScenesListPage.morevideos) {
                        apicall = new StringBuilder(SymeViaApiCallsTabletv2.MoreVideosURL)
                                .append(SymeViaApiCallsTabletv2.BehindTheScenes)
                                .append("&country_code=")
                                .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                                .append(behindTheScreenOffset)
                                .toString();
                        behindTheScreenOffset += 25;

                    }
                    break;
                case movie_clip:
                    if (movieClipsListPage.morevideos) {
                        apicall = new StringBuilder(SymeViaApiCallsTabletv2.MoreVideosURL)
                                .append(SymeViaApiCallsTabletv2.MovieClip).append("&country_code=")
                                .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                                .append(movieClipOffset)
                                .toString();
                        movieClipOffset += 25;
                    }
                    break;
                case movie_trailer:
                    if (movieTrailerListPage.morevideos) {
                        apicall = new StringBuilder(SymeViaApiCallsTabletv2.MoreVideosURL)
                                .append(SymeViaApiCallsTabletv2.MovieTrailer).append("&country_code=")
                                .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                                .append(movieTrailerOffset)
                                .toString();
                        movieTrailerOffset += 25;
                    }
                    break;
                case tv_trailer:
                    if (tvTrailersListPage.morevideos) {
                        apicall = new StringBuilder(SymeViaApiCallsTabletv2.MoreVideosURL)
                                .append(SymeViaApiCallsTabletv2.TVTrailer).append("&country_code=")
                                .append(SymeViaApiCallsTabletv2.COUNTRY_CODE).append("&offset=")
                                .append(tvTrailerOffset)
                                .toString();
                        tvTrailerOffset += 25;
                    }
                    break;
            }
            // Network exceptions set the flag that makes loadDataIfNot reload. Every failure shows
            // the generic message.
            try {
                SymeviaResponse response = SymeviaTabletHttpConnection
                        .getResponseFromServer(apicall);
                listPage = myjsonParser.parseVideos(response.getmSymeviaResponseData());
            } catch (SocketException e) {
                socketTimeoutOrIOErrorOccured = true;
                e.printStackTrace();
                showGenericErrorMessage();
            } catch (IOException e) {
                socketTimeoutOrIOErrorOccured = true;
                e.printStackTrace();
                showGenericErrorMessage();
            } catch (Exception e) {
                showGenericErrorMessage();
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoadingPage = true;
            // The busy flag is set only when the page reports more, and the notify redraws the row
            // in that state.
            if (moreVideoList.morevideos) {
                moreVideoAdapter.isLoadingMore = true;
                moreVideoAdapter.notifyDataSetChanged();
            }
            if (mActivity != null) {
                // Hides the activity's no-connection view before fetching.
                mActivity.hideInternetConn();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            // Re-enables the next button and header of all four rows, not only this task's row,
            // then merges the page.
            super.onPostExecute(result);
            isLoadingPage = false;
            // Cleared here and again in loadMovies, so the row accepts a new tap even when the
            // fetch failed.
            moreVideoAdapter.isLoadingMore = false;
            Button behindScenesNextButton = (Button) parentView
                    .findViewById(R.id.behindMovieScenesNextButton);
            behindScenesNextButton.setEnabled(true);

            Button movietrailerNextButton = (Button) parentView
                    .findViewById(R.id.movieTrailerNextButton);
            movietrailerNextButton.setEnabled(true);

            Button movieClipNextBtn = (Button) parentView.findViewById(R.id.movieClipNextButton);
            movieClipNextBtn.setEnabled(true);

            Button tvTrailerNextBtn = (Button) parentView.findViewById(R.id.tvTrailerNextButton);
            tvTrailerNextBtn.setEnabled(true);

            TextView behindMovieTV = (TextView) parentView
                    .findViewById(R.id.behindMovieHeaderTextView);
            behindMovieTV.setEnabled(true);

            TextView movieClipHeaderTV = (TextView) parentView
                    .findViewById(R.id.movieClipHeaderTextView);
            movieClipHeaderTV.setEnabled(true);

            TextView movieTrailerTV = (TextView) parentView
                    .findViewById(R.id.movieTrailerHeaderTextView);
            movieTrailerTV.setEnabled(true);

            TextView tvTraielrTV = (TextView) parentView.findViewById(R.id.tvTrailerHeaderTextView);
            tvTraielrTV.setEnabled(true);

            loadMovies();
        }

        /**
         * The loading tile is added after all items, so the last element is that tile. An empty
         * list would make get(size - 1) throw.
         */
        private void loadMovies() {
            // remove Loding item
            MovieData data = moreVideoList.movieList.get(moreVideoList.movieList.size() - 1);
            data.isLoading = true;
            moreVideoList.movieList.remove(data);
            if (listPage != null) {
                MovieListPage addingListData;
                addingListData = listPage;
                if (addingListData != null) {
                    // Example: 25 items plus the tile makes 26. Removing the tile gives 25, adding
                    // 25 gives 50, and a new tile makes 51 when more remain.
                    moreVideoList.movieList.addAll(addingListData.movieList);
                    moreVideoList.nextOffset = addingListData.nextOffset;
                    moreVideoList.totalResNum = addingListData.totalResNum;
                    // add loading item if more videos are available
                    if (addingListData.morevideos) {
                        MovieData newLoadingData = new MovieData();
                        newLoadingData.isLoading = true;
                        moreVideoList.movieList.add(newLoadingData);
                    }
                    moreVideoAdapter.isLoadingMore = false;
                }
            }
            isLoadingPage = false;
            // The notify lets the row redraw the merged list without the busy state.
            moreVideoAdapter.notifyDataSetChanged();
        }
    }
}
