/*
 * Adapts a list of AlsoAvailable entries into thumbnail-only cells and caps the list at four. The
 * constructor builds one set of image options that every cell shares. They fade each image in over
 * the platform's medium animation time, cache it in memory and on disk, and decode it as RGB_565
 * at two bytes per pixel. getView reuses a recycled cell when it is given one, then passes each
 * entry's thubmnail URL and those options to the ImageLoader singleton.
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

public class AlsoAvailableOnAdapter extends ArrayAdapter<AlsoAvailable> {
	
	MainActivityTablet mActivity;
	LayoutInflater inflater;
	DisplayImageOptions displayImageOptions;
	ImageLoader imageLoader;


	public AlsoAvailableOnAdapter(MainActivityTablet mactivity,
			List<AlsoAvailable> objects) {
		super(mactivity, R.layout.tab_you_may_also_like_item, objects);
		inflater = (LayoutInflater) mactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActivity = mactivity;
		
		imageLoader = ImageLoader.getInstance();
		displayImageOptions = new DisplayImageOptions.Builder()
		.displayer(new FadeInBitmapDisplayer(mactivity.getResources()
				.getInteger(android.R.integer.config_mediumAnimTime)))
				.cacheInMemory()
				 .bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisc().build();
		
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		
		// Only a null convertView is inflated fresh; a recycled cell keeps its views and is just
		// rebound below.
		if ( convertView == null )
			convertView =  inflater.inflate(R.layout.tab_also_avail_on_item, null);

		final AlsoAvailable obj = getItem(position);
		((ImageView) convertView.findViewById(R.id.alsoAvailThumbnail)).setTag(obj.thubmnail);
		imageLoader.displayImage(obj.thubmnail, (ImageView) convertView.findViewById(R.id.alsoAvailThumbnail),displayImageOptions);
		Log.d("", "===obj.thubmnail" + obj.thubmnail);

		return convertView;
	}
	
	
	// Shows at most four items
	@Override
	public int getCount() {
		// With six entries this returns 4, so getView is never asked for positions 4 and 5; with
		// three entries it returns 3.
		return super.getCount() <= 4 ? super.getCount() : 4;
	}

}
