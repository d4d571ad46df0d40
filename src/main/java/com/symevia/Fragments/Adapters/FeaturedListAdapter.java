/*
 * Binds MovieData entries to rows of the layout passed in, showing title, year and a thumbnail
 * handed to an ImageLoader built from the context. Child views are looked up once per inflated row
 * and kept in a ViewHolder tag, so recycled rows only have their contents rewritten.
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
import com.symevia.Structures.MovieData;
import com.symevia.Utils.ImageLoader;

import java.util.List;

public class FeaturedListAdapter extends ArrayAdapter<MovieData>{

	double SCALE_IMG_FACTOR = 1.5;
	/**
	 * Adapter to display featured Movie data
	 */
	int layoutResourceId;
	Context fContext;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Activity activity;

	/**
	 * The Activity and the Context are kept separately, and the Activity is only passed on to the
	 * image loader.
	 */
	public FeaturedListAdapter(Activity mactivity, Context context, int layoutResourceId, List<MovieData> objects) {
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
			// Passing parent with attachToRoot false applies the list's layout params without
			// adding the row to the list.
			convertView = inflater.inflate(layoutResourceId, parent, false);
			vHolder = new ViewHolder();
			vHolder.imageThumb = (ImageView) convertView.findViewById(R.id.featured_thumbnail);
			vHolder.title = (TextView) convertView.findViewById(R.id.featured_movieTitle);
			vHolder.year = (TextView) convertView.findViewById(R.id.featured_movieYear);
			convertView.setTag(vHolder);
		}

		vHolder = (ViewHolder) convertView.getTag();

		MovieData obj = getItem(position);

		vHolder.title.setText(obj.title);
		vHolder.year.setText(obj.year);

		// The image view is tagged with the current URL before the load request, so a recycled row
		// carries the URL of the item it now shows.
		vHolder.imageThumb.setTag(obj.thumbnailUrl);

		imageLoader.DisplayImage(obj.thumbnailUrl, activity, vHolder.imageThumb);

		return convertView;
	}

	class ViewHolder{
		ImageView imageThumb;
		TextView title;
		TextView year;
	}
}
