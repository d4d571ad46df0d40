package com.novoda.imageloader.core.cache;

import android.content.Context;

/**
 * Stand-in for the Novoda image loader's memory cache: a share of the app's memory in bytes.
 */
public class LruBitmapCache {

	public final int size;

	public LruBitmapCache(Context context, int percentageOfMemory) {
		size = (int) (Runtime.getRuntime().maxMemory() / 100 * percentageOfMemory);
	}
}
