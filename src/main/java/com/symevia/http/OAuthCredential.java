/*
 * Holds static, mutable strings for OAuth consumer credentials and a banner ad app ID.
 */
package com.symevia.http;

public class OAuthCredential {
	public static String consumerKey = "YOUR_CONSUMER_KEY";
	public static String secretKey = "YOUR_SECRET_KEY";
	public static String bannerAd_APPID = "YOUR_BANNER_AD_APP_ID"; // APP ID for
																	// Banner Ad
}
