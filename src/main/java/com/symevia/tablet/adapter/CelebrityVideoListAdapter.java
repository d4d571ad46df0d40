/*
 * Shows MovieData items as video cells. An item flagged isLoading becomes a placeholder, and any
 * other item gets a title and a thumbnail loaded through ImageLazyLoader. The placeholder shows a
 * progress spinner while the public isLoadingMore flag is true and a plus item otherwise.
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

public class CelebrityVideoListAdapter extends ArrayAdapter<MovieData> {

	MainActivityTablet activity;
	ImageLazyLoader imageLoader;
	public boolean isLoadingMore = false;

	public CelebrityVideoListAdapter(MainActivityTablet mactivity,
			List<MovieData> objects) {
		super(mactivity, R.layout.tab_celebrity_video_item, objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_celebrity_video_item, null);
		}

		final MovieData obj = getItem(position);

		// Every visibility is set in both branches because convertView may come from a cell that
		// showed the other kind of item.
		if (obj.isLoading) {
			convertView.findViewById(R.id.imlayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(
					View.VISIBLE);
			if (isLoadingMore) {
				convertView.findViewById(R.id.loadingProgress).setVisibility(
						View.VISIBLE);
				// INVISIBLE rather than GONE keeps the plus item's space in the layout while the
				// spinner shows; BrowseMovieAdapter uses GONE at this point.
				convertView.findViewById(R.id.plusItem).setVisibility(
						View.INVISIBLE);
			} else {
				convertView.findViewById(R.id.plusItem).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.loadingProgress).setVisibility(
						View.GONE);
			}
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
