/*
 * Reads and writes the app's settings one key at a time, opening the private preferences file
 * again on each call. Every write commits before it returns. Unset flags read false, except
 * notifications, which read true, and the page reads 0. The two country keys are named by string
 * resources and are the same keys CountryCodeDialog writes directly when a change is confirmed.
 */
package com.symevia;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the SharedPreferences file named by R.string.SharedPref. Text
 * settings read "" when unset.
 */
public class AppSetting {

	/** Whether the Rhythm banner may show in the current country. */
	public static boolean ISRHYTHM_BANNER_ALLOWED = false;
	/** Friction of the horizontal strips. */
	public static float frictionCoeff = 0.05f;

	/**
	 * The file name is looked up from the resource on every call; MODE_PRIVATE keeps the file to
	 * this app.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(context.getString(R.string.SharedPref), Context.MODE_PRIVATE);
	}

	private static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void putString(Context context, String key, String value) {
		// commit writes on the calling thread and returns only once the value is stored, so a get
		// right after sees it.
		prefs(context).edit().putString(key, value).commit();
	}

	private static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * Holds a code string under this key, not a boolean; it reads "" until one is saved.
	 */
	public static String getCountryCodeDialogShown(Context context) {
		return getString(context, "CountryCodeDialogShown");
	}

	public static void setCountryCodeDialogShown(Context context, String code) {
		putString(context, "CountryCodeDialogShown", code);
	}

	public static String getCountryCodeDialogShownForNotDetect(Context context) {
		return getString(context, "CountryCodeDialogShownForNotDetect");
	}

	public static void setCountryCodeDialogShownForNotDetect(Context context, String code) {
		putString(context, "CountryCodeDialogShownForNotDetect", code);
	}

	/**
	 * Same key CountryCodeDialog reads and writes, but that dialog falls back to "US" when the key
	 * is unset, while this returns "".
	 */
	public static String getCountryCode(Context context) {
		return getString(context, context.getString(R.string.SharedPrefLocation));
	}

	/**
	 * Holds the location that was current before the last change confirmed in CountryCodeDialog,
	 * or "" if none was stored then.
	 */
	public static String getPrevCountryCode(Context context) {
		return getString(context, context.getString(R.string.SharedPrefLocationPrev));
	}

	/** The tablet page shown: Featured 0, Movies 1, Celebrity 2, Videos 3, History 4, Search 5, Settings 6, TV 7. */
	public static int getCurrentPageVisible(Context context) {
		// Reads 0, the Featured page, when nothing was saved.
		return prefs(context).getInt("CurrentPageVisible", 0);
	}

	public static void setCurrentPageVisible(Context context, int page) {
		prefs(context).edit().putInt("CurrentPageVisible", page).commit();
	}

	public static boolean getBrowseAll(Context context) {
		return prefs(context).getBoolean("BrowseAll", false);
	}

	public static void setBrowseAll(Context context, boolean all) {
		putBoolean(context, "BrowseAll", all);
	}

	public static boolean getGenreAll(Context context) {
		return prefs(context).getBoolean("GenreAll", false);
	}

	public static void setGenreAll(Context context, boolean all) {
		putBoolean(context, "GenreAll", all);
	}

	public static boolean isMyGenreActive(Context context) {
		return prefs(context).getBoolean("MyGenreActive", false);
	}

	public static void setMyGenreActive(Context context, boolean active) {
		putBoolean(context, "MyGenreActive", active);
	}

	/** The custom genres, joined with "|", with "_" for spaces. */
	public static String getCustomGenres(Context context) {
		return getString(context, "CustomGenres");
	}

	public static void setCustomGenres(Context context, String genres) {
		putString(context, "CustomGenres", genres);
	}

	public static boolean getNotificationStatus(Context context) {
		// The only flag here that defaults to true, so notifications stay on until set off.
		return prefs(context).getBoolean("NotificationStatus", true);
	}

	public static void setNotificationStatus(Context context, boolean on) {
		putBoolean(context, "NotificationStatus", on);
	}

	public static String getIrisUserName(Context context) {
		return getString(context, "IrisUserName");
	}

	public static void saveIrisUsername(Context context, String name) {
		putString(context, "IrisUserName", name);
	}

	public static String getIrisAccessToken(Context context) {
		return getString(context, "IrisAccessToken");
	}

	public static void saveIrisAccessToken(Context context, String token) {
		putString(context, "IrisAccessToken", token);
	}

	public static String getIrisExperience(Context context) {
		return getString(context, "IrisExperience");
	}

	public static void saveIrisExperience(Context context, String experience) {
		putString(context, "IrisExperience", experience);
	}
}
