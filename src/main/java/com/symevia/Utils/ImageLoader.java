/*
 * Holds the queue of image requests that DisplayImage fills and one background thread, started on
 * the first request, takes in order. That thread gets each bitmap from the file cache or downloads
 * it into that cache, puts it in the memory cache and sets it on the UI thread. The memory cache
 * is static, so every ImageLoader shares it, while each instance has its own queue and thread.
 */
package com.symevia.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.symevia.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedList;

/**
 * Loads thumbnails into image views: from the memory cache, else from the file cache, else from
 * the network on one loader thread. Callers tag each view with its URL first; a bitmap is set only
 * while the view still carries that URL.
 */
public class ImageLoader {

	private static final MemoryCache memoryCache = new MemoryCache();
	private final File cacheDir;
	/**
	 * Guarded by its own monitor; DisplayImage adds and notifies, and the loader thread waits on
	 * it while it is empty.
	 */
	private final LinkedList<Load> queue = new LinkedList<Load>();
	private Thread loaderThread;

	private static final class Load {
		final String url;
		final Activity activity;
		final ImageView view;

		Load(String url, Activity activity, ImageView view) {
			this.url = url;
			this.activity = activity;
			this.view = view;
		}
	}

	public ImageLoader(Context context) {
		// Files go under the app's cache directory in an images folder.
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	public void DisplayImage(String url, Activity activity, ImageView imageView) {
		// A null URL gets the placeholder and no request.
		Bitmap cached = url == null ? null : memoryCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(R.drawable.placeholder);
		if (url == null) {
			return;
		}
		synchronized (queue) {
			queue.add(new Load(url, activity, imageView));
			queue.notify();
		}
		// The thread starts on the first request that misses the memory cache and then keeps
		// running.
		if (loaderThread == null) {
			loaderThread = new Thread(new Runnable() {
				public void run() {
					loadQueued();
				}
			}, "ImageLoader");
			loaderThread.setPriority(Thread.NORM_PRIORITY - 1);
			loaderThread.start();
		}
	}

	private void loadQueued() {
		try {
			while (true) {
				final Load load;
				synchronized (queue) {
					while (queue.isEmpty()) {
						queue.wait();
					}
					load = queue.removeFirst();
				}
				final Bitmap bitmap = getBitmap(load.url);
				// A failed bitmap is skipped; the view keeps its placeholder and the URL is not
				// retried unless shown again.
				if (bitmap == null) {
					continue;
				}
				memoryCache.put(load.url, bitmap);
				load.activity.runOnUiThread(new Runnable() {
					public void run() {
						// A view reused for another row carries another tag by now, so the bitmap
						// for its old URL is not set.
						if (load.url.equals(load.view.getTag())) {
							load.view.setImageBitmap(bitmap);
						}
					}
				});
			}
		} catch (InterruptedException e) {
			// stopThread ends the loader
		}
	}

	private Bitmap getBitmap(String url) {
		// The file name is the URL's hash code, so the same URL maps to the same file on every
		// run.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		if (bitmap != null) {
			return bitmap;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new URL(url).openStream();
			out = new FileOutputStream(file);
			Utils.CopyStream(in, out);
			out.close();
			out = null;
			// The bitmap is decoded from the saved file; an undecodable file is deleted so a later
			// request downloads again.
			Bitmap downloaded = BitmapFactory.decodeFile(file.getPath());
			if (downloaded == null) {
				file.delete();
			}
			return downloaded;
		} catch (Exception e) {
			closeQuietly(out);
			out = null;
			// A failed download deletes any partial file.
			file.delete();
			return null;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	public void stopThread() {
		if (loaderThread != null) {
			// The interrupt ends the thread's wait on the queue and so ends loadQueued.
			loaderThread.interrupt();
		}
	}

	public void clearCache() {
		memoryCache.clear();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
