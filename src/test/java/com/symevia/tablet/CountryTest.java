/*
 * Checks how the tablet activity takes up a detected country and which countries allow the rhythm
 * banner. The Geocoder shadow makes every coordinate resolve to a United Kingdom address. The
 * first test grants location permissions, enables both providers, sends a location once the app is
 * detecting, accepts the dialog naming the country, and checks the stored code and the Movies
 * page. The second sets the country before creating the activity and reads the flag it computes.
 */
package com.symevia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.symevia.AppSetting;
import com.symevia.LocalServerTest;
import com.symevia.SymeviaApplication;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@Config(shadows = CountryTest.LondonGeocoder.class)
public class CountryTest extends LocalServerTest {

	/** The device's geocoder: every place it is asked about lies in the United Kingdom. */
	@Implements(Geocoder.class)
	public static class LondonGeocoder {
		/**
		 * Reports a geocoder as present, so the app can use reverse geocoding at all.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.UK);
			// The address carries "UK" as its code, yet the dialog and stored code are expected to
			// read GB.
			address.setCountryCode("UK");
			address.setCountryName("United Kingdom");
			return List.of(address);
		}
	}

	@Test
	public void aDetectedCountryIsNoticedAdoptedAndReloadsThePages() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		MainActivityTablet activity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
		// The location is sent only once the app reports it is detecting, so its listener is in
		// place before the update arrives.
		waitFor(() -> SymeviaApplication.isDetectingCountryCode);
		Location london = new Location(LocationManager.NETWORK_PROVIDER);
		london.setLatitude(51.5);
		london.setLongitude(-0.12);
		// Sent through both network and GPS providers, so either listener gets it.
		shadowOf(lm).simulateLocation(london);
		shadowOf(lm).simulateLocation(LocationManager.GPS_PROVIDER, london);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
				&& String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage()).contains("United Kingdom (GB)"));
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GB", SymeviaApplication.countryCodeDetected);
		assertEquals("the pages ask for the new country", "GB", SymeViaApiCallsTabletv2.COUNTRY_CODE);
		android.widget.ListView menu = (android.widget.ListView) activity.mMenuDrawer.findViewById(com.symevia.R.id.menuDrawerListView);
		// Drawer row 1 opens the Movies page, whose affiliate button must be gone for GB.
		menu.performItemClick(menu, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no Amazon outside the US", android.view.View.GONE,
				activity.moviesFragment.getView().findViewById(com.symevia.R.id.amazon_button).getVisibility());
	}

	@Test
	public void theRhythmBannerIsAllowedInTheUsAndIndiaOnly() {
		// Each pair is a country code and the flag value expected once an activity is created with
		// it.
		for (String[] country : new String[][] { { "US", "true" }, { "IN", "true" }, { "GB", "false" } }) {
			SymeviaApplication.countryCodeDetected = country[0];
			// create() alone suffices: the flag is expected to be set during creation.
			Robolectric.buildActivity(MainActivityTablet.class).create();
			assertEquals(country[0], Boolean.parseBoolean(country[1]), AppSetting.ISRHYTHM_BANNER_ALLOWED);
		}
		// GB runs last, so the static flag is left false for whatever runs next in the same
		// process.
		assertFalse(AppSetting.ISRHYTHM_BANNER_ALLOWED);
	}
}
