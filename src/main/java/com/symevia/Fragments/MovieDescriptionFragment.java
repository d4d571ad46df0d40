/*
 * Shows one movie's details. It inflates the detail layout and fills the title, year and thumbnail
 * from the MovieData given to the constructor. It then blanks the description, genre and duration
 * fields, disables the watch button and starts a FetchMovieDetailAsyncTask with the layout and the
 * movie. With no movie set, the inflated layout is returned without any of this.
 */
package com.symevia.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.Fragments.AsynTasks.FetchMovieDetailAsyncTask;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Utils.ImageLoader;

/*
 * This Fragment is used to display movie details
 * 
 */
public class MovieDescriptionFragment extends Fragment{

	/**
	 * Null when the no-argument constructor was used, which makes onCreateView return the bare
	 * layout.
	 */
	MovieData selectedMovie;
	int MovieDescriptionPosition;	
	FetchMovieDetailAsyncTask fetchMovieDetailAsyncTask;
	View fragmentLayout;
	

	public MovieDescriptionFragment()
	{
		
	}
	
	public MovieDescriptionFragment(MovieData _obj)
	{
		selectedMovie=_obj;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		fragmentLayout=inflater.inflate(R.layout.movie_details_layout, container, false);
		if (selectedMovie==null) {
			return fragmentLayout;
		}
		fragmentLayout.setVisibility(View.VISIBLE);
		fragmentLayout.requestLayout();
		//set the visibility of this layout to visible
		ViewGroup layout=(ViewGroup)fragmentLayout.findViewById(R.id.movie_detail_layout);
		layout.setVisibility(View.VISIBLE);
		//set the movie title
		((TextView)fragmentLayout.findViewById(R.id.movieTitle)).setText(selectedMovie.title);
		//set the release year
		if (selectedMovie.year!=null) {
			((TextView)fragmentLayout.findViewById(R.id.movieYear)).setText(selectedMovie.year);
		}
		//set the movie thumbnail image
		ImageView	movieThumbnailView=(ImageView)fragmentLayout.findViewById(R.id.movieThumbnail);
		// The URL is stored as the view's tag before DisplayImage is asked to load into that view.
		movieThumbnailView.setTag(selectedMovie.thumbnailUrl);
		ImageLoader imageLoader=new ImageLoader(getActivity());
		imageLoader.DisplayImage(selectedMovie.thumbnailUrl, getActivity(), movieThumbnailView);
		((TextView)fragmentLayout.findViewById(R.id.movieDescription)).setText("");
		((TextView)fragmentLayout.findViewById(R.id.movieGenre1)).setText("");
		((TextView)fragmentLayout.findViewById(R.id.movieGenre2)).setText("");
		((TextView)fragmentLayout.findViewById(R.id.movieDuration)).setText("");
		//disable the watch now button
		((Button)fragmentLayout.findViewById(R.id.WatchNowButton)).setEnabled(false);
		//fetch the movie details in background
		fetchMovieDetailAsyncTask =new FetchMovieDetailAsyncTask(getActivity(),fragmentLayout,selectedMovie);
		// Started only after every field above is set, so the task begins with the layout already
		// in its initial state.
		fetchMovieDetailAsyncTask.execute();
		return fragmentLayout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	
	}
	
}
