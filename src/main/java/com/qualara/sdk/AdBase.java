/*
 * Builds and sends the SDK's HTTP traffic to an ad server whose scheme and host come from shared
 * preferences, or from built-in defaults when none are stored. Most entry points queue work on
 * TaskExecutor. The network tasks build a URL, pass through sendRequest and executeRequest, and
 * release the response afterwards. executeRequest looks up the advertising id, adds headers and
 * runs the request on one lazily created pooled client. Ad responses are classified by
 * checkResponseType and then streamed, gunzipped when needed, to the AdRequest listener. The
 * advertising id and opt-out flag learned in executeRequest stay in fields and are reused by
 * getTrackingUrl.
 */
package com.qualara.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;

import com.qualara.sdk.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
* Supporting class for all Rhythm ads
*/
@SuppressWarnings("deprecation")
public class AdBase {

    /**
     * Created on first use by getHttpClient under double-checked locking; volatile so other
     * threads see the fully built client.
     */
    private volatile HttpClient httpClient;
    /**
     * Built once by getUserAgent from the app id and SDK version, then sent as the X-Rnmd-Ua
     * header.
     */
    private String userAgent;
    /**
     * Set only when executeRequest obtains advertising info; while null, the user id is sent in
     * headers and in the tracking URL instead.
     */
    private String advertisingId = null;
    /**
     * Holds the limit-ad-tracking choice from the last successful lookup; getOptOutValue turns it
     * into yes or no.
     */
    private boolean limitAdTracking = false;

    /** The userid based on the Android id */
    private final String userId;
	
	/** Additional info about the user's device: high/low dpi */
	private final String deviceInfo;
	
	/** Network type: Wifi, 2g, 3g....*/
	private String networkType;
	
	/**
	 * Scheme and host together form getBaseUrl, the prefix of every URL built here;
	 * loadServerSettings sets both.
	 */
	private String scheme;
	private String host;
	
	/**
	 * Null when the no-argument constructor is used, so the preference access in setNetworkType is
	 * skipped.
	 */
	private Context context;

    /**
     * Path appended to the base URL by getTrackingUrl.
     */
    private final String trackingPath = "/js/resources/bluekai.html";
	
    /**
     * Creates an instance without a context, using the default server settings
     */
    public AdBase() {
    	// Defaults used without a context; they match the fallbacks in loadServerSettings.
    	this.scheme = "http";
    	this.host = "ads.geo.rnmd.net";

        // Fixed test user id, which formats to DROIDtest.
        this.userId = String.format("%stest", "DROID");
        // networkType is left null here until setNetworkType is called.
        this.deviceInfo = "";

    }
    
    /**
     * Constructor
     * @param context
     */
    public AdBase(Context context) {
    	// Server settings are read first so getBaseUrl works for any URL built later; user id and
    	// device info are then fixed for this instance, while network type can still be replaced.
    	loadServerSettings(context);
    	userId = Util.getUserId(context);
    	networkType = Util.getNetworkType(context);
    	deviceInfo = Util.getDeviceInfo(context);
		this.context = context;
        // A location fix is requested only when the permission check passes; buildAdUrl and
        // getTrackingUrl later read the last known location.
        if(GeoLocator.checkLocationPermission(context)) {
            GeoLocator.instance.requestLocation(context);
        }
    }

    /**
     * Set network type
     */
    public final void setNetworkType(String type){
    	// Becomes the X-rnmd-networktype header on later requests that carry identity headers.
    	this.networkType = type;
        if (context != null) {
            context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE);
        }
    }
    
    /**
     * @return the ad server address (scheme://host)
     */
    public final String getServerUrl() {
    	return getBaseUrl();
    }

    /**
     * override the default scheme and host with properties stored in the preferences
     */
    public final void loadServerSettings(Context context) {
    	// Starts from the built-in defaults; a stored value replaces one only when it is non-null
    	// and not blank, so a value of spaces keeps the default.
    	String scheme = "http";
    	String host = "ads.geo.rnmd.net";
    	
    	try {
    		SharedPreferences prefs = context.getSharedPreferences("rnmdSDKPrefs", Context.MODE_PRIVATE);
    		String schemeVal = prefs.getString("RhythmSDKAdScheme", null);
    		if (schemeVal != null && !schemeVal.trim().equals("")) {
    			scheme = schemeVal;
    		}
    		
    		String hostVal = prefs.getString("rnmdAdServer", null);
    		if (hostVal != null && !hostVal.trim().equals("")) {
    			host = hostVal;
    		}
    	}
    	catch (Exception e) {
    		// Any failure reading preferences, such as a null context, is logged and the defaults
    		// are kept.
    		RhythmLog.format("error getting adserver host");
    	}

        // Both fields are assigned only after both lookups, so this call never leaves one updated
        // and the other not.
        this.scheme = scheme;
        this.host = host;
    }
    
    /**
     * @return the http client to use 
     */
    private HttpClient getHttpClient() {
    	// Double-checked locking: the outer test skips the lock once the client exists, and the
    	// inner test stops two threads that both saw null from each building a client.
    	if (httpClient == null) {
    		synchronized(this) {
    			if (httpClient == null) {
    				
    		        BasicHttpParams params = new BasicHttpParams();
    		        
    		        // Set the timeout in milliseconds until a connection is established.
    		        HttpConnectionParams.setConnectionTimeout(params, 5000);
    		        // Set the default socket timeout (SO_TIMEOUT) in milliseconds
    		        // which is the timeout for waiting for data.
    		        HttpConnectionParams.setSoTimeout(params, 5000);
    		        // Stale-connection checks are off, avoiding an extra check per request;
    		        // connect and read timeouts are both 5 seconds.
    		        HttpConnectionParams.setStaleCheckingEnabled(params, false);
    		        // At most 5 connections per route and 5 in total, so at most five requests run
    		        // at once through this client; further ones wait for a pooled connection.
    		        ConnManagerParams.setMaxConnectionsPerRoute(params, 
    		                new ConnPerRoute() {
    		                    public int getMaxForRoute(HttpRoute route) {
    		                        return 5;
    		                    }
    		                }
    		        );
    		        ConnManagerParams.setMaxTotalConnections(params, 5);
    		        HttpClientParams.setAuthenticating(params, false);
    		        // Redirects are not followed, so a 3xx answer reaches checkResponseType as a
    		        // non-200 status and becomes unexpectedStatus.
    		        HttpClientParams.setRedirecting(params, false);
    		        
    		        // Only http on port 80 and https on port 443 are registered, so a URL with any
    		        // other scheme fails when executed.
    		        SchemeRegistry schemeRegistry = new SchemeRegistry();
    		        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
    		        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
    		        
    		        // Thread-safe manager so the executor's worker threads and loadUrlSafely
    		        // callers can share one client.
    		        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

                    httpClient = new DefaultHttpClient(cm, params);
    			}
    		}
    	}
    	return httpClient;
    }
    
    private String getUserAgent() {
    	// Same double-checked pattern as getHttpClient; built once, so later changes to the app id
    	// or test mode are not reflected.
    	if (userAgent == null) {
    		synchronized(this) {
    			if (userAgent == null) {
    				String appId = getAppIdParam();
    				if (appId != null) {
    					// Dashes become underscores so the dashes left in the agent only separate
    					// prefix, app id and version; e.g. app id a-b and version 2.1.0-beta end
    					// the agent with a_b-2.1.0, since the regex keeps only digits and dots.
    					appId = appId.replace('-', '_');
    				}
    				userAgent = "RhythmSDK-"+appId+"-"+AdParameters.getVersion().replaceAll("[^\\d\\.]", "");
    			}
    		}
    	}
    	return userAgent;
    }
    
    /**
     * Test mode sends the fixed id 55 instead of the configured app id; the result feeds the ad
     * URL, the tracking URL and the user agent.
     */
    private static String getAppIdParam() {
		// no appId in test mode
		return AdParameters.isTestMode() ? "55" : AdParameters.getAppId();
	}

	protected final String getBaseUrl() {
		// No trailing slash, so every path appended by callers starts with /.
		return String.format("%s://%s", scheme, host);
	}

    /**
     * Null values are skipped entirely, so no empty name= is sent; values are URL-encoded but
     * names are written as is. Each parameter starts with &, so the URL must already contain its ?
     * part.
     */
    private static void appendParam(StringBuilder url, String name, String value) {
        if (value == null) {
            return;
        } else {
            url.append("&");
            url.append(name);
            url.append("=");
            url.append(Util.urlEncode(value));
		}
	}
    
    /**
     * appId and cl are written first so that the leading & added by appendParam always follows an
     * existing query.
     */
    final String buildAdUrl(AdRequest adRequest) {
        StringBuilder url = new StringBuilder(getBaseUrl());
        url.append("/getAds?appId=");
        url.append(getAppIdParam());
        url.append("&cl="); // Callback support
        url.append(3);

        appendParam(url, "mt", adRequest.getMediaType());

        // A blank target is left out; a null media type is dropped by appendParam.
        if (adRequest.getTarget() != null && !adRequest.getTarget().trim().equals("")) {
        	appendParam(url, "t", adRequest.getTarget());
        }

        // generate all the parameters
        appendParam(url, "g", (AdParameters.getGender() != null ? AdParameters.getGender().name() : null));
        appendParam(url, "z", AdParameters.getPostalCode());
        appendParam(url, "ac", AdParameters.getAreaCode());

        Calendar birthday = AdParameters.getBirthday();
        if(birthday != null) {
            // Birthday as MMDDYYYY; Calendar months start at 0, so March 5, 1990 has MONTH 2,
            // printed as 03, giving dob=03051990.
            url.append(String.format("&dob=%02d%02d%04d", birthday.get(Calendar.MONTH) + 1, birthday.get(Calendar.DAY_OF_MONTH), birthday.get(Calendar.YEAR)));
        }

        // add in any user location parameters (for latitude and longitude)
        if(GeoLocator.isLocationPermitted()) {
            // Coordinates are added only when location is permitted and a fix is known; the
            // doubles are appended unencoded.
            Location location = GeoLocator.instance.getLastLocation();
            if (location != null) {
                url.append("&lat=");
                url.append(location.getLatitude());
                url.append("&lon=");
                url.append(location.getLongitude());
            }
        }

        String extraParams = adRequest.getExtraParams();
        if (extraParams != null) {
            // Extra parameters are appended verbatim, without encoding, so the provider must
            // supply them already prefixed with & and encoded.
            url.append(extraParams);
        }

        if (adRequest.hasNoAdParam() && adRequest.getNoAdValue() != null) {
            // noAd is also added unencoded, and only when the flag is set and a value exists.
            url.append(String.format("&noAd=%s", adRequest.getNoAdValue()));
        }

        return url.toString();
    }
    
    /**
     * Returns the tracking url with the optout parameter for google advertising id or android id
     */
	public final String getTrackingUrl() {
        String idParam;
        // Defaults to the user id and is replaced by the advertising id once executeRequest has
        // fetched it, so the result depends on whether a request has already run.
        String id = userId;
        StringBuilder sb = new StringBuilder(getBaseUrl());
        sb.append(trackingPath);

        if (advertisingId != null) {
            idParam = "?googleadid=";
            id = advertisingId;
        }
        else {
            // Otherwise use the android id param
            idParam = "?androidid=";
        }

        sb.append(idParam);
        sb.append(id);
        sb.append("&trackoptout=");
        // yes when the last lookup reported limited ad tracking, otherwise no.
        sb.append(getOptOutValue());
        sb.append("&appid=");
        sb.append(getAppIdParam());
        
        // add in any user location parameters (for latitude and longitude)
        if(GeoLocator.isLocationPermitted()) {
            Location location = GeoLocator.instance.getLastLocation();
            if (location != null) {
                sb.append("&lat=");
                sb.append(location.getLatitude());
                sb.append("&lon=");
                sb.append(location.getLongitude());
            }
        }
        
        return sb.toString();
    }
    
    private String getOptOutValue() {
    	return (limitAdTracking ? "yes" : "no");
    }
    
    private HttpResponse executeRequest(HttpRequestBase request, boolean addHeader, AdRequest adRequest) throws IOException {
        // get android advertising id
        AdvertisingIdHelper.Info adInfo = null;
        try {
            Context context = this.context;
            // The advertising id lookup is refused on the main thread; the IllegalStateException
            // is caught just below, so main-thread calls proceed without refreshing the id.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
            }
            // Any failure is only logged: adInfo stays null and the fields keep their earlier
            // values.
            adInfo = AdvertisingIdHelper.getInfo(context, AdvertisingIdHelper.connect(context));
        } catch (IllegalStateException ise){
            RhythmLog.error("AdvertisingIdclient IllegalStateException");
        } catch (PlayServicesRepairableException gpre) {
            RhythmLog.error("AdvertisingIdclient GooglePlayServicesRepairableException");
        } catch (IOException ioe) {
            RhythmLog.error("AdvertisingIdclient IOException");
        } catch (PlayServicesNotAvailableException gpnae) {
            RhythmLog.error("AdvertisingIdclient GooglePlayServicesNotAvailableException");
        } catch (Exception e){
            RhythmLog.error("AdvertisingIdclient Exception");
        }
        // Fields change only on success, so after a failed lookup the id from an earlier request
        // is reused.
        if (adInfo != null) {
            advertisingId = adInfo.id;
            limitAdTracking = adInfo.limitAdTrackingEnabled;
        }

        // Random tag from 0 to 9999 that pairs the execute and response log lines of one request;
        // it is not guaranteed unique.
        int logId = (int)(Math.random()*10000);
    	RhythmLog.format(">>>>>>>>>>>>>>>>>>>>>>>>>>Execute URL>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    	RhythmLog.format("(%d) Executing URL: %s", logId, request.getURI().toString());    	
    	RhythmLog.format(">>>>>>>>>>>>>>>>>>>>>>>>>>Execute URL>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

    	// With an AdRequest, its own user agent is sent; otherwise the platform default is added
    	// only when one is available.
    	if (adRequest != null) {
            // add user agent to request header
            request.addHeader(new BasicHeader("User-Agent", adRequest.getUserAgentValue()));
        } else {
            // add default user agent if no adRequest
            String ua = Util.getDefaultUserAgent();
            if (ua != null) {
                request.addHeader(new BasicHeader("User-Agent", ua));
            }
        }

        String id = userId;
        // Identity headers are added only when addHeader is set, which sendRequest takes from
        // HttpRequest.blocking; the advertising id is preferred over the user id.
        if (addHeader) {
            if (advertisingId != null) {
                id = advertisingId;
            }
            
            /*
             * Add X-rnmd headers
             */
            RhythmLog.format("====== sdk userId=================== "+id);
            RhythmLog.format("====== isLimitAdTrackingEnabled=================== "+limitAdTracking);
            RhythmLog.format("====== getOptOut=================== "+getOptOutValue());
            request.addHeader(new BasicHeader("user", id));
            request.addHeader(new BasicHeader("X-rnmd-trackoptout", getOptOutValue()));
        	// add the user agent header
            request.addHeader(new BasicHeader("X-Rnmd-Ua", getUserAgent()));
            request.addHeader(new BasicHeader("X-rnmd-networktype", networkType));
        }
        
        /*
         * Add other headers
         */
        request.addHeader(new BasicHeader("Cache-Control", "no-transform"));
        // readResponse unwraps the body only when the server's Content-Encoding is exactly gzip.
        request.addHeader(new BasicHeader("Accept-Encoding", "gzip"));
        // Language and country of the default locale, e.g. en-US.
        request.addHeader(new BasicHeader("Accept-Language", Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry()));

        // IOExceptions propagate to the caller; the response is not released here, so callers must
        // pass it to releaseResponse.
        HttpResponse response = getHttpClient().execute(request);
    	RhythmLog.format(">>>>>>>>>>>>>>>>>>>>>>>>>>Response Received>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    	RhythmLog.format(" - (%d) response received", logId);    	
    	RhythmLog.format(">>>>>>>>>>>>>>>>>>>>>>>>>>Response Received>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
    	        
        return response;
	}

	/**
	 * Close the input stream of the http response
	 */
	protected static void releaseResponse(HttpResponse response) {
        // Accepts null so it can be called from finally blocks where the request failed before any
        // response existed.
        if (response != null) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                	// Consuming the rest of the body returns the connection to the pool, which
                	// holds at most five connections.
                	entity.consumeContent();
                }
                catch(Throwable e) {
                	RhythmLog.format("problem closing http connection");
                }
            }
        }
	}

	/**
	 * Create request.
	 */
	protected final HttpResponse sendRequest(HttpRequest ar, AdRequest adRequest) throws IOException {
		HttpRequestBase response;
		// GET unless useGet was cleared; the HttpRequest constructor sets it to true.
		if (ar.useGet) {
			response = new HttpGet(ar.url);
		}
		else {
			response = new HttpPost(ar.url);
		}
		
		// The request's blocking flag decides whether identity headers are sent.
		return executeRequest(response, ar.blocking, adRequest);
	}
	
	/**
	 * helper method to checkResponseType response and determine if an ad is available
	 */
	static ContentType checkResponseType(HttpResponse response, AdRequest listener) {
        ContentType type = null;

        int httpStatus = response.getStatusLine().getStatusCode();
        Header contentType = response.getFirstHeader("Content-Type");

        // 204 means no ad; any other non-200 status, redirects included, is unexpectedStatus; a
        // 200 must also carry a Content-Type header.
        if (httpStatus == HttpStatus.SC_NO_CONTENT) {
            listener.onFailure(AdFailure.noAd);
        }
        else if (httpStatus != HttpStatus.SC_OK) {
            RhythmLog.error("AdServer error: unexpected server status of %d", response.getStatusLine().getStatusCode());
            listener.onFailure(AdFailure.unexpectedStatus);
        }
        else if (contentType == null) {
            RhythmLog.error("AdServer error: no content type");
            listener.onFailure(AdFailure.noContentType);
        }
        else if (contentType.getValue().indexOf("text/html") != -1 || contentType.getValue().indexOf("application/vnd.wap.xhtml+xml") != -1) {
            type = ContentType.html;
        }
        else if(contentType.getValue().indexOf("text/xml") != -1 || contentType.getValue().indexOf("application/xml") != -1) {
            type = ContentType.xml;
        }
        else {
            RhythmLog.error("AdServer error: unexpected content type of %s", contentType.getValue());
            listener.onFailure(AdFailure.unexpectedContentType);
        }

        // Null exactly when onFailure was called, so callers skip reading the body.
        return type;
    }

    static void readResponse(HttpResponse response, AdResponseListener listener) throws IOException {
    	InputStream is;
    	HttpEntity e = response.getEntity();
        InputStream stream = e.getContent();

        Header contentEncoding = e.getContentEncoding();
        // Compared case-sensitively with gzip; any other encoding, e.g. deflate, is passed through
        // unchanged.
        if (contentEncoding != null && contentEncoding.getValue().equals("gzip")) {
        	is = new GZIPInputStream(stream);
        }
        else {
        	is = stream;
        }
        // The listener must finish reading within onStream, because callers release the response
        // right after this returns.
        listener.onStream(is);
    }
	
    public final void requestAds(final AdRequest adRequest) {
    	// validate app-id
    	String appId = getAppIdParam();
    	// Rejects an app id containing any whitespace, or equal to the literal null or (null);
    	// e.g. my app and (null) fail, abc passes.
    	Pattern p = Pattern.compile("\\s|^null$|^\\(null\\)$");
    	Matcher m = null;
    	if (appId != null) {
    		m = p.matcher(appId);
    	}
    	// m is non-null whenever m.find() runs, because the earlier null test short-circuits; an
    	// invalid id reports onInvalidRequest synchronously and nothing is sent.
    	if (appId == null || appId.trim().length() == 0 || m.find()) {
    		adRequest.onInvalidRequest();
    		return;
    	}
    	
    	TaskExecutor.instance.submit(new Runnable() {
		
			@Override
            public void run() {
		    	// The URL is built on the worker thread, so it uses the location and parameters
		    	// current when the task runs.
		    	String url = buildAdUrl(adRequest);
		    	HttpResponse response = null;
		    	
		    	try {
		    		HttpRequest ar = HttpRequest.forUrl(url);
					response = sendRequest(ar, adRequest);
	                ContentType type = checkResponseType(response, adRequest);
	                // onResult is called even with null, before any stream is read;
	                // checkResponseType may already have called onFailure.
	                adRequest.onResult(type);
	                if (type != null) {
	                	readResponse(response, adRequest);
	                }
				}
                catch (Throwable e) {
                	// Any exception, including one thrown from onStream, becomes serverError, so
                	// the listener can see onResult followed by onFailure.
                	RhythmLog.error(e, "AdServer error");
                	adRequest.onFailure(AdFailure.serverError);
                }
		    	finally {
		    		// Runs after failures too; a null response is tolerated.
		    		releaseResponse(response);
		    	}
			
	        }
		});

    }
    
    /**
     * Hands an already obtained stream to the listener on the executor, with the same serverError
     * reporting as requestAds; the stream is not closed here.
     */
    public final void deliverStream(final AdRequest listener, final InputStream stream) {
    	TaskExecutor.instance.submit(new Runnable() {
    		
    		@Override
            public void run() {
	    		try {
	    			listener.onStream(stream);
	    		}
	            catch (Throwable e) {
	            	RhythmLog.error(e, "AdServer error");
	            	listener.onFailure(AdFailure.serverError);
	            }
	    	}
    		});
    }
    
    public final void reportClick(String requestId, String id, AdClickHandler.AdEventType type, String label) {
    	// Same report with no channel parameter.
    	sendClickReport(requestId, id, type, label, null);
    }
    
    public final void sendClickReport(final String requestId, final String id, final AdClickHandler.AdEventType type, final String label, final String channel) {
    	
    	TaskExecutor.instance.submit(new Runnable() {
			
			@Override
            public void run() {

		    	HttpResponse reportResponse = null;
		    	try {
				    StringBuilder baseUrl = new StringBuilder(getBaseUrl());
				    baseUrl.append("/adClicked");
                    baseUrl.append("?requestId=");
                    baseUrl.append(Util.urlEncode(requestId));
                    baseUrl.append("&id=");
                    baseUrl.append(Util.urlEncode(id));
                    baseUrl.append("&");
                    baseUrl.append("v");
                    baseUrl.append("=");
                    baseUrl.append(3);
                    
                    // The none type adds no action parameter.
                    if (type != AdClickHandler.AdEventType.none) {
                    	baseUrl.append("&action=");
                        baseUrl.append(type.getCode());
                    }
                    if (label != null) {
                    	// limit to 30 chars max
                    	String t = (label.length() > 30) ? label.substring(0,30) : label;
                    	baseUrl.append("&label=");
                    	baseUrl.append(Util.urlEncode(t));
                    }
                    if (channel != null) {
                    	baseUrl.append("&channel=");
                    	baseUrl.append(Util.urlEncode(channel));
                    }
		    		HttpRequest ar = HttpRequest.forUrl(baseUrl.toString());
					// No AdRequest, so the default user agent is used; forUrl makes the request
					// blocking, so identity headers are added. Errors are only logged, with no
					// callback.
					reportResponse = sendRequest(ar, null);
				}
                catch (Throwable e) {
                	RhythmLog.error(e, "Error during click report");
                }
		    	finally {
		    		releaseResponse(reportResponse);
		    	}

			}
		});
    }
    
    public final void pingUrls(final Iterable<HttpRequest> requests) {
    	// A null iterable does nothing.
    	if (requests != null) {
			// send any blocking request first then the background ones
	    	TaskExecutor.instance.submit(new Runnable() {
				
				@Override
	            public void run() {
					// first blocking pings
					for (HttpRequest ar : requests) {
						
						if (!ar.blocking) {
							continue;
						}

						HttpResponse response = null;
				    	try {
				    		// Each failure is logged and the loop moves on to the next request.
				    		response = sendRequest(ar, null);
						}
		                catch (Throwable e) {
		                	RhythmLog.error(e, "Error pinging %s", ar.url);
		                }
				    	finally {
				    		releaseResponse(response);
				    	}

					}
					// now non blocking
					for (HttpRequest ar : requests) {
						
						if (ar.blocking) {
							continue;
						}

						HttpResponse response = null;
				    	try {
				    		// Non-blocking requests carry no identity headers.
				    		response = sendRequest(ar, null);
						}
		                catch (Throwable e) {
		                	RhythmLog.error(e, "Error pinging %s", ar.url);
		                }
				    	finally {
				    		releaseResponse(response);
				    	}

					}
				}
			});
    	}
    }
    
    public final void loadUrl(final String url, final AdResponseListener listener) {
    	// A null URL returns silently without calling the listener.
    	if (url == null) {
    		return;
    	}
    	TaskExecutor.instance.submit(new Runnable() {
			
			@Override
            public void run() {

		    	HttpResponse reportResponse = null;
		    	try {
		    		HttpRequest ar = HttpRequest.forUrl(url);
		    		reportResponse = sendRequest(ar, null);
		    		// No status or content-type check here: the body of any response, even an
		    		// error page, is passed to onStream.
		    		readResponse(reportResponse, listener);
				}
                catch (Throwable e) {
                	RhythmLog.error(e, "Error loading %s", url);
                	listener.onFailure(AdFailure.serverError);
                }
		    	finally {
		    		releaseResponse(reportResponse);
		    	}

			}
		});
    }

    /**
     * Same as loadUrl but runs on the calling thread and blocks until done; any error reports
     * serverError to the listener.
     */
    public final void loadUrlSafely(final String url, final AdResponseListener listener) {
        if (url == null) {
            return;
        }

        HttpResponse response = null;
        try {
            HttpRequest ar = HttpRequest.forUrl(url);
            response = sendRequest(ar, null);
            readResponse(response, listener);
        } catch (Throwable e) {
            RhythmLog.error(e, "Error loading %s", url);
            listener.onFailure(AdFailure.serverError);
        } finally {
            releaseResponse(response);
        }
    }
    
    /**
     * Provide access to the type of content received from the ad request response
     * Once this has been set the request is considered complete.
     */
	public interface AdResponseListener {
		
		/**
		 * Receives the response stream.
		 * @param inputStream
		 */
		public void onStream(InputStream inputStream);
		
		/**
		 * Called when an exception occurs during the processing of the ad response
		 */
		public void onFailure(AdFailure adFailure);
	}

	/**
	 * Describes an ad request and receives its result
	 */
	public interface AdRequest extends AdResponseListener {

		/**
		 * called by the ad request to notify when the response has been received and checkResponseType.
		 * A ContentType value of null indicates that there is no content or an error occurred processing
		 * the response.
		 *
		 * @param type
		 */
		void onResult(ContentType type);

		/**
		 * called if the parameters for the adrequest are invalid
		 */
		void onInvalidRequest();
		
		/**
		 * @return the mediaType or null
		 */
		String getMediaType();

		/**
		 * @return the target or null
		 */
		String getTarget();
		
		/**
		 * @return the value for the noAd parameter or null
		 */
		String getNoAdValue();

		/**
		 * true to set the noAd param in the ad request
		 */
		boolean hasNoAdParam();
		
		/**
		 * @return extra parameters
		 */
		String getExtraParams();
		
		/**
		 * @return the user agent string
		 */
		String getUserAgentValue();
	}

	/**
	 * Callback for ad status notifications
	 */
	public interface AdCallback {

		void onNoAd(NoAdReason reason);

		void onContent(String content);

		void onReady(boolean ready);
	}
	
	/**
	 * Type of content returned by the ad server
	 */
	public enum ContentType {
		/**
		 * Also covers XHTML responses, per checkResponseType.
		 */
		html,
		xml
	}
	
	/**
	 * Reasons for a failed ad request
	 */
	public enum AdFailure {
		/**
		 * Reported for a 204 response.
		 */
		noAd,
		/**
		 * Any status other than 200 or 204.
		 */
		unexpectedStatus,
		/**
		 * A 200 response without a Content-Type header.
		 */
		noContentType,
		/**
		 * A 200 response that is neither HTML nor XML.
		 */
		unexpectedContentType,
		/**
		 * Any exception while requesting or reading.
		 */
		serverError
	}
	
	/**
	 * Represents a tracking url
	 *
	 */
	public static final class HttpRequest {
		
		/**
		 * Read by sendRequest to choose GET or POST; package-private and set to true by the
		 * constructor.
		 */
		boolean useGet = true;
		public String url;
		/**
		 * Blocking requests get identity headers and are sent first by pingUrls.
		 */
		public boolean blocking = true;
		
		/**
		 * Creates a new url request using the default settings: GET + blocking 
		 */
		public static HttpRequest forUrl(String url) {
			// Creates a blocking GET request.
			return new HttpRequest(url, true);
		}
		
		public HttpRequest(String url, boolean blocking) {
			this.url = url;
			this.useGet = true;
			this.blocking = blocking;
		}
	}
	
	
}
