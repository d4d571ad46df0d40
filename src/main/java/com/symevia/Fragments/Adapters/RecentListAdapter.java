/*
 * Lists RecentDBClass records, one row each with a title, an optional year and a thumbnail loaded
 * from the record's imgurl through an ImageLoader. A ViewHolder kept as the row's tag holds the
 * three child views, so a recycled row is re-bound by overwriting each field.
 */
package com.symevia.Fragments.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Utils.ImageLoader;
import com.symevia.database.RecentDBClass;

import java.util.List;

public class RecentListAdapter extends ArrayAdapter<RecentDBClass> {
	/**
	 * Adapter to display Recent searches
	 */
	int layoutResourceId;
	Context fContext;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Activity activity;

	public RecentListAdapter(Activity mactivity, Context context, int layoutResourceId, List<RecentDBClass> objects) {
		super(context, layoutResourceId, objects);

		this.layoutResourceId = layoutResourceId;
		this.fContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		this.activity = mactivity;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder = null;

		if(convertView == null){
			// Inflated with attachToRoot false, so the list adds the row itself.
			convertView = inflater.inflate(layoutResourceId, parent, false);
			vHolder = new ViewHolder();
			vHolder.imageThumb = (ImageView) convertView.findViewById(R.id.recent_thumbnail);
			vHolder.title = (TextView) convertView.findViewById(R.id.recent_movieTitle);
			vHolder.year = (TextView) convertView.findViewById(R.id.recent_movieYear);
			convertView.setTag(vHolder);
		}

		vHolder = (ViewHolder) convertView.getTag();

		RecentDBClass obj = getItem(position);

		vHolder.title.setText(obj.title);
		// year is optional and is cleared when absent.
		if(obj.year != null){
			vHolder.year.setText(obj.year);
		} else {
			// Clearing matters because a recycled row would otherwise keep the year of the record
			// it showed before.
			vHolder.year.setText("");
		}

		// The image view's tag is set to the URL of the record now bound before the image is
		// requested.
		vHolder.imageThumb.setTag(obj.imgurl);

		imageLoader.DisplayImage(obj.imgurl, activity, vHolder.imageThumb);

		return convertView;
	}

	class ViewHolder{
		ImageView imageThumb;
		TextView title;
		TextView year;
	}
}
