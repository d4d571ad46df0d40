/*
 * Renders a horizontal strip of MovieData items and also holds the paging state for that strip.
 * Items flagged isLoading become a placeholder cell that shows either a spinner or a plus sign,
 * depending on isLoadingMore. All other items show a title and a thumbnail loaded through
 * ImageLazyLoader. The offset, result total and API URL are only stored and returned here for
 * callers to read back. isLodingContent starts true, and BrowseVerticalListAdapter reads it to
 * show or hide the progress bar of this strip's row.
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

public class BrowseMovieAdapter extends ArrayAdapter<MovieData> {

	int layoutResourceId;
	boolean isYouMayLike = true;
	boolean isRelatedMovie = false;
	/**
	 * Set by callers: when true, a placeholder cell shows the loading spinner and hides the plus
	 * item, otherwise the reverse.
	 */
	public boolean isLoadingMore = false;
	MainActivityTablet activity;
	ImageLazyLoader imageLoader;
	public boolean isLodingContent = true;
	private int nextOffSet;
	private int totalResNum;
	private String apiCallURL;

	public BrowseMovieAdapter(MainActivityTablet mactivity,
			List<MovieData> objects) {
		super(mactivity, R.layout.tab_browse_genre_list_item, objects);

		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_browse_genre_list_item, null);
		}

		final MovieData obj = getItem(position);

		// Both branches set every visibility they touch, since a recycled cell may last have shown
		// the other kind of item.
		if (obj.isLoading) {
			convertView.findViewById(R.id.imlayout).setVisibility(View.GONE);
			convertView.findViewById(R.id.loadingLayout).setVisibility(
					View.VISIBLE);
			if (isLoadingMore) {
				convertView.findViewById(R.id.loadingProgress).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.plusItem).setVisibility(View.GONE);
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
			imageLoader
					.displayImage(obj.thumbnailUrl,
							(ImageView) convertView
									.findViewById(R.id.largeFeaturedItemImage));
		}
		return convertView;
	}

	/**
	 * Stores the next page offset together with the total result count; nothing here compares
	 * them, so callers decide whether more results remain.
	 */
	public void setNextOffset(int offset, int totalResNm) {
		this.nextOffSet = offset;
		this.totalResNum = totalResNm;
	}

	public int getNextOffSet() {
		return nextOffSet;
	}

	public int getTotalResNum() {
		return totalResNum;
	}

	public void setApiCallUrl(String apicallUrl) {
		this.apiCallURL = apicallUrl;
	}

	public String getApiCallUrl() {
		return apiCallURL;
	}

	/**
	 * Only ever moves the flag to false; nothing in this class sets it back to true.
	 */
	public void setLoadingDone() {
		isLodingContent = false;

	}

}
