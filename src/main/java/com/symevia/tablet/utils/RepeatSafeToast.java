/*
 * Shows long toasts but drops any text or resource id already shown within the last seven seconds,
 * keyed by that value in a static map guarded by the synchronized show methods.
 */
package com.symevia.tablet.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * This utility allows us to show popup messages without repeats. 
 * 
 *
 */
public class RepeatSafeToast {

	private static final int DURATION = 7000;
	private static final Map<Object, Long> lastShown = new HashMap<Object, Long>();


	
	private static boolean isRecent(Object id) {
		boolean recent = false;


		Long last = lastShown.get(id);
		if (id != null && last == null) {
		}
		else {
			long now = System.currentTimeMillis();
			// A key stays recent up to and including DURATION ms after it was stored: shown at
			// t=0, it is suppressed at t=7000 and shown again at t=7001.
			if (last +  DURATION >= now)
				recent = true;
		}
		return recent;
	}

	public static synchronized void show(Context context, int resId) {
		if (!isRecent(resId)) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
			lastShown.put(resId, System.currentTimeMillis());
		}
	}

	public static synchronized void show(Context context, String text) {
		if (!isRecent(text)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			lastShown.put(text, System.currentTimeMillis());
		}
	}

}
