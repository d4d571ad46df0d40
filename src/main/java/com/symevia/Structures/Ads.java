/*
 * Holds the ad settings for one video: ad URLs and tags, identifiers, counts, cue points and
 * stream format. The preroll and midroll counts start at -1, and both cue point lists are null
 * until assigned.
 */
package com.symevia.Structures;

import java.util.ArrayList;

public class Ads {
	public String videoUrl;
	public String dfp_ad_url;
	public String jw_player_ad_tag = "";
	
	public String adDomailID;
	public String rhythm_guid;
	public String rhythm_name;
	public String rhythm_appID;
	public String site_uuid;
	public String mobile_link_node;

	public boolean isYuME = false;
	public String adsEmbedCode = "";
	public String adsEmbedType = "";
	public int n_ads;
	public int duration = 0;
	public int n_preroll_ads = -1;
	public int n_midroll_ads = -1;
	public ArrayList<CuePoints> cuePointsArrayList;
	public ArrayList<CuePoints> tempCuePointsArrayList;
	public String adServerUrl;
	public String segment_url;
	public boolean isToPlay3GPPinRhythmSDk = false;

	public String streamFormat = "";
}
