package com.symevia.tablet.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.stucture.SearchResult;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * Adapter showing the search results as a short list of titles and their
 * categories.
 */
public class SearchListViewAdapter extends ArrayAdapter<SearchResult> {

	int layoutResourceId;
	MainActivityTablet activity;
	private int MAX_LIMIT_SIZE = 5;

	private String TAG = "SearchListViewAdapter";

	private ArrayList<SearchResult> searchDataResultList;

	/**
	 * constructor to initialise the parent class
	 * 
	 * @param mactivity
	 * @param objects
	 */
	public SearchListViewAdapter(MainActivityTablet mactivity, ArrayList<SearchResult> objects) {
		super(mactivity, R.layout.search_list_view_item, objects);
		activity = mactivity;
		searchDataResultList = objects;
	}

	@Override
	public int getCount() {

		// Caps the list at five rows whatever the data size: 12 results show 5 rows, 3 results
		// show 3, and an empty list shows none.
		return super.getCount() < 5 ? super.getCount() : MAX_LIMIT_SIZE;
	}

	@Override
	public SearchResult getItem(int position) {

		// Reads the same list object that was passed to the parent adapter, so this and the parent
		// always agree; position must be below the list size.
		return searchDataResultList.get(position);

	}

	/**
	 * replaces the search results with the given list
	 * 
	 * @param data
	 */
	public void refreshAdapter(ArrayList<SearchResult> data) {
		// Clears and refills the list shared with the parent adapter rather than swapping it.
		// Passing this adapter's own list as data would leave it empty, because the clear runs
		// before the copy.
		searchDataResultList.clear();
		searchDataResultList.addAll(data);
		notifyDataSetChanged();
	}

	/**
	 * @see 1) inflates the view by assigning the resource. 2) calls the
	 *      getItem() method of the adapter to set the value in element of that
	 *      view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View listItem = convertView;

		if (convertView == null) {

			listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_list_view_item, parent, false);

		}

		/* Getting current item in list */
		SearchResult obj = getItem(position);

		// Placeholder items show blank text and cannot be clicked.
		if (obj.movieData.isLoading) {

			((TextView) listItem.findViewById(R.id.movieName)).setText("");
			((TextView) listItem.findViewById(R.id.typeName)).setText("");
			listItem.setClickable(false);
		}

		else {

			((TextView) listItem.findViewById(R.id.movieName)).setText(obj.movieData.title);

			String temp = obj.movieData.pCat;

			if (temp != null && !temp.isEmpty()) {

				// A category of "none", in any case, shows as blank rather than as a label.
				if (temp.equalsIgnoreCase("none")) {
					((TextView) listItem.findViewById(R.id.typeName)).setText("");
				}

				else {
					temp = StringUtils.capitalize(obj.movieData.pCat);

					Log.i(TAG, " obj.movieData.pCat   = =  " + temp);

					// Capitalizing turns "movie" into "Movie" but "tv" into "Tv", so any case of
					// "tv" is forced to "TV".
					if (obj.movieData.pCat.equalsIgnoreCase("tv")) {
						temp = "TV";
					}

					((TextView) listItem.findViewById(R.id.typeName)).setText(temp);
				}

			}

			else {
				((TextView) listItem.findViewById(R.id.typeName)).setText("");
			}

		}

		return listItem;
	}

}
