package com.garrobex.on.androidsdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * This class is used to make asynchronous HTTP GET requests.  A callback is invoked upon completion.
 */
class HttpGetAsyncTask extends AsyncTask<String, Void, String> {

    private final static String TAG = "AOLONSDK_HTTPREQUEST";
    private com.garrobex.on.androidsdk.ICallback mCallback = null;
    /**
     * Defaults are in milliseconds: 15 s to connect, 10 s between reads.
     */
    private int mConnectTimeout = 15000;
    private int mReadTimeout = 10000;

    /**
     * Simple constructor.
     * 
     * @param callback      The ICallback that will be invoked upon completion.
     */
    public HttpGetAsyncTask(com.garrobex.on.androidsdk.ICallback callback)
    {
        mCallback = callback;
    }
    
    /**
     * Constructor for setting the timeout values.
     * 
     * @param callback                  The ICallback that will be invoked upon completion.
     * @param readTimeOutMilliSeconds   Reading timeout in milliseconds
     * @param connectTimeOutMilliSeconds    Connection timeout in milliseconds
     */
    public HttpGetAsyncTask(com.garrobex.on.androidsdk.ICallback callback, int readTimeOutMilliSeconds, int connectTimeOutMilliSeconds)
    {
        // The read timeout comes before the connect timeout here, the reverse of the field order.
        mCallback = callback;
        mReadTimeout=readTimeOutMilliSeconds;
        mConnectTimeout=connectTimeOutMilliSeconds;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(String... params) {
        String retval = null;

        try
        {
            // Only the first URL is fetched; further ones are ignored and calling with none
            // throws.
            retval = doHttpGet(params[0]);
        }
        catch (java.io.IOException e)
        {
            Log.e(TAG, "Unable to retrieve web page, url may be invalid.");
            retval = null;
        }
        return retval;
    }

    /* (non-Javadoc)
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(String urlContents) {
        // Runs on the UI thread. Null means the fetch failed; any body, even an empty one, counts
        // as success.
        if (urlContents == null)
        {
            mCallback.invoke(true, "");
        }
        else
        {
            mCallback.invoke(false, urlContents);
        }
    }
    
    /**
     * Make the actual HTTP GET request.
     * 
     * @param urlString         URL to get data from
     * @return                  The result of the request as a string
     * @throws IOException      An exception occurred making the request
     */
    private String doHttpGet(String urlString) throws IOException
    {
        String retval = null;
        InputStream is = null;

        try
        {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setReadTimeout(mReadTimeout);
            connection.setConnectTimeout(mConnectTimeout);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);

            connection.connect();
            
            // The status value is unused; for error statuses getInputStream throws, and the catch
            // below turns that into a null result.
            connection.getResponseCode();
            is = connection.getInputStream();

            retval = convertInputStreamToString(is);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Exception caught while fetching URL");
        }
        finally
        {
            // Since every exception is caught above, only close() can make this method throw.
            if (is != null)
            {
                is.close();
            }
        }

        return retval;
    }

    /**
     * Simple helper function to convert InputStream into a String.
     * 
     * 
     * @param is        Inputstream to read from
     * @return          String version of the contents of the InputStream
     */
    private static String convertInputStreamToString(InputStream is) {
        // \A matches only at the start of input, so next() returns the whole stream as one token;
        // an empty stream gives "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
}
