/*
 * Shows web-player videos in a grid. Once the activity exists, the fragment wires the header
 * buttons, then starts LoadWebVideos if a connection is available or shows a no-connection dialog
 * otherwise. The task fetches and parses the feed off the main thread into movieList, and its
 * result becomes the grid adapter. A failed load shows an error dialog instead. A grid tap wraps
 * that item's description in an HTML body and opens PlayMovieVideoWebPlayerActivity with it.
 * movieList is written by the background task and read later by the grid click handler.
 */
package com.symevia.tablet.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.PlayMovieVideoWebPlayerActivity;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.adapter.RelatedVideosAdapter;
import com.symevia.tablet.utils.JsonParserForTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;

public class WebFragment extends Fragment implements View.OnClickListener{
	
	private View parentView;
	private GridView gridView;
	private ProgressBar progressBar;
	private ArrayList<MovieData> movieList;
	private String TAG = "WebFragment";
	private SymeviaApplication symeviaApplication;
	private RelatedVideosAdapter relatedMoviesAdapter;
	private MainActivityTablet mActivity;
	/**
	 * Null until onActivityCreated, so loadSearchButton checks for it.
	 */
	private SearchLoad searchLoad;
	/**
	 * Kept so onDestroy can cancel a load still in progress.
	 */
	private LoadWebVideos loadWebPlayer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		parentView = inflater.inflate(
				R.layout.web_player_fragment, null);
		return parentView;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("WebPlayer");
		// The host must be a MainActivityTablet, or this cast throws ClassCastException.
		mActivity = ((MainActivityTablet) getActivity());
		gridView = (GridView) parentView.findViewById(R.id.gridView1);
		progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar1);
		symeviaApplication = (SymeviaApplication)getActivity().getApplicationContext();
		
		Button backButton = (Button)parentView.findViewById(R.id.backButton);
		backButton.setOnClickListener(this);
		Button menuButton = (Button)parentView.findViewById(R.id.menuButton);
		menuButton.setOnClickListener(this);
		Button logoHomeButton = (Button)parentView.findViewById(R.id.logoHomeButton);
		logoHomeButton.setOnClickListener(this);
		
		// The connection is checked once here and the load is not retried.
		if (symeviaApplication.isInternetConnectionAvail()) {
			loadWebPlayer = new LoadWebVideos();
			loadWebPlayer.execute();
		} else {
			showDialog(getActivity().getResources().getString(
					R.string.NoInternetConnection));
		}
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View view, int arg2, long arg3) {
				Log.i(TAG, "arg2 == " + arg2);
				// arg2 is the tapped position; it indexes movieList, the same list the task hands
				// to the adapter, so positions line up.
				gridOnItemClick(movieList.get(arg2).description,arg2);
			}
		});
		mActivity.loadSearchButton();
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);

		
	}
		
	public void onPageLoaded(){
		loadSearchButton();
	}
	
	/**
	 * Grid Item Onclick 
	 * @param url
	 * @param pos
	 */
	private void gridOnItemClick(String url, int pos) {
		
		Intent webPlayerIntent = new Intent(getActivity(), PlayMovieVideoWebPlayerActivity.class);
		// Appended after the description; "%@" stays in the text as a literal.
		String s = "<body style=\"margin:0; padding:0\"  bgcolor=\"#0F0F0F\">%@</body>";
		String replaceString = "src=\"http:";
		url = url + s;
		
		// Protocol-relative sources get an explicit http: scheme
		if(!url.contains("http:") && !url.contains("https:")) {
			String src = "src=\"";
			
			Log.i(TAG, "before replacement url == " + url);
			url = url.replaceAll(src, replaceString);
			Log.i(TAG, "url == " + url);
		}
		
		webPlayerIntent.putExtra("MovieUrl",url);
		webPlayerIntent.putExtra("Loadata",true);
		
		startActivity(webPlayerIntent);
	}
	
	
	/**
	 * Load Web Player Videos Via AsyncTask
	 * 
	 */
	class LoadWebVideos extends AsyncTask<Void, Void, ArrayList<MovieData>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress bar shows and the grid stays hidden until onPostExecute swaps them
			// back.
			progressBar.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);

		}

		@Override
		protected ArrayList<MovieData> doInBackground(Void... params) {
			
			// Stays null if a SocketException or IOException is caught, which onPostExecute turns
			// into the error dialog; only those two exceptions are caught.
			ArrayList<MovieData> movies = null;
			JsonParserForTabletv2 myjsonParser = new JsonParserForTabletv2();
			String jsonString = null;

			SymeviaTabletHttpConnection symeviaTabletHttpConnection = new SymeviaTabletHttpConnection();

			try {
				String url = SymeViaApiCallsTabletv2.WEB_PLAYER_FEED;
				
				jsonString = symeviaTabletHttpConnection.getResponseFromServerNoOAuth(url)
						.getmSymeviaResponseData();
				
				// Assigned on the background thread; the grid click handler reads it later on the
				// main thread.
				movieList = myjsonParser.parseWebPlayerData(jsonString);
				movies = movieList;
			} catch (SocketException e2) {
				e2.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}

			return movies;
		}

		@Override
		protected void onPostExecute(ArrayList<MovieData> result) {
			super.onPostExecute(result);
			
			progressBar.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			
			// Only a null result shows the dialog; an empty list just gives an empty grid.
			if (result != null) {
				relatedMoviesAdapter = new RelatedVideosAdapter(mActivity,
						result);
				gridView.setAdapter(relatedMoviesAdapter);
			} else {
				showDialog("Unable to get data");
			}

		}

	}
	
	/**
	 * Show Alert Dialog
	 * @param message
	 */
	private void showDialog(String message) {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder.setTitle("Streamfinder");
		alertDialogBuilder
				.setMessage(message)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Closes the alert; nothing else happens on Ok.
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}
	
	/**
	 * Load the search button through the {@link SearchLoad} object
	 */
	public void loadSearchButton() {
		// Does nothing before onActivityCreated has created searchLoad.
		if (searchLoad != null)
			searchLoad.loadSearchButton();
	}

	/** A feed still loading is cancelled, so its result never reaches a fragment without a host. */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadWebPlayer != null)
			loadWebPlayer.cancel(true);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		
		// Runs for every button before the switch; the back button has no case, so this call is
		// all it triggers.
		mActivity.loadSearchButton();
		
		switch(id){
		case R.id.menuButton:
			mActivity.mMenuDrawer.toggleMenu(true);
			break;
		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;
		
		}
		
	}
}
