package com.symevia.tablet;

import com.google.analytics.tracking.android.EasyTracker;

/**
 * The tablet pages' analytics: screen views and events go to the analytics tracker.
 */
public class CustomEasyTracker {

	public static void sendScreenView(String screen) {
		EasyTracker.getTracker().sendView(screen);
	}

	public static void sendLogEvent(String category, String action, String label, Long value) {
		EasyTracker.getTracker().sendEvent(category, action, label, value);
	}
}
