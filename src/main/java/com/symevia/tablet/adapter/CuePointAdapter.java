/*
 * Lists a movie's cue points as numbered parts, each with a thumbnail, and highlights one of them.
 * setHighlightView only stores the chosen position, so the caller has to refresh the list itself
 * for the change to show. Rows are recycled through a ViewHolder, and each state the highlight
 * sets is reset on the other rows.
 */
package com.symevia.tablet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.CuePoints;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.List;

public class CuePointAdapter extends ArrayAdapter<CuePoints> {

	Context mContext;
	ImageLazyLoader imageLoader;
	int totalcount = 0;
	int highlightViewPosition = 0;
	int selectColor, unSelectedColor;

	public CuePointAdapter(Context context, List<CuePoints> objects) {
		super(context, R.layout.tab_cue_point_list_item, objects);
		mContext = context;
		imageLoader = ImageLazyLoader.getInstance();
		// The count is taken once here, so the "of N" text does not follow later additions or
		// removals on the adapter; an empty list gives 0.
		totalcount = objects.size();
		// Both colors are black with different alpha: 0x66 for the highlighted part's overlay,
		// more transparent than the 0xaa used for the others.
		selectColor = Color.parseColor("#66000000");
		unSelectedColor = Color.parseColor("#aa000000");

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_cue_point_list_item, null);
			holder = new ViewHolder();
			holder.headertext = (TextView) convertView
					.findViewById(R.id.cuePointTextView);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.cuePointImage);
			holder.cueLayout = convertView.findViewById(R.id.cuelayout);
			holder.layer = convertView.findViewById(R.id.layer);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		CuePoints points = getItem(position);
		// Parts are numbered from one, so position 0 in a list of 5 reads "Movie Part 1 of 5".
		holder.headertext.setText("Movie Part " + (position + 1) + " of "
				+ totalcount);
		Log.i("CuePointAdapter", "thumbnailURL   " + points.thumbnailURL);

		imageLoader.displayImage(points.thumbnailURL, holder.imageView);

		// Defaults to position 0, so the first part is highlighted until setHighlightView is
		// called.
		if (highlightViewPosition == position) {
			// The highlighted row is disabled so it no longer reacts to presses, then forced into
			// the selected and pressed states with a fixed background; the else branch undoes each
			// of these because rows are recycled.
			holder.cueLayout.setEnabled(false);
			holder.cueLayout.setSelected(true);
			holder.cueLayout.setPressed(true);
			holder.cueLayout
					.setBackgroundResource(R.color.TabletSubHeaderBgColor);
			holder.layer.setBackgroundColor(selectColor);


		} else {
			holder.cueLayout.setEnabled(true);
			holder.cueLayout.setSelected(false);
			holder.cueLayout.setPressed(false);
			holder.cueLayout
					.setBackgroundResource(R.drawable.list_selector_holo_dark);
			holder.layer.setBackgroundColor(unSelectedColor);

		}

		return convertView;
	}

	class ViewHolder {
		TextView headertext;
		ImageView imageView;
		View cueLayout;
		View layer;

	}

	/**
	 * Only records the position; the list changes once the caller triggers a redraw such as
	 * notifyDataSetChanged.
	 */
	public void setHighlightView(int position) {

		highlightViewPosition = position;

	}

}
