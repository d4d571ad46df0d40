/*
 * Shows a country picker inside a RelativeLayout built from settings_country_code_selection.
 * Construction inflates the layout and calls displayContent, which loads the country rows from
 * DataBaseAccess, checks the row that matches the stored location preference, and wires the list
 * and the close button to this object. Tapping a row moves the check mark and asks for
 * confirmation. Ok writes the old and new codes to SharedPreferences, updates
 * SymeviaApplication.countryCodeDetected, redraws the flag strip, notifies the OnCountryChange
 * callback and sets AppSetting.ISRHYTHM_BANNER_ALLOWED. Cancel puts the earlier check mark back.
 */
package com.symevia.tablet.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.symevia.AppSetting;
import com.symevia.Fragments.Adapters.CountryCodeListAdapter;
import com.symevia.OnCountryChange;
import com.symevia.SymeviaApplication;
import com.symevia.R;
import com.symevia.Structures.CountryCode;
import com.symevia.database.DataBaseAccess;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.RhythmBannerAllowed;

import java.util.ArrayList;

public class CountryCodeLayout extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	View ParentView;
	Context mContext;
	CountryCodeListAdapter adapter;
	ArrayList<CountryCode> countryList;
	/**
	 * Index of the row tapped most recently; the dialog buttons read it after onItemClick has
	 * returned.
	 */
	int currCheckedPosition;
	/**
	 * Stays true until a change is confirmed with Ok, so closing after picks that were only
	 * cancelled is reported as a cancel.
	 */
	boolean isNothingSelected = true;
	int selectedCountryDrawable = R.drawable.us;
	/**
	 * Shared by every instance; the code here only ever sets it to false, on close, Ok or Cancel.
	 */
	public static boolean isShown = false;
	/**
	 * Index of the confirmed checked row, or -1 when the stored country matched no row.
	 */
	int preCheckedPosition = -1;
	OnCountryChange countryChangeCallback;
	RhythmBannerAllowed rhythmBannerAllowedListener;
	MainActivityTablet mActivity;

	public CountryCodeLayout(MainActivityTablet activity) {
		super(activity);
		mActivity = activity;
		mContext = activity;
		initialize();
	}

	private void initialize() {
		ParentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.settings_country_code_selection, null);
		addView(ParentView);
		displayContent();

	}

	public void displayContent() {

		// Any exception, such as a failed database read, is printed and swallowed, so later steps
		// such as attaching the click listeners may not run.
		try {
			DataBaseAccess dataAccess = new DataBaseAccess(mActivity);
			countryList = dataAccess.getAllCountryCode();
			View view = ParentView.findViewById(R.id.menuStrip);
			// Paints the default us flag first; applyFlagDrawable below replaces it only for a
			// recognised code.
			view.setBackgroundResource(selectedCountryDrawable);

			SharedPreferences pref = mActivity.getSharedPreferences(mActivity.getString(R.string.SharedPref),
					Context.MODE_PRIVATE);
			// Falls back to "US" when no location has been stored.
			String defCountry = pref.getString(mActivity.getString(R.string.SharedPrefLocation), "US");
			applyFlagDrawable(defCountry);

			// Case-sensitive match where the first equal row wins; with no match, no row starts
			// checked and preCheckedPosition stays -1.
			for (int i = 0; i < countryList.size(); i++) {
				if (countryList.get(i).country.contentEquals(defCountry)) {
					countryList.get(i).isChecked = true;
					preCheckedPosition = i;
					break;
				}
			}

			adapter = new CountryCodeListAdapter(mActivity, R.layout.spinner_row, countryList, defCountry);
			ListView ll = (ListView) ParentView.findViewById(R.id.countryCodeListView);
			ll.setAdapter(adapter);

			ListView listView = (ListView) ParentView.findViewById(R.id.countryCodeListView);
			// The close button is hidden only when the stored location is an empty string, because
			// a missing preference yields "US" instead.
			if (defCountry.contentEquals("")) {
				Button b = (Button) ParentView.findViewById(R.id.close);
				b.setVisibility(View.INVISIBLE);
			}
			Button b = (Button) ParentView.findViewById(R.id.close);
			b.setOnClickListener(this);

			listView.setOnItemClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The callback receives onCountryChange after a confirmed change, and onCancelListener when
	 * the panel is closed without one.
	 */
	public void setOnCountryChangeCallback(OnCountryChange country) {
		countryChangeCallback = country;
	}

	/**
	 * The flag follows SymeviaApplication.countryCodeDetected. A code not listed below keeps the
	 * current drawable. "uk" and "gb" share one flag.
	 */
	private void applyFlagDrawable(String defCountry) {
		View view = ParentView.findViewById(R.id.menuStrip);

		if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("us"))
			selectedCountryDrawable = R.drawable.us;
		else if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("uk") ||
				SymeviaApplication.countryCodeDetected.equalsIgnoreCase("gb"))
			selectedCountryDrawable = R.drawable.uk;
		else if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("au"))
			selectedCountryDrawable = R.drawable.au;
		else if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("ca"))
			selectedCountryDrawable = R.drawable.ca;
		else if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("ch"))
			selectedCountryDrawable = R.drawable.ch;
		else if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("at"))
			selectedCountryDrawable = R.drawable.at;
		else if (SymeviaApplication.countryCodeDetected.equalsIgnoreCase("de"))
			selectedCountryDrawable = R.drawable.de;

		view.setBackgroundResource(selectedCountryDrawable);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			// Reports a cancel only when this instance has not confirmed any change.
			if (isNothingSelected && countryChangeCallback != null)
				countryChangeCallback.onCancelListener();
			isShown = false;
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		CountryCodeListAdapter adapter = (CountryCodeListAdapter) l.getAdapter();
		final CountryCodeListAdapter.ViewHolder holder = (CountryCodeListAdapter.ViewHolder) v.getTag();

		// The bound check guards against a previous index that does not fit the current list.
		if ((preCheckedPosition < countryList.size()) && preCheckedPosition != -1)
			countryList.get(preCheckedPosition).isChecked = false;
		// Example: with row 2 confirmed and row 5 tapped, row 2 is unchecked and row 5 checked
		// here; Cancel reverses both, while Ok makes 5 the new preCheckedPosition.
		currCheckedPosition = position;
		countryList.get(currCheckedPosition).isChecked = true;
		adapter.notifyDataSetChanged();
		AlertDialog.Builder build = new AlertDialog.Builder(mActivity);
		// The dialog cannot be dismissed by tapping outside it, so it closes only through Ok or
		// Cancel, and each of those settles the check marks.
		build.setCancelable(false);
		build.setMessage("Do you want to change country?");
		build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				isNothingSelected = false;
				preCheckedPosition = currCheckedPosition;
				dialog.dismiss();
				String countryPreferred = countryList.get(currCheckedPosition).country;
				SharedPreferences pref = mActivity.getSharedPreferences(
						mActivity.getString(R.string.SharedPref), Context.MODE_PRIVATE);
				// Reads the current location before it is overwritten, so the prior value can be
				// kept under SharedPrefLocationPrev; this is empty when nothing was stored.
				String country = pref.getString(
						mActivity.getString(R.string.SharedPrefLocation), "");
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(mActivity.getString(R.string.SharedPrefLocationPrev), country);
				editor.putString(mActivity.getString(R.string.SharedPrefLocation), countryPreferred);
				// commit writes synchronously, so the new location is saved before the callbacks
				// below run.
				editor.commit();

				// Must be set before applyFlagDrawable runs, because that method picks the flag
				// from this field.
				SymeviaApplication.countryCodeDetected = countryPreferred;

				applyFlagDrawable(countryPreferred);

				if (countryChangeCallback != null)
					countryChangeCallback.onCountryChange();

				checkForRhythmBannerAllowed(countryPreferred);

				isShown = false;
			}
		});
		build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The tapped row is unchecked first, so that if it is also the confirmed row, the
				// next step checks it again.
				countryList.get(currCheckedPosition).isChecked = false;
				if ((preCheckedPosition < countryList.size())
						&& preCheckedPosition != -1)
					countryList.get(preCheckedPosition).isChecked = true;
				// This is the list's adapter taken in onItemClick, not the field of the same name.
				adapter.notifyDataSetChanged();
				isShown = false;

			}

		});
		AlertDialog alertDialog = build.create();
		alertDialog.show();
	}


	public void setRhythmAllowedListener(RhythmBannerAllowed rhythmBannerAllowed) {
		rhythmBannerAllowedListener = rhythmBannerAllowed;
	}

	/**
	 * Only "us" and "in", in any case, allow the banner; any other code clears the flag and asks
	 * the listener, if one is set, to unload a banner.
	 */
	private void checkForRhythmBannerAllowed(String countryDetected) {
		if (countryDetected.equalsIgnoreCase("us") || countryDetected.equalsIgnoreCase("in")) {
			AppSetting.ISRHYTHM_BANNER_ALLOWED = true;
		} else {
			AppSetting.ISRHYTHM_BANNER_ALLOWED = false;
			if (rhythmBannerAllowedListener != null)
				rhythmBannerAllowedListener.unloadRhythmBannerIfAny();
		}
	}
}
