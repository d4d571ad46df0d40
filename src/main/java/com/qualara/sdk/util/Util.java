package com.qualara.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Device facts and URL text helpers for the ad requests.
 */
public final class Util {

	private Util() {
	}

	public static String getUserId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "DROIDtest";
	}

	/**
	 * "wifi", "mobile" and so on, or "none" without a connection.
	 */
	public static String getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info == null || info.getTypeName() == null ? "none" : info.getTypeName().toLowerCase(Locale.US);
	}

	/**
	 * "hdpi" for a high density screen, else "ldpi".
	 */
	public static String getDeviceInfo(Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		return dpi >= DisplayMetrics.DENSITY_HIGH ? "hdpi" : "ldpi";
	}

	public static String getDefaultUserAgent() {
		return System.getProperty("http.agent");
	}

	public static String urlEncode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Decodes a URL-encoded parameter; null stays null.
	 */
	public static String normalizeParameter(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
