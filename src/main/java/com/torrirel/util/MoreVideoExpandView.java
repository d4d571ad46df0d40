/*
 * Shows a grid of videos for one category tag and fetches more pages as the user scrolls to the
 * end. The constructor inflates the layout, binds a MoreVideosGridAdapter over the list inside the
 * given MovieListPage, and sets the header text in the parent view. When the last cell becomes
 * visible, onScroll starts a GenreLodingAsyncTask. That task builds a request from the tag's own
 * offset counter, parses the reply off the UI thread, and then appends the result to the same
 * shared list on the UI thread. The isLoadingPage flag stays set from the start of a fetch to its
 * end, so a second fetch cannot start meanwhile; a tapped item opens the player activity.
 */
package com.torrirel.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symevia.AppSetting;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.MoreVideosGridAdapter;
import com.symevia.tablet.fragment.VideoFragment;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;

public class MoreVideoExpandView extends RelativeLayout implements AdapterView.OnItemClickListener,
AbsListView.OnScrollListener{

	/**
	 * Paging counters, one per tag. Each is raised before a fetch and lowered again by
	 * undoOffsetAdvance when that fetch throws; only the counter matching selectedTag ever
	 * changes.
	 */
	int behindTheScreenOffset = 0;
	int movieClipOffset = 0;
	int movieTrailerOffset = 0;
	int tvTrailerOffset = 0;
	int celebrtyVideosOffset = 0;

	Context mContext;
	private String TAG = "MoreVideoExpandView";

	/**
	 * True from onPreExecute until onPostExecute of the running fetch; onScroll ignores scroll
	 * events while it is set.
	 */
	boolean isLoadingPage = false;
	String headerTextToDispl = "";
	MainActivityTablet mActivity;
	View parentView;

	/**
	 * Shared with the adapter, which is built over this page's movieList, so new rows appear by
	 * appending to that list and calling notifyDataSetChanged.
	 */
	MovieListPage currrentMovieListPage;
	MoreVideosGridAdapter moreVideoAdapter;
	VideoFragment.MoreTags selectedTag;

	/**
	 * parentView must contain the header TextView, because showHeaderText looks it up there at the
	 * end of construction; selectedTag is assigned just before that call because the header
	 * depends on it.
	 */
	public MoreVideoExpandView(MainActivityTablet fromActivity, MovieListPage movieClipsListPage, VideoFragment.MoreTags tag, View view) {
		super(fromActivity);

		mContext = fromActivity;
		mActivity = fromActivity;
		parentView = view;
		LayoutInflater mlayoutInflator = (LayoutInflater) 
		mContext.getSystemService(	Context.LAYOUT_INFLATER_SERVICE);
		View moreVideoView = mlayoutInflator.inflate(R.layout.tab_more_video_layout, null);
		currrentMovieListPage = movieClipsListPage;

		addView(moreVideoView);
		this.setTag("MoreVideo");

		moreVideoAdapter = new MoreVideosGridAdapter(mActivity, movieClipsListPage.movieList);

		// On the non-tablet layout the column count follows orientation: three across in
		// landscape, two in portrait; the tablet branch leaves the count unchanged.
		if(!mActivity.mSymeViaApplication.isToLoadTabletUI()){

			GridView gridView = (GridView) findViewById(R.id.moreVideoGridView);
			Configuration mConfiguration = getResources().getConfiguration();
			if(mConfiguration.orientation==mConfiguration.ORIENTATION_LANDSCAPE){
				gridView.setNumColumns(3);
			}else{
				gridView.setNumColumns(2);
			}

		}
		else{

			GridView gridView = (GridView) findViewById(R.id.moreVideoGridView);

		}

		GridView gridView = (GridView) findViewById(R.id.moreVideoGridView);
		
		gridView.setAdapter(moreVideoAdapter);
		gridView.setOnScrollListener( this);
		gridView.setOnItemClickListener(this);
		
		selectedTag = tag;
		showHeaderText();
	}

	public MovieListPage getVideoData(){
		return currrentMovieListPage;
	}

	public VideoFragment.MoreTags getCurrentTag(){
		return selectedTag;
	}

	public void showHeaderText(){

		String headerText = "";
		// Each known tag maps to a fixed title; any other tag returns early and leaves the header
		// text as it was.
		switch (selectedTag) {
		case behind_the_scenes:
			headerText = "Behind The Movie Scenes";
			break;

		case movie_clip:
			headerText = "Movie Clips";
			break;
		case movie_trailer:
			headerText = "Movie Trailers";
			break;
		case tv_trailer:
			headerText = "TV Trailers";
			break;
		case celebrity_Videos:
			headerText = "Celebrity News and Interview Videos";
			break;
		default:
			return;
		}
		TextView headerTextView = (TextView) parentView.findViewById(R.id.topHeaderTextTablet);
		headerTextView.setText(headerText);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
		mActivity.loadSearchButton();
		MovieData clickedItemData = moreVideoAdapter.getItem(position);

		// Rows flagged isLoading are placeholder cells added after the last page, so tapping one
		// does nothing.
		if(clickedItemData!=null && !clickedItemData.isLoading){

			Intent movieDescIntent = new Intent(mActivity,OVGDFPPlayerActivity.class);
			SendMovieData data = new SendMovieData();
			data.setData(clickedItemData);
			movieDescIntent.putExtra("isMovie", false);
			movieDescIntent.putExtra("TrailerData", data);
			mActivity.startActivity(movieDescIntent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Index just past the last visible cell. For example, first 20 with 6 visible gives 26,
		// which triggers a fetch only when the adapter holds exactly 26 rows.
		int lastInScreen = firstVisibleItem + visibleItemCount;

		if(!isLoadingPage){
			if((moreVideoAdapter != null) && (moreVideoAdapter != null)){

				int hashCount = moreVideoAdapter.getCount();

				// Load the next page once the last item becomes visible
				if((moreVideoAdapter != null) && (moreVideoAdapter.getCount() > 0) && (lastInScreen == hashCount) && (lastInScreen > 0)){
					// morevideos comes from the most recent parsed page, so once the server
					// reports no more, reaching the end no longer fetches.
					if(currrentMovieListPage.morevideos && mActivity.mSymeViaApplication.isInternetConnectionAvail()){
						startLoadingThread();
					}
				}
				else if((moreVideoAdapter != null) && (totalItemCount != hashCount)){

					// When the grid's item count differs from the adapter's, for example after the
					// list grew, the adapter is told to refresh.
					moreVideoAdapter.notifyDataSetChanged();
				}
			}
		}


	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Fetches one further page for selectedTag; tempPage carries the parsed result from the
	 * background thread to onProgressUpdate.
	 */
	private class GenreLodingAsyncTask extends AsyncTask<Void, Integer, Void>{

		MovieListPage tempPage;

		@Override
		protected void onPreExecute() {
			isLoadingPage = true;
		}

		@Override
		protected Void doInBackground(Void... params) {

			// If the page reports no more videos, nothing is requested and the task only toggles
			// isLoadingPage.
			if(currrentMovieListPage.morevideos){

				JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
				String apicall = null;

				switch (selectedTag) {
				case behind_the_scenes:
					// The offset advances before the request is built, so the first fetch for a
					// tag asks for offset 25 and the next one for 50. Each tag keeps its own
					// counter, and the counter is moved back when the request below fails.
					behindTheScreenOffset = behindTheScreenOffset + 25;
					apicall = SymeViaApiCallsTabletv2.MoreVideosURL+SymeViaApiCallsTabletv2.BehindTheScenes+"&offset="+behindTheScreenOffset+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
					break;

				case movie_clip:
					movieClipOffset = movieClipOffset + 25;
					apicall = SymeViaApiCallsTabletv2.MoreVideosURL+SymeViaApiCallsTabletv2.MovieClip+"&offset="+movieClipOffset+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
					break;

				case movie_trailer:
					movieTrailerOffset = movieTrailerOffset + 25;
					apicall = SymeViaApiCallsTabletv2.MoreVideosURL+SymeViaApiCallsTabletv2.MovieTrailer+"&offset="+movieTrailerOffset+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
					break;

				case tv_trailer:
					tvTrailerOffset = tvTrailerOffset + 25;
					apicall = SymeViaApiCallsTabletv2.MoreVideosURL+SymeViaApiCallsTabletv2.TVTrailer+"&offset="+tvTrailerOffset+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
					break;
				case celebrity_Videos:
					celebrtyVideosOffset = celebrtyVideosOffset + 25;
					// This tag uses its own base URL rather than MoreVideosURL plus a tag suffix.
					apicall = SymeViaApiCallsTabletv2.RecentCelebrityNewsnInterview+"&offset="+celebrtyVideosOffset+"&country_code="+SymeViaApiCallsTabletv2.COUNTRY_CODE;
					break;
				default:
					return null;
				}

				try{

					SymeviaResponse response = 	SymeviaTabletHttpConnection.getResponseFromServer(apicall);
					// A null parse result leaves the list and the counter as they are; only a
					// thrown exception rolls the counter back.
					tempPage = myjsonParser.parseVideos(response.getmSymeviaResponseData());

					if(tempPage != null){

						// The list and adapter may only be changed on the UI thread, so the
						// background thread signals code 0 and onProgressUpdate merges the page
						// and does the refresh.
						publishProgress(0);
					}
				}
				catch (SocketException e) {
					e.printStackTrace();
					undoOffsetAdvance();
				} catch (IOException e) {
					e.printStackTrace();
					undoOffsetAdvance();
				}
				catch (Exception e){
					// Any exception, including one from parsing, ends in one of these handlers,
					// and each rolls the counter back so the next scroll requests the same offset
					// again.
					e.printStackTrace();
					undoOffsetAdvance();
				}

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int c = values[0];
			switch(c){

			case 0:
				// The last row may be the placeholder from a previous load; it is removed before
				// the new items go in so it never sits mid-list. The list must not be empty here,
				// as get(size() - 1) would throw.
				MovieData data = currrentMovieListPage.movieList.get(
						currrentMovieListPage.movieList.size() - 1);
				if(data.isLoading){

					currrentMovieListPage.movieList.remove(data);

				}

				currrentMovieListPage.movieList.addAll(tempPage.movieList);
				// The page's paging fields are replaced by the new page's, so morevideos reflects
				// only the latest reply.
				currrentMovieListPage.nextOffset = tempPage.nextOffset;
				currrentMovieListPage.totalResNum = tempPage.totalResNum;
				currrentMovieListPage.morevideos = tempPage.morevideos;

				// While more remain, a fresh placeholder goes at the end. The next onScroll
				// reaches it to trigger the following fetch, and onItemClick ignores it.
				if(currrentMovieListPage.morevideos){

					MovieData loadingData = new MovieData();
					loadingData.isLoading = true;
					currrentMovieListPage.movieList.add(loadingData);
				}

				moreVideoAdapter.notifyDataSetChanged();
				break;

			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Cleared only after the whole task, so the page has already been merged by the time
			// scrolling can start another fetch.
			isLoadingPage = false;
		}

	}

	private void startLoadingThread(){
		// Each call creates a new task, since an AsyncTask instance can be executed only once.
		GenreLodingAsyncTask asyncTask = new GenreLodingAsyncTask();
		asyncTask.execute();
	}

	/**
	 * Lowers the current tag's counter by the same step doInBackground added, e.g. from 50 back to
	 * 25 after a failed second fetch.
	 */
	private void undoOffsetAdvance(){
		switch (selectedTag) {
		case behind_the_scenes:
			behindTheScreenOffset = behindTheScreenOffset - 25;
			break;
		case movie_clip:
			movieClipOffset = movieClipOffset - 25;
			break;
		case movie_trailer:
			movieTrailerOffset = movieTrailerOffset - 25;
			break;
		case tv_trailer:
			tvTrailerOffset = tvTrailerOffset - 25;
			break;
		case celebrity_Videos:
			celebrtyVideosOffset = celebrtyVideosOffset - 25;
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setFriction(){
		// GridView.setFriction is available from API level 11, so older devices keep the default
		// friction.
		if (Build.VERSION.SDK_INT >= 11) {
			GridView gridView = (GridView) findViewById(R.id.moreVideoGridView);
			gridView.setFriction(AppSetting.frictionCoeff);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Applies the constructor's orientation-based column rule again when the configuration
		// changes; any exception is printed and the grid is left as it was.
		try{
			if(!mActivity.mSymeViaApplication.isToLoadTabletUI()){

				GridView gridView = (GridView) findViewById(R.id.moreVideoGridView);
				if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
					gridView.setNumColumns(3);
				}else{
					gridView.setNumColumns(2);
				}

			}
			else{

				GridView gridView = (GridView) findViewById(R.id.moreVideoGridView);

			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
