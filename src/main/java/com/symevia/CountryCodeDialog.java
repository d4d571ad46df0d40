/*
 * Lets the user pick a country from a list read from the database and saves the choice in shared
 * preferences. When the activity is created, the dialog loads the list and checks the row that
 * matches the stored location. It sets the menu strip flag and wires the close button and the
 * list. Tapping a row checks it at once and asks for confirmation: Ok saves the new code, the
 * previous code and SymeviaApplication.countryCodeDetected, then refreshes the flag, callbacks and
 * banner flag, while Cancel restores the earlier check. preCheckedPosition and currCheckedPosition
 * carry state between the tap and the confirmation buttons.
 */
package com.symevia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.symevia.Fragments.Adapters.CountryCodeListAdapter;
import com.symevia.Structures.CountryCode;
import com.symevia.database.DataBaseAccess;
import com.symevia.tablet.RhythmBannerAllowed;

import java.util.ArrayList;

public class CountryCodeDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	
	View ParentView;
	/**
	 * Static, so one flag is shared by every instance; this class only clears it, on close, Ok,
	 * Cancel and onDestroyView.
	 */
	public static boolean isShown=false;
	ArrayList<CountryCode> countryList ;
	CountryCodeListAdapter adapter;
	/**
	 * Stays true until Ok is pressed in the confirmation, and the close button uses it to decide
	 * whether to call onCancelListener.
	 */
	boolean isNothingSelected = true ;
	/**
	 * Starts as the us flag; applyFlagDrawable keeps the current value when the detected code is
	 * not one it lists.
	 */
	int currCheckedPosition, selectedCountryDrawable = R.drawable.us;
	/**
	 * Index of the row last confirmed or checked on open; -1 means none, which is why both uses
	 * also test it against the list size.
	 */
	int preCheckedPosition = -1;
	
	OnCountryChange countryChangeCallback ;
	
	public void setOnCountryChangeCallback(OnCountryChange listener){
		this.countryChangeCallback = listener ;
	}
	
	void ReserveTable(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because onActivityCreated and applyFlagDrawable look up views in it
		// after this returns.
		ParentView= inflater.inflate(R.layout.country_code_selection, null);
		
		return ParentView;
	}
	
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		 countryList = new DataBaseAccess(getActivity()).getAllCountryCode();
		 View view = ParentView.findViewById(R.id.menuStrip);
		 // The us flag is shown first; applyFlagDrawable below may replace it.
		 view.setBackgroundResource(selectedCountryDrawable);
		 
		
		 SharedPreferences pref = getActivity().getSharedPreferences(getString(R.string.SharedPref), Context.MODE_PRIVATE);
		 // "US" is used when nothing is saved; contentEquals below is case-sensitive, so a stored
		 // "us" would check no row and leave preCheckedPosition at -1.
		 String defCountry  = pref.getString(getString(R.string.SharedPrefLocation), "US");
		 applyFlagDrawable(defCountry);
		 // The loop breaks at the first match, so at most one row starts checked.
		 for(int i=0;i<countryList.size();i++){
				if(countryList.get(i).country.contentEquals(defCountry)){
					countryList.get(i).isChecked=true;					
					preCheckedPosition = i ;
					break;
				}
			}
		 
		adapter = new CountryCodeListAdapter(getActivity(), R.layout.spinner_row, countryList, defCountry) ;
		ListView listView = ((ListView)ParentView.findViewById(R.id.countryCodeListView));
		listView.setAdapter(adapter);
		listView =  (ListView)ParentView.findViewById(R.id.countryCodeListView);
		
		
		// Only a stored empty location hides the close button; with no stored value the default
		// "US" keeps it visible.
		if(defCountry.contentEquals(""))
			((Button)ParentView.findViewById(R.id.close)).setVisibility(View.INVISIBLE);

		((Button)ParentView.findViewById(R.id.close)).setOnClickListener(this);
		
		listView.setOnItemClickListener(this);
		
	}
	
	/**
	 * The flag is chosen from SymeviaApplication.countryCodeDetected. Codes not listed here,
	 * compared case-insensitively, keep the current drawable; "gb" maps to the uk flag.
	 */
	private void applyFlagDrawable(String defCountry){
		
		View view = ParentView.findViewById(R.id.menuStrip);
		 if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("us")){
			 selectedCountryDrawable = R.drawable.us;
			 
		 }else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("uk")|| SymeviaApplication.countryCodeDetected.equalsIgnoreCase("gb")){
			 selectedCountryDrawable = R.drawable.uk;
			 
		 }else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("au")){
			 selectedCountryDrawable = R.drawable.au;
			 
		 }else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("ca")){
			 selectedCountryDrawable = R.drawable.ca;
			 
		 }else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("ch")){
			 selectedCountryDrawable = R.drawable.ch;
			 
		 }else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("at")){
			 selectedCountryDrawable = R.drawable.at;
			 
		 }else if(SymeviaApplication.countryCodeDetected.equalsIgnoreCase("de")){
			 selectedCountryDrawable = R.drawable.de;
		 }
		 view.setBackgroundResource(selectedCountryDrawable);
		 
	}
	
	@Override
	public void onClick(View view) {
		
		int id = view.getId();
		switch(id){
		case R.id.close:
			// no country confirmed yet: notify the cancel listener
			if(isNothingSelected && countryChangeCallback!=null)
				countryChangeCallback.onCancelListener();
				
			isShown = false; 
			dismiss();
			
			break;
		}
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		// Held final so the Cancel listener can refresh the same adapter.
		final CountryCodeListAdapter adapterSelected  = ((CountryCodeListAdapter)parent.getAdapter());
		CountryCodeListAdapter.ViewHolder holderSelected  = (CountryCodeListAdapter.ViewHolder)view.getTag();
		// Unchecks the earlier row before checking the tapped one, so one row shows as checked.
		// For example, with row 2 saved and row 5 tapped, row 2 goes false and row 5 true until Ok
		// or Cancel.
		if(preCheckedPosition < countryList.size() && preCheckedPosition !=-1)
		countryList.get(preCheckedPosition).isChecked= false;
		
		currCheckedPosition = position;
		countryList.get(currCheckedPosition).isChecked =true;
		adapterSelected.notifyDataSetChanged();

		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		// Not cancelable, so the back key cannot close it and Ok or Cancel always runs to save or
		// restore the check state.
		build.setCancelable(false);
		build.setMessage("Do you want to change country?");
		build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isNothingSelected = false;
				preCheckedPosition = currCheckedPosition;
				dialog.dismiss();
				
				String countryPreferred = countryList.get(currCheckedPosition).country;
				SharedPreferences pref  = getActivity().getSharedPreferences(getString(R.string.SharedPref), Context.MODE_PRIVATE);
				// The old location, defaulting to "", is stored as the previous one; going from
				// "US" to "DE" saves Prev "US" and Location "DE".
				String country  = pref.getString(getActivity().getString(R.string.SharedPrefLocation), "");
				SharedPreferences.Editor editor  = pref.edit();
				editor.putString(getString(R.string.SharedPrefLocationPrev), country);
				editor.putString(getString(R.string.SharedPrefLocation), countryPreferred);
				// commit writes synchronously, so the preferences are updated before the flag and
				// callbacks below run.
				editor.commit();
				
				// applyFlagDrawable picks the flag from this static, so it must be set before that
				// call.
				SymeviaApplication.countryCodeDetected = countryPreferred;
				
				applyFlagDrawable(countryPreferred);
				
				if(countryChangeCallback!=null){
					countryChangeCallback.onCountryChange();
				}
				checkForRhythmBannerAllowed(countryPreferred);
				isShown=false;
			}
		});

		build.setNegativeButton("Cancel", new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Unchecks the tapped row and re-checks the row that was last saved, or the one
				// checked when the fragment opened.
				countryList.get(currCheckedPosition).isChecked= false;

				if(preCheckedPosition < countryList.size() && preCheckedPosition !=-1)
					countryList.get(preCheckedPosition).isChecked= true;		
				adapterSelected.notifyDataSetChanged();
				
				isShown=false;
			}
		});

		AlertDialog alertDialog = build.create();
		alertDialog.show();
		
		
		
	}
	
	
	/**
	 * Reads the shared static flag, so it answers for every instance at once.
	 */
	public boolean isShown(){
		return isShown ;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing here covers dismissals that skip the close, Ok and Cancel handlers.
		isShown = false ;
	}
	
	
	RhythmBannerAllowed rhythmBannerAllowedListener;
	public void setRhythmAllowedListener(RhythmBannerAllowed listener){
		this.rhythmBannerAllowedListener = listener;
	}
	
	/**
	 * The banner is allowed only for "us" or "in", ignoring case; any other code, such as "DE",
	 * sets the flag false and asks the listener to unload the banner, while the allowed branch
	 * calls no listener.
	 */
	private void checkForRhythmBannerAllowed(String countryCodeDetected) {
		
		if(!(countryCodeDetected.equalsIgnoreCase("us")) && !(countryCodeDetected.equalsIgnoreCase("in"))){
			AppSetting.ISRHYTHM_BANNER_ALLOWED = false;
			
			if(rhythmBannerAllowedListener != null){
				rhythmBannerAllowedListener.unloadRhythmBannerIfAny();
			}
			
			
		}else{
			AppSetting.ISRHYTHM_BANNER_ALLOWED = true;
		}
	}
	
	
}
