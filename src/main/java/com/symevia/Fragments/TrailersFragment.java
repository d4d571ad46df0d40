/*
 * Shows trailer lists in three categories (movies, TV and games), switched by three header
 * buttons. Each category has its own adapter, loader task and next-page string. A button click,
 * onResume or a page change sets trailersFilterTag and calls a display method, which reuses a
 * filled adapter or starts a TrailersAsyncTask. When that task finishes, it builds the category's
 * adapter and shows it only if that category is still the selected one. Scrolling to the end of a
 * list starts a thread that fetches the next page and appends it on the UI thread, and loadMore
 * keeps a second fetch from starting meanwhile. onActivityCreated must run before any click,
 * scroll or page event, because it wires every view these handlers use.
 */
package com.symevia.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.Fragments.Adapters.TrailersListAdapter;
import com.symevia.LaunchTrailerMovieVideo;
import com.symevia.MainActivity;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.jsonParser.ParseJason;

import java.util.ArrayList;

/*
 * This Android Fragment Class is Used to Display Trailers
 * This Class has also overriden some CallBacks
 * OnClickListener
 * ListView Item on clicked Listener
 * ListView Scroll Listener
 * On Change Page Listener--If User Navigates to other pages through Vertical Navigation Buttons
 * 
 * This class also has a Inner Class TrailersAsyncTask(To load Movies List according to their Categories 
 * in Back Ground)
 */
public class TrailersFragment extends Fragment implements android.view.View.OnClickListener,
AdapterView.OnItemClickListener,AbsListView.OnScrollListener,MainActivity.PageListener{

	//variables to store the next page id 
	public String moviesTrailerNextPage="";
	/**
	 * Like the movie field above, these per-category strings are passed to the parser on each
	 * fetch. clearAllAdapters resets them to empty, and onScroll starts no further fetch for a
	 * category whose value is null.
	 */
	public String tvTrailerNextPage="";
	public String gamesTrailerNextPage="";
	/**
	 * Holds one task per category. A task that exists but is not RUNNING gets replaced by a new
	 * instance, because an AsyncTask can be executed only once.
	 */
	TrailersAsyncTask 	movieTrailersAsyncTask,tvTrailersAsyncTask,gamesTrailersAsyncTask;
	
	/**
	 * Keeps exactly one category button selected. onScroll and onPostExecute read the buttons'
	 * selected state to tell which category is on screen.
	 */
	GroupSingleSelectedButton gselected;

	/**
	 * Created in onPostExecute; each one stays null until its category's first load completes with
	 * a connection.
	 */
	TrailersListAdapter moviesTrailersadpater,gamesTrailersadpater,tvTrailersadpater;

	//Application Context
	SymeviaApplication symeviaApplication;
	/**
	 * Loading row attached as the list footer. It is shown while a next page is fetched and hidden
	 * on any category switch or empty page.
	 */
	ViewGroup footerView;
	Button moviesSHButton,tvSHButton,gamesSHButton,backButton;
	MainActivity mainActivity;
	Boolean loadItems=false;
	/**
	 * The category the user last asked for. onPostExecute shows a finished task's list only if the
	 * task's tag still equals this.
	 */
	SymeviaApplication.TrailersFilterTag trailersFilterTag;
	ListView trailersListView;
	/**
	 * The country code the current lists were loaded for. OnPageSelected reloads everything when
	 * the global detected code differs from it.
	 */
	String countryCodeUsed;
	TextView mainHeaderTitleText;
	/**
	 * Cleared before a next-page thread starts and set back to true after its results are
	 * appended, so onScroll starts only one fetch at a time.
	 */
	boolean loadMore=true;
	/**
	 * Copied from the last finished TrailersAsyncTask; when true, onResume retries the movie list.
	 */
	boolean isNoInternetConn=false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Inflated without a parent because it is attached to the list as a footer in
		 // onActivityCreated, not placed in a container.
		 footerView =  (ViewGroup)inflater.inflate( R.layout.trailers_items_loading_footer, null );
		return inflater.inflate(R.layout.trailers_layout, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(MainActivity.TAG, "On TrailerFragment start method");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(MainActivity.TAG, "On TrailerFragment stop method");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//get the main activity context
		mainActivity=(MainActivity)getActivity();
		//get the application context
		symeviaApplication=(SymeviaApplication)mainActivity.getApplicationContext();
		//initialize the buttons
		moviesSHButton=(Button)getActivity().findViewById(R.id.MoviesButton);
		moviesSHButton.setOnClickListener(this);
		tvSHButton=(Button)getActivity().findViewById(R.id.TVButton);
		tvSHButton.setOnClickListener(this);
		gamesSHButton=(Button)getActivity().findViewById(R.id.GamesButton);
		gamesSHButton.setOnClickListener(this);
		//initialize the button group
		gselected=new GroupSingleSelectedButton();
		gselected.addButtonId(moviesSHButton);
		gselected.addButtonId(tvSHButton);
		gselected.addButtonId(gamesSHButton);
		//initialize the trailers listview
		trailersListView=(ListView)getActivity().findViewById(R.id.TrailersListView);
		trailersListView.setOnItemClickListener(this);
		trailersListView.setOnScrollListener(this);
		//add the loading view to the last
		trailersListView.addFooterView(footerView,null,false);
		footerView.setVisibility(View.GONE);
		//show the movies list initially first
		displayMovieTrailers();
		//get the back button
		backButton=(Button)mainActivity.findViewById(R.id.backButton);
		//get the section title text
		mainHeaderTitleText=(TextView)mainActivity.findViewById(R.id.MainHeaderTitleText);
		//Register the callBack for Listening Page Change
		mainActivity.setOnTrailerPageSelectedListener(this);
		//set the country code detected
		countryCodeUsed=SymeviaApplication.countryCodeDetected;
		//set the trailers filter
		trailersFilterTag=SymeviaApplication.TrailersFilterTag.movie_trailer;
		
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// Only a load that ended with no connection is retried, and the retry always goes back to
		// the movie category.
		if (isNoInternetConn) {
			footerView.setVisibility(View.GONE);
			trailersFilterTag=SymeviaApplication.TrailersFilterTag.movie_trailer;
			displayMovieTrailers();
		}
	}
	@Override
	public void onClick(View view) {
		int id=view.getId();
		//if any button is clicked make the loading footer as invisible
		footerView.setVisibility(View.GONE);
		switch(id)
		{
		case R.id.MoviesButton:trailersFilterTag=SymeviaApplication.TrailersFilterTag.movie_trailer;
			displayMovieTrailers();
			break;
		case R.id.TVButton:trailersFilterTag=SymeviaApplication.TrailersFilterTag.tv_trailer;
			displayTVTrailers();
			break;
		case R.id.GamesButton:trailersFilterTag=SymeviaApplication.TrailersFilterTag.game_trailer;
			displayGamesTrailers();
			break;		
		}
	}
	

	/**
	 * Chooses one of three paths. A non-empty adapter is shown at once. If no task exists, a new
	 * one is started. If a task exists, the loading state is shown while it is RUNNING; otherwise
	 * a fresh task replaces it. Example: after clearAllAdapters the adapter count is 0 and the old
	 * task is FINISHED, so a new task reloads the list.
	 */
	private void displayMovieTrailers(){

		gselected.setSelected(moviesSHButton);
		if (moviesTrailersadpater!=null && moviesTrailersadpater.getCount()>0) {
			trailersListView.setVisibility(View.VISIBLE);
			mainActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
			trailersListView.setAdapter(moviesTrailersadpater);
			moviesTrailersadpater.notifyDataSetChanged();
		}else if(movieTrailersAsyncTask==null){
			movieTrailersAsyncTask=new TrailersAsyncTask(getActivity(),SymeviaApplication.TrailersFilterTag.movie_trailer);
			movieTrailersAsyncTask.execute();
		}else{
			if (movieTrailersAsyncTask!=null && movieTrailersAsyncTask.getStatus()==AsyncTask.Status.RUNNING) {
				showLoading();
			}else{
			movieTrailersAsyncTask=new TrailersAsyncTask(getActivity(),SymeviaApplication.TrailersFilterTag.movie_trailer);
			movieTrailersAsyncTask.execute();
			}
		}
	}

	/**
	 * Hides the list (INVISIBLE keeps its space) and shows the progress bar until onPostExecute or
	 * a display method reverses this.
	 */
	private void showLoading(){
		mainActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.VISIBLE);
		trailersListView.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Makes the same three-way choice as displayMovieTrailers, using the TV adapter and task.
	 */
	private void displayTVTrailers() {

		gselected.setSelected(tvSHButton);
		if (tvTrailersadpater!=null && tvTrailersadpater.getCount()>0) {
			trailersListView.setVisibility(View.VISIBLE);
			mainActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
			trailersListView.setAdapter(tvTrailersadpater);
			tvTrailersadpater.notifyDataSetChanged();
		}else if(tvTrailersAsyncTask==null){
			tvTrailersAsyncTask=new TrailersAsyncTask(getActivity(),SymeviaApplication.TrailersFilterTag.tv_trailer);
			tvTrailersAsyncTask.execute();
		}else{
			if (tvTrailersAsyncTask!=null && tvTrailersAsyncTask.getStatus()==AsyncTask.Status.RUNNING) {
				showLoading();
			}else{
			tvTrailersAsyncTask=new TrailersAsyncTask(getActivity(),SymeviaApplication.TrailersFilterTag.tv_trailer);
			tvTrailersAsyncTask.execute();
			}
		}
	}

	
	/**
	 * Makes the same three-way choice as displayMovieTrailers, using the games adapter and task.
	 */
	private void displayGamesTrailers() {

		gselected.setSelected(gamesSHButton);
		if (gamesTrailersadpater!=null && gamesTrailersadpater.getCount()>0) {
			trailersListView.setVisibility(View.VISIBLE);
			mainActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
			trailersListView.setAdapter(gamesTrailersadpater);	
			gamesTrailersadpater.notifyDataSetChanged();	
		}else	if(gamesTrailersAsyncTask==null){
			gamesTrailersAsyncTask=new TrailersAsyncTask(getActivity(),SymeviaApplication.TrailersFilterTag.game_trailer);
			gamesTrailersAsyncTask.execute();
		}else{
			if (gamesTrailersAsyncTask!=null && gamesTrailersAsyncTask.getStatus()==AsyncTask.Status.RUNNING) {
				showLoading();
			}else{
			gamesTrailersAsyncTask=new TrailersAsyncTask(getActivity(),SymeviaApplication.TrailersFilterTag.game_trailer);
			gamesTrailersAsyncTask.execute();
			}
		}
	}

	/*
	 * This is a Inner Class of Asynchronous Class
	 * Used to load the Trailers of the given category
	 */
	public class TrailersAsyncTask extends AsyncTask<Void, Void, Void>{

		/**
		 * Only the list matching filterTag is filled; the other two stay null for this task.
		 */
		ArrayList<MovieData> moviesTrailerList, gamesTrailerList,tvTrailerList;
		SymeviaApplication.TrailersFilterTag filterTag;
		Activity mActivity;
		ProgressDialog prog;

		/**
		 * Set on the background thread and read in onPostExecute, which AsyncTask runs after
		 * doInBackground returns.
		 */
		Boolean noInternetConnection=false;

		public TrailersAsyncTask(Activity activity,SymeviaApplication.TrailersFilterTag tag){
			mActivity=activity;
			filterTag=tag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, so the spinner is visible from the
			// moment the task starts.
			showLoading();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			// Connectivity is checked on the worker thread. Each branch passes its own category's
			// next-page field, a fixed per-category number and this fragment to the parser.
			if(symeviaApplication.isInternetConnectionAvail()){
 
				if (filterTag==SymeviaApplication.TrailersFilterTag.movie_trailer) 
				{
					ParseJason myjsonParser=new ParseJason();
					moviesTrailerList=myjsonParser.ParseTrailers(filterTag,moviesTrailerNextPage,1,
							TrailersFragment.this);
				}else if (filterTag==SymeviaApplication.TrailersFilterTag.tv_trailer) {
					ParseJason myjsonParser=new ParseJason();
					tvTrailerList=myjsonParser.ParseTrailers(filterTag,tvTrailerNextPage,2,
							TrailersFragment.this);
				}
				else if (filterTag==SymeviaApplication.TrailersFilterTag.game_trailer) {
					ParseJason myjsonParser=new ParseJason();
					gamesTrailerList=myjsonParser.ParseTrailers(filterTag,gamesTrailerNextPage,3,
							TrailersFragment.this);
				}
			}else{
				noInternetConnection=true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// With no connection, only the spinner is hidden; the list stays INVISIBLE from
				// showLoading, and the flag lets onResume retry.
				if (noInternetConnection) {
					isNoInternetConn=noInternetConnection;
					mActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
				}
				else
				{
					isNoInternetConn=false;
					if (filterTag==SymeviaApplication.TrailersFilterTag.movie_trailer ) 
					{
						// The adapter is replaced even when another category is on screen, so the
						// display method can reuse it later. It is attached to the list only when
						// the movie button is selected and the current filter still matches this
						// task's tag.
						moviesTrailersadpater = new TrailersListAdapter(mActivity,getActivity(),
								R.layout.trailer_item_layout,
								moviesTrailerList);
						if (moviesSHButton.isSelected() && filterTag==trailersFilterTag) {

							trailersListView.setVisibility(View.VISIBLE);
							mActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
							trailersListView.setAdapter(moviesTrailersadpater);
							moviesTrailersadpater.notifyDataSetChanged();
						}
					}
					else if (filterTag==SymeviaApplication.TrailersFilterTag.tv_trailer) {
						tvTrailersadpater = new TrailersListAdapter(mActivity,getActivity(),
								R.layout.trailer_item_layout,
								tvTrailerList);
						if (tvSHButton.isSelected() && filterTag==trailersFilterTag) {

							trailersListView.setVisibility(View.VISIBLE);
							mActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
							trailersListView.setAdapter(tvTrailersadpater);
							tvTrailersadpater.notifyDataSetChanged();
						}
					}
					else if (filterTag==SymeviaApplication.TrailersFilterTag.game_trailer) {
						gamesTrailersadpater = new TrailersListAdapter(mActivity,getActivity(),
								R.layout.trailer_item_layout,
								gamesTrailerList);
						if (gamesSHButton.isSelected() && filterTag==trailersFilterTag) {

							trailersListView.setVisibility(View.VISIBLE);
							mActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
							trailersListView.setAdapter(gamesTrailersadpater);
							gamesTrailersadpater.notifyDataSetChanged();
						}
					}
				}
			} catch (Exception e) {
				Log.e(MainActivity.TAG, "Could not show trailers", e);
				mActivity.findViewById(R.id.TrailersProgressBar).setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// Reads through the ListView's own adapter, which wraps the current category adapter once
		// a footer is added. The footer is unselectable, so position always refers to a trailer
		// row.
		MovieData selectedMovie=(MovieData) trailersListView.getAdapter().getItem(position);
		Intent movieDescIntent=new Intent(getActivity(),LaunchTrailerMovieVideo.class);
		SendMovieData data=new SendMovieData();
		data.setData(selectedMovie);
		// The MovieData travels wrapped in a SendMovieData under the key "TrailerData", which the
		// launched activity must read.
		movieDescIntent.putExtra("TrailerData", data);
		startActivity(movieDescIntent);
	}

	/**
	 * Runs on a worker thread started by onScroll. It parses the next movie page off the UI
	 * thread, then posts a Runnable that appends the results, because the adapter and footer may
	 * only be changed on the UI thread.
	 */
	Runnable MovieRunnable =new Runnable() {
		@Override
		public void run() {
			loadMore=false;
			ParseJason myjsonParser=new ParseJason();
			final ArrayList<MovieData> movieTrailerList=myjsonParser.ParseTrailers(SymeviaApplication.TrailersFilterTag.movie_trailer,
					moviesTrailerNextPage,1,TrailersFragment.this);
			Runnable onUiThread = new Runnable() {
				@Override
				public void run() {
					Log.d(MainActivity.TAG, "Adding movie trailers next page items");
					for(int i=0;i<movieTrailerList.size();i++){
						moviesTrailersadpater.add(movieTrailerList.get(i));
					}
					// An empty page only hides the footer; loadMore is still restored to true two
					// lines below.
					if (movieTrailerList.size()==0) {
						Log.d(MainActivity.TAG, "Making loading footer gone");
						footerView.setVisibility(View.GONE);
						loadMore=false;
					}
					moviesTrailersadpater.notifyDataSetChanged();
					loadMore=true;
				}
			};
			mainActivity.runOnUiThread(onUiThread);
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleCount, int visibleItemCount, int totalItemCount) {

		// Example: with the first visible row at 10 and 8 rows visible, lastInScreen is 18. That
		// equals an adapter count of 18 once the last trailer row is on screen.
		final int lastInScreen = (firstVisibleCount + visibleItemCount);

		// Checked in the order TV, movies, games. gselected leaves only one button selected, so at
		// most one branch can match. lastInScreen > 0 keeps an empty list from triggering a fetch.
		if (loadMore && tvSHButton.isSelected() && tvTrailersadpater!=null
				&& lastInScreen==tvTrailersadpater.getCount()&& lastInScreen>0)
		{
			if (tvTrailerNextPage!=null) {
				//make the loading footer visible
				Log.d(MainActivity.TAG, "Load tv items now");
				footerView.requestFocus();
				footerView.setVisibility(View.VISIBLE);
				// Cleared here on the UI thread before the thread starts. Further scroll events
				// during the same gesture then fail the loadMore test and cannot start a second
				// fetch.
				loadMore=false;
				Thread tvThread = new Thread(TVrunnable);
				tvThread.start();
			}
		}else if (loadMore && moviesSHButton.isSelected() && moviesTrailersadpater!=null
				&& lastInScreen==moviesTrailersadpater.getCount()&& lastInScreen>0)
		{
			if (moviesTrailerNextPage!=null) {
				//make the loading footer visible
				Log.d(MainActivity.TAG, "Load movie items now");
				footerView.requestFocus();
				footerView.setVisibility(View.VISIBLE);
				loadMore=false;
				Thread movieThread = new Thread(MovieRunnable);
				movieThread.start();
			}
		}else if (loadMore && gamesSHButton.isSelected() && gamesTrailersadpater!=null
				&& lastInScreen==gamesTrailersadpater.getCount()&& lastInScreen>0)
		{
			if (gamesTrailerNextPage!=null) {
				//make the loading footer visible
				Log.d(MainActivity.TAG, "Load games items now");
				footerView.requestFocus();
				footerView.setVisibility(View.VISIBLE);
				loadMore=false;
				Thread movieThread = new Thread(GameRunnable);
				movieThread.start();
			}
		}
	}

	/**
	 * Same worker-then-UI-thread pattern as MovieRunnable, but it reads tvTrailerNextPage and
	 * appends to the TV adapter.
	 */
	Runnable TVrunnable =new Runnable() {
		@Override
		public void run() {
			loadMore=false;
			ParseJason mgamejsonParser=new ParseJason();
			final ArrayList<MovieData> tvTrailerList=mgamejsonParser.ParseTrailers(SymeviaApplication.TrailersFilterTag.tv_trailer,
					tvTrailerNextPage,2,TrailersFragment.this);
			Runnable onUiThread = new Runnable() {
				@Override
				public void run() {
					Log.d(MainActivity.TAG, "Adding next page items");
					for(int i=0;i<tvTrailerList.size();i++){
						tvTrailersadpater.add(tvTrailerList.get(i));
					}
					if (tvTrailerList.size()==0) {
						Log.d(MainActivity.TAG, "Making loading footer gone");
						footerView.setVisibility(View.GONE);
						loadMore=false;
					}
					tvTrailersadpater.notifyDataSetChanged();
					loadMore=true;
				}
			};
			mainActivity.runOnUiThread(onUiThread);
		}
	};

	
	/**
	 * Same worker-then-UI-thread pattern as MovieRunnable, but it reads gamesTrailerNextPage and
	 * appends to the games adapter.
	 */
	Runnable GameRunnable =new Runnable() {
		@Override
		public void run() {
			loadMore=false;
			ParseJason gamejsonParser=new ParseJason();
			final ArrayList<MovieData> gameTrailerList=gamejsonParser.ParseTrailers(SymeviaApplication.TrailersFilterTag.game_trailer,
					gamesTrailerNextPage,3,TrailersFragment.this);
			Runnable onUiThread = new Runnable() {
				@Override
				public void run() {
					Log.d(MainActivity.TAG, "Adding movie trailers next page items");
					for(int i=0;i<gameTrailerList.size();i++){
						gamesTrailersadpater.add(gameTrailerList.get(i));
					}
					if (gameTrailerList.size()==0) {
						Log.d(MainActivity.TAG, "Making loading footer gone");
						footerView.setVisibility(View.GONE);
						loadMore=false;
					}
					gamesTrailersadpater.notifyDataSetChanged();
					loadMore=true;
				}
			};
			mainActivity.runOnUiThread(onUiThread);
		}
	};
	@Override
	public void OnPageSelected() {
		// Each time this page is selected, the back button, header title and location button are
		// hidden.
		backButton.setVisibility(View.INVISIBLE);
		mainHeaderTitleText.setVisibility(View.INVISIBLE);
		makeLocationInvisible();
		// countryCodeUsed must be non-null here; onActivityCreated sets it from the same static
		// field. When the detected country has changed, every category is emptied and the movie
		// list is loaded again.
		if (!countryCodeUsed .contentEquals( SymeviaApplication.countryCodeDetected)) {
			clearAllAdapters();
			trailersFilterTag=SymeviaApplication.TrailersFilterTag.movie_trailer;
			displayMovieTrailers();
			// Updated only after the reload has started, so the next page selection with the same
			// code does nothing.
			countryCodeUsed=SymeviaApplication.countryCodeDetected;
		}
	}
	/**
	 * Empties adapters instead of nulling them, so each display method sees a count of 0 and
	 * starts a new task. The next-page strings go back to empty so the fetch begins afresh.
	 */
	private void clearAllAdapters(){
		if (moviesTrailersadpater!=null) {
			moviesTrailerNextPage="";
			moviesTrailersadpater.clear();
			moviesTrailersadpater.notifyDataSetChanged();
		}
		if (gamesTrailersadpater!=null) {
			gamesTrailerNextPage="";
			gamesTrailersadpater.clear();
			gamesTrailersadpater.notifyDataSetChanged();
		}
		if (tvTrailersadpater!=null) {
			tvTrailerNextPage="";
			tvTrailersadpater.clear();
			tvTrailersadpater.notifyDataSetChanged();
		}
	}

	private void makeLocationInvisible(){
		// The location button is found through the activity because it is not part of this
		// fragment's list layout.
		Button locationBtn=(Button)mainActivity.findViewById(R.id.locationBtn);
		locationBtn.setVisibility(View.GONE);
	}
}
