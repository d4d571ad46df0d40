/*
 * Fills a video grid from MovieData, drawing each cell either as a loading placeholder or as a
 * titled thumbnail fetched through the shared ImageLazyLoader. ArrayAdapter holds the list, so its
 * add, clear and notifyDataSetChanged calls drive what is shown.
 */
package com.symevia.tablet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.List;

public class MoreVideosGridAdapter extends ArrayAdapter<MovieData> 
{
	
	int layoutResourceId;
	MainActivityTablet activity;
	ImageLazyLoader imageLoader;
	
	public MoreVideosGridAdapter(MainActivityTablet mactivity, List<MovieData> objects)
	{
		
		super(mactivity, R.layout.tab_video_item,objects);
		activity = mactivity;
		
		imageLoader = ImageLazyLoader.getInstance();
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		  View  retView = convertView;
		if(retView == null )
		{
			retView  =  LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_video_item,parent,false );
		}
		
		
		MovieData obj = getItem(position); 
		
		// A loading cell shows the loading layout and spinner, hides the plus item without freeing
		// its space, blanks the title and paints the image a plain colour. It also stops taking
		// clicks.
		if(obj.isLoading)
		{
			retView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			retView.findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
			retView.findViewById(R.id.plusItem).setVisibility(View.INVISIBLE);
			((ProgressBar)retView.findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
			ImageView imageView = (ImageView)retView.findViewById(R.id.largeFeaturedItemImage);
			imageLoader.displayImage(null, imageView);
			imageView.setImageResource(R.color.searchCustomBackgroundColor);
			((TextView)retView.findViewById(R.id.largeFeaturedItemTextView)).setText("");
			retView.setClickable(false);
		}
		else
		{
			// For a ready item the loading layout is removed, and the URL is set as the image's
			// tag before the loader is asked for it.
			retView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			((ProgressBar)retView.findViewById(R.id.loadingProgress)).setVisibility(View.GONE);

			((TextView)retView.findViewById(R.id.largeFeaturedItemTextView)).setText(obj.title);
			((ImageView)retView.findViewById(R.id.largeFeaturedItemImage)).setTag(obj.thumbnailUrl);
			imageLoader.displayImage(obj.thumbnailUrl, (ImageView)retView.findViewById(R.id.largeFeaturedItemImage));
			}

		
		return retView;
	}
	
}
