/*
 * Feeds a horizontal row of MovieData from its own list rather than the one given to ArrayAdapter,
 * and getItem and getCount follow that list. refreshAdapter appends a further page by dropping the
 * last entry, treated as the "+" marker, and adding the new items. When the current list is empty,
 * it takes the new list outright instead. Entries titled "+" in any letter case render as a plus
 * placeholder, and all others show a title and a lazily loaded thumbnail.
 */
package com.symevia.tablet.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.ArrayList;
import java.util.List;

public class FeaturedHorizontalAdapter extends ArrayAdapter<MovieData> {

	MainActivityTablet activity;
	private String TAG = "FeaturedHorizontalAdapter";
	ImageLazyLoader imageLoader;
	public boolean isLoadingMore = false;
	private List<MovieData> arrList;

	public FeaturedHorizontalAdapter(MainActivityTablet mactivity,
			List<MovieData> objects) {
		super(mactivity, R.layout.tab_video_item, objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();

		// A separate list filled from objects. getItem and getCount read it, so refreshAdapter
		// changes what the row shows.
		arrList = new ArrayList<MovieData>();

		// Copying means changes made to objects after this point do not reach arrList.
		arrList.addAll(objects);
	}

	public void refreshAdapter(ArrayList<MovieData> items) {
		
		if(arrList != null && arrList.size() > 0 && items != null && items.size() > 0) {
			
			Log.i("FeaturedFragment", " arrr size  ====  " + arrList.size());
			Log.i("FeaturedFragment", " items size  ====  " + items.size());
			
			// Drop the trailing "+" entry before appending the new items
			arrList.remove(arrList.size() - 1);
			
			// For example, 10 current entries ending in "+" and 5 new ones give 9 + 5 = 14; if the
			// new page itself ends in "+", the marker is again last.
			arrList.addAll(items);
			
			Log.i("FeaturedFragment", " arrr size  ====  " + arrList.size());
			
		}else if (items != null && items.size() > 0) {
			// Taken by reference, not copied, so the caller's later changes to items show up here.
			arrList = items;
		}
		// Runs even when items is null or empty and nothing changed.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_video_item, null);
		}

		MovieData obj = getItem(position);
		Log.i(TAG, "obj == " + obj.title);

		// obj.title must be non-null here, since equalsIgnoreCase is called on it directly.
		if (obj.title.equalsIgnoreCase("+")) {
			convertView.findViewById(R.id.imlayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.plusItem).setVisibility(
					View.VISIBLE);
			convertView.findViewById(R.id.loadingProgress).setVisibility(
					View.GONE);
		} else {

			convertView.findViewById(R.id.imlayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(
					View.GONE);
			((TextView) convertView
					.findViewById(R.id.largeFeaturedItemTextView))
					.setText(obj.title);
			((ImageView) convertView
					.findViewById(R.id.largeFeaturedItemImage))
					.setTag(obj.thumbnailUrl);
			imageLoader
					.displayImage(obj.thumbnailUrl,
							(ImageView) convertView
									.findViewById(R.id.largeFeaturedItemImage));
		}
		return convertView;
	}

}
