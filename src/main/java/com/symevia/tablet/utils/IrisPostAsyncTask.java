/*
 * Sends one viewing event for a video to the Iris service, or asks it for the next video, on a
 * background thread. doInBackground first makes sure a stored user name and access token exist. It
 * then posts either an event to IRIS_BASE + "update" or a request to IRIS_BASE + "next", and saves
 * the reply's experience string so the next call sends it back. For NEXT only, a progress dialog
 * blocks the screen during the call, and afterwards the launching activity is told to play the
 * returned video. Network and JSON failures are printed and leave the result empty.
 */
package com.symevia.tablet.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.symevia.AppSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The optional first execute parameter is a percentage string and is read only for
 * FINISHWITHPERCENTAGE.
 */
public class IrisPostAsyncTask extends AsyncTask<String, Void, IrisPostAsyncTask.IrisNextVideo>
{

	/**
	 * Implemented by the activity given to the constructor. It is called on the main thread, and
	 * only with a non-empty id and URL.
	 */
	public interface IrisNextPlayListener{
		void playIrisNextVideo(String nextVideoId,String nextMediaUrl);
	}

	/**
	 * Every value except NEXT becomes a behavior[...] form field on the update call; NEXT requests
	 * the next video instead.
	 */
	public enum IrisUrlEnum{
		PLAY,PAUSE,NEXT,FINISHWITHPERCENTAGE,FINISH,THUMBSUP,THUMBSDOWN
	}

	/** The Iris service; the setting symevia.iris points it elsewhere. */
	static final String IRIS_BASE = System.getProperty("symevia.iris", "http://127.0.0.1:8089/iris/");

	private IrisNextPlayListener listener;
	/**
	 * doInBackground overwrites this with the stored experience before use, so the constructor
	 * argument is never sent.
	 */
	private String experienceString;
	private IrisUrlEnum irisUrlEnumVal;
	private String video_uuid;
	private ProgressDialog progressDialog;
	private final String TAG = "IrisPostAsyncTask";
	private Activity mActivity;

	public IrisPostAsyncTask(Activity mActivity,String experienceString,IrisUrlEnum irisUrlEnumVal,String video_uuid){
		this.mActivity = mActivity;
		this.experienceString = experienceString;
		this.irisUrlEnumVal = irisUrlEnumVal;
		this.video_uuid = video_uuid;
		// The activity must implement IrisNextPlayListener. Otherwise this cast throws
		// ClassCastException when the task is created, even for events other than NEXT.
		listener = (IrisNextPlayListener) mActivity;
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Only next requests show the dialog; onPostExecute dismisses it in the same case.
		if(irisUrlEnumVal == IrisUrlEnum.NEXT){
			progressDialog.show();
		}
		
	}

	@Override
	protected IrisNextVideo doInBackground(String... params) {
		IrisNextVideo nextVideo = new IrisNextVideo();
		InputStream is = null;
		List<NameValuePair> nameValueParams;
		String userName = "";
		// The name is generated once as 15 random characters and kept in settings, so every later
		// call reports as the same user. A null from getIrisUserName would throw here.
		if(AppSetting.getIrisUserName(mActivity).equalsIgnoreCase("")){
			userName = randomString(15);
			AppSetting.saveIrisUsername(mActivity,userName);
		}else{
			userName = AppSetting.getIrisUserName(mActivity);
			Log.i(TAG, "already userName exist");
		}


		try 
		{
			String access_token = "";
			// A token is fetched only when none is stored, and once saved it is reused on every
			// later call.
			if(AppSetting.getIrisAccessToken(mActivity).equalsIgnoreCase("")){
				HttpPost httppost = new HttpPost(IRIS_BASE + "oauth/access_token");
				nameValueParams = new ArrayList<>();
				// Form post with grant type none and scope iris_tv. getAccessToken pulls the
				// access_token field out of the reply.
				nameValueParams.add(new BasicNameValuePair("grant_type", "none"));
				nameValueParams.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
				nameValueParams.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
				nameValueParams.add(new BasicNameValuePair("scope", "iris_tv"));
				httppost.setEntity(new UrlEncodedFormEntity(nameValueParams));

				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();

				is = entity.getContent();
				String accessToken_Str = convertStreamToString(is);
				access_token= getAccessToken(accessToken_Str);
				AppSetting.saveIrisAccessToken(mActivity, access_token);
			}else{
				access_token = AppSetting.getIrisAccessToken(mActivity);
			}
			Log.i(TAG, "video_uuid == "+video_uuid);
			
			// The experience from the previous reply replaces the constructor value, and it is
			// added to the post only when non-empty.
			experienceString = AppSetting.getIrisExperience(mActivity);

			String urlStr = IRIS_BASE;
			List<NameValuePair> postParameters = new ArrayList<>();
			
			
			postParameters.add(new BasicNameValuePair("access_token", access_token));
			// The video id is sent as platform_id and the stored user name as user_id.
			postParameters.add(new BasicNameValuePair("platform_id", video_uuid));
			postParameters.add(new BasicNameValuePair("platform", "SymeVia"));
			postParameters.add(new BasicNameValuePair("user_id",userName));
			if(!experienceString.equalsIgnoreCase("")){
				postParameters.add(new BasicNameValuePair("experience", experienceString));
			}
			
			// NEXT posts to "next" with no behaviour field. Every other value posts to "update"
			// with one behaviour field. Its value is "1", or for FINISHWITHPERCENTAGE the first
			// parameter when present: execute("75") sends behavior[percentage_watched]=75.
			if(IrisUrlEnum.NEXT == irisUrlEnumVal){
				urlStr += "next";
			}else{
				String behaviourStr = genrateCallUrl(irisUrlEnumVal);
				String behaviourValue = "1";
				if(IrisUrlEnum.FINISHWITHPERCENTAGE == irisUrlEnumVal && params != null && params.length > 0 && params[0] != null){
					behaviourValue = params[0];
				}
				postParameters.add(new BasicNameValuePair(behaviourStr, behaviourValue));
				urlStr += "update";
			}
			HttpPost httppost1 = new HttpPost(urlStr);
			httppost1.setEntity(new UrlEncodedFormEntity(postParameters));

			HttpClient httpclient1 = new DefaultHttpClient();
			HttpResponse response1 = httpclient1.execute(httppost1);
			HttpEntity entity1 = response1.getEntity();

			is = entity1.getContent();
			String returnStr = convertStreamToString(is);
			try{
				// The experience is saved even when the reply lacks one, because optString then
				// yields an empty string. That empty value keeps the experience out of the next
				// call.
				JSONObject jsonObject = new JSONObject(returnStr);
				String expStr = jsonObject.optString("experience");
				AppSetting.saveIrisExperience(mActivity, expStr);
				if(IrisUrlEnum.NEXT == irisUrlEnumVal){
					// Only the first element of the array is used. getString throws if platform_id
					// or content_url is missing, and the catch below absorbs it. If only
					// content_url is missing, the id is already set and the URL stays null.
					JSONArray nextJsonArray = jsonObject.optJSONArray("next");
					if(nextJsonArray!=null&&nextJsonArray.length()>0){
						JSONObject jobject = nextJsonArray.getJSONObject(0);
						nextVideo.setmNextVideoId(jobject.getString("platform_id"));
						nextVideo.setmNextVideoUrl(jobject.getString("content_url"));
					}
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}



		} catch (ClientProtocolException e) {
			// On these failures nextVideo stays empty, so onPostExecute dismisses the dialog
			// without playing anything.
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}

		// Never null, so onPostExecute can call its getters without a check.
		return nextVideo;
	}

	@Override
	protected void onPostExecute(IrisNextVideo result) {
		super.onPostExecute(result);

		if(irisUrlEnumVal == IrisUrlEnum.NEXT){
			// The listener is called only if the dialog is still showing here. If something else
			// already dismissed it, no video is played.
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
				// Both the id and the URL must be non-null and non-empty before playback is
				// requested.
				if(result.getmNextVideoId()!=null && !result.getmNextVideoId().equalsIgnoreCase("")){
					if(result.getmNextVideoUrl()!=null && !result.getmNextVideoUrl().equalsIgnoreCase("")){
						listener.playIrisNextVideo(result.getmNextVideoId(), result.getmNextVideoUrl());
					}
				}
			}
		}
	}

	/**
	 * Reads the whole body as UTF-8 in 1024-character chunks and closes the stream even when
	 * reading fails. A null stream yields an empty string.
	 */
	private String convertStreamToString(InputStream is)throws IOException {
		String s = "";
		if (is != null) {
			Writer writer = new StringWriter();

			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(
						new InputStreamReader(is, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				is.close();
			}
			s = writer.toString();
		}
		return s; 
	}

	/**
	 * Each of the lenght characters is drawn uniformly from 62 letters and digits, so a length of
	 * 15 has 62^15 possible results.
	 */
	private String randomString(int lenght) {
		char data[] = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
		char[] rc = new char[lenght];
		StringBuilder sb = new StringBuilder();
		Random r = new Random();
		int index = -1;
		for (int i = 0; i < lenght; i++) {
			index = r.nextInt(data.length);
			rc[i] = data[index];
			sb.append(rc[i]);
		}
		return sb.toString();
	}

	/**
	 * Returns an empty string when the reply is not JSON or lacks access_token. The caller stores
	 * that empty string and so fetches a new token on the next call.
	 */
	private String getAccessToken(String accessToken_Str) {
		String accessTokenStr = "";
		try {
			JSONObject jsonObject = new JSONObject(accessToken_Str);
			accessTokenStr = jsonObject.optString("access_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accessTokenStr;
	}
	
	/**
	 * Maps each event to its form field name. NEXT falls to the default branch and would give an
	 * empty string, but doInBackground calls this only for other values.
	 */
	private String genrateCallUrl(IrisUrlEnum whichValue){
		String str = "";
		switch (whichValue) {
		case PLAY:
			str  ="behavior[play]";
			break;
		case PAUSE:
			str = "behavior[pause]";
			break;
		case FINISHWITHPERCENTAGE:
			str =  "behavior[percentage_watched]";
			break;
		case FINISH:
			str =   "behavior[video_complete]";
			break;
		case THUMBSUP:
			str =  "behavior[thumbs_up]";
			break;
		case THUMBSDOWN:
			str =   "behavior[thumbs_down]";
			break;

		default:
			break;
		}
		return str;
	}


	/**
	 * Inner rather than static, so each instance is tied to the task that created it. Both fields
	 * stay null until a next reply fills them.
	 */
	public class IrisNextVideo{
		private String mNextVideoId;
		private String mNextVideoUrl;

		public String getmNextVideoUrl() {
			return mNextVideoUrl;
		}
		public void setmNextVideoUrl(String mNextVideoUrl) {
			this.mNextVideoUrl = mNextVideoUrl;
		}
		public String getmNextVideoId() {
			return mNextVideoId;
		}
		public void setmNextVideoId(String mNextVideoId) {
			this.mNextVideoId = mNextVideoId;
		}


	}


}
