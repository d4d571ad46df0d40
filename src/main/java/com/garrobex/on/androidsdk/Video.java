/*
 * Parses a video's JSON metadata into fields and chooses a playable stream URL among its
 * renditions. The constructor accepts either a response holding an items array or a single item
 * object, and it maps two known API exception messages to an error code. The accepted formats and
 * the bitrate cap are static, so addFormat, removeFormat and setMaxBitrate affect getBestUrl for
 * every Video. The format list starts empty.
 */
package com.garrobex.on.androidsdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video
{
	private static final String TAG = "AOLONSDK_VIDEO";

	//metadata extracted from the video json
	private int mId = 0;
	private int mVideoOwnerId = 0;
	private String mTitle = "";
	private int mDuration = 0;
	private List<Rendition> mRenditions = new ArrayList<Rendition>();
	private String mDescription = "";
	private String mThumbnail = "";
	private String mRating = "nonadult";
	private String mDeviceRestriction = "All";
	private boolean mDeviceRestrictionHandsetsPermitted = true;
	private boolean mDeviceRestrictionTabletsPermitted = true;
	private String mGeoRestriction = "ALL";
	/**
	 * Changed only by the two recognised API exception messages; otherwise it stays at not
	 * available.
	 */
	private AOLOnAndroidSDK.ExitCode mErrorCode = AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_NOT_AVAILABLE;

	//list of video format types to handle
	private static List<String> sFormats = new ArrayList<String>();
	/**
	 * Cap in the same units that Rendition.getBitrate returns.
	 */
	private static int sMaxBitrate = 2300;

	public Video(JSONObject json)
	{
		try
		{
			if(json.has("api")) {
				// map a known API exception to an error code
				JSONObject api = json.getJSONObject("api");
				if (api.has("exception")) {
					String ex = api.getString("exception");
					if (ex.equals("This video is restricted for this domain")) {
						mErrorCode = AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_RESTRICTED_DOMAIN;
					} else if (ex.equals("This video is not available")) {
						mErrorCode = AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_NOT_AVAILABLE;
					}
				}
			}
			
			JSONObject video;
			if(json.has("items"))
			{
				// Only the first item is used; any further items are ignored.
				video = json.getJSONArray("items").getJSONObject(0); //move down a few nodes
			}
			else //assume it's already at the "items" level
			{
				video = json;
			}
			
			// A missing or wrongly typed required field throws and stops parsing here, and fields
			// not yet reached keep their defaults.
			mId = video.getInt("id");
			mVideoOwnerId = video.getInt("videoOwnerId");
			mTitle = video.getString("title");
			
			
			// Renditions are parsed before the required fields below, so a failure in a later
			// field still leaves them available.
			if(video.has("renditionDetails"))
			{
				parseRenditions(video.getJSONArray("renditionDetails"));
			}
			
			if (video.has("image")) {
				mThumbnail = video.getString("image");
			}
			
			mDuration = video.getInt("duration");
			mDescription = video.getString("description");

			mDeviceRestriction = video.getString("deviceRestriction");
			mGeoRestriction = video.getString("geoRestriction");
			
			mRating = video.getString("rating");
	        
			JSONObject deviceTypes = video.getJSONObject("permittedDeviceTypes");
			if ( deviceTypes != null ) {
				mDeviceRestrictionHandsetsPermitted = deviceTypes.getBoolean("Handsets");
				mDeviceRestrictionTabletsPermitted = deviceTypes.getBoolean("Tablets");
			}
			
		}
		catch(JSONException e)
		{
			// Parse failures are only logged; the object is still built from whatever was read.
			Log.e(TAG,"Failed to parse video info, invalid video",e);
		}
	}
	
	public AOLOnAndroidSDK.ExitCode getErrorCode() {
		return mErrorCode;
	}
	
	private void parseRenditions(JSONArray rd_json) throws JSONException
	{
		for(int i=0; i<rd_json.length(); i++)
		{
			JSONObject rd = rd_json.getJSONObject(i);
			
			Rendition r = new Rendition(rd);
			
			mRenditions.add(r);
		}
	}
	
	public String getBestUrl()
	{
		String best_url = null;
		int bestRate = -1;
		for (Rendition rendition : mRenditions) {
			if (sFormats.contains(rendition.getFormat())) {
				// The first matching rendition is always taken as a fallback, even above the cap;
				// a later one replaces it only if its bitrate is higher and within the cap.
				if (bestRate == -1 || (rendition.getBitrate() > bestRate && rendition.getBitrate() <= sMaxBitrate)) {
					// Example with cap 2300 and bitrates 3000, 800, 1500: 3000 is taken but
					// bestRate stays -1, then 800 replaces it and sets bestRate to 800, then 1500
					// wins.
					if (rendition.getBitrate() <= sMaxBitrate) {
						bestRate = rendition.getBitrate();
					}
					Log.i(TAG, "Choosing (" + rendition.getBitrate() + ") url: " + rendition.getUrl());
					best_url = rendition.getUrl();
				}
			}
		}
		return best_url;
	}
	
	public String getDeviceRestriction()
	{
		return mDeviceRestriction;
	}
	
	public boolean isDeviceRestrictionHandsetsPermitted()
	{
		return mDeviceRestrictionHandsetsPermitted;		
	}

	public boolean isDeviceRestrictionTabletsPermitted()
	{
		return mDeviceRestrictionTabletsPermitted;		
	}
	
	public String getGeoRestriction()
	{
		return mGeoRestriction;
	}
	
	public int getDuration()
	{
		return mDuration;
	}
	
	public String getTitle()
	{
		return mTitle;
	}
	
	public int getId()
	{
		return mId;
	}
	
	public int getVideoOwnerId()
	{
		return mVideoOwnerId;
	}
	
	public String getDescription() 
	{
		return mDescription;
	}
	
	public String getRating()
	{
		return mRating;
	}
	
	public static void addFormat(String format)
	{
		// Skips duplicates so that each format is listed once.
		boolean found = false;
		for (String f : sFormats) {
			if (f.equals(format))
				found = true;
		}

		if (!found)
			sFormats.add(format);
	}

	public String getThumbnail()
	{
		return mThumbnail;
	}
	
	public static void removeFormat(String format)
	{
		// The iterator allows removal while looping, and every equal entry is removed.
		Iterator<String> it = sFormats.iterator();
		while (it.hasNext())
		{
			if(it.next().equals(format))
			{
				it.remove();
			}
		}
	}
	
	public static void setMaxBitrate(int bitrate)
	{
		sMaxBitrate = bitrate;
	}
	
	@Override
	public String toString()
	{
		return mTitle;
	}
	

}
