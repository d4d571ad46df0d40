package com.novoda.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Stand-in for the Novoda image loader, which can't be had here: it hands its settings on to
 * Universal Image Loader, which does the loading.
 */
public class ImageManager {

	public ImageManager(Context context, LoaderSettings settings) {
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context)
				.imageDownloader(new BaseImageDownloader(context, settings.connectionTimeout, settings.readTimeout))
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory(settings.cache != null).build());
		if (settings.cache != null) {
			config.memoryCacheSize(settings.cache.size);
		}
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(config.build());
		}
	}
}
