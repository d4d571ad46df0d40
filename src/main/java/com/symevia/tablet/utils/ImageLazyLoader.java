/*
 * Configures the shared Universal Image Loader and exposes it through a singleton that shows or
 * fetches thumbnails. Builder must run first. It stores the context and activity in static fields,
 * configures and initialises the library's global loader, then returns the singleton. Both
 * displayImage and getBitmapFromUri read that static imageLoader, and both append a width=150
 * query to real URIs. Exceptions from the library are printed rather than thrown.
 */
package com.symevia.tablet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.novoda.imageloader.core.ImageManager;
import com.novoda.imageloader.core.LoaderSettings;
import com.novoda.imageloader.core.cache.LruBitmapCache;
import com.novoda.imageloader.core.model.ImageTag;
import com.novoda.imageloader.core.model.ImageTagFactory;
import com.symevia.R;
import com.symevia.Utils.IMLoader.AsyncTask;

public class ImageLazyLoader 
{
	
	static Context mContext;
	public static ImageLoader imageLoader;
	static ImageManager imageManager;
	static ImageTagFactory imageTagFactory;
	static ImageTag imageTag;
	static int PERCENTAGE_OF_CACHE = 50;
	public static ImageLazyLoader instance;
	private String TAG = "ImageLazyLoader";
	private static final String IMAGE_CACHE_DIR = "thumbs";
	private static FragmentActivity fragmentActivity;
	
	/**
	 * Each call reconfigures the loader with the given context; the activity is only stored.
	 * getInstance on its own never initialises the loader, so Builder has to run before
	 * displayImage or getBitmapFromUri can load anything.
	 */
	public static ImageLazyLoader Builder(Context _context,FragmentActivity activity){
		
		mContext = _context;
		fragmentActivity=activity;
		initializeImageLoader();
		return getInstance();
	}
	
	/**
	 * Retrieves single instance of this class
	 * 
	 * @return single instance of ImageLazyLoader
	 */
	public static ImageLazyLoader getInstance() {
		if (instance == null) {
			// Locks on the library's ImageLoader class, not this class. The second null check
			// stops two threads that both passed the first check from each creating an instance.
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLazyLoader();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Builds a Novoda ImageManager whose LRU cache is sized by PERCENTAGE_OF_CACHE, with 500000 ms
	 * read and connect timeouts. The background colour serves as both the placeholder and the
	 * error image.
	 */
	private static void initializeImageLoader2()
	{
		LoaderSettings settings = new LoaderSettings.SettingsBuilder().withDisconnectOnEveryCall(true)
        .withReadTimeout(500000).withConnectionTimeout(500000).withAsyncTasks(true).withCacheManager(new LruBitmapCache(mContext,PERCENTAGE_OF_CACHE)).build(mContext);
			
			imageManager = new ImageManager(mContext, settings);
			
			imageTagFactory = ImageTagFactory.newInstance(mContext, R.color.imagebackgroundColor);
			imageTagFactory.setErrorImageId(R.color.imagebackgroundColor);
	}
	
	private static void initializeImageLoader()
	{
	      
		// The background colour is shown while loading, for an empty URI and on failure. Loading
		// waits 300 ms and the fade lasts the platform's medium animation time. RGB_565 uses 2
		// bytes per pixel instead of ARGB_8888's 4.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	            .showStubImage(R.color.imagebackgroundColor)
	            .showImageForEmptyUri(R.color.imagebackgroundColor)
	            .showImageOnFail(R.color.imagebackgroundColor)
	            .displayer(new FadeInBitmapDisplayer(mContext.getResources().getInteger(android.R.integer.config_mediumAnimTime)))
	            .delayBeforeLoading(300)
	            .cacheInMemory()
	            .bitmapConfig(Bitmap.Config.RGB_565)
	            .cacheOnDisc()
	            .build();
		
		// Decoded images are capped at 480x800 in memory and on disk. There are 15 threads at
		// priority 1, and LIFO serves the newest request first. Cached images load on that
		// AsyncTask class's THREAD_POOL_EXECUTOR. The memory cache holds 4*1024*1024 = 4194304
		// bytes, disk names come from URI hash codes, and the connect and read timeouts are 50000
		// ms.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
			.memoryCacheExtraOptions(480,800)
			.diskCacheExtraOptions(480,800,null)
			.threadPoolSize(15)
			.threadPriority(1)
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.taskExecutorForCachedImages(AsyncTask.THREAD_POOL_EXECUTOR)
			.memoryCache(new UsingFreqLimitedMemoryCache(4*1024*1024)) 
			.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
			.imageDownloader(new BaseImageDownloader(mContext, 50000, 50000))
			.defaultDisplayImageOptions(defaultOptions)
			.build();
		
		// The library loader is process-wide, so this init sets the configuration for every caller
		// of ImageLoader.getInstance().
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		
	}
	
	public  void displayImage(String uri, ImageView imageView)
	{
		String imageUri = uri;
		if(uri==null || uri.equalsIgnoreCase("")
				|| uri.equalsIgnoreCase("null"))
		{
			imageUri = uri;
		}
		else
		{
			imageUri = uri + "?width=150";
		}
		try{
			// Returns at once. The stub colour shows immediately, and the image fades in once it
			// is loaded.
			imageLoader.displayImage(imageUri, imageView);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same URI rule as displayImage, but loadImageSync blocks the calling thread until
	 * loading ends. It returns null if loading throws.
	 */
	public   Bitmap  getBitmapFromUri(String uri)
	{
		String imageUri = uri;
		if(uri==null || uri.equalsIgnoreCase("")
				|| uri.equalsIgnoreCase("null"))
		{
			imageUri = uri;
		}
		else
		{
			imageUri = uri + "?width=150";
		}
		Bitmap bitmap = null;
		try{
			bitmap = imageLoader.loadImageSync(imageUri);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	
	
}
