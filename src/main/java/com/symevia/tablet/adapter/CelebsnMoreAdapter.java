/*
 * Turns Celebs entries into cells that show a name with either a remote image or a plain colored
 * background. Unlike the other adapters here, it inflates a new view on every call and ignores
 * convertView, so no view state carries over between cells.
 */
package com.symevia.tablet.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.utils.ImageLazyLoader;

import java.util.List;

public class CelebsnMoreAdapter extends ArrayAdapter<Celebs> {

	MainActivityTablet activity;
	private String TAG = "CelebsnMoreAdapter";
	ImageLazyLoader imageLoader;
	public CelebsnMoreAdapter(MainActivityTablet mactivity, List<Celebs> objects) {
		super(mactivity, R.layout.tab_you_may_also_like_item, objects);
		activity = mactivity;
		imageLoader = ImageLazyLoader.getInstance();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// With a null root, the item layout's own layout parameters are not resolved against the
		// parent.
		View retView = inflater.inflate(R.layout.tab_you_may_also_like_item, null);
		
		final Celebs obj = getItem(position);
		((TextView) retView
				.findViewById(R.id.largeFeaturedItemTextView))
				.setText(obj.name);
		
		Log.i(TAG, "obj.hasImage == " + obj.hasImage);
		// hasImage carries the image path; without one a plain background is shown
		if(obj.hasImage != null && !obj.hasImage.equalsIgnoreCase("1")){
			String url = "https://cdn.images.example"
					+ obj.hasImage + "/";
			Log.i(TAG, "url == " + url);
			
			
			((ImageView)retView
					.findViewById(R.id.largeFeaturedItemImage)).setTag(url);
			imageLoader
					.displayImage(url,
							(ImageView) retView
									.findViewById(R.id.largeFeaturedItemImage));
		}else{
			((ImageView)retView
					.findViewById(R.id.largeFeaturedItemImage)).setImageResource(R.color.searchCustomBackgroundColor);
		}
		

		return retView;
	}
}
