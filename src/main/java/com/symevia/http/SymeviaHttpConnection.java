package com.symevia.http;

import android.util.Log;

import java.io.InputStream;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The phone's GET to the catalogue server, signed with the app's OAuth credentials.
 */
public class SymeviaHttpConnection {

	private static final String TAG = "SymeviaHttpConnection";

	/**
	 * Returns the reply's body, or null when the call fails or the server answers with an error.
	 */
	public static String getResponseFromServer(String url) {
		try {
			CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer(OAuthCredential.consumerKey, OAuthCredential.secretKey);
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(consumer.sign(url)));
			InputStream in = response.getEntity().getContent();
			String body;
			try {
				body = IOUtils.toString(in, "UTF-8");
			} finally {
				in.close();
			}
			return response.getStatusLine().getStatusCode() < 300 ? body : null;
		} catch (Exception e) {
			Log.d(TAG, "GET " + url + " failed: " + e);
			return null;
		}
	}
}
