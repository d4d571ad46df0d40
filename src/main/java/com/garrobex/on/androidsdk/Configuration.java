/*
 * Holds SDK-wide settings in static fields shared by every caller, which keep their defaults until
 * a setter replaces them. Setters store values as given without checks, so the last call wins.
 * setAllowableFormats also registers each format with Video, and getCountry caches the country
 * once a lookup succeeds.
 */
package com.garrobex.on.androidsdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Class which represents configuration parameters for the SDK.  These parameters drive the behavior of the
 * SDK and the video player.
 */
class Configuration {
	private static boolean sIsFullscreen = true;
	private static String sPublisherId = null;
	private static String sSettingsKey = null;
	/**
	 * Width and height stay -1 until a caller sets them.
	 */
	private static int sWidth = -1;
	private static int sHeight = -1;
	private static int sColor = 0xFF0000FF;
	private static int sBandwidth = 2300;
	/**
	 * An empty array rather than null, so readers can iterate before any configuration.
	 */
	private static String[] allowableFormats = new String[0];
	private static boolean sIsLooping = false;
	private static Drawable sIcon = null;
	private static ICallback sCallback = null;
	/**
	 * "ZZ" marks the country as unknown; getCountry replaces it after a successful lookup.
	 */
	private static String sCountry = "ZZ";

	/** Pass the country code to the callback, looking it up once
	 * while it is still unknown ("ZZ").
	 */
	public static void getCountry(Context context, final ICallback callback) {
		// A known country is handed back at once. Otherwise a lookup runs. On a lookup error the
		// callback still receives error=false with "ZZ", and the next call tries again.
		if (!sCountry.equals("ZZ")) {
			callback.invoke(false, sCountry);
		}else{
			
			HttpRequest.getCountry(context, new ICallback () {
				@Override
				public void invoke(boolean error, Object data) {
					if (!error) {
						sCountry = (String)data;
					}
					callback.invoke(false, sCountry);
				}
			});
		}
	}
	
	public static ICallback getCallback() {
		return sCallback;
	}
	public static void setCallback(ICallback callback) {
		Configuration.sCallback = callback;
	}
	
	public static String[] getAllowableFormats() {
		return allowableFormats;
	}

	/**
	 * The array must not be null, since each entry is also passed to Video.addFormat.
	 */
	public static void setAllowableFormats(String[] allowableFormats) {
		Configuration.allowableFormats = allowableFormats;
		
		for (String s : allowableFormats) {
			Video.addFormat(s);
		}
	}

	static boolean isLooping() {
		return sIsLooping;
	}
	static void setIsLooping(boolean isLooping) {
		Configuration.sIsLooping = isLooping;
	}

	static int getBandwidth() {
		return sBandwidth;
	}

	static void setBandwidth(int bandwidth) {
		Configuration.sBandwidth = bandwidth;
	}

	static String getPublisherId() {
		return sPublisherId;
	}
	static void setPublisherId(String publisherId) {
		Configuration.sPublisherId = publisherId;
	}
	
	static String getSettingsKey() {
		return sSettingsKey;
	}
	
	static void setSettingsKey(String settingsKey) {
		Configuration.sSettingsKey = settingsKey;
	}
	
	static int getColor() {
		return sColor;
	}
	
	static void setColor(int color) {
		Configuration.sColor = color;
	}
	
	static Drawable getIcon() {
		return sIcon;
	}
	
	static void setIcon(Drawable icon) {
		Configuration.sIcon = icon;
	}

	static boolean isFullscreen() {
		return sIsFullscreen;
	}

	static void setIsFullscreen(boolean isFullscreen) {
		Configuration.sIsFullscreen = isFullscreen;
	}

	static int getWidth() {
		return sWidth;
	}

	static void setWidth(int width) {
		Configuration.sWidth = width;
	}

	static int getHeight() {
		return sHeight;
	}

	static void setHeight(int height) {
		Configuration.sHeight = height;
	}
}
