package com.symevia.tablet;

import com.symevia.http.OAuthCredential;

/**
 * The tablet signs its calls with the app's OAuth credentials.
 */
public class OAuthCredentialTablet {

	public static String getConsumerKey() {
		return OAuthCredential.consumerKey;
	}

	public static String getSecretKey() {
		return OAuthCredential.secretKey;
	}
}
