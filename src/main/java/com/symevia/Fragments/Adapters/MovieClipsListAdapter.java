/*
 * Binds MovieData entries to rows of the given layout, showing each clip's title and a thumbnail
 * requested through an ImageLoader created from the context. The ViewHolder tag set on first
 * inflation lets recycled rows skip view lookups. Each bind still rewrites the title, the image
 * view's URL tag and the image request.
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

public class MovieClipsListAdapter extends ArrayAdapter<MovieData> {
	/**
	 * Adapter to display Movie Clips list
	 */

	int layoutResourceId;
	Context fContext;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	Activity activity;

	public MovieClipsListAdapter(Activity mactivity, Context context, int layoutResourceId, List<MovieData> objects) {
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
			// parent is given with attachToRoot false so the row gets the list's layout params but
			// is added by the list itself.
			convertView = inflater.inflate(layoutResourceId, parent, false);
			vHolder = new ViewHolder();
			vHolder.imageThumb = (ImageView) convertView.findViewById(R.id.movie_clip_thumbnail);
			vHolder.title = (TextView) convertView.findViewById(R.id.movie_clip_movieTitle);
			convertView.setTag(vHolder);
		}

		vHolder = (ViewHolder) convertView.getTag();

		MovieData obj = getItem(position);

		vHolder.title.setText(obj.title);
		vHolder.imageThumb.setTag(obj.thumbnailUrl);

		// The Activity passed to the constructor goes only to this call.
		imageLoader.DisplayImage(obj.thumbnailUrl, activity, vHolder.imageThumb);

		return convertView;
	}

	class ViewHolder{
		ImageView imageThumb;
		TextView title;
	}
}
