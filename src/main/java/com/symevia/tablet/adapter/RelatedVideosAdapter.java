/*
 * Shows related videos from a list the adapter keeps by reference, so changes to that list appear
 * after the owner calls notifyDataSetChanged. Each row shows the title, with " Full Movie" added
 * for full-length items, and a thumbnail from the shared ImageLazyLoader when a URL is present.
 */
package com.symevia.tablet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.List;

public class RelatedVideosAdapter extends BaseAdapter
{
	ImageLazyLoader imageLoader = ImageLazyLoader.getInstance();
	LayoutInflater inflater;
	int layoutResourceId;
	Activity activity;
	List<MovieData> list;

	public RelatedVideosAdapter(MainActivityTablet mactivity, List<MovieData> objects)
	{
		this.activity = mactivity;
		this.list = objects;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		 if(convertView == null)
	    {
	    	 convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_related_movie_item, null);
	    }
		
		MovieData obj = getItem(position);
		
		TextView tv = (TextView)convertView.findViewById(R.id.largeFeaturedItemTextView);
		
		// For example, title "Alpha" on a full-length item shows "Alpha Full Movie".
		if(obj.isFullLength)
			tv.setText(obj.title+" Full Movie");
		else
			tv.setText(obj.title);
		
		// With no URL the tag and drawable are cleared, so a recycled row does not keep the
		// previous video's picture.
		if(obj.thumbnailUrl != null)
		{
			((ImageView)convertView.findViewById(R.id.largeFeaturedItemImage)).setTag(obj.thumbnailUrl);
			imageLoader.displayImage(obj.thumbnailUrl,(ImageView)convertView.findViewById(R.id.largeFeaturedItemImage));
		}
		else
		{
			((ImageView)convertView.findViewById(R.id.largeFeaturedItemImage)).setTag(null);
			((ImageView)convertView.findViewById(R.id.largeFeaturedItemImage)).setImageDrawable(null);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MovieData getItem(int position) {
		return list.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

}
