package com.symevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application object: the country in use, the state of the location detection and the
 * connection check that every page makes before it calls the server.
 */
public class SymeviaApplication extends Application {

	public enum TrailersFilterTag {
		movie_trailer, tv_trailer, game_trailer
	}

	public enum MovieClipsFilterTag {
		movie_clip, interview, review, behind_the_scenes
	}

	public static MainActivity mainActivity;
	/** The country the catalogue is asked for; the saved choice once the app has started. */
	public static String countryCodeDetected = "US";
	public static boolean isDetectingCountryCode;
	public static double GPSLattitude, GPSLongitude;
	public static boolean isLocationConfDialogShown;
	private static SymeviaApplication instance;

	/** Set when the default movies change, so that the Movies and TV pages reload once. */
	public boolean isDefaulMoviesChanged;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		countryCodeDetected = getSharedPreferences(getString(R.string.SharedPref), Context.MODE_PRIVATE)
				.getString(getString(R.string.SharedPrefLocation), countryCodeDetected);
	}

	/** True on a large screen, where the tablet screens are laid out. */
	public static boolean isToLoadTabletUI() {
		return !instance.getResources().getBoolean(R.bool.isNormal);
	}

	public boolean isInternetConnectionAvail() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the message with an Ok button that closes it. */
	public void showInternetOKDialog(String message, Activity activity) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(getString(R.string.Ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
