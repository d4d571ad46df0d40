/*
 * Fills one list row per TV season with its title rendered from HTML, the air year and the episode
 * count. getCount and getItem read tvSeasonsResultList, which is the same list object handed to
 * the parent ArrayAdapter. refreshAdapter clears and refills that list in place before notifying
 * the view, so both the adapter and the parent read the new contents.
 */
package com.symevia.tablet.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.torrirel.util.CustomTextView;
import com.symevia.R;
import com.symevia.Structures.TVSeasons;
import com.symevia.Utils.Utils;
import com.symevia.tablet.MainActivityTablet;

import java.util.ArrayList;

public class TvSeasonsListAdapter extends ArrayAdapter<TVSeasons> {

	int layoutResourceId;
	MainActivityTablet activity;

	private String TAG = "TvSeasonsListAdapter";

	private ArrayList<TVSeasons> tvSeasonsResultList;

	public TvSeasonsListAdapter(MainActivityTablet mactivity, ArrayList<TVSeasons> objects) {

		super(mactivity, R.layout.tv_season_list_item, objects);
		activity = mactivity;
		tvSeasonsResultList = objects;

	}

	@Override
	public int getCount() {

		// Counts from the adapter's own list reference, which is the list given to super, so it
		// reflects whatever refreshAdapter put there.
		return tvSeasonsResultList.size();

	}

	@Override
	public TVSeasons getItem(int position) {

		return tvSeasonsResultList.get(position);

	}

	/**
	 * replaces the seasons list with the given one
	 * 
	 * @param data
	 */
	public void refreshAdapter(ArrayList<TVSeasons> data) {

		// Clearing first makes data replace the old seasons; if data is the very same list object
		// as tvSeasonsResultList, clear empties it before addAll and the list ends up empty.
		tvSeasonsResultList.clear();
		tvSeasonsResultList.addAll(data);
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

			listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_season_list_item, parent, false);

		}

		/* Getting current item in list */
		TVSeasons obj = getItem(position);

		((CustomTextView) listItem.findViewById(R.id.movieName)).setText(Html.fromHtml(obj.getTvSeasonsTitle()));

		// Passes the yyyy-MM-dd input pattern and the yyyy output pattern to
		// Utils.convertDateFormat; a null or empty air date skips the call and writes a single
		// space.
		if (obj.getTvSeasonAirDate() != null && !obj.getTvSeasonAirDate().equalsIgnoreCase("")) {

			String date = Utils.convertDateFormat("yyyy-MM-dd", "yyyy", obj.getTvSeasonAirDate());

			// A null or empty converted value also writes a single space, so a recycled row never
			// keeps the previous season's year.
			if (date != null && !date.equalsIgnoreCase("")) {

				((CustomTextView) listItem.findViewById(R.id.showAirDate)).setText(" " + date);
			}

			else {

				((CustomTextView) listItem.findViewById(R.id.showAirDate)).setText(" ");
			}

		}

		else {
			((CustomTextView) listItem.findViewById(R.id.showAirDate)).setText(" ");
			((CustomTextView) listItem.findViewById(R.id.showAirDate)).setVisibility(View.VISIBLE);
		}

		((CustomTextView) listItem.findViewById(R.id.episodetextView1)).setText(obj.getTvSeasonsEpisodes() + " Episodes");

		return listItem;
	}

}
