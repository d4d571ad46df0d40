/*
 * Shows a vertical list of movie rows, each drawn as a plus tile, a loading tile or a titled
 * thumbnail. The constructor copies the items into arrList, and getCount and getItem read only
 * that list, so refreshAdapter is what changes the rows. ArrayAdapter's own add or clear edit the
 * list given to super instead. Thumbnails come from the shared ImageLazyLoader.
 */
package com.symevia.tablet.adapter;

import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

public class FeaturedVerticalAdapter extends ArrayAdapter<MovieData> {
	
	int layoutResourceId;
	MainActivityTablet activity;
	ImageLazyLoader imageLoader;
	private List<MovieData> arrList;
	     
	public FeaturedVerticalAdapter(MainActivityTablet mactivity, List<MovieData> objects)
	{
		
		super(mactivity, R.layout.featured_list_vertical_item,objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();
		this.arrList = new ArrayList<MovieData>();
        this.arrList.addAll(objects);
	}
	
	/**
	 * Replaces the rows and redraws. A null or empty argument leaves an empty list. Otherwise the
	 * adapter keeps the caller's list itself rather than a copy, so later edits to it show up on
	 * the next redraw.
	 */
	public void refreshAdapter(ArrayList<MovieData> arr)
	{
		if(arrList != null )
		{
			arrList = new ArrayList<MovieData>();
		}
		
		if(arr != null && arr.size() >0)
		{
			
			arrList = arr;
			Log.i("FeaturedFragment", " arrr size  ====  " + arrList.size());
			Log.i("FeaturedFragment", " arrr size  ====  " + arr.size());
			Log.i("FeaturedFragment", " arrr size  ====  " + arrList.size());
			
		}
		notifyDataSetChanged();
		
	}
	
	@Override
	public int getCount() {
		return arrList.size();
	}
	
	@Override
	public MovieData getItem(int position) {
		return arrList.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null )
		{
			convertView  =  LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_list_vertical_item,parent,false );
		}
		
		MovieData obj = getItem(position); 
		ImageView imageView = (ImageView)convertView.findViewById(R.id.largeFeaturedItemImage);
		// A title of "+", with case ignored, marks the add-more tile, and its image and title area
		// are hidden.
		if(obj.title.equalsIgnoreCase("+"))
		{
			convertView.findViewById(R.id.imlayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.plusItem).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.loadingProgress).setVisibility(View.GONE);
		}
		else
		{
			convertView.findViewById(R.id.imlayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);
			
			
			// While an item loads, the image gets a plain colour, the title is blanked and the row
			// stops taking clicks, so a recycled view shows nothing from its last item.
			if(obj.isLoading)
			{
				((ProgressBar)convertView.findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
				imageLoader.displayImage(null, imageView);
				imageView.setImageResource(R.color.searchCustomBackgroundColor);
				((TextView)convertView.findViewById(R.id.largeFeaturedItemTextView)).setText("");
				convertView.setClickable(false);
			}
			else
			{
				((ProgressBar)convertView.findViewById(R.id.loadingProgress)).setVisibility(View.GONE);
				
				String titleText;
				// The year is appended only when it holds real text; an empty string or the
				// literal "null" is skipped. For example, title "Alpha" with year "Y" gives "Alpha
				// (Y)", and with year "null" it gives just "Alpha".
				if(obj.year!= null && !obj.year.equalsIgnoreCase("") && !obj.year.equalsIgnoreCase("null"))
					titleText = obj.title +" ("+obj.year+")";
				else
					titleText = obj.title;
				
				((TextView)convertView.findViewById(R.id.largeFeaturedItemTextView)).setText(titleText);
				imageLoader.displayImage(obj.thumbnailUrl, (ImageView)convertView.findViewById(R.id.largeFeaturedItemImage));
				}
		}
		
		return convertView;
	}
	
}
