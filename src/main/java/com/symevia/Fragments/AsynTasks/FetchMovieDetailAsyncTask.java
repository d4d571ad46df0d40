/*
 * Loads one movie's full description on a background thread and fills the detail layout with it.
 * onPreExecute shows the progress bar found in the constructor. doInBackground asks ParseJason for
 * a MovieDescription built from the selected MovieData. onPostExecute hides the bar and writes the
 * description, genres and duration into the layout. Only once a description has arrived does the
 * task attach itself as the Watch Now click listener and enable the button.
 */
package com.symevia.Fragments.AsynTasks;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevia.LaunchMidRollAdVideo;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Utils.ImageLoader;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.jsonParser.ParseJason;

public class FetchMovieDetailAsyncTask extends AsyncTask<Void, Void, Void> implements View.OnClickListener {

	Activity mActivity;
	View fragmentLayout;
    ImageLoader imageLoader;

    MovieData selectedMovie;
    MovieDescription movieDescription;

    ProgressBar descriptionProgressBar;
    
	/**
	 * On cancellation onPostExecute is not run, so the layout is left as it is and only the image
	 * loader's thread is stopped.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		imageLoader.stopThread();	
	}
	
	public FetchMovieDetailAsyncTask(Activity _activity, View _fragmentLayout, MovieData _selectedMovie)	{
		mActivity = _activity;
        imageLoader = new ImageLoader(mActivity);
		selectedMovie = _selectedMovie;
		fragmentLayout = _fragmentLayout;
		descriptionProgressBar = (ProgressBar) fragmentLayout.findViewById(R.id.movie_detail_progressBar);
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		descriptionProgressBar.setVisibility(View.GONE);
		// Any exception while filling the views is printed and the remaining updates are skipped,
		// so the button then gets neither this listener nor the enable call.
		try {
			// A null result from the parser shows the no-description text and returns before the
			// button is wired.
			if(movieDescription==null){
				((TextView)fragmentLayout.findViewById(R.id.movieDescription)).setText(mActivity.getString(R.string.NoDescText));
				return;
			}
			if(movieDescription.description!=null && !movieDescription.description.contentEquals("")){
				((TextView)fragmentLayout.findViewById(R.id.movieDescription)).setText(movieDescription.description);
			}else{
				((TextView)fragmentLayout.findViewById(R.id.movieDescription)).setText(mActivity.getString(R.string.NoDescText));
			}
			// Only the first two genre slots are shown, and each is written only when non-null, so
			// a missing genre leaves that view's earlier text.
			if(movieDescription.genres[0]!=null)
			((TextView) fragmentLayout.findViewById(R.id.movieGenre1)).setText(movieDescription.genres[0]);
			if(movieDescription.genres[1]!=null)
			((TextView) fragmentLayout.findViewById(R.id.movieGenre2)).setText(movieDescription.genres[1]);
			if(movieDescription.duration!=null){
				try {
				// The duration text is parsed as a double and truncated, so "95.7" shows as "95
				// minutes"; text that can't be parsed is printed and the view is left unchanged.
				int dur = (int)Double.parseDouble(movieDescription.duration);
			((TextView)fragmentLayout.findViewById(R.id.movieDuration)).setText(dur+" minutes");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			((Button)fragmentLayout.findViewById(R.id.WatchNowButton)).setOnClickListener(this);
			((Button)fragmentLayout.findViewById(R.id.WatchNowButton)).setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		descriptionProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		ParseJason myjsonParser = new ParseJason();
		movieDescription = myjsonParser.ParseMovieDescription(selectedMovie);
		return null;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.WatchNowButton:
			playMovie();
			break;
		}

	}
	/**
	 * Adds the selected movie to the recent list before starting playback; the recent entry takes
	 * its fields from selectedMovie, while the GUID extra comes from the loaded movieDescription.
	 */
	private void playMovie() {
		DataBaseAccess access = new DataBaseAccess(mActivity);
		RecentDBClass obj = new RecentDBClass();
		obj.title = selectedMovie.title;
		obj.guid = selectedMovie.guid;
		obj.imgurl = selectedMovie.thumbnailUrl;
		obj.link = selectedMovie.link;
		obj.year = selectedMovie.year;
		access.insertRecent(obj);
		Intent watchNowIntent = new Intent(mActivity, LaunchMidRollAdVideo.class);
		watchNowIntent.putExtra("GUID", movieDescription.guid);
		mActivity.startActivity(watchNowIntent);
	}
}
