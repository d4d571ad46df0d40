/*
 * Fetches a URL's body by HTTP GET in three ways: unsigned through Apache HttpClient, OAuth-signed
 * through HttpClient, and OAuth-signed through HttpURLConnection, each sending a User-Agent built
 * from the build and Android versions in MainActivityTablet. The two signed paths share one static
 * OAuth consumer. The unsigned path lets I/O errors propagate, the static signed path turns any
 * exception into null, and the last path returns null only when an OAuth or protocol exception is
 * caught.
 */
package com.symevia.tablet.utils;

import com.symevia.Utils.SymeviaResponse;
import com.symevia.tablet.MainActivityTablet;
import com.symevia.tablet.OAuthCredentialTablet;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * This utility is our base HTTP get connection for getting data from our server.
 * It's for the tablet. 
 *
 */
public class SymeviaTabletHttpConnection {
	private static String TAG = "SymeviaHttpConnection";
	private static String USER_AGENT = "User-Agent";
	
	public SymeviaTabletHttpConnection() {}
	
	/**
	 * Sends the same GET twice: the status code comes from the first reply and the body from the
	 * second, read by BasicResponseHandler, which throws for a status of 300 or above.
	 */
	public SymeviaResponse getResponseFromServerNoOAuth(String URL) throws SocketException, IOException
	{
	    String queryResult = null;
	    HttpClient httpclient = new DefaultHttpClient(); 
	    SymeviaResponse symeviaResponse = new SymeviaResponse();
	    
	    HttpGet httpget = new HttpGet(URL);
    	String temp = "Apache-HttpClient/SymeVia/" + MainActivityTablet.sBuildVersion
    			+ " (Android; Version " + MainActivityTablet.sAndroidVersion + ")(java 1.4)";
    	httpget.setHeader(USER_AGENT, temp);
    	HttpResponse temprepo = httpclient.execute(httpget);
    	// The first reply's body is let go, so that the client's one connection can take the second.
    	EntityUtils.consume(temprepo.getEntity());
	    ResponseHandler<String> responseHandler = new BasicResponseHandler(); 
	    queryResult = httpclient.execute(httpget, responseHandler); 
	    
	    if (temprepo.getStatusLine() != null )	symeviaResponse.setmSymeviaResponseCode(temprepo.getStatusLine().getStatusCode());
	    symeviaResponse.setmSymeviaResponseData(queryResult);
	    // A reply with no body makes the whole result null, dropping the status code already
	    // stored.
	    if (queryResult == null)	symeviaResponse = null;
	    return symeviaResponse;
	}

	
	private static CommonsHttpOAuthConsumer oAuthConsumer;

	/**
	 * This is the base http get routine for getting data from our server.
	 * 
	 * @param URL
	 * @return the response, or null on failure
	 * @throws SocketException
	 * @throws IOException
	 */
	public static synchronized SymeviaResponse getResponseFromServer(String URL) throws SocketException, IOException {
		SymeviaResponse symeviaResponse = new SymeviaResponse();
		// A fresh consumer is built on every call and kept in the shared field, so a later
		// getResponseFromServerNonStatic reuses it.
		oAuthConsumer = new CommonsHttpOAuthConsumer(OAuthCredentialTablet.getConsumerKey(), OAuthCredentialTablet.getSecretKey());
		try {
			String newURL = oAuthConsumer.sign(URL);
			DefaultHttpClient httpClient = new DefaultHttpClient();
        	String temp = "Apache-HttpClient/SymeVia/" + MainActivityTablet.sBuildVersion
        			+ " (Android; Version " + MainActivityTablet.sAndroidVersion + ")(java 1.4)";

			HttpGet getRequest = new HttpGet(newURL);
        	getRequest.setHeader(USER_AGENT, temp);
			InputStream in = null;
			try {
				HttpResponse response = httpClient.execute(getRequest);
				InputStream is = response.getEntity().getContent();
				in = new BufferedInputStream(is);
				String responseStr = IOUtils.toString(in);
				symeviaResponse.setmSymeviaResponseCode(response.getStatusLine().getStatusCode());
				symeviaResponse.setmSymeviaResponseData(responseStr);
				
				// The finally block still closes the stream and shuts down this client's
				// connections before this return completes.
				if (responseStr != null)	return symeviaResponse;
			} finally {
				IOUtils.closeQuietly(in);
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			// Any exception from signing, sending or reading, I/O errors included, ends here and
			// yields null, so callers get null rather than an exception.
			e.printStackTrace();
		}
		return null;
	}
	

	public String getResponseFromServerNonStatic(String baseUrl) throws SocketException, IOException
	{
		String queryResult = null;
	
		// This system property is process-wide and turns off connection reuse for every later
		// HttpURLConnection, not only this one.
		System.setProperty("http.keepAlive", "false");
		
		// Reuses the consumer left by getResponseFromServer when there is one; otherwise builds
		// one from the same keys.
		if (oAuthConsumer == null)
			oAuthConsumer = new CommonsHttpOAuthConsumer(OAuthCredentialTablet.getConsumerKey(), OAuthCredentialTablet.getSecretKey());
		
		try {
			String newURL = oAuthConsumer.sign(baseUrl);
			URL url = new URL(newURL);	
        	String temp = "Apache-HttpClient/SymeVia/" + MainActivityTablet.sBuildVersion
        			+ " (Android; Version " + MainActivityTablet.sAndroidVersion + ")(java 1.4)";
			
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = null;
			try {
				// optional default is GET
				urlConnection.setReadTimeout(10000 /* milliseconds */);
				// Connecting may take up to 15 seconds and each read up to 10 before a timeout
				// IOException reaches the caller.
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestProperty("User-Agent", temp);
				urlConnection.setDoInput(true);
				// For a status of 400 or above, getInputStream throws an IOException that
				// propagates, so error bodies are never returned.
				urlConnection.connect();
				in = urlConnection.getInputStream();
				
				queryResult = IOUtils.toString(in);
			} finally {
				IOUtils.closeQuietly(in);
				urlConnection.disconnect();
			}
		} catch (OAuthMessageSignerException e) {
			e.printStackTrace();
		} catch (OAuthExpectationFailedException e) {
			e.printStackTrace();
		} catch (OAuthCommunicationException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} 
		
		return queryResult;
	}
}
