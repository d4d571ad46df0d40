/*
 * Detects the device's country from a single coarse location fix and reacts to it. getGPSLocation
 * picks the best enabled low-power coarse provider and registers a GPSLocationListener. That
 * listener's first fix stores the coordinates in SymeviaApplication, unregisters the listener and
 * starts a GPSFixAsynTask. The task reverse-geocodes those coordinates off the main thread, then
 * on the main thread shows a confirmation dialog when the country differs from the saved location,
 * and updates the banner setting. The callback and banner listener should be set before the fix
 * arrives, since they are read only when the task finishes and when the dialog is closed.
 */
package com.symevia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.symevia.database.DataBaseAccess;
import com.symevia.tablet.RhythmBannerAllowed;

import java.io.IOException;
import java.util.List;

public class CountryDetection {
	LocationManager locationManager;
	LocationListener mlocListener;
	Activity mainActivity;
	/**
	 * Minimum time between location updates in milliseconds: 3600000 ms is one hour.
	 */
	private long MIN_TIME_CONST = 3600000;
	OnCountryChange countryChangeCallback;
	RhythmBannerAllowed  rhythmBannerAllowedListener;
	
	public CountryDetection(Activity activity){
		this.mainActivity = activity;
		
	}
	
	
	/**
	 * Requests updates rather than reading a last-known location, so nothing happens until the
	 * provider delivers a fix.
	 */
	public void getGPSLocation(){
		mlocListener = new GPSLocationListener(mainActivity);
		Log.d("On getGPSLocation()", "requesting gps location");
		locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
	    Criteria myCriteria = new Criteria();
	    myCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
	    myCriteria.setPowerRequirement(Criteria.POWER_LOW);
	    // Passing true limits the choice to enabled providers, so null means none is enabled;
	    // detection is then skipped and the detecting flag is left unset.
	    String myProvider = locationManager.getBestProvider(myCriteria, true); 
	    if(myProvider == null){
	    	Log.d("On getGPSLocation()", "no enabled location provider");
	    	return;
	    }
	    // Updates need at least one hour and 100000 metres between them, but only the first fix is
	    // used because the listener removes itself.
	    locationManager.requestLocationUpdates(myProvider, MIN_TIME_CONST, 100000, mlocListener);
	    SymeviaApplication.isDetectingCountryCode = true;
    }
	
	public void setOnCountryChangeCallback(OnCountryChange listener){
		this.countryChangeCallback = listener;
	}
	
	/**
	 * Allows the banner only for the codes us and in, compared ignoring case; any other code,
	 * including an empty one, disables it and asks the listener to unload any banner already
	 * shown.
	 */
	private void checkForRhythmBannerAllowed(String countryCodeDetected) {
		Log.d("In checkForRhythmBannerAllowed", "CheckForRhythmBannerAllowed or not.");
		if(countryCodeDetected.equalsIgnoreCase("us") || countryCodeDetected.equalsIgnoreCase("in")){
			AppSetting.ISRHYTHM_BANNER_ALLOWED=true;
			Log.d("In checkForRhythmBannerAllowed", "AppSetting.ISRHYTHM_BANNER_ALLOWED=true;");
			if(rhythmBannerAllowedListener!=null){
				Log.d("In checkForRhythmBannerAllowed", "Loading RhythmBanner.");
				rhythmBannerAllowedListener.loadRhythmBanner();
			}
		}else{
			AppSetting.ISRHYTHM_BANNER_ALLOWED=false;
			Log.d("In checkForRhythmBannerAllowed", "AppSetting.ISRHYTHM_BANNER_ALLOWED=false;");
			if(rhythmBannerAllowedListener!=null){
				Log.d("In checkForRhythmBannerAllowed", "UnLoading RhythmBanner.");
				rhythmBannerAllowedListener.unloadRhythmBannerIfAny();
			}
		}
		
	}

	
	public void setRhythmBannerAllowedListener(RhythmBannerAllowed bannerAllowedListener) {
		Log.d("In setRhythmBannerAllowedListener", "The bannerAllowedListener is set.");
		this.rhythmBannerAllowedListener = bannerAllowedListener;
	}


	/**
	 * Receives the location fix and holds the detected code and name, which the background task
	 * writes and the dialog methods read.
	 */
	class GPSLocationListener implements LocationListener {
		
		
		/**
		 * Starts empty so that the check in onPostExecute treats a failed lookup as nothing
		 * detected.
		 */
		String countryCodeDetected="";
		String countryName;
		Activity mainActivity;
		GPSFixAsynTask GPSFixAsynTask;
		
		public GPSLocationListener(Activity _activity){
			this.mainActivity = _activity;
		}
			
		public void onLocationChanged(Location loc) {
			SymeviaApplication.GPSLattitude = loc.getLatitude();
			SymeviaApplication.GPSLongitude = loc.getLongitude();
		   	Log.d("On Location Changed","in country detection class");
			if(locationManager!=null){
				// Unregisters after the first fix so geocoding runs once per getGPSLocation
				// request.
				locationManager.removeUpdates(mlocListener);
			}
			// An AsyncTask instance can execute only once, so a new one is created; a task that is
			// still running is left alone rather than started twice.
			if(GPSFixAsynTask==null || !(GPSFixAsynTask.getStatus()==AsyncTask.Status.RUNNING)){
				GPSFixAsynTask = new GPSFixAsynTask();
				GPSFixAsynTask.execute();
			}
		}	
		
		 private void showInformationThatCountryHasBeenDetected() {
			 // Skips the dialog if one was already shown in this process or if this same code
			 // already triggered it; for example, a recorded dialog code of FR with FR detected
			 // again shows nothing.
			 if(SymeviaApplication.isLocationConfDialogShown || AppSetting.getCountryCodeDialogShown(mainActivity).contentEquals(countryCodeDetected)){
					return;
				}
			 SymeviaApplication.isLocationConfDialogShown = true;
	         AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
	         builder.setCancelable(false);
	         builder.setMessage("We have detected that you are currently located in " +countryName + " ("+ countryCodeDetected +"). If this is incorrect or you travel abroad, please feel free to change your location in our setting option located in the menu of this application.");
	         builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface di, final int id) {
	             DataBaseAccess access = new DataBaseAccess(mainActivity);
					 // On close, a supported code becomes the app-wide code, is saved as the
					 // location and fires the change callback; an unsupported code leaves the
					 // app-wide code unchanged and writes that code back as the saved location.
					 if(access.checkCountryCodeSupported(countryCodeDetected)){					 
						 SymeviaApplication.countryCodeDetected = countryCodeDetected;
						 SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
						 Editor editor = pref.edit();
						 editor.putString(mainActivity.getString(R.string.SharedPrefLocation), countryCodeDetected).commit();
						 if(countryChangeCallback!=null)
							 countryChangeCallback.onCountryChange();
					 }else{
							 SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
							 Editor editor = pref.edit();
							 editor.putString(mainActivity.getString(R.string.SharedPrefLocation), SymeviaApplication.countryCodeDetected).commit();
					 }
	      }
	  });
	         if(!mainActivity.isDestroyed()) builder.show();
	     	// Recorded even when the activity is destroyed and the dialog is not shown, so the
	     	// same code will not prompt again.
	     	AppSetting.setCountryCodeDialogShown(mainActivity, countryCodeDetected);
	     	SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
		 	Editor editor = pref.edit();
		 	editor.putBoolean("Dialog", true).commit();
		 	
	    }
		 

		 /**
		  * Uses the same once-per-code guard as the detected dialog, but with its own recorded
		  * code; closing saves the current app-wide code as the location.
		  */
		 private void showInformationThatCountryNotDetected() {
			 if(SymeviaApplication.isLocationConfDialogShown || AppSetting.getCountryCodeDialogShownForNotDetect(mainActivity).contentEquals(countryCodeDetected)){
					return;
				}
			 SymeviaApplication.isLocationConfDialogShown = true;
	         AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
	         builder.setCancelable(false);
	         builder.setMessage("If you travel abroad, please feel free to change your location in our setting option located in the menu of this application.");
	         builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
	            public void onClick(final DialogInterface di, final int id) {
                 di.dismiss();
	             SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
				 Editor editor = pref.edit();
				 editor.putString(mainActivity.getString(R.string.SharedPrefLocation), SymeviaApplication.countryCodeDetected).commit();
	      }
	  });
	           builder.show();
	     	AppSetting.setCountryCodeDialogShownForNotDetect(mainActivity, countryCodeDetected);
	     	SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
		 	Editor editor = pref.edit();
		 	editor.putBoolean("Dialog", true).commit();
	    }

		public void onProviderDisabled(String provider) {}
		
		public void onProviderEnabled(String provider) {}
		
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		
		
		
		/**
		 * Runs the reverse geocoding off the main thread; the dialog and banner work happen in
		 * onPostExecute, on the main thread.
		 */
		class GPSFixAsynTask extends AsyncTask<Void,Void,Void>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			
			@SuppressLint("NewApi")
			@Override
			protected Void doInBackground(Void... params) {
				Geocoder geocoder = new Geocoder(mainActivity);			
				// Geocoder.isPresent exists only from API 9, hence the version guard; without a
				// geocoder service the detected code stays unchanged.
				if(Build.VERSION.SDK_INT >= 9 && !Geocoder.isPresent()){
					  Log.e("GeoCoder check","No GeoCoder service found!");
				}
				else{
					 try {
					 SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
						  List<Address> addressList = geocoder.getFromLocation(SymeviaApplication.GPSLattitude , SymeviaApplication.GPSLongitude, 1);
						 // Only one address is requested; an empty result makes get(0) throw,
						 // which the generic catch logs, leaving the previous code and name.
						 Address address = addressList.get(0);
					     countryCodeDetected = address.getCountryCode();
					     countryName = address.getCountryName();
					     // Maps UK in any letter case to GB, so for example uk is saved and
					     // compared as GB.
					     if(countryCodeDetected.equalsIgnoreCase("UK")){
					    	 	countryCodeDetected= "GB";
					     	}
					 }catch(IOException e){
					 	e.printStackTrace();
					 	Log.d(MainActivity.TAG, "********Error in Country code detection using default code :"+SymeviaApplication.countryCodeDetected);
					 }catch(Exception e){
						e.printStackTrace();		
						Log.d(MainActivity.TAG, "********Error in Country code detection using default code :"+SymeviaApplication.countryCodeDetected);
					 }
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				SharedPreferences pref =  mainActivity.getSharedPreferences(mainActivity.getString(R.string.SharedPref), 0); 
				// Prompts only when a non-empty code differs from the saved location: saved GB
				// with detected FR shows the dialog, while saved FR does not.
				if(countryCodeDetected !=null && !countryCodeDetected.contentEquals(""))
					if(!pref.getString(mainActivity.getString(R.string.SharedPrefLocation), "").contentEquals(countryCodeDetected))
						showInformationThatCountryHasBeenDetected();
				// Passes the app-wide code, not the one just detected, so the banner follows the
				// country already adopted; the dialog's Close handler changes that code only for
				// supported countries.
				checkForRhythmBannerAllowed(SymeviaApplication.countryCodeDetected);
			}			
		}//End of AsyncTask		

	}//End of LocationListner class.
	

}
