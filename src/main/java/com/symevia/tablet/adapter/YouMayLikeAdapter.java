/*
 * Renders suggested movie cells: a real item shows its title and thumbnail, and an item flagged
 * isLoading becomes a placeholder showing a spinner when isLoadingMore is true or a plus item
 * otherwise. Besides rendering, it holds paging state for callers, a next-page key and an API call
 * URL, which are only stored and returned through their accessor pairs.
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

public class YouMayLikeAdapter extends ArrayAdapter<MovieData> {
	int layoutResourceId;
	MainActivityTablet activity;

	ImageLazyLoader imageLoader;

	/**
	 * Both start null until their setters are called; nothing in this class sends a request with
	 * them.
	 */
	private String nextPagekey, apiCallURL;
	boolean isYouMayLike = true, isRelatedMovie = false;
	public boolean isLoadingMore = false;
	public int suggestedMoviesIndex;

	public YouMayLikeAdapter(MainActivityTablet mactivity, List<MovieData> objects) {
		super(mactivity, R.layout.tab_you_may_also_like_item, objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// With a null root the layout's root layout_ attributes are not applied from the
			// parent.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_you_may_also_like_item, null);
		}

		MovieData obj = getItem(position);

		// Each branch sets both layouts, because a recycled cell may arrive in either state.
		if (obj.isLoading) {

			convertView.findViewById(R.id.imlayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);

			if (isLoadingMore) {
				convertView.findViewById(R.id.loadingProgress).setVisibility(View.VISIBLE);
				// GONE, unlike INVISIBLE, removes the plus item from the layout while the spinner
				// shows.
				convertView.findViewById(R.id.plusItem).setVisibility(View.GONE);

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
			imageLoader.displayImage(obj.thumbnailUrl, (ImageView) convertView.findViewById(R.id.largeFeaturedItemImage));
		}

		return convertView;
	}

	/**
	 * Plain setter; the key is kept until replaced and getNextPageKey returns it unchanged.
	 */
	public void setNextPageKey(String nextPageKey) {
		this.nextPagekey = nextPageKey;
	}

	public String getNextPageKey() {
		return nextPagekey;
	}

	public void setApiCallUrl(String url) {
		this.apiCallURL = url;
	}

	public String getApiCallUrl() {
		return apiCallURL;
	}

	class ViewHolder {
	}
}
