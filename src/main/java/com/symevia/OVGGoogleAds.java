package com.symevia;

import android.content.Context;
import android.content.pm.PackageManager;

import com.qualara.sdk.AdvertisingIdHelper;

/**
 * The values the player adds to its ad requests: the app's version and the advertising id.
 */
public class OVGGoogleAds {

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The device's advertising id, or "" where Google Play services can't give one. Blocks, so it
	 * is called off the UI thread.
	 */
	public static String getGAID(Context context) {
		try {
			AdvertisingIdHelper.Info info = AdvertisingIdHelper.getInfo(context, AdvertisingIdHelper.connect(context));
			return info == null || info.id == null ? "" : info.id;
		} catch (Exception e) {
			return "";
		}
	}
}
