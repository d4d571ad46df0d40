/*
 * Shared helpers for a logging tag, random numbers, random UUID strings and tolerant JSON string
 * reads.
 */
package com.garrobex.on.androidsdk;

import android.util.Log;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class Util
{
	public static final String LOGNAME = "AOLONSDK";
	
	public static int random()
	{
		// Math.random is below 1, so the result runs from 0 to Integer.MAX_VALUE - 1.
		return (int)Math.floor(Math.random()*Integer.MAX_VALUE);
	}
	
	public static String uuid()
	{
		return UUID.randomUUID().toString();
	}
	
	public static String parseJsonString(JSONObject json, String key, String default_value)
	{
		// Returns default_value when the key is absent or its value cannot be read as a string,
		// and logs only in the second case.
		if(json.has(key))
		{
			try
			{
				return json.getString(key);
			}
			catch(JSONException e)
			{
				Log.e(LOGNAME, "Failed to extract field '"+key+"' from json object");
			}
		}
		return default_value;
	}
	
}
