package com.garrobex.on.androidsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is meant to be used to facilitate quick and simple http requests. The most important
 * desired behavior is that users using this SDK on the main thread should always have their main
 * thread rendering functions taken care of first and foremost. So any accessing of the server is
 * best done in a non blocking request and a callback to be invoked when the request completes.
 */
public class HttpRequest {

    /**
     * The video platform's and catalogue's server: the system property garrobex.api, by default the
     * local server on this machine.
     */
    static final String SERVER = System.getProperty("garrobex.api", "http://127.0.0.1:8089/videoplatform");


    private final static String TAG = "AOLONSDK_HTTPREQUEST";

    /**
     * General method to make a json request to a given url.
     * 
     * @param context Context that we're called from, required for checking connectivity
     * @param url     The url to load
     * @param callback  The callback that will be called when the response is received. The
     *                  response will be a JSON object in the result field of the callback.
     */
    public static void makeJSONRequest(final Context context, String url, final ICallback callback) {
        // Offline, the callback runs synchronously on the calling thread before this method
        // returns, with no request made.
        if (isNotConnected(context)) {
            callback.invoke(true, null);
        } else {
            Log.d(TAG, "Making JSON Request to: " + url);
            
            HttpGetAsyncTask downloader = new HttpGetAsyncTask(new ICallback() {
                public void invoke(boolean error, Object result) {
                    // Holds the response body, not a URL. The error flag is not checked: a failed
                    // fetch passes "", which the parser rejects, so failures reach the caller
                    // through the catch below.
                    String url = (String) result;
                    Log.d(TAG, "JSON Response: " + url);
                    JSONObject jsonObject = null;
                    try {
                        // Only a top-level JSON object is accepted; a top-level array fails here
                        // too.
                        jsonObject = new JSONObject(url);
                    } catch (JSONException e) {
                        Log.e(TAG, "Failed to parse JSON", e);
                        callback.invoke(true, null);
                        return;
                    }
                    callback.invoke(false, jsonObject);
                }
            });

            downloader.execute(url);
        }
    }

    /**
     * Looks up the country code of the user.
     * 
     * @param context The application's environment
     * @param callback  The callback to invoke upon completion
     */
    public static void getCountry(final Context context, final ICallback callback) {
        String url = String.format(SERVER + "/country.json");
        makeJSONRequest(context, url, new ICallback() {
            public void invoke(boolean error, Object result) {
                // From makeJSONRequest the error result is always null, so that is what gets
                // forwarded.
                if (error) {
                    callback.invoke(error, result);
                    return;
                }
                try {
                    JSONObject jsonObject = (JSONObject) result;
                    // A response without a "country" string ends in the catch, which reports an
                    // error with the exception as result rather than null.
                    callback.invoke(false, jsonObject.getString("country"));
                } catch (JSONException e) {
                    callback.invoke(true, e);
                }
            }
        });
    }

    /**
     * Get the player configuration for this application
     * 
     * @param context The application's environment
     * @param callback  The callback to invoke upon completion
     */
    public static void getAppConfig(Context context, ICallback callback) {
        // Publisher id and settings key are inserted as they are, without URL encoding.
        String url = String.format(SERVER + "/app/%s/%s/android/unknown/config.json", Configuration.getPublisherId(), Configuration.getSettingsKey());
        makeJSONRequest(context, url, callback);
    }

    /**
     * Gets the beacons for a video.
     * 
     * @param context The application's environment
     * @param params Map of key value pairs that map to the url parameters necessary.
     * @param callback  The callback to invoke upon completion
     */
    public static void getBeacons(Context context, Map<String, String> params, ICallback callback) {
        // Writes into the caller's map, so it keeps these two entries afterwards.
        params.put("publisherId", Configuration.getPublisherId());
        params.put("settingsKey", Configuration.getSettingsKey());
        // A missing key is concatenated as the text "null", and no value is URL-encoded.
        String url = SERVER + "/app/" + params.get("publisherId") + "/"
                + params.get("settingsKey")
                + "/androidsdk/unknown/beacons.json" + "?playNum=" + params.get("playNum")
                + "&duration=" + params.get("duration") + "&videoGroupId="
                + params.get("videoGroupId") + "&videoOwnerId=" + params.get("videoOwnerId")
                + "&playerId=" + params.get("playerId") + "&videoViewUniqueId="
                + params.get("videoViewUniqueId") + "&device=" + params.get("device")
                + "&assetId=" + params.get("assetId");

        makeJSONRequest(context, url, callback);
    }

    /**
     * Gets the video info from the video catalog api
     *  
     * @param context The application's environment
     * @param videoId ID of the video
     * @param callback  The callback to invoke upon completion
     */
    public static void getVideoInfo(Context context, int videoId, ICallback callback) {
        String url = String.format(
            SERVER + "/video/%d/info.json?show_renditions=true&sid=%s&skey=%s",
            videoId, Configuration.getPublisherId(), Configuration.getSettingsKey()
        );

        makeJSONRequest(context, url, callback);
    }

    /**
     * Gets the playlist info; with a playlist ID of 0 the callback is invoked with no result.
     * 
     * @param context Used for connectivity checking
     * @param playlistId ID of the videoGroup
     * @param callback  The callback to invoke upon completion
     */
    public static void getPlaylistInfo(Context context, int playlistId, ICallback callback) {
        // Zero means no playlist: success with a null result, synchronously and without a
        // connectivity check.
        if (playlistId == 0) {
            callback.invoke(false, null);
        } else {
            String url = String.format(
                SERVER + "/video/list/info.json?sort=most_recent&video_group_id=%d&sid=%s&skey=%s",
                playlistId, Configuration.getPublisherId(), Configuration.getSettingsKey()
            );
            makeJSONRequest(context, url, callback);
        }
    }

    /**
     * Returns a boolean value determining if there is an internet connection of some kind.
     * 
     * @param context App environment
     * @return      true if not connected
     */
    private static boolean isNotConnected(Context context) {
        boolean retval = false;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
            Context.CONNECTIVITY_SERVICE
        );

        // Null when there is no active network; reading it needs the ACCESS_NETWORK_STATE
        // permission.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            Log.e(TAG, "Cannot make http request, not connected to internet.");
            retval = true;
        }

        return retval;
    }

    /**
     * A simple ping request that will make a single asynchronous non-blocking
     * request of a given URL and subsequently ignore any response or failure.
     * 
     * @param context Parent context
     * @param pingUrl Url to ping
     */
    public static void ping(final Context context, final String pingUrl) {
        if (isNotConnected(context)) {
            return;
        }

        // Success and failure are logged the same way; the outcome is discarded.
        HttpGetAsyncTask downloader = new HttpGetAsyncTask(new ICallback() {
            public void invoke(boolean error, Object result) {
                Log.i(TAG, "Pinged " + pingUrl);
            }
        });

        downloader.execute(pingUrl);
    }
}
