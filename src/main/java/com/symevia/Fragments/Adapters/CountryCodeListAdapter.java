/*
 * Binds CountryCode entries to spinner_row rows, each showing the country name with its code in
 * parentheses, a flag for a few codes and a check box mirroring the entry's checked flag. Rows are
 * recycled through a ViewHolder stored as the view's tag, so getView writes every shown field on
 * each call, not only when the row is first inflated.
 */
package com.symevia.Fragments.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.symevia.R;
import com.symevia.Structures.CountryCode;

import java.util.List;

public class CountryCodeListAdapter extends ArrayAdapter<CountryCode> {

	public CheckBox prevCheckSelected;
	Context mContext;
	String defaultCountry;

	/**
	 * Caches the three child views of one row so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		CheckBox countryCodeCheck;
		TextView countryCodeText;
		public ImageView flag;
	}

	public CountryCodeListAdapter(Context context, int textViewResourceId,
			List<CountryCode> countryCodes, String _default) {
		super(context, textViewResourceId, countryCodes);
		mContext = context;
		defaultCountry = _default;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent view, so the root's layout_ attributes are not applied
			// here.
			convertView = layoutInflater.inflate(R.layout.spinner_row, null);

			holder = new ViewHolder();
			holder.countryCodeCheck = (CheckBox) convertView
					.findViewById(R.id.countryCodeCheckBox);
			holder.countryCodeText = (TextView) convertView
					.findViewById(R.id.countryCodeTextView);
			holder.flag = (ImageView) convertView
					.findViewById(R.id.flagImageView);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		CountryCode code = getItem(position);

		// An entry with countryName Austria and country at reads Austria (at).
		holder.countryCodeText.setText(code.countryName + " (" + code.country
				+ ")");

		// Codes match ignoring case, so US and us both pick the us flag, and uk and gb share one
		// flag.
		if (code.country.equalsIgnoreCase("us")) {
			holder.flag.setImageResource(R.drawable.us);
		} else if (code.country.equalsIgnoreCase("uk")
				|| code.country.equalsIgnoreCase("gb")) {
			holder.flag.setImageResource(R.drawable.uk);
		} else if (code.country.equalsIgnoreCase("au")) {
			holder.flag.setImageResource(R.drawable.au);
		} else if (code.country.equalsIgnoreCase("ca")) {
			holder.flag.setImageResource(R.drawable.ca);
		} else if (code.country.equalsIgnoreCase("ch")) {
			holder.flag.setImageResource(R.drawable.ch);
		} else if (code.country.equalsIgnoreCase("at")) {
			holder.flag.setImageResource(R.drawable.at);
		} else if (code.country.equalsIgnoreCase("de")) {
			holder.flag.setImageResource(R.drawable.de);
		}

		// Set in both branches because a recycled row may still hold the previous entry's check
		// state.
		if (code.isChecked) {
			holder.countryCodeCheck.setChecked(true);
		} else {
			holder.countryCodeCheck.setChecked(false);
		}

		return convertView;
	}

}
