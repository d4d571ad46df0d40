/*
 * Turns JSON text from the video service into the app's structures: movie, genre, video and search
 * lists, paged list pages, movie, person and TV show details, related videos with their other
 * sources, and the ad and stream settings for playback. The class holds no fields, so calls share
 * no state and can come in any order; most methods take a response string already fetched, while
 * the two Watch Now methods fetch their URL themselves through SymeviaTabletHttpConnection first.
 * Paged lists end with a marker object that readPaging turns into an offset, a total and a
 * more-to-come flag. Parse errors are mostly caught and printed, so a method returns what it built
 * so far, an empty result or null, depending on where the catch sits.
 */
package com.symevia.tablet.utils;

import android.text.Html;
import android.util.Log;

import com.symevia.MainActivity;
import com.symevia.Structures.Ads;
import com.symevia.Structures.CuePoints;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.MovieDescription;
import com.symevia.Structures.TVSeasons;
import com.symevia.Structures.TvEpisode;
import com.symevia.Structures.TvShowDescription;
import com.symevia.Utils.SymeviaResponse;
import com.symevia.Utils.Utils;
import com.symevia.database.RecentDBClass;
import com.symevia.tablet.SymeViaApiCallsTabletv2;
import com.symevia.tablet.stucture.AlsoAvailable;
import com.symevia.tablet.stucture.Celebs;
import com.symevia.tablet.stucture.CelebsDescrption;
import com.symevia.tablet.stucture.FeaturedData;
import com.symevia.tablet.stucture.MovieListPage;
import com.symevia.tablet.stucture.RelatedVideos;
import com.symevia.tablet.stucture.SearchListPage;
import com.symevia.tablet.stucture.SearchResult;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserForTabletv2 {
	
	//parse Feature Movies data
	public ArrayList<MovieData> ParseFeatureMovies(String response) {
		
		// Never null: a null response gives an empty list, and any exception inside the loop ends
		// parsing but keeps the movies already added.
		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
			movieList.clear();
		
		if(response != null){
			
		int i,j = 0,k = 0;
		
		try{
			JSONObject jObject = new JSONObject(response);
			JSONArray items = jObject.getJSONArray("items");	
			int itemsCount = items.length();
			for (i = 0; i < itemsCount; i++) {
				JSONObject jsonObj = items.getJSONObject(i);
				
				// Each item needs guid, title, link, description and a thumbnail array with at
				// least one entry, of which only the first is read; a missing one throws and stops
				// the rest of the feed.
				JSONObject guidValueobj = jsonObj.getJSONObject(MovieData.TagGuid);
				
				MovieData obj = new MovieData();
				obj.guid = guidValueobj.getString("value");
				obj.isPermaLink = guidValueobj.getBoolean("isPermaLink");
				
				obj.title = Html.fromHtml(jsonObj.getString(MovieData.TagTitle)).toString();
				// Find year from title
				j = obj.title.indexOf("(");
				k = obj.title.indexOf(")");
				// The year is the text between the first "(" and the first ")": for "Heat (1995)"
				// j is 5 and k is 10, so year is "1995" and the replace below leaves "Heat". A ")"
				// before the "(" makes substring throw, which the Exception catch turns into the
				// end of the loop.
				if(j > 0 && k > 0){
					obj.year = obj.title.substring(j+1, k);
				}
				// Only the exact " (year)" text is cut, so "Heat(1995)" gets a year but keeps its
				// parentheses in the title.
				obj.title = obj.title.replace(" (" + obj.year + ")", "" );
				
				obj.link = jsonObj.getString(MovieData.TagLink);
				obj.description = jsonObj.getString(MovieData.TagDescription);
				
				JSONArray thumbArray = jsonObj.getJSONArray(MovieData.TagThumbnail);
				JSONObject urlObj = thumbArray.getJSONObject(0);
				obj.thumbnailWidth = urlObj.getInt(MovieData.TagWidth);
				obj.thumbnailHeight = urlObj.getInt(MovieData.TagHeight);
				obj.thumbnailUrl = urlObj.getString(MovieData.TagUrl);		
				
				movieList.add(obj);
				
			}
			
		}catch(JSONException e){
			Log.d(MainActivity.TAG, e.getMessage());
		}catch(Exception e){
			Log.d(MainActivity.TAG, e.getMessage());
		}
		
		}
		
		return movieList;
		
	}
	
	//Parse Genre feeds
	public ArrayList<GenreFeed> ParseGenreList(String response, boolean isAddHeaderChar){
		
		GenreFeed obj = null;
		JSONArray items = null;
		JSONObject jObject ;
		JSONObject jsonObj;
		JSONObject guidValueobj;
		ArrayList<GenreFeed> genreList = null;
		
		int i,j;
		String text;
		
		// Returns null both for a null response and for malformed JSON, so callers must test for
		// null, unlike ParseFeatureMovies.
		if(response != null)
		{	
			genreList = new ArrayList<GenreFeed>();
			genreList.clear();
			try{
				jObject = new JSONObject(response);
				
				items = jObject.getJSONArray("items");	
					
				int itemsCount = items.length();
				
				for (i = 0; i < itemsCount; i++) {
					jsonObj = items.getJSONObject(i);
					
					guidValueobj = jsonObj.getJSONObject(MovieData.TagGuid);
					
					obj = new GenreFeed();
					obj.guidValue = guidValueobj.getString("value");
					obj.isPermaLink = guidValueobj.getBoolean("isPermaLink");
					obj.title = Utils.convertFirstLetterToUpperCase(jsonObj.getString(MovieData.TagTitle));
					obj.title = Html.fromHtml(jsonObj.getString(MovieData.TagTitle)).toString();
					text = obj.title;
					// Drops the first "Full Length" and trims, so "Full Length Comedy" becomes
					// "Comedy".
					text = text.replaceFirst("Full Length", "");
					obj.title = text.trim();
					obj.link = jsonObj.getString(MovieData.TagLink);
					
					// Insert keeping the list sorted by title
					GenreFeed index2 = obj; 
					 
					// Walks back from the end to the last title that compares less than or equal
					// to the new one; j ends one past it, or at 0 when every title is greater.
					// compareTo is case-sensitive, so upper-case initials sort before lower-case
					// ones, and an equal title goes after those already present.
					for (j = genreList.size(); j > 0; j--) {
						 GenreFeed index1 = genreList.get(j-1);
						 int res = index1.title.compareTo(index2.title);
						 if(res  == 0 || res <=0 && res < 0)
							 break;
					 }
					
					// Inserts at j by shifting each later entry one place right and appending the
					// last. With [Action, Drama] and Comedy, j stops at 1; Comedy replaces Drama
					// at 1 and Drama is appended, giving [Action, Comedy, Drama].
					if(j < genreList.size()){
						GenreFeed tmpObj;
						GenreFeed ind = obj;
						for(int k = j; k < genreList.size(); k++){
							tmpObj = genreList.get(k);
							genreList.set(k, ind);
							ind = tmpObj;
						}
						genreList.add(ind);
					}
					else
						genreList.add(obj);
					
				}
				// Headers are added only after the list is sorted, since addHeaderCharToList
				// starts a new header whenever the initial differs from the previous entry's.
				if(isAddHeaderChar){
					return addHeaderCharToList(genreList);
				}
					
				
			}catch(JSONException e){
				e.printStackTrace();
				return null;
			}
		}
		return genreList;
	} 
	
	
	/**
	 * Builds a new list in which a header entry, flagged isHeader and titled with one character,
	 * precedes each run of titles sharing a first character, compared ignoring case. [Action,
	 * Adventure, comedy] gives [A, Action, Adventure, c, comedy]; a header keeps the case of the
	 * first title in its run. An empty title makes substring(0, 1) throw.
	 */
	private ArrayList<GenreFeed> addHeaderCharToList(ArrayList<GenreFeed> genreList) {
		GenreFeed genreHeader;
		
		ArrayList<GenreFeed> genreListHeader = new ArrayList<GenreFeed>();
		String savedChar = null;
		for(GenreFeed feed : genreList)
		{
			if(savedChar == null || !savedChar.equalsIgnoreCase(feed.title.substring(0, 1)) )
			{
				savedChar = feed.title.substring(0, 1);
				genreHeader = new GenreFeed();
				genreHeader.isHeader = true;
				genreHeader.title = feed.title.substring(0, 1);
				genreListHeader.add(genreHeader);
			}
			
			genreListHeader.add(feed);
		}
		
		return genreListHeader;
	}

	/**
	 * Reads a bare JSON array of movies in which an object with next_page_key is the paging
	 * marker, not a movie. All items share one try, so the first malformed item ends parsing and
	 * the page holds what came before it.
	 */
	public MovieListPage ParseMoviesFromSelectGenre(String response, String movieToSkip) {
		
		MovieListPage listpage = new MovieListPage();
		listpage.movieList = new ArrayList<MovieData>(); 
		listpage.movieList.clear();
		JSONArray items;
		JSONObject jsonObj;
		int i,j,k;
		MovieData obj;
		try{
			
			items = new JSONArray(response);	
				int itemsCount = items.length();
				
				for (i = 0; i < itemsCount; i++) {
					jsonObj = items.getJSONObject(i);
					
					obj = new MovieData();
					if(jsonObj.has("next_page_key"))
					{
						listpage.nextPageKey = jsonObj.getString("next_page_key");
						readPaging(jsonObj, listpage);
					}
					else
					{
					obj.guid = jsonObj.getString("guid");
					
					obj.title = Html.fromHtml(jsonObj.getString("title")).toString();
					// Find year from title
					j = obj.title.indexOf(" (");
					k = obj.title.indexOf(")");
					// Here the year starts two characters past the index of " (": for "Heat
					// (1995)" j is 4, k is 10 and substring(6, 10) gives "1995".
					if(j > 0 && k > 0){
						obj.year = obj.title.substring(j+2, k);
					}
					obj.title = obj.title.replace(" (" + obj.year + ")", "" );
					
					obj.link = jsonObj.getString("link");
					obj.thumbnailUrl = jsonObj.getString("thumbnail_url");
					
					// The skip compares the title after the year is cut, ignoring case, so a
					// movieToSkip with its year attached never matches, and a null movieToSkip
					// skips nothing.
					if(!obj.title.equalsIgnoreCase(movieToSkip))
						listpage.movieList.add(obj);
					
					}
				}
				
			
		}catch(JSONException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		return listpage;
	}
	
	/**
	 * Same shape as the overload above, but each item has its own try, so a malformed item is
	 * dropped and later ones still parse; guid is optional here and becomes "" when absent.
	 */
	public MovieListPage ParseMoviesFromSelectGenre(String response) {
		MovieListPage listpage = new MovieListPage();
		MovieData obj;
		JSONArray items;
		JSONObject jsonObj;
		int i,j,k;
		
		listpage.movieList = new ArrayList<MovieData>(); 
		listpage.movieList.clear();
		try{
			
			items = new JSONArray(response);	
				int itemsCount = items.length();
				
				for (i = 0; i < itemsCount; i++) {
					try{
					jsonObj = items.getJSONObject(i);
					
					obj = new MovieData();
					if(jsonObj.has("next_page_key")){
						listpage.nextPageKey = jsonObj.getString("next_page_key");
						readPaging(jsonObj, listpage);
					}
					else
					{
					obj.guid = jsonObj.optString("guid");
					
					obj.title = Html.fromHtml(jsonObj.getString("title")).toString();
					// Find year from title
					j = obj.title.indexOf(" (");
					k = obj.title.indexOf(")");
					if(j > 0 && k > 0){
						obj.year = obj.title.substring(j+2, k);
					}
					obj.title = obj.title.replace(" (" + obj.year + ")", "" );
					
					obj.link = jsonObj.getString("link");
					obj.thumbnailUrl = jsonObj.getString("thumbnail_url");
					listpage.movieList.add(obj);
					
					}
					}catch(JSONException e){e.printStackTrace(); }
				}
				
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return listpage;
	}
	
	
	/**
	 * Reads the "cast" array; each entry's "actor" object is keyed by the person's id, and its
	 * first key becomes mid. A null response or a missing cast gives an empty list.
	 */
	public ArrayList<Celebs> parseCelebsnMore(String response, String guid) {
		
		ArrayList<Celebs> movieList = new ArrayList<Celebs>();
		if(response != null)
		{
			
			Log.d(MainActivity.TAG + " MovieDesc response -- ", response);
			 
			int i = 0;

			try{
				JSONArray celebsArray = null;
				JSONObject jobj = new JSONObject(response);
				if(jobj.has("cast"))
					celebsArray = jobj.getJSONArray("cast");			
				if(celebsArray != null)
				{
					for(i = 0; i < celebsArray.length(); i++)
					{
						JSONObject obj = celebsArray.getJSONObject(i);
						Celebs celebsObj = new Celebs();
						
						if(obj.has("actor"))
						{
							obj = obj.getJSONObject("actor");
							Iterator<String> mitr = obj.keys();
							// Only the first actor entry is used
							if(mitr.hasNext())
							{
								celebsObj.mid = mitr.next();
								
								if(obj.has(celebsObj.mid))
								{
									JSONObject objTemp = obj.getJSONObject(celebsObj.mid);
									if(objTemp.has("name"))
										celebsObj.name = objTemp.getString("name");
									
									if(objTemp.has("has_image"))
									{
										// hasImage keeps the raw flag, except that a flag of "1"
										// is replaced by the mid, so the field holds the id when
										// an image exists.
										celebsObj.hasImage = objTemp.getString("has_image");
										if(celebsObj.hasImage.equalsIgnoreCase("1"))
											celebsObj.hasImage = celebsObj.mid;
									}
									movieList.add(celebsObj);
								}
							}
						}
					}
				
				}
				
			}catch(JSONException e){
				e.printStackTrace();
			}
			
		}
		
		// Celebs with an image come first
		ArrayList<Celebs> movieListTemp = new ArrayList<Celebs>();
		
		// Moves every celeb whose has_image key was present, whatever its value, ahead of the
		// rest, each group keeping its order; a celeb without the key has a null hasImage and goes
		// last.
		for(Celebs cl : movieList)
		{
			if(cl.hasImage != null)
			{
				movieListTemp.add(cl);
			}
		}
		
		movieList.removeAll(movieListTemp);
		movieListTemp.addAll(movieList);
		
		return movieListTemp ;
		
	}
	
	/**
	 * Returns null for a null response or unparseable text; otherwise a description whose optional
	 * fields stay unset when their keys are missing.
	 */
	public MovieDescription ParseMovieDescription(String response, String guid)
	{
		MovieDescription descObj = new MovieDescription();
		
		 if(response != null)
		 {
			 Log.d(MainActivity.TAG + " MovieDesc response -- ", response);
			 
			int i = 0;
			JSONArray genresArray = null; 
			try{
				JSONObject jobj = new JSONObject(response);
				
				// guid falls back to the argument and ovg_ci to the field's current value; the
				// mid, season and episode keys default to null, not "".
				descObj.guid = jobj.optString(MovieDescription.TagGuid, guid);
				descObj.ovg_ci = jobj.optInt("ovg_ci", descObj.ovg_ci);
				descObj.showmid = jobj.optString("show_mid", null);
				descObj.seasonsmid = jobj.optString("season_mid", null);
				descObj.seasonNumber = jobj.optString("season_number", null);
				descObj.episodeNumber = jobj.optString("episode_number", null);
				descObj.description = jobj.optString("description"); 
				
				// optString gives "" when description is absent, so Java-style escapes are undone
				// only for real text.
				if(descObj.description.length() > 0)
					descObj.description = StringEscapeUtils.unescapeJava(descObj.description);
				if(jobj.has(MovieDescription.TagTitle))
					descObj.title = Html.fromHtml(jobj.optString(MovieDescription.TagTitle)).toString();
				if(jobj.has("release_date"))
				{
					descObj.year = jobj.getString("release_date");
					// Keeps the first four characters, so "1995-12-15" becomes "1995".
					descObj.year = descObj.year.substring(0, 4);
				}
				if(jobj.has("ovg_category"))
					descObj.category = jobj.getString("ovg_category");
				if(jobj.has("mid"))
					descObj.mid = jobj.getString("mid");
				if(jobj.has("thumbnail_url"))
					descObj.thumbnailUrl = jobj.getString("thumbnail_url");
				
				try{
					// The film detail is nested twice, as film.film; jobj is rebound so the reads
					// below come from the inner object.
					if(jobj.has("film")){
						jobj = jobj.getJSONObject("film");
						if(jobj.has("film")){
							jobj = jobj.getJSONObject("film");
							
							try{
								// Runtime sits under the first key of runtime, then
								// film.film_cut.runtime; a missing level, or an empty runtime
								// object whose next() throws NoSuchElementException, leaves
								// duration unset without stopping the genre read.
								JSONObject runtimeobj = jobj.getJSONObject("runtime");				
								Iterator<String> iter = runtimeobj.keys();
								String key = iter.next();
								runtimeobj = runtimeobj.getJSONObject(key);
								runtimeobj = runtimeobj.getJSONObject("film");
								runtimeobj = runtimeobj.getJSONObject("film_cut");
								descObj.duration = runtimeobj.getString("runtime");
							}catch (JSONException e){
								e.printStackTrace();
							}catch (NoSuchElementException e){
								e.printStackTrace();
							}
							// Each key of genre holds an object whose name is collected; a failure
							// here leaves genresList with the names read so far and the
							// description is still returned.
							JSONObject genreObj = jobj.getJSONObject("genre");
							Iterator<String> iter = genreObj.keys();
							descObj.genresList = new ArrayList<String>();
							while( iter.hasNext() )
							{
								String key = iter.next();
								String genreName = genreObj.getJSONObject(key).getString("name");
								descObj.genresList.add(genreName);
							}
							
							
						}
					}
					
				}catch(JSONException e){
					e.printStackTrace();
				}
				return descObj;
			}catch(JSONException e){
				e.printStackTrace();
				return null;
			}	
		}
		return null;
	}
	
	public RelatedVideos ParseRelatedMovies(String response) 
	{
		String deep = "deep_link";
		String nextKey = "next_start_column";
		
		JSONObject jObject = null;
		Iterator<String> iter = null;
		
		MovieData movieData = null;
		AlsoAvailable alsoAvailable = null;
		
		RelatedVideos relatedVideos = new RelatedVideos();
		relatedVideos.alsoAvailList = new ArrayList<AlsoAvailable>();
		relatedVideos.relatedVideo = new ArrayList<MovieData>();
		

		try{
			JSONArray jsonArray = new JSONArray(response);
			
			// For each object
			for(int i = 0; i < jsonArray.length(); i++)
			{
				boolean guidIsPresent = false;
				// Each array element is a group of deep_link sources, the next_start_column marker
				// that ends the list, or a video.
				jObject = jsonArray.getJSONObject(i);
				// Leading deep_link entries are 'also available' sources

					iter = jObject.keys();
					// Keys are taken in the order keys() yields them, and the scan stops at the
					// first key without the deep_link prefix, so deep_link keys after another key
					// are not seen. Any deep_link key marks the object as a source entry even when
					// parseDeepLink rejects it.
					while( iter.hasNext() ){
						String key = iter.next();
						if(key.startsWith(deep))
						{
							alsoAvailable = parseDeepLink(jObject.getJSONObject(key));
							if(alsoAvailable != null)
								relatedVideos.alsoAvailList.add(alsoAvailable);
							
							guidIsPresent = true;
						}
						else
							break;
					}
					
					if(!guidIsPresent)
					{
						// The marker ends the loop, so elements after it are ignored; the value
						// read is not kept.
						if(jObject.has(nextKey))
						{
							jObject.getString(nextKey);
							break;
						}
						else
						{
							movieData = parseRelatedVideo(jObject);
							if(movieData != null)
							{
								relatedVideos.relatedVideo.add(movieData);
							}
						}
					}
					
		
			}
		}catch(JSONException e){
			// A JSON error anywhere discards both lists built so far and returns null.
			e.printStackTrace();
			return null;
		}
		
		return relatedVideos;
		
	}
	
	/**
	 * Returns null for an affiliate whose name contains "iTunes" or for an entry missing
	 * affiliate_name, link or affiliate_icon; key is optional and null when absent.
	 */
	private AlsoAvailable parseDeepLink(JSONObject jObject) {
		
		AlsoAvailable alsoAvailable = new AlsoAvailable();
		boolean noITunes = true;

		try{			
			alsoAvailable.affiliateName = jObject.getString("affiliate_name");
			if(alsoAvailable.affiliateName != null)
				if(alsoAvailable.affiliateName.contains("iTunes"))
						noITunes = false;
			if(noITunes){
				alsoAvailable.webLink = jObject.getString("link");
				alsoAvailable.thubmnail = jObject.getString("affiliate_icon");
				alsoAvailable.alsoAvailableKey = jObject.optString("key", null);
			}else{
				alsoAvailable = null;
			}
		}catch(JSONException e){
			e.printStackTrace();
			alsoAvailable = null;
		}
		
		return alsoAvailable;
	}
	
	
	/**
	 * Only objects with video_uuid become videos; others give null. The type defaults to
	 * "trailer", and isFullLength is true only for "full_length".
	 */
	private MovieData parseRelatedVideo(JSONObject jObject) {
		
		MovieData movieData = new MovieData();;
		
		try{			
			if(jObject.has("title")) 
				movieData.title = Html.fromHtml(jObject.getString("title")).toString();
			
			if(jObject.has("video_uuid"))
			{
				movieData.guid = jObject.getString("video_uuid");
				movieData.link = jObject.optString("link");
				
				JSONObject thumbObject = jObject.optJSONObject("stored_thumbnails");
				if(thumbObject != null)
					movieData.thumbnailUrl = thumbObject.getString("default");
				
				if(jObject.has("description"))
					movieData.description = jObject.optString("description") ;
				movieData.movieType = jObject.optString("video_type", "trailer");
				movieData.isFullLength = movieData.movieType.equals("full_length");
				
			}
			else
			{
				movieData = null;
			}

		}catch(JSONException e){
			e.printStackTrace();
			movieData = null;
		}
		
		return movieData;
	}
	
	
	/**
	 * Like the genre page parsers, but the marker key is next_start_column and the literal string
	 * "null" is stored as a null key. Each item has its own try, while unparseable text leaves the
	 * page without items.
	 */
	public MovieListPage parseVideos(String response) {
		
		MovieListPage videoPage = new MovieListPage();
		JSONObject jObject = null;
		MovieData movieData = null;
		
		try{
			JSONArray videoPages = new JSONArray(response);
			
			for(int i = 0; i < videoPages.length(); i++)
			{
				try{
				jObject = videoPages.getJSONObject(i);
				
				if(jObject.has("next_start_column"))
				{
					videoPage.nextPageKey = jObject.getString("next_start_column");
					if(videoPage.nextPageKey.contentEquals("null"))
							videoPage.nextPageKey= null;
					readPaging(jObject, videoPage);
				}
				else
				{
					movieData = new MovieData();
					movieData.title = Html.fromHtml(jObject.getString("title")).toString();
					movieData.guid = jObject.getString("video_uuid");
					movieData.link = jObject.optString("link");
					JSONObject thumbObject = jObject.optJSONObject("stored_thumbnails");
					if(thumbObject != null){
						movieData.thumbnailUrl = thumbObject.optString("default"); 
						movieData.description = jObject.optString("description");
					}
					
					videoPage.movieList.add(movieData);
				}
				}catch(JSONException e){e.printStackTrace(); }
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return videoPage;
	}
	
	
	/**
	 * Never null: a parse error returns the object with the fields read before it. mid falls back
	 * to the argument and ovg_ci keeps its current value when absent.
	 */
	public CelebsDescrption parseCelebsDescription(String response, String mid){
		
		CelebsDescrption celebsDescrption = new CelebsDescrption();
		
		try{
			
			JSONObject descJson = new JSONObject(response);
			
			if(descJson.has("description"))
				celebsDescrption.description = descJson.getString("description");
			if(descJson.has("title"))
				celebsDescrption.name = descJson.getString("title");
			if(descJson.has("thumbnail_url"))
				celebsDescrption.thumbailUrl = descJson.getString("thumbnail_url");
			celebsDescrption.mid = descJson.optString("mid", mid);
			celebsDescrption.ovg_ci = descJson.optInt("ovg_ci", celebsDescrption.ovg_ci);
			if(descJson.has("ovg_category"))
				celebsDescrption.category = descJson.getString("ovg_category");
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return celebsDescrption;
	}
	
	/**
	 * Reads video_uuid from the first element only; a null response, an empty array or any other
	 * error gives null.
	 */
	public String parseVideoUUID(String response){
		String videoUUID = null;
		if(response != null)
		{
			try{
				JSONArray jsonArray = new JSONArray(response);
				JSONObject jsonObject = jsonArray.getJSONObject(0);
				
				if(jsonObject.has("video_uuid"))
					videoUUID = jsonObject.getString("video_uuid");
			}catch(JSONException e){
				e.printStackTrace();
			}catch(Exception e){
				
			}
		}
		
		return videoUUID;
		
	}
	
	/**
	 * Reads the "data" array; a missing array gives an empty page, and a malformed entry ends the
	 * loop with earlier results kept. The id arrives as mid and is stored as both guid and mid;
	 * pCat becomes "none" when absent.
	 */
	public SearchListPage parseSearchMovies(String response){
		
		SearchListPage searchListPage = new SearchListPage();
		searchListPage.movieList = new ArrayList<SearchResult>();
		searchListPage.movieList.clear();
		try{
			
			JSONObject jsonData = new JSONObject(response);
			JSONArray jsonArray = jsonData.optJSONArray("data");
			if(jsonArray != null){
				for(int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonMovieObj = jsonArray.getJSONObject(i);
					
					JSONArray cetegoryArray = jsonMovieObj.getJSONArray("category");
					SearchResult searchResult = new SearchResult();
					// When several categories are listed the last of celebrity or movies wins;
					// with neither, category keeps the SearchResult default.
					for(int j = 0; j < cetegoryArray.length(); j++)
					{
						String cetegory = cetegoryArray.getString(j);
						if(cetegory.equalsIgnoreCase("celebrity"))
							searchResult.category = SearchResult.SearchCategory.Celebrity;
						else if(cetegory.equalsIgnoreCase("movies"))
							searchResult.category = SearchResult.SearchCategory.Movies;
					}
					MovieData movieData = new MovieData();
					movieData.title = jsonMovieObj.optString("title");
					movieData.guid = jsonMovieObj.optString("mid");
					movieData.mid = movieData.guid;
					movieData.description = jsonMovieObj.optString("description");
					movieData.thumbnailUrl = jsonMovieObj.optString("image");
					movieData.pCat = jsonMovieObj.optString(MovieData.TAGPCAT, "none");
					
					searchResult.movieData = movieData;
		
					searchListPage.movieList.add(searchResult);
				}

			}
		
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		return searchListPage;
		
	}
	
	//Watch Now Page Parsing functions
	//parsing first stage Json data results in video data API
	public RecentDBClass parseWatchNow1(String url) throws SocketException, IOException
	{	
		SymeviaResponse symeviaResponse = null;
		RecentDBClass recentObj = new RecentDBClass();
		Log.d(MainActivity.TAG + " Video data API =  ", url);
		// The fetch sits outside the try, so whatever it throws reaches the caller; a null
		// response or any parse error gives null.
		symeviaResponse = SymeviaTabletHttpConnection.getResponseFromServer(url);
		
		if(symeviaResponse != null)
		{ 
			Log.d(MainActivity.TAG + " Video data API = ", "" + symeviaResponse);
			
			try{
				JSONArray jArray = new JSONArray(symeviaResponse.getmSymeviaResponseData());
				// Only the first element is read; video_uuid, title and stored_thumbnails.default
				// are all required.
				JSONObject jObject = jArray.getJSONObject(0);
					
				recentObj.video_guid = jObject.getString( "video_uuid");
				recentObj.title = Html.fromHtml(jObject.getString("title")).toString();
				jObject = jObject.getJSONObject("stored_thumbnails");
				recentObj.imgurl = jObject.getString("default");
				
				Log.d(MainActivity.TAG, "Parse video id" + recentObj.video_guid);
				return recentObj;
					
			}catch(JSONException e){
				e.printStackTrace(); 
				Log.d(MainActivity.TAG, e.getMessage());
				return null;
			}catch(Exception e){
				Log.d(MainActivity.TAG, e.getMessage());
				return null;
			}
		}
		return null;
	
	}
	
	//parsing second stage Json data results in Ads API2
	public Ads  parseWatchNow2(String url, String guid) throws SocketException, IOException
	{
		// Fetches the URL, then fills Ads with stream format, ad settings and the video link.
		// Returns null when the fetch yields null or the text is not a JSON object.
		Ads adsObj = new Ads();
		String stream_format  ;
		SymeviaResponse symeviaResponse = null;
		
		Log.d(MainActivity.TAG + " Video data API2 =  ", url);
		symeviaResponse = SymeviaTabletHttpConnection.getResponseFromServer(url);
				
		if(symeviaResponse != null)
		{
			Log.d(MainActivity.TAG + " Video data API2 response=  ",  "" + symeviaResponse);
			try{
				
				JSONObject jObject = new JSONObject(symeviaResponse.getmSymeviaResponseData());
				
				// stream_format is read twice: the local is null when absent, for the 3gp test,
				// while the stored field becomes "".
				stream_format  = jObject.optString("stream_format", null);
				adsObj.streamFormat = jObject.optString("stream_format");
				adsObj.adsEmbedType = adsObj.streamFormat;
				adsObj.jw_player_ad_tag = jObject.optString("ad_tag");
				adsObj.dfp_ad_url = jObject.optString("dfp_ad_url", null);
				adsObj.duration = jObject.optInt("duration");
				adsObj.site_uuid = jObject.optString("site_uuid", guid);
				// A 3gp stream sets isToPlay3GPPinRhythmSDk; it is cleared below unless the
				// segment URL contains ".m4v".
				if(stream_format != null && stream_format.equalsIgnoreCase("3gp"))
					adsObj.isToPlay3GPPinRhythmSDk = true;
						
				try{
						JSONObject nAdsObj = jObject.optJSONObject("ads");
						if(nAdsObj!= null)
						{
							adsObj.n_ads = nAdsObj.optInt( "n_ads");
							
							JSONObject providerObj = nAdsObj.optJSONObject("provider");
							if(providerObj != null)
							{
								adsObj.rhythm_guid = providerObj.optString("guid");
								adsObj.rhythm_name = providerObj.optString("name");
								adsObj.rhythm_appID  = providerObj.optString("app_id");
								
								// The provider keys contain literal dots, so
								// "adParams.adServerUrl" is one key name, not a path. Either value
								// being non-empty sets isYuME and clears the app id.
								String adServerUrl = providerObj.optString("adParams.adServerUrl");
								String domainID = providerObj.optString("adParams.domainId");
								if (adServerUrl.length() > 0 || domainID.length() > 0) 
								{ 
									adsObj.isYuME = true; 
									adsObj.adServerUrl = adServerUrl;
									adsObj.rhythm_appID  = ""; 
									adsObj.adDomailID = domainID; 
								} 
								else {
									adsObj.isYuME = false; 
								}
								
							} 
						}	
							
							try{
								// video_file is either an array, whose first element gives
								// segment_url and whose every element becomes a cue point, or a
								// plain string holding a link or embed code.
								JSONArray jArray = jObject.optJSONArray("video_file");
								if(jArray != null)
								{
									JSONObject videoFileObj = jArray.optJSONObject(0);
									if(videoFileObj != null)
									{
										adsObj.segment_url    =  videoFileObj.optString( "segment_url");
										adsObj.mobile_link_node = adsObj.segment_url;
										String thumbnailURL = jObject.optString("thumbnail_url");
										adsObj.cuePointsArrayList = parseCuePoints(jArray, thumbnailURL );
										
										if(adsObj.isToPlay3GPPinRhythmSDk) 
										{ 
											if(!adsObj.segment_url.contains(".m4v")) 
												adsObj.isToPlay3GPPinRhythmSDk = false; 
										} 
									}
								}
								else
								{	
									// getString throws when video_file is missing; the catch below
									// logs it and adsObj is still returned without a link.
									adsObj.mobile_link_node  =  jObject.getString("video_file"); 
									adsObj.adsEmbedCode = adsObj.mobile_link_node;
									
									if( adsObj.isToPlay3GPPinRhythmSDk) 
									{ 
										if(!adsObj.segment_url.contains(".m4v")) 
											adsObj.isToPlay3GPPinRhythmSDk = false; 
									}
									
									// An embedded YouTube iframe is cut down to the URL in its src
									// attribute. The closing-quote search starts one character past
									// the opening quote.
									if(adsObj.mobile_link_node.contains("www.youtube.com") && adsObj.mobile_link_node.startsWith("<iframe"))
									{
										String toSearch = "src=\"";
										int pos = adsObj.mobile_link_node.indexOf(toSearch);
										int end = adsObj.mobile_link_node.indexOf("\"", pos + toSearch.length() + 1);
										adsObj.mobile_link_node = adsObj.mobile_link_node.substring(pos + toSearch.length(), end);
									}
									
									
								}
								// The players hand a web or embed format's link to the web player as videoUrl.
								adsObj.videoUrl = adsObj.mobile_link_node;
								
							}catch(Exception e){
								e.printStackTrace();
								Log.d("Parse Watch Now2 " , e.getLocalizedMessage());
								
							}
							// Reached even when the video_file block failed, so callers get the ad
							// settings without a link. An exception escaping the ads block instead
							// hits the empty catch and falls through to the final return null.
							return adsObj;


					}catch(Exception e){}
				
			}catch(JSONException e){
				e.printStackTrace(); 
				return null;
			}	
		}
		return null;
	}
	
	
	/**
	 * A list's paging marker: the offset of the next page, past the total once the list has no
	 * more, and the number of results in all.
	 */
	private void readPaging(JSONObject marker, MovieListPage page) {
		page.nextOffset = marker.optInt("next_offset", page.nextOffset);
		page.totalResNum = marker.optInt("total", page.totalResNum);
		// With next_offset 40 and total 40 more videos are still flagged; 41 against 40 clears the
		// flag. Absent keys keep the page's current values.
		page.morevideos = page.nextOffset <= page.totalResNum;
	}

	/**
	 * The featured screen's rows: {"rows":[{"title","link","target_type","view_type","target_id",
	 * "selected_genre"}]}.
	 */
	public ArrayList<FeaturedData> parseNewFeaturedScreenData(String response) {
		// A missing title or unparseable text stops the loop and returns the rows built so far;
		// view_type defaults to "landscape" and target_type to 0.
		ArrayList<FeaturedData> rows = new ArrayList<FeaturedData>();
		try {
			JSONArray items = new JSONObject(response).getJSONArray("rows");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				FeaturedData row = new FeaturedData();
				row.setFeaturedDataTitle(item.getString("title"));
				row.setFeaturedDataLink(item.optString("link"));
				row.setFeaturedDataTargetType(item.optInt("target_type"));
				row.setmFeaturedDataViewType(item.optString("view_type", "landscape"));
				row.setFeaturedDataTargetId(item.optString("target_id"));
				row.setFeaturedDataSelectedGenre(item.optString("selected_genre"));
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	/** The address of the app's country's feed, from {"<country code>":url,..}; "" when the country has none. */
	public String parseFeaturedRssCountrywiseResponse(String response) {
		try {
			// optString gives "" when the country key is missing; any exception, such as
			// unparseable text, also gives "".
			return new JSONObject(response).optString(SymeViaApiCallsTabletv2.COUNTRY_CODE);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * TV shows: an array of {"mid","title","thumbnail_url","link","tv_type"} ended by a paging
	 * marker {"next_page_key","next_offset","total"}.
	 */
	public MovieListPage ParseTvShows(String response) {
		// A missing mid or title, or any other exception, ends the loop and keeps the shows read
		// so far; mid doubles as guid and tv_type defaults to "tv_show".
		MovieListPage page = new MovieListPage();
		try {
			JSONArray items = new JSONArray(response);
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.has("next_page_key")) {
					page.nextPageKey = item.getString("next_page_key");
					readPaging(item, page);
					continue;
				}
				MovieData show = new MovieData();
				show.mid = item.getString("mid");
				show.guid = show.mid;
				show.title = Html.fromHtml(item.getString("title")).toString();
				show.thumbnailUrl = item.optString("thumbnail_url");
				show.link = item.optString("link");
				show.tvType = item.optString("tv_type", "tv_show");
				page.movieList.add(show);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return page;
	}

	/** A person's related topics: the "related_topics" of their detail, each a person or title. */
	public ArrayList<CelebsDescrption> parseCelebsDescriptionRelatedTopics(String response, String mid) {
		ArrayList<CelebsDescrption> topics = new ArrayList<CelebsDescrption>();
		try {
			JSONArray items = new JSONObject(response).optJSONArray("related_topics");
			for (int i = 0; items != null && i < items.length(); i++) {
				// Each topic is turned back into text and parsed by parseCelebsDescription, so a
				// topic without its own mid gets the person's mid passed in.
				topics.add(parseCelebsDescription(items.getJSONObject(i).toString(), mid));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topics;
	}

	/**
	 * A show with its seasons and their episodes: {"mid","guid","title","description",
	 * "thumbnail_url","seasons":[{"mid","guid","title","season_number","air_date",
	 * "thumbnail_url","episodes":[{"mid","guid","title","episode_number","air_date",
	 * "description","thumbnail_url","video_uuid"}]}]}.
	 */
	public TvShowDescription ParseTvShowDescription(String response) {
		// Missing keys give "" or 0 and a missing seasons or episodes array adds none, so only
		// unparseable text, or a season or episode that is not an object, returns null.
		try {
			JSONObject show = new JSONObject(response);
			TvShowDescription description = new TvShowDescription();
			description.setmTvShowMid(show.optString("mid"));
			description.setmTvShowGuid(show.optString("guid"));
			description.setmTvShowTitle(show.optString("title"));
			description.setmTvShowDescription(show.optString("description"));
			description.setmTvShowThumbnailUrl(show.optString("thumbnail_url"));
			JSONArray seasons = show.optJSONArray("seasons");
			for (int i = 0; seasons != null && i < seasons.length(); i++) {
				JSONObject s = seasons.getJSONObject(i);
				TVSeasons season = new TVSeasons();
				season.setTvSeasonMid(s.optString("mid"));
				season.setTvSeasonsGuid(s.optString("guid"));
				season.setTvSeasonsTitle(s.optString("title"));
				season.setTvSeasonNumber(s.optInt("season_number"));
				season.setTvSeasonAirDate(s.optString("air_date"));
				season.setTvSeasonThumbnailUrl(s.optString("thumbnail_url"));
				JSONArray episodes = s.optJSONArray("episodes");
				// The episode count is stored as text, "0" when the array is absent.
				season.setTvSeasonsEpisodes(String.valueOf(episodes == null ? 0 : episodes.length()));
				for (int j = 0; episodes != null && j < episodes.length(); j++) {
					JSONObject e = episodes.getJSONObject(j);
					TvEpisode episode = new TvEpisode();
					episode.setmTvEpisodeMid(e.optString("mid"));
					episode.setmTvEpisodeguid(e.optString("guid"));
					episode.setmTvEpisodeTitle(e.optString("title"));
					episode.setmTvEpisodeNumber(e.optInt("episode_number"));
					episode.setmTvEpisodeAirDate(e.optString("air_date"));
					episode.setmTvEpisodeDescription(e.optString("description"));
					episode.setmTvEpisodeThumbnailUrl(e.optString("thumbnail_url"));
					episode.setmTvEpisodeVideoUuid(e.optString("video_uuid"));
					season.addToTvEpisodeList(episode);
				}
				description.getmTvSeasonList().add(season);
			}
			return description;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The guid of a season or episode from its detail; the mid asked for when it has none. */
	public String ParseTVEpisodeGuid(String response, String mid) {
		try {
			// Any exception, including unparseable text, falls back to mid as well.
			return new JSONObject(response).optString("guid", mid);
		} catch (Exception e) {
			return mid;
		}
	}

	/** The web player's list has the featured feed's shape. */
	public ArrayList<MovieData> parseWebPlayerData(String response) {
		// Shares ParseFeatureMovies' result: an empty list, never null, when parsing fails.
		return ParseFeatureMovies(response);
	}

	/**
	 * Makes one cue point per video_file element, each carrying the stream's thumbnail; absent
	 * counts and times read as 0. An element that is not an object stops the loop and returns the
	 * points made so far.
	 */
	private ArrayList<CuePoints> parseCuePoints(JSONArray jArray,String thumbnailURL ) {
		
		ArrayList<CuePoints> cuePointarrayList = new ArrayList<CuePoints>();
		
		JSONObject jObject; 
		int len = jArray.length();
		for (int i = 0; i < len; i++){
			try{
				jObject = jArray.getJSONObject(i);
				CuePoints cuePoints = new CuePoints();
				cuePoints.n_ads = jObject.optInt( "n_ads");
				cuePoints.cue_point_start  =  jObject.optInt( "cue_point_start");
				cuePoints.cue_point_end  =  jObject.optInt( "cue_point_end");
				cuePoints.thumbnailURL  =  thumbnailURL;
				cuePointarrayList.add(cuePoints);
			}catch(JSONException e){
				e.printStackTrace();
				return cuePointarrayList;
			}
				
			
		}
		
		return cuePointarrayList;
	}
}
