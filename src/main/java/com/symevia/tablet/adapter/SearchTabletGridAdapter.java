/*
 * Binds search results to grid cells: a result shows its title and thumbnail, while one whose
 * movieData is flagged as loading shows a progress bar over a plain background color with an empty
 * title. The adapter keeps its own reference to the list it was given, which is the same list the
 * parent ArrayAdapter reads. refreshAdapter therefore grows that shared list in place, and
 * notifyDataSetChanged makes the grid redraw with the added items.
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
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.stucture.SearchResult;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchTabletGridAdapter extends ArrayAdapter<SearchResult> {

	int layoutResourceId;
	MainActivityTablet activity;

	ImageLazyLoader imageLoader;

	private String TAG = "SearchTabletGridAdapter";
	
	private List<SearchResult> arrList;

	public SearchTabletGridAdapter(MainActivityTablet mactivity, List<SearchResult> objects) {
		super(mactivity, R.layout.tab_featured_grid_item, objects);
		activity = mactivity;
		// One shared loader instance comes from getInstance, so every cell's image request goes
		// through the same object.
		imageLoader = ImageLazyLoader.getInstance();
		arrList = objects;
	}

	
	
	
	
	/**
	 * appends the given search results to the grid
	 * @param data
	 */
	public void refreshAdapter(ArrayList<SearchResult> data) {
		// Appends rather than replaces, so repeated calls grow the grid and a result passed twice
		// appears twice; the list given to the constructor must accept addAll.
		arrList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		
		View listItem = convertView;

		if (convertView == null) {
			
			listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_featured_grid_item, parent, false);

		}

		/*Getting current item in list*/
		SearchResult obj = getItem(position);

		((ImageView) listItem.findViewById(R.id.largeFeaturedItemImage))
				.setScaleType(ImageView.ScaleType.CENTER);

		// Cells are recycled through convertView, so both branches set the progress bar's
		// visibility; otherwise a reused cell could keep the other state's spinner.
		if (obj.movieData.isLoading) {
			
			((ProgressBar) listItem.findViewById(R.id.loadingProgress)).setVisibility(View.VISIBLE);
			
			((ImageView) listItem.findViewById(R.id.largeFeaturedItemImage))
					.setImageResource(R.color.searchCustomBackgroundColor);
			
			((TextView) listItem.findViewById(R.id.largeFeaturedItemTextView)).setText("");
			listItem.setClickable(false);
			
		}

		else {
			
			((ProgressBar) listItem.findViewById(R.id.loadingProgress)).setVisibility(View.GONE);
			
			((TextView) listItem.findViewById(R.id.largeFeaturedItemTextView))
					.setText(obj.movieData.title);
			imageLoader.displayImage(obj.movieData.thumbnailUrl,
					(ImageView) listItem.findViewById(R.id.largeFeaturedItemImage));
		}

		return listItem;
	}

	

}
