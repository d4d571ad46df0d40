/*
 * Binds AlsoAvailable entries to list rows that show only a thumbnail, with no limit on how many
 * rows appear. Each row's thubmnail URL goes to the shared ImageLoader singleton with options
 * built once in the constructor, so every row shares the same fade-in, caching and bitmap
 * settings.
 */
package com.symevia.tablet.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.symevia.R;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.stucture.AlsoAvailable;

import java.util.List;

public class AlsoAvailableOnListViewAdapter extends
		ArrayAdapter<AlsoAvailable> {

	MainActivityTablet mActivity;
	LayoutInflater inflater;
	DisplayImageOptions displayImageOptions;

	ImageLoader imageLoader;

	public AlsoAvailableOnListViewAdapter(MainActivityTablet mactivity,
			List<AlsoAvailable> objects) {
		super(mactivity, R.layout.tab_also_avail_on_list_item, objects);
		inflater = (LayoutInflater) mactivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = mactivity;

		imageLoader = ImageLoader.getInstance();
		// The fade-in lasts the platform's medium animation time, images are cached in memory and
		// on disk, and RGB_565 decoding uses half the memory per pixel of ARGB_8888.
		displayImageOptions = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(mactivity.getResources()
						.getInteger(android.R.integer.config_mediumAnimTime)))
				.cacheInMemory().bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().build();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.tab_also_avail_on_list_item, null);
		}

		final AlsoAvailable obj = getItem(position);
		((ImageView) convertView.findViewById(R.id.alsoAvailThumbnail))
				.setTag(obj.thubmnail);
		imageLoader
				.displayImage(obj.thubmnail,
						(ImageView) convertView
								.findViewById(R.id.alsoAvailThumbnail),
						displayImageOptions);
		Log.d("", "===obj.thubmnail" + obj.thubmnail);

		return convertView;
	}

	@Override
	public int getCount() {
		// Returns the full backing-list size, unlike the four-item cap in AlsoAvailableOnAdapter.
		return super.getCount();
	}

}
