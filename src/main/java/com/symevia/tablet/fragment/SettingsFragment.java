/*
 * Shows the settings menu as a list whose rows are the four names given to SettingsMenuAdapter.
 * onItemClick picks the action by comparing the clicked row's name. The country picker and About
 * are added to the page's flipper and slid to by open, while notifications toggle in place and
 * custom genres open as a dialog. loadBack removes the opened view and restores the menu header,
 * and each change refreshes the list so its rows are drawn again.
 */
package com.symevia.tablet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.AppSetting;
import com.symevia.OnCountryChange;
import com.symevia.R;
import com.symevia.SymeviaApplication;
import com.symevia.tablet.CustomEasyTracker;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.settings.AboutUsLayout;
import com.symevia.tablet.settings.CountryCodeLayout;
import com.symevia.tablet.settings.SettingsMenuAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Settings page: change the country, notifications on or off, the custom genres and About.
 * The country picker and About open on the page's flipper; back closes them.
 */
public class SettingsFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Left public so the rows can be redrawn after a change, as onPageLoaded and loadBack do.
	 */
	public SettingsMenuAdapter settingsMenuAdapter;

	private MainActivityTablet mActivity;
	private View parentView;
	private SearchLoad searchLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.settings_fragment, container, false);
		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (MainActivityTablet) getActivity();
		((TextView) parentView.findViewById(R.id.topHeaderTextTablet)).setText("Settings");
		parentView.findViewById(R.id.backButton).setOnClickListener(this);
		parentView.findViewById(R.id.menuButton).setOnClickListener(this);
		parentView.findViewById(R.id.logoHomeButton).setOnClickListener(this);
		settingsMenuAdapter = new SettingsMenuAdapter(mActivity,
				new ArrayList<String>(Arrays.asList("Change country", "Notifications", "Custom genres", "About")));
		ListView list = (ListView) parentView.findViewById(R.id.settingsListView);
		list.setAdapter(settingsMenuAdapter);
		list.setOnItemClickListener(this);
		searchLoad = new SearchLoad(mActivity, parentView);
		searchLoad.setSearchQeuryCallBackListener(mActivity.searchQueryCallBack);
		CustomEasyTracker.sendScreenView("SettingsTab");
		showMenuButton();
	}

	public void onPageLoaded() {
		loadSearchButton();
		// Null until onActivityCreated has run, so an early call only resets the search button.
		if (settingsMenuAdapter != null) {
			settingsMenuAdapter.notifyDataSetChanged();
		}
	}

	public void loadSearchButton() {
		if (searchLoad != null) {
			searchLoad.loadSearchButton();
		}
	}

	/** Back closes the open setting; false when the menu is already shown. */
	public boolean backPressedHandled() {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		// Child 0 of the flipper is the settings list.
		if (flipper.getDisplayedChild() == 0) {
			return false;
		}
		loadBack();
		return true;
	}

	private void loadBack() {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		// The shown view is captured before showPrevious so it can be removed, leaving only the
		// list in the flipper.
		View shown = flipper.getCurrentView();
		flipper.showPrevious();
		flipper.removeView(shown);
		settingsMenuAdapter.notifyDataSetChanged();
		// The menu header is restored without checking which child is now shown.
		showMenuButton();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) settingsMenuAdapter.getItem(position);
		if (name.equals("Change country")) {
			CountryCodeLayout picker = new CountryCodeLayout(mActivity);
			picker.setOnCountryChangeCallback(new OnCountryChange() {
				public void onCountryChange() {
					// The activity's country handler runs first, and the list is redrawn
					// afterwards.
					mActivity.onCountryChange.onCountryChange();
					settingsMenuAdapter.notifyDataSetChanged();
				}

				public void onCancelListener() {
					loadBack();
				}
			});
			// The picker gets the activity's RhythmBannerAllowed listener, so the banner can be
			// loaded or unloaded for the chosen country.
			picker.setRhythmAllowedListener(mActivity.bannerAllowedListener);
			open(picker);
		} else if (name.equals("Notifications")) {
			// Stores the opposite of the current status, then redraws the list.
			AppSetting.setNotificationStatus(mActivity, !AppSetting.getNotificationStatus(mActivity));
			settingsMenuAdapter.notifyDataSetChanged();
		} else if (name.equals("Custom genres")) {
			CustomGenreDialog dialog = new CustomGenreDialog();
			dialog.setCustomGenresSelectedListener(new CustomGenreDialog.CustomGenresSelectedListener() {
				// The selected genres string is not used here; the callback only marks the
				// application's default movies as changed.
				public void onCustomGenresSelected(String customGenres) {
					((SymeviaApplication) mActivity.getApplicationContext()).isDefaulMoviesChanged = true;
				}
			});
			dialog.show(getFragmentManager(), "CustomGenres");
		} else {
			open(new AboutUsLayout(mActivity));
		}
	}

	private void open(View view) {
		ViewFlipper flipper = (ViewFlipper) parentView.findViewById(R.id.genericViewFlipper);
		flipper.addView(view);
		// showNext moves to the view just added, because open is reached only from the list at
		// child 0.
		flipper.showNext();
		parentView.findViewById(R.id.menuButton).setVisibility(View.INVISIBLE);
		parentView.findViewById(R.id.backButton).setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backButton:
			loadBack();
			break;
		case R.id.menuButton:
			mActivity.mMenuDrawer.toggleMenu(true);
			break;
		case R.id.logoHomeButton:
			mActivity.loadHome();
			break;
		}
	}

	private void showMenuButton() {
		parentView.findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
		parentView.findViewById(R.id.backButton).setVisibility(View.INVISIBLE);
	}
}
