/*
 * Shows a small dialog fragment that displays a country-prompt help layout and closes when that
 * layout is tapped. It is placed near the top left of the screen at a vertical position given by
 * the caller. newInstance puts the position into the arguments bundle, onCreate reads it back, and
 * onCreateView moves the window before inflating the layout, so the fragment must be created
 * through newInstance.
 */
package com.symevia;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.symevia.Fragments.Adapters.CountryCodeListAdapter;
import com.symevia.Structures.CountryCode;

import java.util.ArrayList;

public class CoutryChangePromtDialog extends DialogFragment implements OnClickListener {
	
	
	ArrayList<CountryCode> countryList;
	private int yPosition = 0;
	CountryCodeListAdapter adapter;
	View ParentView;
	public static boolean isShown = false;
	private static final String YPOS = "ypos";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yPosition = getArguments().getInt(YPOS);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}
	
	/**
	 * Arguments survive re-creation of the fragment, unlike constructor fields, so the position is
	 * kept across configuration changes.
	 */
	public static final CoutryChangePromtDialog newInstance(int position){
		CoutryChangePromtDialog changePromtDialog = new CoutryChangePromtDialog();
		Bundle bundle = new Bundle(1);
		bundle.putInt(YPOS, position);
		changePromtDialog.setArguments(bundle);
		return changePromtDialog;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With top-left gravity, x and y are offsets from the top-left corner of the screen; for
		// example, a position of 200 puts the top of the dialog at 190.
		this.getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
	    params.y = yPosition-10; // Here you can control the y position to where you want you dialog to "pop-up"
	    params.x = (int)getResources().getDimension(R.dimen.V150dip);
	    getDialog().getWindow().setAttributes(params);
		ParentView = inflater .inflate(R.layout.tab_country_prompt_layout, container);
			return ParentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reads the view through ParentView, so onCreateView must have run first; tapping anywhere
		// on the help layout dismisses the dialog.
		final RelativeLayout helpScreenLayout = (RelativeLayout)ParentView.findViewById(R.id.helpMessageLayout);
		helpScreenLayout.setVisibility(View.VISIBLE);
		helpScreenLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();				
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The switch has only a default branch, so clicks routed here do nothing.
		switch (v.getId()) {

		default:
			break;
		}
	}
	
	
	
}
