package com.qualara.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public enum GeoLocator {

	instance;

	//------------------------------------------------------ PRIVATE DATA ----------------------------------------------------//

	// 60-sec minimum between location requests.
	private static final long LOCATION_EXPIRATION_TIME = 60000;

	// Update Interval = zero, for immediate location (not repeated).
	private static final long LOCATION_UPDATE_INTERVAL = 0;
	private static final float LOCATION_DISTANCE = 0.0f;

	private static boolean locationPermitted = false;
	public static boolean isLocationPermitted() { return locationPermitted; }
	private long lastLocationTime = 0;
	private Location lastLocation = null;
	public final Location getLastLocation() { return lastLocation; }
	// Listener still waiting for its first fix, and the manager it is registered with.
	private LocationManager pendingManager = null;
	private LocationListener pendingListener = null;

	//--------------------------------------------- Location Permission Checking ---------------------------------------------//

	// Records and returns whether COARSE or FINE location permission is granted.
	public static boolean checkLocationPermission(Context context) {
		// A null context counts as not permitted. The static flag is what isLocationPermitted
		// reports.
		locationPermitted = (context != null && (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) ==
				PackageManager.PERMISSION_GRANTED));
		return locationPermitted;
	}

	// Wrapper around Android Location Api. Builds criteria based on Accuracy and other preferences,
	// which then decides which provider is best. Once a provider is received, the request
	// provides an instant update via a LocationListener.

	public final void requestLocation(final Context context) {

		if(!checkLocationPermission(context)) {
			RhythmLog.format("You must add Coarse or Fine permissions to access Geo Location");
			return;
		}

		// Returns early while a fix is under 60 s old: a fix at 100000 ms suppresses calls until
		// 160000 ms. Until the first fix arrives, lastLocation is null and every call requests
		// again.
		if(context == null || (lastLocation != null && System.currentTimeMillis() <= lastLocationTime + LOCATION_EXPIRATION_TIME))
			return;

		synchronized (this) {
			lastLocationTime = System.currentTimeMillis();

			Criteria criteria;
			LocationManager locationManager = null;
			String provider = null;
			// COARSE is tried first. FINE is used only when COARSE yields no provider, so a coarse
			// provider wins when both permissions are held.
			if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				RhythmLog.format("ACCESS_COARSE_LOCATION enabled");
				locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_COARSE);
					// Excludes providers that may incur monetary cost. With enabledOnly true,
					// getBestProvider returns null when no enabled provider matches.
					criteria.setCostAllowed(false);
					provider = locationManager.getBestProvider(criteria, true);
				}
			}

			if (provider == null && context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				RhythmLog.format("ACCESS_FINE_LOCATION enabled");
				locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
				if (locationManager != null) {
					criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setCostAllowed(false);
					provider = locationManager.getBestProvider(criteria, true);
				}
			}

			if(provider == null){
				RhythmLog.format("No Geo Location Providers are available");
				return;
			}

			// Debugging Result - Which Location Provider are we Using?
			RhythmLog.format("Geo Provider:" + provider);

			// Only one listener waits for a fix at a time; an earlier one is replaced.
			if (pendingListener != null) {
				pendingManager.removeUpdates(pendingListener);
				pendingListener = null;
				pendingManager = null;
			}

			// Final copy so the anonymous listener can unregister itself.
			final LocationManager manager = locationManager;
			// Zero interval and distance ask for the earliest update. The listener removes itself
			// after the first fix, making this one-shot, and its callbacks run on the main looper.
			final LocationListener listener = new LocationListener()
			{
				@Override
				public final void onLocationChanged(Location location)
				{
					lastLocation = location;
					// Restarts the expiration window from the fix, not from the request.
					lastLocationTime = System.currentTimeMillis();
					manager.removeUpdates(this);
					synchronized (GeoLocator.this) {
						if (pendingListener == this) {
							pendingListener = null;
							pendingManager = null;
						}
					}
					RhythmLog.format("Found Geo Location; Lat:" + lastLocation.getLatitude() + ", Long:" + lastLocation.getLongitude());
				}

				@Override
				public final void onProviderDisabled(String provider) {}
				@Override
				public final void onProviderEnabled(String provider) {}
				@Override
				public final void onStatusChanged(String provider, int status, Bundle extras) {}
			};
			pendingManager = manager;
			pendingListener = listener;
			locationManager.requestLocationUpdates(provider, LOCATION_UPDATE_INTERVAL, LOCATION_DISTANCE, listener, context.getMainLooper());
		}
	}
}
