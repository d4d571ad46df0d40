package com.symevia.Utils;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * An in memory cacche to enable loading of images from memory cache
 *
 */
public class MemoryCache {
	
	
	 /**
	  * Weak references let the garbage collector drop a bitmap at any time. The entry stays in the
	  * map with a cleared reference.
	  */
	 private HashMap<String, WeakReference<Bitmap>> cache=new HashMap<String, WeakReference<Bitmap>>();

	    /**Get the bitmap for a given image url from the cache
	     * 
	     * @param id The image url which corresponds to an image
	     * @return The corresponding image
	     */
	    public Bitmap get(String id){
	        // Null comes back both for an unknown url and for a bitmap that has been collected.
	        if(!cache.containsKey(id))
	            return null;
	        WeakReference<Bitmap> ref = cache.get(id);
	        return ref.get();
	    }

	    /**Add an image to the cache
	     * 
	     * @param id The image url which corresponds to an image
	     * @param bitmap The bitmap that corresponds to an image
	     */
	    public void put(String id, Bitmap bitmap){
	        cache.put(id, new WeakReference<Bitmap>(bitmap));
	    }

	    public void clear() {
	        cache.clear();
	    }

}
