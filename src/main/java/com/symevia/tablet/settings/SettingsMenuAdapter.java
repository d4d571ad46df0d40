/*
 * Binds a list of settings menu labels to rows of tab_menu_settings_list_item and picks each row's
 * extras from its label text. The "Change country" row shows a flag strip chosen from
 * SymeviaApplication.countryCodeDetected. The "Notifications" row shows a checkbox that reflects
 * AppSetting.getNotificationStatus, and every other row hides both.
 */
package com.symevia.tablet.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrirel.util.CustomTextView;
import com.symevia.AppSetting;
import com.symevia.SymeviaApplication;
import com.symevia.R;

import java.util.ArrayList;

public class SettingsMenuAdapter extends BaseAdapter {

	ArrayList<String> menuList;
	private Activity mContext;
	TextView textView;
	ImageView imageView;
	/**
	 * Kept from one row to the next, so a code with no mapped flag reuses the last drawable
	 * chosen, which is us at first.
	 */
	int selectedCountryDrawable = R.drawable.us;
	SymeviaApplication application;

	public SettingsMenuAdapter(Activity context, ArrayList<String> list) {
		this.mContext = context;
		this.menuList = list;
		application = (SymeviaApplication) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal label, so duplicate labels share an id; for
		// ["A","B","A"], position 2 gets id 0.
		return menuList.indexOf(getItem(position));
	}

	/**
	 * Binds by position rather than by label: row 0 gets the flag strip and its checkbox is left
	 * as it was, while other rows hide both.
	 */
	private void previousGetViewCode(int position, View view, ViewGroup parent) {
		String name = (String) getItem(position);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (view == null)
			view = mInflater.inflate(R.layout.tab_menu_settings_list_item, null);
		if (view != null && name != null) {
			textView = (CustomTextView) view.findViewById(R.id.menuTextItem);
			textView.setText(name);

			if (position == 0) {
				View v = view.findViewById(R.id.menuStrip);
				v.setVisibility(View.VISIBLE);
				applyFlagDrawable(v);
			} else {
				View v = view.findViewById(R.id.menuStrip);
				v.setVisibility(View.GONE);
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				checkbox.setVisibility(View.GONE);
			}
			view.setTag(name);
		}
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		String name = (String) getItem(position);
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated only when none is recycled; reused rows keep their old visibility,
		// which is why every branch below sets both the strip and the checkbox.
		if (view == null)
			view = mInflater.inflate(R.layout.tab_menu_settings_list_item, null);
		if (view != null && name != null) {
			textView = (CustomTextView) view.findViewById(R.id.menuTextItem);
			textView.setText(name);
			// Matching uses the displayed label and ignores case, so renaming a label changes
			// which row gets the flag or the checkbox.
			if (name.equalsIgnoreCase("Change country")) {
				View v = view.findViewById(R.id.menuStrip);
				v.setVisibility(View.VISIBLE);
				applyFlagDrawable(v);
				CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
				checkbox.setVisibility(View.GONE);
			} else {
				View v = view.findViewById(R.id.menuStrip);
				v.setVisibility(View.GONE);
				if (name.equalsIgnoreCase("Notifications")) {
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
					checkbox.setVisibility(View.VISIBLE);
					if (AppSetting.getNotificationStatus(mContext)) {
						// Both the selected and the checked state are set from the stored setting
						// each time the row binds, which replaces any state left on a recycled
						// row.
						checkbox.setSelected(true);
						checkbox.setChecked(true);

					} else {
						checkbox.setSelected(false);
						checkbox.setChecked(false);

					}
				} else {
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkbox);
					checkbox.setVisibility(View.GONE);
				}
			}
			// With a null label the binding is skipped, so a recycled row would keep its previous
			// text and tag.
			view.setTag(name);
		}
		return view;
	}

	/**
	 * Uses the same code-to-flag mapping as CountryCodeLayout and reads the static field when the
	 * row binds, so the flag changes only when the list redraws.
	 */
	private void applyFlagDrawable(View v) {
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

		v.setBackgroundResource(selectedCountryDrawable);
	}

}
