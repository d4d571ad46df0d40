/*
 * Renders video items as grid cells: a normal item shows its title and thumbnail, and an item
 * whose isLoading flag is set becomes a placeholder cell. The public isLoadingMore flag, set by
 * callers, decides what that placeholder shows: a progress spinner while more items load,
 * otherwise a plus item. Items come from the list held by the parent ArrayAdapter.
 */
package com.symevia.tablet.adapter;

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

import java.util.List;

/**
 * Adapter for the video items, with a loading placeholder item.
 */

public class VideoListAdapter extends ArrayAdapter<MovieData> {
	MainActivityTablet activity;
	ImageLazyLoader imageLoader;
	public boolean isLoadingMore = false;

	public VideoListAdapter(MainActivityTablet mactivity, List<MovieData> objects) {
		super(mactivity, R.layout.tab_video_item, objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			// Inflating with a null root means the layout's root layout_ attributes are not
			// applied from the parent here.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_video_item, null);

		}

		MovieData obj = getItem(position);

		// Each branch sets both imlayout and loadingLayout, because a recycled cell may arrive in
		// either state.
		if (obj.isLoading) {

			convertView.findViewById(R.id.imlayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);

			// isLoadingMore is read only at bind time, so after changing it callers need
			// notifyDataSetChanged for the placeholder to redraw; INVISIBLE keeps the plus item's
			// space, so the cell keeps its size while the spinner shows.
			if (isLoadingMore) {
				convertView.findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.plusItem).setVisibility(View.INVISIBLE);

			}

			else {

				convertView.findViewById(R.id.plusItem).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.loadingProgress).setVisibility(View.GONE);

			}

		}

		else {

			convertView.findViewById(R.id.imlayout).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(View.GONE);

			((TextView) convertView.findViewById(R.id.largeFeaturedItemTextView)).setText(obj.title);
			((ImageView) convertView.findViewById(R.id.largeFeaturedItemImage)).setTag(obj.thumbnailUrl);
			// Loads through the shared ImageLazyLoader instance fetched in the constructor.
			imageLoader.displayImage(obj.thumbnailUrl, (ImageView) convertView.findViewById(R.id.largeFeaturedItemImage));
		}

		return convertView;
	}

}
