/*
 * Requests JSON from the app's server endpoints through the HTTP connection helpers and turns each
 * response into app data objects: featured movies, trailer and clip pages, the genre list, movies
 * per genre, movie and trailer details, watch-now data and ad cue points. Each public method
 * builds a URL, usually adding the detected country code, fetches the body as a string and parses
 * it with org.json. Parse failures are caught, logged or printed, and give back an empty or
 * partial list or null. Paged trailer and clip feeds return their items and write the next cursor
 * into a field of the fragment that is passed in. The genre feed returns its cursor inside the
 * result. The tablet flag switches both the device tag and the connection class.
 */
package com.symevia.jsonParser;

import android.text.Html;
import android.util.Log;

import com.symevia.Fragments.MovieClipsFragment;
import com.symevia.Fragments.TrailersFragment;
import com.symevia.MainActivity;
import com.symevia.SymeviaApplication;
import com.symevia.Structures.Ads;
import com.symevia.Structures.CuePoints;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.GenreMovieList;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Structures.TrailerDes;
import com.symevia.URLS;
import com.symevia.Utils.Utils;
import com.symevia.database.RecentDBClass;
import com.symevia.http.SymeviaHttpConnection;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.utils.SymeviaTabletHttpConnection;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so its methods share no state and can be called in any order on any instance.
 */
public class ParseJason {	
	
	/**
	 * Expects an object whose "items" array holds entries, each with a guid object (value,
	 * isPermaLink), a title, link, description and a thumbnail array. A missing field or bad entry
	 * throws out of the loop to the outer catch, so entries already parsed are returned and the
	 * rest are dropped.
	 */
	public ArrayList<MovieData> ParseFeatureMovies(String url){
		
		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
		JSONObject jsonObject,jsonObjGuid,guidValueobj,jsonObjthum;
		JSONArray jsonArray,thumbNails;
		
		movieList.clear();
		
		// A null response skips parsing and returns the new empty list.
		String response = SymeviaHttpConnection.getResponseFromServer(url);
		
		if(response != null){
			Log.d(MainActivity.TAG, "Feature List--"+ response);
			
			try {
				jsonObject = new JSONObject(response);
								
				jsonArray = jsonObject.getJSONArray("items");
								
				int itemLength = jsonArray.length();
				for(int i = 0 ; i < itemLength ; i++){
					jsonObjGuid = jsonArray.getJSONObject(i);
					
					guidValueobj = jsonObjGuid.getJSONObject(MovieData.TagGuid);
					
					MovieData obj =  new MovieData();
					
					obj.guid = guidValueobj.getString("value");
					obj.isPermaLink = guidValueobj.getBoolean("isPermaLink");
					obj.title  = Html.fromHtml(jsonObjGuid.getString(MovieData.TagTitle)).toString();

					// A parenthesised year after the first character becomes obj.year. For "Heat
					// (1995)" the indexes are 5 and 10, so year is "1995" and the title becomes
					// "Heat " with its trailing space kept. A "(" at index 0 is ignored because of
					// the > 0 test.
					int loFromIndex = obj.title.indexOf("(");
					int hiFromIndex = obj.title.indexOf(")");

					if ((loFromIndex > 0) && (hiFromIndex > 0)){
						obj.year = obj.title.substring(loFromIndex+1, hiFromIndex);
					}
					
					obj.title = obj.title.replace("("+obj.year+")","");
					
					obj.link = jsonObjGuid.getString(MovieData.TagLink);
					obj.description = jsonObjGuid.getString(MovieData.TagDescription);
					
					thumbNails = jsonObjGuid.getJSONArray(MovieData.TagThumbnail);
					
					// Only the first thumbnail is read. An empty array throws here and ends the
					// loop for every later item.
					jsonObjthum =  thumbNails.getJSONObject(0);
					
					obj.thumbnailWidth = jsonObjthum.getInt(MovieData.TagWidth);
					obj.thumbnailHeight = jsonObjthum.getInt(MovieData.TagHeight);
					obj.thumbnailUrl = jsonObjthum.getString(MovieData.TagUrl);
					
					
					movieList.add(obj);
					
				}
				
								
			} catch (JSONException e) {
				Log.d(MainActivity.TAG,e.getMessage());
			}catch (Exception e) {
				Log.d(MainActivity.TAG,e.getMessage());
			}
			
		}
		return movieList;
	}
	
	/**
	 * Expects a JSON array of clips. Each one needs title, video_uuid and
	 * stored_thumbnails.default. Each element sits in its own try, so a malformed one is printed
	 * and skipped while the rest are still collected.
	 */
	public ArrayList<MovieData> ParseTrailers(SymeviaApplication.TrailersFilterTag tag , String startPageTag, int whichPageTag, TrailersFragment fragment){
		
		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
		JSONObject jsonObjTrailer,thumbnailObj;
		JSONArray jsonArray;
		String url;
		String nextPageTag = null;
		
		movieList.clear();
		// Without a cursor the first page is requested, and otherwise start_column carries the
		// cursor. The tag is appended straight after TRAILERS_URL, so that constant must end where
		// the tag value belongs.
		if(startPageTag == null || startPageTag.contentEquals("")){
			url = URLS.TRAILERS_URL + tag.toString()+"&country_code=" + SymeviaApplication.countryCodeDetected;
		}else{
			url = URLS.TRAILERS_URL + tag.toString()+"&country_code=" + SymeviaApplication.countryCodeDetected + "&start_column" +"="+startPageTag;
		}
		
						
		String response = SymeviaHttpConnection.getResponseFromServer(url);
		
		if(response != null){
			Log.d(MainActivity.TAG+" trailers "+tag.toString()+"response", response);
													
			try {
				
				jsonArray = new JSONArray(response);
				
				int itemLength = jsonArray.length();
				for(int i = 0; i < itemLength; i++){
					
					try {
					jsonObjTrailer = jsonArray.getJSONObject(i);
										
					MovieData obj =  new MovieData();
					
					obj.title = Html.fromHtml(jsonObjTrailer.getString(MovieData.TagTitle)).toString();
					thumbnailObj = jsonObjTrailer.getJSONObject("stored_thumbnails");
					
					obj.guid = jsonObjTrailer.getString("video_uuid");
					obj.thumbnailUrl = thumbnailObj.getString("default");
					
					movieList.add(obj);
					
					} catch (JSONException e) {
				e.printStackTrace();
					}
					
				}
				
				try{
					// The cursor comes from the last array element. For an empty array the index
					// is -1, the call throws, and nextPageTag stays null.
					nextPageTag = jsonArray.getJSONObject(itemLength-1).getString("next_start_column");
				}catch(Exception e){}
				
				// If the server returns the same cursor that was requested, or none, there are no
				// more pages. A null startPageTag is treated as the first page.
				if(nextPageTag == null || (startPageTag != null && startPageTag.contentEquals(nextPageTag))){
					nextPageTag = null;
				}
				
				// 1 picks the movies cursor, 2 TV and 3 games, and any other value leaves the
				// fragment untouched. A null is written too, which tells the fragment there is no
				// next page.
				switch(whichPageTag){
				case 1:fragment.moviesTrailerNextPage = nextPageTag;break;
				case 2:fragment.tvTrailerNextPage = nextPageTag;break;
				case 3:fragment.gamesTrailerNextPage = nextPageTag;break;
				}
				
			}catch (Exception e) {
			}
			
		}
		
		return movieList;
	}
	
	
	/**
	 * Returns null when the server gives nothing or the JSON fails to parse. Otherwise it returns
	 * every item ordered by title, built up one insertion at a time.
	 */
	public ArrayList<GenreFeed> ParseGenreList(){

		JSONObject jsonObjGuid,guidValueobj;
		JSONArray jsonArray;
		JSONObject jsonObject = null;
		String response = SymeviaHttpConnection.getResponseFromServer(URLS.GENRE_FEED_URL+"&country_code=" + SymeviaApplication.countryCodeDetected);
		ArrayList<GenreFeed>  list=null;
		GenreFeed obj = null;
		
		if(response != null){
			Log.d(MainActivity.TAG+" Genre response", response);
			
			list = new ArrayList<GenreFeed>();
			list.clear();
			
			try {
				jsonObject = new JSONObject(response);
								
				jsonArray = jsonObject.getJSONArray("items");
								
				int itemLength = jsonArray.length();
										
				for(int i = 0 ; i < itemLength ; i++){
					
					jsonObjGuid = jsonArray.getJSONObject(i);
					
					guidValueobj = jsonObjGuid.getJSONObject(MovieData.TagGuid);
				
					obj =  new GenreFeed();
					
					obj.guidValue = guidValueobj.getString("value");
					obj.isPermaLink = guidValueobj.getBoolean("isPermaLink");
					obj.title = Utils.convertFirstLetterToUpperCase(jsonObjGuid.getString(MovieData.TagTitle));
					obj.title = Html.fromHtml(jsonObjGuid.getString(MovieData.TagTitle)).toString();
					// Drops the first "Full Length" and trims, so "Full Length Comedy" becomes
					// "Comedy".
					obj.title = obj.title.replaceFirst("Full Length", "").trim();
					obj.link = jsonObjGuid.getString(MovieData.TagLink);
									
				    // insert keeping the list sorted by title
				    GenreFeed index1;
				    int index;
				    GenreFeed tmpObj;
				    GenreFeed index2 = obj;
				    // Walks back from the end past every title greater than the new one and stops
				    // at the first that is equal or smaller, leaving index as the insert position.
				    // For [Action, Drama] and "Comedy", Drama > Comedy continues, then Action <
				    // Comedy stops at index 1. An equal title also stops the walk, so duplicates
				    // land after their twin.
				    for (index = list.size (); index > 0; --index)
				    {
				        index1 = list.get(index-1);
				        int res = index1.title.compareTo(index2.title);

				        if (res == 0)
				            break;
				        else if (res > 0)
				            continue;
				        else 
				            break;
				    }
				    // Shifts the tail right by one, carrying each displaced element in tmpObj and
				    // appending the last. In the example, slot 1 gets Comedy, Drama is carried and
				    // appended, giving [Action, Comedy, Drama].
				    if (index < list.size()){
				    	int i2;
				    	tmpObj = obj;
				        for (i2 = index; i2 < list.size (); ++i2)
				        {
				            GenreFeed temp = list.get(i2);
				            list.set(i2,tmpObj);
				            tmpObj = temp;
				        }
				        list.add(tmpObj);
				    }
				    else{
				        list.add(obj);
				    }
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// A JSON error throws away the partly built list, so callers get null and not a
				// partial result.
				list = null;
			}	
		}
		return list;
		
	}
	
	
	/**
	 * Fetches one movie by guid. The description, guid, title, release_date and nested film.film
	 * object are required, and a failure in any of them returns null. Runtime and genre problems
	 * are caught separately, so the object is still returned with those fields unset.
	 */
	public MovieDescription ParseMovieDescription(MovieData selectedMovie){
	
	JSONObject jsonObject,filmObj;
	JSONObject filmObj1 = null;
	MovieDescription descObj = new MovieDescription();
	
	String newUrl = URLS.MOVIE_DETAIL_URL + selectedMovie.guid+URLS.ANDROID_TAG;
	
	String response = SymeviaHttpConnection.getResponseFromServer(newUrl);
	
	if(response != null){
		Log.d(MainActivity.TAG+" MovieDesc response -- ", response);
		
		try {		
			
			jsonObject = new JSONObject(response);
	
			descObj.description  = jsonObject.getString("description");
			// Turns Java-style escapes in the text, such as a backslash-n, into the real
			// characters.
			descObj.description = StringEscapeUtils.unescapeJava(descObj.description);
	
			descObj.guid = jsonObject.getString(MovieDescription.TagGuid);
			descObj.title = Html.fromHtml(jsonObject.getString(MovieDescription.TagTitle)).toString();
			descObj.year = jsonObject.getString("release_date");
			// Expects release_date to start with a four-digit year, so "1999-03-31" gives "1999".
			// A shorter string is kept as it is.
			if(descObj.year.length() >= 4)
				descObj.year = descObj.year.substring(0,4);
			
			filmObj =  jsonObject.getJSONObject("film");
	
			filmObj1 = filmObj.getJSONObject("film");
				
				JSONObject runtimeobj,obj,obj1,obj2;
				try{
				// Follows runtime, then the first keyed entry, then film, then film_cut, then
				// runtime. Any missing level leaves duration unset without affecting the other
				// fields.
				runtimeobj =  filmObj1.getJSONObject("runtime");	
			
				Iterator<String> iter = runtimeobj.keys();
			
				// Only the first runtime entry is read. An empty runtime object makes next() throw
				// NoSuchElementException, which the catch below handles.
				String key1 = iter.next();
				obj  = runtimeobj.getJSONObject(key1);
				
				obj1 = obj.getJSONObject("film");
				
				obj2 = obj1.getJSONObject("film_cut");
				descObj.duration = obj2.getString("runtime");
				}catch(Exception e){
							
					e.printStackTrace();
				}
				
				JSONObject genreObj,genreobj1;
				String genreName;
				
				try{
				genreObj = filmObj1.getJSONObject("genre");
				
				Iterator<String> iter = genreObj.keys();
				// Allocates two slots once a genre object exists. It fills at most the first two
				// names in the order keys() returns them, and unfilled slots stay null.
				descObj.genres = new String[2];
				int count = 0;
				while(iter.hasNext()){
					String key = iter.next();
					if(count >= 2){
						break;
					}
					genreobj1 = genreObj.getJSONObject(key);
					
					genreName = genreobj1.getString("name");
					descObj.genres[count] = genreName;
					count++;
				}
				
				}catch(JSONException e){
					e.printStackTrace();
				}
			
			return descObj;
			
		} catch (JSONException e) {		
			e.printStackTrace();
		}
	}
	
	return null;
	}
	
	
	
	
	/**
	 * The phone path uses the standard tag and connection. The tablet path gets its tag from the
	 * tablet API class and reads the body from the tablet connection's response object.
	 */
	public TrailerDes ParseTrailerDescription(MovieData selectedTrailer,boolean istablet) throws SocketException, IOException{
		
		JSONObject jsonObject;
		TrailerDes descObj = new TrailerDes();
		String ANDROID_TAG = null;
		
		if(!istablet){
			ANDROID_TAG  = URLS.ANDROID_TAG;
		}else{
			ANDROID_TAG = SymeViaApiCallsTabletv2.getDeviceTag();
		}
		String newUrl = URLS.MOVIE_URL + selectedTrailer.guid+"&country_code="+SymeviaApplication.countryCodeDetected + ANDROID_TAG;
		
		String response;
		if(!istablet){
			response = SymeviaHttpConnection.getResponseFromServer(newUrl);
		}else{
			response = SymeviaTabletHttpConnection.getResponseFromServer(newUrl).getmSymeviaResponseData();
		}
		
		if(response != null){
			Log.d(MainActivity.TAG+" MovieDesc response -- ", response);
			
			try {		
				
				jsonObject = new JSONObject(response);
		
				descObj.description  = jsonObject.getString("description");
				
		
				descObj.guid = jsonObject.getString(TrailerDes.TagVideoId);
				descObj.title = Html.fromHtml(jsonObject.getString(TrailerDes.TagTitle)).toString();
				descObj.thumbnailUrl = jsonObject.getString(TrailerDes.TagThumbnailUrl);
				
				// The mobile-link field is either a plain string or an array of segments. As a
				// string it becomes mobile_link directly. As an array, the first segment_url
				// becomes the link, every element becomes a cue point sharing thumbnail_url, and
				// isCuePoint is set.
				JSONArray video_file_array = jsonObject.optJSONArray(TrailerDes.TagMobileLink);
				if( video_file_array == null){
				descObj.mobile_link = jsonObject.getString(TrailerDes.TagMobileLink);
				descObj.mobile_link = getYouTubeUrlIfexists(descObj.mobile_link);
				}
				else{
					descObj.segment_url = video_file_array.getJSONObject(0).getString("segment_url");
					descObj.segment_url = getYouTubeUrlIfexists(descObj.segment_url);
					descObj.mobile_link = descObj.segment_url;
					String thumburl = jsonObject.optString("thumbnail_url");
					descObj.cuePointsArrayList = parseCuePoints(video_file_array,thumburl);
					descObj.isCuePoint = true;
				}
				// The ads block is optional. Missing keys fall back to the opt defaults, 0 for
				// n_ads and "" for the strings.
				JSONObject adsJsonObject = jsonObject.optJSONObject("ads");
				if(adsJsonObject != null){
					descObj.n_ads = adsJsonObject.optInt("n_ads");
					JSONObject providerJsonObject = adsJsonObject.optJSONObject("provider");
					if(providerJsonObject != null){
						descObj.rhythm_guid = providerJsonObject.optString("guid");
						descObj.rhythm_appID = providerJsonObject.optString("app_id");
						descObj.rhythm_name = providerJsonObject.optString("name");
					}
				}
				return descObj;
			} catch (JSONException e) {		
				e.printStackTrace();
			}
		}
		
		return null;
		}

	private String getYouTubeUrlIfexists(String segment_url) {
		if(segment_url.contains("www.youtube.com")){
			if(segment_url.startsWith("<iframe")){
				String toSearch = "src=\"";
				int pos = segment_url.indexOf(toSearch);
				int end = segment_url.indexOf("\"", pos + toSearch.length() + 1);
				String youtubeURl = segment_url.substring(pos + toSearch.length(), end);
				segment_url = youtubeURl;
			}
		}
		return segment_url;
	}
	
	/**
	 * Reads only the first element of the response array: video_uuid, the HTML-decoded title and
	 * stored_thumbnails.default. Returns null when there is no response or any of these fails.
	 */
	public RecentDBClass parseWatchNow1(String link,boolean istablet) throws SocketException, IOException{
		JSONObject jsonObject;
		JSONArray jsonArray;
		RecentDBClass recentObj = new RecentDBClass();
		
		String newUrl = link;
		Log.d(MainActivity.TAG+" Video data API =  ", newUrl );
		String response;
		if(!istablet){
			response = SymeviaHttpConnection.getResponseFromServer(newUrl);
		}else{
			response = SymeviaTabletHttpConnection.getResponseFromServer(newUrl).getmSymeviaResponseData();
		}
			
		if(response != null){
           Log.d(MainActivity.TAG+" Video data API = ", response);
			
			try {
				
				jsonArray = new JSONArray(response);
				jsonObject = jsonArray.getJSONObject(0);
			
				recentObj.video_guid  = jsonObject.getString("video_uuid");
				
				recentObj.title = Html.fromHtml(jsonObject.getString("title")).toString();
			
				
				JSONObject storedThumnail = jsonObject.getJSONObject("stored_thumbnails");
				recentObj.imgurl = storedThumnail.getString("default");
				
				Log.d(MainActivity.TAG, "Parse video id"+recentObj.video_guid);
				
				return recentObj;
				
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(MainActivity.TAG,e.getMessage());
			}catch (Exception e) {
				Log.d(MainActivity.TAG,e.getMessage());
			}
		}
		return null;
	}
	
	/**
	 * Collects optional ad settings and the playable link for a video. When video_file is an
	 * array, the first element supplies segment_url and every element becomes a cue point, and the
	 * method returns at once. When it is a string, it is used directly as mobile_link_node.
	 */
	public Ads parseWatchNow2(String link,boolean istablet) throws SocketException, IOException{
		JSONObject jsonObject,nAdsObj,providerObj;
		Ads adsObj = new Ads();
		String response;
		
		String newUrl = link;
		Log.d(MainActivity.TAG+" Video data API2 =  ", newUrl );
		if(!istablet){
			response = SymeviaHttpConnection.getResponseFromServer(newUrl);
		}else{
			response = SymeviaTabletHttpConnection.getResponseFromServer(newUrl).getmSymeviaResponseData();
		}
			
		if(response != null){
           Log.d(MainActivity.TAG+" Video data API2 response=  ", response);
			
			try {
				
				jsonObject = new JSONObject(response);
				try{
				nAdsObj = jsonObject.optJSONObject("ads");
				
				if(nAdsObj != null){
				adsObj.n_ads = nAdsObj.optInt("n_ads");
				providerObj = nAdsObj.optJSONObject("provider");
				
				if(providerObj != null){
					adsObj.rhythm_guid = providerObj.optString("guid");
					adsObj.rhythm_name = providerObj.optString("name");
					adsObj.rhythm_appID = providerObj.optString("app_id");
				}
				}
				try{
				JSONArray video_fileArray = jsonObject.optJSONArray("video_file");
				if(video_fileArray != null ){
					// If the first array element is not an object, the result is returned with
					// only the ad fields set.
					JSONObject obj = video_fileArray.optJSONObject(0);
					if(obj != null){
						adsObj.segment_url  = obj.optString("segment_url");
						adsObj.mobile_link_node = adsObj.segment_url;
						String thumbnailURL = jsonObject.optString("thumbnail_url");
						adsObj.cuePointsArrayList  = parseCuePoints(video_fileArray,thumbnailURL);
					}
					return adsObj;
				}
				else
				adsObj.mobile_link_node = jsonObject.getString("video_file");
				}
				
				catch(Exception e){
					// Reached when video_file is neither an array nor a string. The array lookup
					// repeats, and otherwise optString leaves "" as the link. Only this path
					// unwraps a YouTube iframe.
					e.printStackTrace();
					Log.d("Parse Watch Now2 ", e.getLocalizedMessage());
					JSONArray video_fileArray = jsonObject.optJSONArray("video_file");
					if(video_fileArray != null ){
						adsObj.segment_url = video_fileArray.getJSONObject(0).optString("segment_url");
						adsObj.mobile_link_node = adsObj.segment_url;
						String thumbnailURL = jsonObject.optString("thumbnail_url");
						adsObj.cuePointsArrayList  = parseCuePoints(video_fileArray,thumbnailURL);
					}
					else{
					adsObj.mobile_link_node = jsonObject.optString("video_file");
				}
					if(adsObj.mobile_link_node.contains("www.youtube.com")){
						if(adsObj.mobile_link_node.startsWith("<iframe")){
							String toSearch = "src=\"";
							int pos = adsObj.mobile_link_node.indexOf(toSearch);
							int end = adsObj.mobile_link_node.indexOf("\"", pos + toSearch.length() + 1);
							adsObj.mobile_link_node = adsObj.mobile_link_node.substring(pos + toSearch.length(), end);
						}
					}
					}
				// Reached after a string video_file or after the fallback. An exception raised
				// inside the fallback skips this return and ends in null.
				return adsObj;
				}catch(Exception e){}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Builds one entry per element, with n_ads, cue_point_start and cue_point_end defaulting to 0
	 * when absent, and every entry gets the same thumbnail url. A non-object element stops the
	 * loop and returns the entries read so far.
	 */
	private ArrayList<CuePoints> parseCuePoints(JSONArray video_fileArray,String url) {
		int array_length = video_fileArray.length();
		JSONObject cueObject;
		int i = 0;
		CuePoints cuePoints = null;
		ArrayList<CuePoints> cuePointarrayList = new ArrayList<CuePoints>();
		 
		while(i < array_length){
			
			try {
				cueObject = video_fileArray.getJSONObject(i);
				cuePoints = new CuePoints();
				cuePoints.n_ads = cueObject.optInt("n_ads");
				cuePoints.cue_point_start = cueObject.optInt("cue_point_start");
				cuePoints.cue_point_end = cueObject.optInt("cue_point_end");
				cuePoints.thumbnailURL = url;
				cuePointarrayList.add(cuePoints);
				
			}catch (JSONException e) {
				e.printStackTrace();
				return cuePointarrayList;
			}
			i++;
			
		}
		return cuePointarrayList;
		
	}

	/**
	 * Builds the browse URL from the genre's guidValue and the country code. A null key asks for
	 * the first page, and any other key is passed on as the page to continue from.
	 */
	public GenreMovieList getMovieByGenre(GenreFeed mGenreFeed, String next_page_key) {
		GenreMovieList genreMovieList = new GenreMovieList();
		
		String genreListUrl = URLS.GENRE_BROWSE_URL + "&genre="+mGenreFeed.guidValue+"&country_code=" + SymeviaApplication.countryCodeDetected;
		
		if(next_page_key != null){
			genreMovieList =  ParseGenreMovies(genreListUrl,next_page_key);
		}
		else{
			genreMovieList =  ParseGenreMovies(genreListUrl,null);
		}
		return genreMovieList;
	}
	
	/**
	 * Appends next_page when a key is given. Each array element is either a paging marker carrying
	 * next_page_key or a movie. If the server sends nothing, list is left unset. Partial results
	 * survive a parse error because list is assigned after the catch.
	 */
	private GenreMovieList ParseGenreMovies(String link, String next_page_key) {

		GenreMovieList genreMovieList = new GenreMovieList();
		JSONObject  jsonGenreMovie;
		JSONArray jsonArray;
		MovieData movieData = null;
		ArrayList<MovieData> list = new ArrayList<MovieData>();
		String newUrl = link;
	
		if(next_page_key != null){
			newUrl = newUrl+"&next_page="+next_page_key;
	}
		
		String response = SymeviaHttpConnection.getResponseFromServer(newUrl);
		
		if(response != null){
			Log.d(MainActivity.TAG+" Genre Movie List Response", response);
			
			try {
				
				jsonArray = new JSONArray(response);
				for(int i = 0 ; i < jsonArray.length() ; i++){
					try{
						jsonGenreMovie = jsonArray.getJSONObject(i);
					}catch(JSONException e){
						// The first element that is not an object ends the scan, and the movies
						// gathered so far are kept.
						break;
					}
					
						movieData = new MovieData();
						boolean toSkip = false;
					// an entry carrying the next page key is a paging marker, not a movie
					try{
					String next_key = jsonGenreMovie.getString("next_page_key");
					if(next_key != null){
						// Both branches store the marker's key, so the last marker in the array
						// sets nextPageKey. The continue keeps markers out of the movie list.
						if((next_page_key != null) && (!next_key.contentEquals(next_page_key))){
							genreMovieList.nextPageKey  = next_key;
						}
						else{
							genreMovieList.nextPageKey = next_key;
						}
					}
					continue;
					}catch(JSONException e){} 
					
					try{
						String title  = Utils.convertFirstLetterToUpperCase(jsonGenreMovie.getString(MovieData.TagTitle));
						title = Html.fromHtml(jsonGenreMovie.getString(MovieData.TagTitle)).toString();
						movieData.title = title;
					}catch(JSONException e){}
					try{
						// Keeps the first four characters of release_date, so "2004-05-07" gives
						// "2004".
						movieData.year = jsonGenreMovie.getString("release_date");
						if(movieData.year.length() >= 4)
							movieData.year = movieData.year.substring(0,4);
					}catch(JSONException e){}
					try{
						movieData.mid = jsonGenreMovie.getString(MovieData.TagMid);
					}catch(JSONException e){}
					
					try{
						movieData.thumbnailUrl = jsonGenreMovie.getString(MovieData.TagThumbnailUrl);
					}catch(JSONException e){}
					
					try{
						movieData.link  = jsonGenreMovie.getString(MovieData.TagLink);
					}catch(JSONException e){}
				
					// Only guid is required. An entry without one is dropped, while the other
					// fields may stay unset.
					try{
					movieData.guid = jsonGenreMovie.getString(MovieData.TagGuid);
					}catch(JSONException e){
						toSkip = true;
					}
						
				if(!toSkip){ 
				
				list.add(movieData);
				}
			}
			}catch(JSONException e){}
			genreMovieList.list = list;
			
		}	
		
		return genreMovieList;
	}
	
/**
 * Returns the parsed items even when there is no further page. whichPageTag 1 to 4 picks
 * which fragment cursor gets the next page tag.
 */
public ArrayList<MovieData> parseMovieClips(SymeviaApplication.MovieClipsFilterTag tag , String startPageTag, int whichPageTag, MovieClipsFragment fragment){
		
		// The response is parsed even when it is null, and the failure lands in the catches, which
		// return the empty list.
		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
		JSONObject jsonObjTrailer,thumbnailObj;
		JSONArray jsonArray;
		String url;
		String nextPageTag = null;
		
		movieList.clear();
		// A null or empty startPageTag omits start_column.
		if(startPageTag == null || startPageTag.contentEquals("")){
			url = URLS.MOVIE_CLIPS + tag.toString()+"&country_code=" + SymeviaApplication.countryCodeDetected;
		}else{
			url = URLS.MOVIE_CLIPS + tag.toString()+"&country_code=" + SymeviaApplication.countryCodeDetected + "&"+"start_column" +"="+startPageTag;
		}
		
						
		String response = SymeviaHttpConnection.getResponseFromServer(url);
		
		if(response != null){
			Log.d(MainActivity.TAG+" Movie Clips "+tag.toString()+"response", response);
		}
			try {
				
				jsonArray = new JSONArray(response);
				
				int itemLength = jsonArray.length();
				for(int i = 0; i < itemLength; i++){
					
					try {
					jsonObjTrailer = jsonArray.getJSONObject(i);
										
					MovieData obj =  new MovieData();
					
					obj.title = Html.fromHtml(jsonObjTrailer.getString(MovieData.TagTitle)).toString();
					thumbnailObj = jsonObjTrailer.getJSONObject("stored_thumbnails");
					
					obj.guid = jsonObjTrailer.getString("video_uuid");
					obj.thumbnailUrl = thumbnailObj.getString("default");
					
					movieList.add(obj);
					
					} catch (JSONException e) {
						// Unlike the trailer parser, the first malformed element ends the loop.
						// The cursor is still read from the last element of the whole array.
						break;
					}
					
				}
				
				try{
					nextPageTag = jsonArray.getJSONObject(itemLength-1).getString("next_start_column");
				}catch(Exception e){}
				
				if(nextPageTag == null || (startPageTag != null && startPageTag.contentEquals(nextPageTag))){
					nextPageTag = null;
				}
				
				switch(whichPageTag){
				case 1:fragment.moviesClipsNextPageTag = nextPageTag;break;
				case 2:fragment.interviewsClipsNextPageTag = nextPageTag;break;
				case 3:fragment.reviewsClipsNextPageTag = nextPageTag;break;
				case 4:fragment.behindScenesClipsNextPageTag = nextPageTag;break;
				}
				
				return movieList;
				
			} catch (JSONException e) {
				if(e.getMessage() != null)
				Log.d(MainActivity.TAG,e.getMessage());
			} catch (Exception e) {
				if(e.getMessage() != null)
				Log.d(MainActivity.TAG,e.getMessage());
			}
		
		return movieList;
	}
}
