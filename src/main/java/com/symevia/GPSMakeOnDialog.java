/*
 * Checks whether both the network and GPS location providers are on and, if they are not, offers
 * to open the system location settings. A No answer is saved in shared preferences under
 * GPSEnableRejected and read back by the constructor, so checkGPSEnabled stops prompting in later
 * instances as well as in this one.
 */
package com.symevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.LocationManager;
import android.provider.Settings;

public class GPSMakeOnDialog {

	Activity mainActivity;
	boolean isNoToEnableGPS = false; 
	
	public GPSMakeOnDialog(Activity activity){
		this.mainActivity = activity;
		SharedPreferences pref = mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0);
		isNoToEnableGPS = pref.getBoolean("GPSEnableRejected", false); 
	}

	/**
	 * Requires both providers, so either one being off returns false; unlike checkGPSEnabled, it
	 * never shows a dialog.
	 */
	public boolean isGPSEnabled(){
		 LocationManager manager = (LocationManager) mainActivity.getSystemService( Context.LOCATION_SERVICE );
		 return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER ) && manager.isProviderEnabled(LocationManager.GPS_PROVIDER );
	}
	
	
	public boolean checkGPSEnabled(){
		LocationManager manager = (LocationManager) mainActivity.getSystemService( Context.LOCATION_SERVICE );
		if(manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) && manager.isProviderEnabled(LocationManager.GPS_PROVIDER ))
			return true;
		
		else{
			// Returns false at once while the dialog may still be showing, so callers cannot wait
			// here for the user's answer.
			if(!isNoToEnableGPS)
			intializeDialog();
			return false;
		}
	}
	
	/**
	 * Does not check the rejection flag itself, so calling it directly prompts even after a No.
	 */
	public void intializeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		   
		   builder.setMessage(mainActivity.getString(R.string.GPSMessage));
		       builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		               // Yes only opens the settings screen and does not check the result, so
		               // callers learn the new state only by checking again.
		               mainActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		           }
		       });
		        
		       builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   SharedPreferences pref = mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0);
		   			Editor edit = pref.edit();
		   			edit.putBoolean("GPSEnableRejected",true).commit();
		   			isNoToEnableGPS = true;
		                dialog.cancel();
		           }
		       });
		       builder.show();
	}
	
	
}
