package com.qualara.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;

/**
 * Reads the advertising id that Google Play services keeps. The SDK bundles no Play services
 * client, so connect reports what it finds and no id is read; AdBase then uses its user id.
 */
public final class AdvertisingIdHelper {

	static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static final class Info {
		public String id;
		public boolean limitAdTrackingEnabled;
	}

	private AdvertisingIdHelper() {
	}

	public static Info connect(Context context) throws IOException, PlayServicesNotAvailableException, PlayServicesRepairableException {
		try {
			context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new PlayServicesNotAvailableException("Google Play services is not installed");
		}
		throw new PlayServicesRepairableException("Google Play services client is not bundled");
	}

	public static Info getInfo(Context context, Info connection) throws IOException {
		return connection;
	}
}
