package com.google.analytics.tracking.android;

import android.util.Log;

/**
 * Stand-in for Google Analytics v2's Tracker: each hit is written to the log instead of sent.
 */
public class Tracker {

	private static final String TAG = "Analytics";

	public void sendView(String screen) {
		Log.i(TAG, "view " + screen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
	}
}
