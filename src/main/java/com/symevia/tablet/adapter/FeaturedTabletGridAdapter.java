/*
 * Renders MovieData as grid cells that show either a loading state or a title with its year and a
 * lazily loaded thumbnail. Cells are recycled, so each branch sets the progress bar and title that
 * the other branch also sets.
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

public class FeaturedTabletGridAdapter extends
		ArrayAdapter<MovieData> {

	MainActivityTablet activity;
	int layoutResourceId;
	ImageLazyLoader imageLoader;

	public FeaturedTabletGridAdapter(MainActivityTablet mactivity,
			List<MovieData> objects) {
		super(mactivity, R.layout.tab_featured_grid_item, objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating against parent with attachToRoot false applies the grid's layout
			// parameters to the cell without adding it to the parent, which the grid does itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_featured_grid_item, parent, false);
		}

		MovieData obj = getItem(position);

		ImageView imageView = ((ImageView) convertView
				.findViewById(R.id.largeFeaturedItemImage));

		// A loading cell shows the spinner, the plain background color and an empty title, and is
		// made non-clickable.
		if (obj.isLoading) {
			ProgressBar pb = ((ProgressBar) convertView
					.findViewById(R.id.loadingProgress));
			pb.setVisibility(View.VISIBLE);
			imageLoader.displayImage(null, imageView);
			imageView.setImageResource(R.color.searchCustomBackgroundColor);
			((TextView) convertView
					.findViewById(R.id.largeFeaturedItemTextView)).setText("");
			convertView.setClickable(false);
		} else {

			((ProgressBar) convertView.findViewById(R.id.loadingProgress))
					.setVisibility(View.GONE);
			String titleText;
			// A year that is null, empty or the text "null" is left out: title "Alien" with year
			// "1979" reads "Alien (1979)", but with year "null" it reads just "Alien".
			if (obj.year == null || obj.year.equalsIgnoreCase("")
					|| obj.year.equalsIgnoreCase("null"))
				titleText = obj.title;
			else
				titleText = obj.title + " ("
						+ obj.year + ")";
			((TextView) convertView
					.findViewById(R.id.largeFeaturedItemTextView))
					.setText(titleText);
		imageLoader.displayImage(obj.thumbnailUrl,
					(ImageView) convertView
							.findViewById(R.id.largeFeaturedItemImage));
		}

		return convertView;
	}

}
