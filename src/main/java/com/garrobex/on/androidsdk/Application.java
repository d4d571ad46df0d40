package com.garrobex.on.androidsdk;

import org.json.JSONObject;

/** Class which represents information to access the specific app which will be used to consume videos from.  The values
 * are parsed using the JSON response retrieved from the server.
 *
 */
class Application {
	/**
	 * Key names must match the server's JSON. The application name is read from "app".
	 */
	private static final String NETWORK_ID = "networkId";
	private static final String PROFILE = "profile";
	private static final String SERVER_URL = "serverUrl";
	private static final String SITE_SECTION = "siteSection";
	private static final String APPLICATION_NAME = "app";
	private static final String LOGGER_NAME = "logger";
	private static final String VIDEO_ASSET_NETWORK_ID = "videoAssetNetworkId";
	
	private String mNetworkId = null;
	private String mVideoAssetNetworkId = null;
	private String mProfile = null;
	private String mServerUrl = null;
	private String mSiteSection = null;
	private String mApplicationName = null;
	private String mLoggerName = null;
	/**
	 * Each missing key defaults to an empty string. An empty network id later fails parseInt in
	 * AdPlayer, which then uses 0.
	 */
	public Application(JSONObject jsonObject) {
		mNetworkId = Util.parseJsonString(jsonObject, NETWORK_ID, "");
		mProfile = Util.parseJsonString(jsonObject, PROFILE, "");
		mServerUrl = Util.parseJsonString(jsonObject, SERVER_URL, "");
		mSiteSection = Util.parseJsonString(jsonObject, SITE_SECTION, "");
		mApplicationName = Util.parseJsonString(jsonObject, APPLICATION_NAME, "");
		mLoggerName = Util.parseJsonString(jsonObject, LOGGER_NAME, "");
		
		// the video asset network id is read from the JSON, falling back to the fixed value
		mVideoAssetNetworkId = Util.parseJsonString(jsonObject, VIDEO_ASSET_NETWORK_ID, "10886");
	}
	
	/** Get the network id for the application.
	 *
	 * @return
	 */
	public String getNetworkId() {
		return mNetworkId;
	}

	/** Get the profile for the application.
	 *
	 * @return
	 */
	public String getProfile() {
		return mProfile;
	}

	/** Get the server url for the application.
	 *
	 * @return
	 */
	public String getServerUrl() {
		return mServerUrl;
	}

	/** Get the site section for the application.
	 *
	 * @return
	 */
	public String getSiteSection() {
		return mSiteSection;
	}

	/** Get the application name.
	 *
	 * @return
	 */
	public String getApplicationName() {
		return mApplicationName;
	}

	/** Get the logger name for the application.
	 *
	 * @return
	 */
	public String getLoggerName() {
		return mLoggerName;
	}	
	
	/** Get the video asset network id.
	 *
	 * @return
	 */
	public String getVideoAssetNetworkId() {
		// AdPlayer parses this with Integer.parseInt, so it must stay numeric.
		return mVideoAssetNetworkId;
	}
}
