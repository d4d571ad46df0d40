/*
 * Builds a vertical list in which each row is a titled horizontal strip backed by its own
 * BrowseMovieAdapter. Row titles come from the activity's browseGenreList at the same position, so
 * that list and this adapter's items are matched by index. Clicks on a strip item, the next button
 * or the title go to the single HorizontalListItemClickListener set through
 * setHorizontalItemClickListener, and until one is set those clicks do nothing. Each row's
 * progress bar follows the isLodingContent flag of its strip adapter.
 */
package com.symevia.tablet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrirel.util.HorzListView;
import com.symevia.AppSetting;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.tablet.MainActivityTablet;

import java.util.List;

public class BrowseVerticalListAdapter extends
		ArrayAdapter<BrowseMovieAdapter> {

	MainActivityTablet activity;
	HorizontalListItemClickListener horizontalListItemClickListener;
	public boolean isLoadingMore = false;
	public boolean isLoadingContent = true;

	public BrowseVerticalListAdapter(MainActivityTablet mactivity,
			List<BrowseMovieAdapter> objects) {
		super(mactivity, R.layout.tab_browse_vetical_list_item, objects);
		activity = mactivity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_browse_vetical_list_item, null);
			holder = new ViewHolder();

			holder.headertext = (TextView) convertView
					.findViewById(R.id.browseGenreTv);

			holder.horzListView = (HorzListView) convertView
					.findViewById(R.id.browseListView1);

			// Listeners are attached once, at inflation, because they are shared fields that read
			// the row position from the clicked view's tag instead of capturing it.
			holder.horzListView.setOnItemClickListener(itemClickListener);
			holder.horzListView.setFriction(AppSetting.frictionCoeff);
			holder.nextButton = (Button) convertView
					.findViewById(R.id.browseGenreNextButton);
			holder.nextButton.setOnClickListener(nextButtonClickListener);
			holder.headertext.setOnClickListener(nextButtonClickListener);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.loadingContent);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		BrowseMovieAdapter adapter = getItem(position);
		holder.horzListView.setAdapter(adapter);
		// Position tags are rewritten on every bind, since a recycled row may now stand for a
		// different genre, and the click listener reads them back.
		holder.nextButton.setTag(position);
		holder.headertext.setTag(position);

		// If browseGenreList is shorter than this adapter, the exception is printed and the title
		// keeps whatever text the recycled row last had.
		try {
			GenreFeed feed = activity.browseGenreList.get(position);
			holder.headertext.setText(feed.title);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		// The shared isLoadingContent field is overwritten by each row as it binds, so it ends up
		// holding the value of the last row bound.
		isLoadingContent = adapter.isLodingContent;
		if (isLoadingContent) {
			holder.progressBar.setVisibility(View.VISIBLE);

		} else {
			holder.progressBar.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView headertext;
		HorzListView horzListView;
		Button nextButton;
		ProgressBar progressBar;

	}

	// The clicked view's tag holds the row position
	View.OnClickListener nextButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (horizontalListItemClickListener != null) {
				try {
					// A missing tag or a position past the end of browseGenreList throws; the
					// exception is printed and the listener is not called.
					int position = (Integer) v.getTag();
					GenreFeed feed = activity.browseGenreList.get(position);
					horizontalListItemClickListener.nextButtonClickListener(
							position, feed.title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void setHorizontalItemClickListener(
			HorizontalListItemClickListener _listener) {
		horizontalListItemClickListener = _listener;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Forwards the strip's own adapter view and position unchanged, so the position counts
			// items within that strip, not rows of the vertical list.
			if (horizontalListItemClickListener != null)
				horizontalListItemClickListener.OnItemClickListener(arg0, arg1,
						arg2, arg3);

		}
	};

	/**
	 * Receives strip item clicks unchanged; next-button and title clicks arrive as the row
	 * position plus the genre title at that position.
	 */
	public interface HorizontalListItemClickListener {
		public void OnItemClickListener(AdapterView<?> parentList, View view,
				int position, long id);

		public void nextButtonClickListener(int position,
				String categroyName);
	}

}
