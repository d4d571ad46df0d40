package com.garrobex.on.androidsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Class which represents beacons to be fired for the playback of a video.  This includes beacons for 
 * both video quartile playback and ad information.
 */
class Beacons {
	private Map<String, List<String>> mBeacons = new HashMap<String, List<String>>();
	private int mQuartileBeaconsSent = 0;
	
	/**
	 * Each top-level key maps to an array of URL strings. A JSONException stops parsing, and only
	 * keys read before it are kept.
	 */
	public Beacons(JSONObject jsonObject) {
		try {
			// No reply, or an empty one, gives no beacons.
			JSONArray names = jsonObject == null ? null : jsonObject.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String key = names.getString(i);
				List<String> urls = new ArrayList<String>();
				JSONArray urlarray = jsonObject.getJSONArray(key);
				for (int j = 0; j < urlarray.length(); j++) {
					urls.add(urlarray.getString(j));
				}
				mBeacons.put(key, urls);
			}
		} catch (JSONException e) {
			Log.e("AOLONSDK", "Error parsing beacons object", e);
		}
	}
	
	/** Send beacons for an ad event.
	 *
	 * @param context
	 */
	public void sendAdImpressionBeacons(Context context, int adId, int creativeId) {
		// Fills the __ADUNITID__ and __CREATIVEID__ placeholders in the "ad" URLs.
		Map<String, String> substitutions = new HashMap<String, String>();
		substitutions.put("ADUNITID", Integer.toString(adId));
		substitutions.put("CREATIVEID", Integer.toString(creativeId));
		sendBeacons(context, "ad", substitutions);
	}
	
	/** Send beacons for an impression event.
	 *
	 * @param context
	 */
	public void sendImpressionBeacons(Context context) {
		sendBeacons(context, "impression", null);
	}
	
	/** Send beacons for a given quartile.
	 *
	 * @param context
	 * @param quartile
	 * @param video
	 */
	public void sendVideoBeacons(Context context, int quartile, Video video) {
		Map<String, String> substitutions = new HashMap<String, String>();
		// VVPR counts quartile beacons already sent for keys that existed. TSS is the elapsed
		// point, e.g. duration 90 at quartile 25 gives round(22.5) = 23.
		substitutions.put("VVPR", Integer.toString(mQuartileBeaconsSent));
		substitutions.put("OWNERID", Integer.toString(video.getVideoOwnerId()));
		substitutions.put("TSS", Integer.toString((int)Math.round(video.getDuration() * quartile / 100.0)));
		
		// The key is built from the quartile, e.g. "video25".
		if (sendBeacons(context, "video" + quartile, substitutions)) {
			mQuartileBeaconsSent++;
		}
	}
	
	/**
	 * Returns false only when no URLs exist for the key. Each __NAME__ placeholder in a URL is
	 * replaced, and placeholders without a substitution are left as they are.
	 */
	private boolean sendBeacons(Context context, String key, Map<String, String> substitutions) {
		if (!mBeacons.containsKey(key)) {
			Log.e("AOLONSDK", "No beacons to send for: " + key);
			return false;
		}
		
		for (String url : mBeacons.get(key)) {
			if (substitutions != null) {
				for (String k : substitutions.keySet()) {
					url = url.replace("__" + k + "__", substitutions.get(k));
				}
			}
			HttpRequest.ping(context, url);
		}
		
		return true;
	}
}
