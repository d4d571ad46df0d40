package com.novoda.imageloader.core.model;

import android.content.Context;

/**
 * Stand-in for the Novoda image loader's tag factory: the loading and error images of the tags.
 */
public class ImageTagFactory {

	private final int defaultImageId;
	private int errorImageId;

	private ImageTagFactory(int defaultImageId) {
		this.defaultImageId = defaultImageId;
		errorImageId = defaultImageId;
	}

	public static ImageTagFactory newInstance(Context context, int defaultImageId) {
		return new ImageTagFactory(defaultImageId);
	}

	public void setErrorImageId(int id) {
		errorImageId = id;
	}
}
