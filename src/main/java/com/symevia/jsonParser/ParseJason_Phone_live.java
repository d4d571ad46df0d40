/*
 * Fetches JSON feeds from the server through SymeviaHttpConnection and turns them into the app's
 * data objects: featured movies, trailer and clip pages, genres, movies per genre, movie and
 * trailer descriptions, and the two "watch now" responses. Each public method builds its URL (most
 * append the detected country code), fetches the body, logs it and parses it. The method returns
 * an empty list, a partly filled result or null when the fetch or parse fails. The trailer and
 * clip parsers also write the next-page token into a field of the calling fragment, so the next
 * call can pass it back as startPageTag. The shared helpers getYouTubeUrlIfexists and
 * parseCuePoints post-process video links.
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

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseJason_Phone_live {

	// Function to parse JSON Feed of "Featured" Movies

	public ArrayList<MovieData> ParseFeatureMovies(String src) {

		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
		movieList.clear();
		String response = null;
		response = SymeviaHttpConnection
				.getResponseFromServer(src);
		if (response != null) {
			// k holds the number of items; a JSONException or other exception partway through ends
			// the loop, and the items added so far are still returned.
			int k = 0;

			Log.d(MainActivity.TAG, "Feature List--" + response);

			try {
				JSONObject jsonObject = new JSONObject(response);
				// {} json object

				JSONArray jsonArray = jsonObject.getJSONArray("items");
				// [] json array
				k = jsonArray.length();
				for (int i = 0; i < k; i++) {
					JSONObject jsonObjGuid = jsonArray.getJSONObject(i);
					JSONObject guidValueobj = jsonObjGuid
							.getJSONObject(MovieData.TagGuid);
					MovieData obj = new MovieData();
					obj.guid = guidValueobj.getString("value");
					obj.isPermaLink = guidValueobj.optBoolean("isPermaLink");
					obj.title = (Html.fromHtml(jsonObjGuid
							.optString(MovieData.TagTitle))).toString();
					// A year in parentheses is split out of the title, e.g. "Heat (1995)" gives
					// j=5, k1=10, year "1995" and title "Heat " (the trailing space is not
					// trimmed). A parenthesis at index 0 is not accepted as a year.
					int j = obj.title.indexOf("(");
					int k1 = obj.title.indexOf(")");
					if (j > 0 && k1 > 0)
						obj.year = obj.title.substring(j + 1, k1);
					obj.title = obj.title.replace("(" + obj.year + ")", "");
					obj.link = jsonObjGuid.optString(MovieData.TagLink);
					obj.description = jsonObjGuid
							.optString(MovieData.TagDescription);

					JSONArray thumbnailArray = jsonObjGuid
							.getJSONArray(MovieData.TagThumbnail);
					// [] json array
					JSONObject urlObj = thumbnailArray.optJSONObject(0);
					obj.thumbnailWidth = urlObj.optInt(MovieData.TagWidth);
					obj.thumbnailHeight = urlObj.optInt(MovieData.TagHeight);
					obj.thumbnailUrl = urlObj.optString(MovieData.TagUrl);

					movieList.add(obj);
				}
			} catch (JSONException e) {
				Log.d(MainActivity.TAG, e.getMessage());
			} catch (Exception e) {
				Log.d(MainActivity.TAG, e.getMessage());
			}
		}
		return movieList;

	}

	// Function to parse JSON Feed of "Trailers"
	public ArrayList<MovieData> ParseTrailers(
			SymeviaApplication.TrailersFilterTag filterTag,
			String startPageTag, int whichPageTag, TrailersFragment fragment) {

		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
		movieList.clear();
		String response = null;
		String url = null;
		// A non-empty startPageTag requests a later page through start_column; null or "" requests
		// the first page.
		if (startPageTag != null && !startPageTag.contentEquals("")) {
			url = URLS.TRAILERS_URL + filterTag.toString()
					+ "&country_code="
					+ SymeviaApplication.countryCodeDetected
					+ "&" + "start_column" + "=" + startPageTag;

		} else {
			url = URLS.TRAILERS_URL + filterTag.toString()
					+ "&country_code="
					+ SymeviaApplication.countryCodeDetected;

		}
		response = SymeviaHttpConnection.getResponseFromServer(url);
		if (response != null) {
			Log.d((MainActivity.TAG + " trailers " + filterTag.toString() + "response"),
					response);
			int k = 0;
			try {

				// The trailer feed is a bare JSON array, unlike the featured feed, which wraps its
				// items in "items".
				JSONArray jsonArray = new JSONArray(response);

				// [] json array
				k = jsonArray.length();
				for (int i = 0; i < k; i++) {
					// Each item has its own try, so a JSONException (e.g. a missing video_uuid)
					// drops only that item and the loop goes on.
					try {
						JSONObject jsonObjTrailer = jsonArray.getJSONObject(i);

						MovieData obj = new MovieData();
						obj.title = (Html.fromHtml(jsonObjTrailer
								.optString(MovieData.TagTitle))).toString();
						JSONObject thumbnailObj = jsonObjTrailer
								.optJSONObject("stored_thumbnails");

						obj.guid = jsonObjTrailer.getString("video_uuid");
						obj.thumbnailUrl = thumbnailObj
								.optString("default");
						movieList.add(obj);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The last array element is read as the paging record. With an empty array i_last
				// is -1, getJSONObject throws, and tmp stays null.
				int i_last = k - 1;
				String tmp = null;
				try {
					JSONObject metaObj = jsonArray
							.getJSONObject(i_last);
					// optString returns "" rather than null when next_start_column is absent, so
					// tmp is null only if reading the last element failed.
					tmp = metaObj.optString("next_start_column");
				} catch (Exception e) {
				}
				// A returned token equal to the one just requested would fetch the same page
				// again, so it is cleared to null.
				if (startPageTag != null && tmp != null && startPageTag.contentEquals(tmp)) {
					tmp = null;

				}
				// whichPageTag picks the fragment field that receives the token: 1 movies, 2 TV, 3
				// games; 0 or any other value stores nothing.
				switch (whichPageTag) {
				case 0:
					break;
				case 1:
					fragment.moviesTrailerNextPage = tmp;

					break;
				case 2:
					fragment.tvTrailerNextPage = tmp;

					break;
				case 3:
					fragment.gamesTrailerNextPage = tmp;

					break;

				default:
					break;
				}

			} catch (Exception e) {
			}
		}
		return movieList;
	}

	// Function to parse JSON Feed of "List of Genre's"
	public ArrayList<GenreFeed> ParseGenreList() {

		// The method returns null when the fetch fails or a JSONException occurs; otherwise it
		// returns a list sorted by title.
		ArrayList<GenreFeed> list = null;

		String response = null;
		response = SymeviaHttpConnection
				.getResponseFromServer(URLS.GENRE_FEED_URL
						+ "&country_code="
						+ SymeviaApplication.countryCodeDetected);

		if (response != null) {
			Log.d(MainActivity.TAG + " Genre response", response);
			int k = 0;
			list = new ArrayList<GenreFeed>();
			list.clear();

			try {
				JSONObject jsonObject = new JSONObject(response);
				// {} json object

				JSONArray jsonArray = jsonObject.getJSONArray("items");
				// [] json array
				k = jsonArray.length();
				for (int i = 0; i < k; i++) {
					JSONObject jsonObjGuid = jsonArray.getJSONObject(i);
					JSONObject guidValueobj = jsonObjGuid
							.getJSONObject(MovieData.TagGuid);
					GenreFeed obj = new GenreFeed();
					obj.guidValue = guidValueobj.getString("value");
					obj.isPermaLink = guidValueobj.optBoolean("isPermaLink");

					obj.title = Utils.convertFirstLetterToUpperCase(jsonObjGuid
							.optString(MovieData.TagTitle));

					obj.title = (Html.fromHtml(jsonObjGuid
							.optString(MovieData.TagTitle))).toString();
					// Only the first "Full Length" in the title is removed, then the title is
					// trimmed.
					if (obj.title != null)
						obj.title = obj.title.replaceFirst("Full Length", "")
								.trim();

					obj.link = jsonObjGuid.optString(MovieData.TagLink);

					GenreFeed newObj = obj;

					// Insertion sort by title: find the slot after the last
					// entry that is not greater than the new one
					int j;
					// The scan walks down from the end and stops at the last entry whose title is
					// not greater than the new one, so equal titles keep their arrival order.
					// compareTo is case-sensitive, so upper-case letters sort before lower-case
					// ones.
					for (j = list.size(); j > 0; j--) {

						GenreFeed existing = list.get(j - 1);

						int res = existing.title.compareTo(newObj.title);

						if (res == 0) {
							break;
						} else if (res < 0) {
							break;
						}

					}

					// For example, with [Action, Drama] and new "Comedy": Drama compares greater,
					// Action compares less, so j=1. The loop shifts Drama out of slot 1 and puts
					// Comedy there, and the final add appends Drama, giving [Action, Comedy,
					// Drama].
					if (j < list.size()) {

						GenreFeed ind = obj;

						for (int l = j; l < list.size(); l++) {

							GenreFeed tmpObj = list.get(l);
							list.set(l, ind);
							ind = tmpObj;
						}
						list.add(ind);
					} else
						list.add(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				list = null;
			}
		}
		return list;

	}

	// Function to parse "Description" of a particular Movie

	public MovieDescription ParseMovieDescription(MovieData selectedMovie) {
		MovieDescription descObj = new MovieDescription();

		String newUrl = URLS.MOVIE_DETAIL_URL + selectedMovie.guid
				+ URLS.ANDROID_TAG;

		String response = null;
		response = SymeviaHttpConnection.getResponseFromServer(newUrl);

		if (response != null) {
			Log.d(MainActivity.TAG + " MovieDesc response -- ", response);
			try {
				JSONObject jsonObject = new JSONObject(response);

				descObj.description = jsonObject.optString("description");

				// unescapeJava turns escape sequences such as backslash-n in the description into
				// the real characters.
				if (descObj != null)
					descObj.description = StringEscapeUtils
							.unescapeJava(descObj.description);

				descObj.guid = jsonObject.optString(MovieDescription.TagGuid);
				descObj.title = jsonObject.optString(MovieDescription.TagTitle);
				if (descObj.title != null)
					descObj.title = Html.fromHtml(descObj.title).toString();
				descObj.year = jsonObject.optString("release_date");

				// Only the first four characters of release_date are kept, e.g. "2012-05-04"
				// becomes "2012"; shorter values are left as they are.
				if (descObj.year != null && descObj.year.length() >= 4)
					descObj.year = descObj.year.substring(0, 4);

				JSONObject filmObj = jsonObject.optJSONObject("film");

				if (filmObj != null) {
					// Runtime and genre sit under film.film. Each has its own try, so a failure in
					// one leaves the fields already set and still returns descObj.
					JSONObject filmObj1 = filmObj.optJSONObject("film");
					if (filmObj1 != null) {
						try {
							JSONObject runtimeobj = filmObj1
									.getJSONObject("runtime");
							Iterator<String> iter = runtimeobj.keys();
							// Only the first key of the runtime object is used, and the duration
							// is taken from runtime.<key>.film.film_cut.runtime.
							String key = iter.next();
							JSONObject runtimeItem = runtimeobj
									.getJSONObject(key);
							JSONObject filmData = runtimeItem
									.getJSONObject("film");
							JSONObject filmCutObj = filmData
									.getJSONObject("film_cut");
							descObj.duration = filmCutObj.getString("runtime");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							JSONObject genreObj = filmObj1
									.getJSONObject("genre");
							Iterator<String> iter = genreObj.keys();
							int count = 0;
							// At most two genre names are kept; with fewer genres the remaining
							// slots stay null.
							descObj.genres = new String[2];
							while (iter.hasNext()) {
								String key = iter.next();

								if (count >= 2)
									break;

								JSONObject genreobj1 = genreObj
										.getJSONObject(key);

								String genreName = genreobj1.getString("name");
								descObj.genres[count] = genreName;
								count++;

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A top-level parse failure or a null response returns null rather than a partly
				// filled description.
				return null;
			}
		} else
			return null;

		return descObj;
	}

	/* Function to parse the Description of a particular Trailer */

	public TrailerDes ParseTrailerDescription(MovieData selectedTrailer) {

		TrailerDes descObj = new TrailerDes();

		String newUrl = URLS.MOVIE_URL + selectedTrailer.guid
				+ "&country_code="
				+ SymeviaApplication.countryCodeDetected + URLS.ANDROID_TAG;

		String response = null;
		response = SymeviaHttpConnection.getResponseFromServer(newUrl);

		if (response != null) {
			Log.d(MainActivity.TAG + " MovieDesc response -- ", response);
			try {
				JSONObject jsonObject = new JSONObject(response);

				descObj.description = jsonObject.optString("description");
				descObj.guid = jsonObject.optString(TrailerDes.TagVideoId);
				descObj.title = (Html.fromHtml(jsonObject
						.optString(TrailerDes.TagTitle))).toString();
				descObj.thumbnailUrl = jsonObject
						.optString(TrailerDes.TagThumbnailUrl);

				JSONArray video_file_array = jsonObject
						.optJSONArray(TrailerDes.TagMobileLink);
				// The mobile link comes either as a plain string or as an array of segments. When
				// it is an array, the first segment's URL becomes the link and every element also
				// supplies a cue point.
				if (video_file_array == null) {
					descObj.mobile_link = jsonObject
							.getString(TrailerDes.TagMobileLink);
					descObj.mobile_link = getYouTubeUrlIfexists(descObj.mobile_link);
				} else {
					descObj.mobile_link = video_file_array.getJSONObject(0)
							.optString("segment_url");
					descObj.mobile_link = getYouTubeUrlIfexists(descObj.mobile_link);
					descObj.cuePointsArrayList = parseCuePoints(video_file_array);
					descObj.isCuePoint = true;
				}
				// Ad settings are optional, and any exception there is swallowed, so the trailer
				// description is still returned without them.
				try {
					JSONObject adsJsonObject = jsonObject
							.optJSONObject("ads");
					if (adsJsonObject != null) {
						descObj.n_ads = adsJsonObject.optInt("n_ads");
						JSONObject providerJsonObject = adsJsonObject
								.optJSONObject("provider");
						if (providerJsonObject != null) {
							descObj.rhythm_guid = providerJsonObject
									.optString("guid");
							descObj.rhythm_appID = providerJsonObject
									.optString("app_id");
							descObj.rhythm_name = providerJsonObject
									.optString("name");
						}
					}
				} catch (Exception e) {
				}

			}

			catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;

		return descObj;
	}

	private String getYouTubeUrlIfexists(String segment_url) {
		if (segment_url.contains("www.youtube.com")
				&& segment_url.startsWith("<iframe")) {
			String toSearch = "src=\"";
			int pos = segment_url.indexOf(toSearch);
			int end = segment_url.indexOf("\"",
					pos + toSearch.length() + 1);
			String youtubeURl = segment_url.substring(pos, end);
			segment_url = youtubeURl;
		}
		return segment_url;
	}

	/*
	 * Parse Watch Now API -1 to get Thumbnail Img and Video GUID for Movie or
	 * Trailer( Which ever selected by user
	 */
	public RecentDBClass parseWatchNow1(String url) {

		RecentDBClass recentObj = new RecentDBClass();
		Log.d(MainActivity.TAG + " Video data API =  ", url);
		String rspGenre = null;
		rspGenre = SymeviaHttpConnection.getResponseFromServer(url);
		if (rspGenre != null) {
			Log.d(MainActivity.TAG + " Video data API = ", rspGenre);
			try {
				// The response is an array, and only its first element is read; a missing
				// video_uuid makes getString throw, and the method returns null.
				JSONObject jsonObject = new JSONArray(rspGenre).getJSONObject(0);
				recentObj.video_guid = jsonObject.getString("video_uuid");
				recentObj.title = (Html.fromHtml(jsonObject.optString("title")))
						.toString();
				JSONObject thumbObj = jsonObject.optJSONObject("stored_thumbnails");
				// The thumbnail is optional; without stored_thumbnails, imgurl keeps its default.
				if (thumbObj != null)
					recentObj.imgurl = thumbObj.optString("default");
				Log.d(MainActivity.TAG,
						"Parse video id" + recentObj.video_guid);
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d(MainActivity.TAG, e.getMessage());
				return null;
			} catch (Exception e) {
				Log.d(MainActivity.TAG, e.getMessage());
				return null;
			}
		} else
			return null;

		return recentObj;

	}

	/*
	 * Parse Watch Now API -2 to Get The Video Link of the selected Movie by the
	 * User
	 */

	public Ads parseWatchNow2(String url) {

		Ads adsObj = new Ads();

		Log.d(MainActivity.TAG + " Video data API2 =  ", url);
		String rsp = null;
		rsp = SymeviaHttpConnection.getResponseFromServer(url);
		if (rsp != null) {
			Log.d(MainActivity.TAG + " Video data API2 response=  ", rsp);
			try {
				JSONObject jsonObject = new JSONObject(rsp);

				try {
					JSONObject nAdsObj = jsonObject.optJSONObject("ads");

					if (nAdsObj != null) {
						adsObj.n_ads = nAdsObj.optInt("n_ads");
						// Provider details are read only when n_ads is positive; otherwise only
						// the count is set.
						if (adsObj.n_ads > 0) {
							JSONObject providerObj = nAdsObj
									.optJSONObject("provider");
							if (providerObj != null) {
								adsObj.rhythm_guid = providerObj
										.optString("guid");
								adsObj.rhythm_name = providerObj
										.optString("name");
								adsObj.rhythm_appID = providerObj
										.optString("app_id");
							}
						}
					}

					try {
						JSONArray video_fileArray = jsonObject
								.optJSONArray("video_file");
						// video_file is either an array of segments, whose first segment_url is
						// the link and whose elements give cue points, or a plain string. A
						// failure here is logged and the method goes on with mobile_link_node as
						// it stands.
						if (video_fileArray != null) {
							JSONObject mobileLinkObj = video_fileArray
									.getJSONObject(0);
							adsObj.mobile_link_node = mobileLinkObj
									.optString("segment_url");
							adsObj.cuePointsArrayList = parseCuePoints(video_fileArray);
						} else
							adsObj.mobile_link_node = jsonObject
									.getString("video_file");
					} catch (Exception e) {
						e.printStackTrace();
						Log.d("Parse Watch Now2 ", e.getLocalizedMessage());
					}

					try {
						// This applies the same iframe-to-src extraction as getYouTubeUrlIfexists,
						// inline on mobile_link_node; any exception, for example from an unset
						// link, is printed and the Ads object is still returned.
						if (adsObj.mobile_link_node.contains("www.youtube.com")
								&& adsObj.mobile_link_node.startsWith("<iframe")) {
							String toSearch = "src=\"";
							int pos = adsObj.mobile_link_node.indexOf(toSearch);
							int end = adsObj.mobile_link_node
									.indexOf("\"", pos + toSearch.length() + 1);
							adsObj.mobile_link_node = adsObj.mobile_link_node
									.substring(pos, end);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e1) {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return null;

		return adsObj;
	}

	private ArrayList<CuePoints> parseCuePoints(JSONArray cueArray) {

		ArrayList<CuePoints> cuePointarrayList = new ArrayList<CuePoints>();
		// optInt turns a missing count or cue time into 0. The first element that is not an object
		// stops the loop, and the cue points read before it are kept.
		for (int k = 0, m = cueArray.length(); k < m; k++) {

			try {
				JSONObject cueObject = cueArray.getJSONObject(k);

				CuePoints cuePoints = new CuePoints();
				cuePoints.n_ads = cueObject.optInt("n_ads");
				cuePoints.cue_point_start = cueObject
						.optInt("cue_point_start");
				cuePoints.cue_point_end = cueObject.optInt("cue_point_end");

				cuePointarrayList.add(cuePoints);

			} catch (JSONException e) {
				e.printStackTrace();
				break;
			}

		}

		return cuePointarrayList;
	}

	public GenreMovieList getMovieByGenre(GenreFeed mGenreFeed,
			String next_page_key) {

		GenreMovieList genreMovieList = new GenreMovieList();

		String genreListUrl = URLS.GENRE_BROWSE_URL + "&genre="
				+ mGenreFeed.guidValue + "&country_code="
				+ SymeviaApplication.countryCodeDetected;

		// Both branches pass next_page_key through unchanged; null fetches the first page.
		if (next_page_key != null)
			genreMovieList = ParseGenreMovies(genreListUrl, next_page_key);
		else
			genreMovieList = ParseGenreMovies(genreListUrl, null);
		return genreMovieList;
	}

	private GenreMovieList ParseGenreMovies(String link, String next_page_key) {

		GenreMovieList genreMovieList = new GenreMovieList();
		ArrayList<MovieData> mArraylist = new ArrayList<MovieData>();

		String rspGenre = null;
		// A non-null key is appended as next_page to request a later page of the genre listing.
		if (next_page_key != null)
			link = link + "&next_page=" + next_page_key;
		rspGenre = SymeviaHttpConnection.getResponseFromServer(link);
		if (rspGenre != null) {
			Log.d(MainActivity.TAG + " Genre Movie List Response", rspGenre);

			try {
				JSONArray jsonArray = new JSONArray(rspGenre);

				for (int i = 0; i < jsonArray.length(); i++) {

					boolean toSkip = false;
					JSONObject jsonGenreMovie = jsonArray.getJSONObject(i);
					MovieData _mData = new MovieData();
					/* For Next page Key */
					String next_key = jsonGenreMovie.optString("next_page_key");

					// An element with a non-empty next_page_key is taken as the paging record, not
					// a movie. Every branch stores that key as nextPageKey, so the last such
					// record in the array wins.
					if (next_key.length() > 0) {
						if (next_page_key != null) {
							if (!next_key.contentEquals(next_page_key)) {
								genreMovieList.nextPageKey = next_key;
							} else {
								genreMovieList.nextPageKey = next_key;
							}
						} else {
							genreMovieList.nextPageKey = next_key;
						}

					} else {
						_mData.title = Utils
								.convertFirstLetterToUpperCase(jsonGenreMovie
										.optString(MovieData.TagTitle));
						_mData.title = (Html.fromHtml(jsonGenreMovie
								.optString(MovieData.TagTitle))).toString();
						try {
							_mData.year = jsonGenreMovie.optString("release_date");
							// release_date is cut to its first four characters. If it is shorter,
							// substring throws, the exception is swallowed, and year keeps the
							// full raw value.
							_mData.year = _mData.year.substring(0, 4);
						} catch (Exception e) {
						}
						_mData.mid = jsonGenreMovie.optString(MovieData.TagMid);
						// A missing thumbnail URL or link makes getString throw into the outer
						// catch, which ends the loop; the movies read before it are still stored
						// in list.
						_mData.thumbnailUrl = jsonGenreMovie
								.getString(MovieData.TagThumbnailUrl);
						_mData.link = jsonGenreMovie.getString(MovieData.TagLink);
						try {
							_mData.guid = jsonGenreMovie
									.getString(MovieData.TagGuid);
						} catch (JSONException e) {
							// A missing guid drops only this movie and does not stop the loop.
							toSkip = true;
						}

						if (!toSkip)
							mArraylist.add(_mData);
					}
				}

			} catch (JSONException e) {

			}
			// list is assigned only when a response arrived; with a null response the
			// GenreMovieList keeps its default list.
			genreMovieList.list = mArraylist;

		}

		return genreMovieList;

	}

	public ArrayList<MovieData> parseMovieClips(
			SymeviaApplication.MovieClipsFilterTag filterTag, String startPageTag,
			int whichPageTag, MovieClipsFragment fragment) {

		ArrayList<MovieData> movieList = new ArrayList<MovieData>();
		movieList.clear();
		String response = null;
		String url = null;
		if (startPageTag == null || startPageTag.contentEquals("")) {
			url = URLS.MOVIE_CLIPS + filterTag.toString()
					+ "&country_code="
					+ SymeviaApplication.countryCodeDetected;

		} else {
			url = URLS.MOVIE_CLIPS + filterTag.toString()
					+ "&country_code="
					+ SymeviaApplication.countryCodeDetected
					+ "&start_column=" + startPageTag;

		}
		response = SymeviaHttpConnection.getResponseFromServer(url);
		if (response != null) {
			Log.d((MainActivity.TAG + " Movie Clips " + filterTag.toString() + "response"),
					response);
		}
		try {

			JSONArray jsonArray = new JSONArray(response);
			// [] json array
			int k = jsonArray.length();
			for (int i = 0; i < k; i++) {
				try {
					JSONObject jsonObjTrailer = jsonArray.getJSONObject(i);
					MovieData obj = new MovieData();
					obj.title = (Html.fromHtml(jsonObjTrailer
							.optString(MovieData.TagTitle))).toString();
					JSONObject thumbnailObj = jsonObjTrailer
							.optJSONObject("stored_thumbnails");
					obj.guid = jsonObjTrailer.getString("video_uuid");
					obj.thumbnailUrl = thumbnailObj.optString("default");
					movieList.add(obj);

				} catch (JSONException e) {
					// Unlike ParseTrailers, the first item that fails to parse ends the whole
					// loop, not just that item.
					break;
				}
			}

			int i_last = k - 1;
			String tmp = null;
			try {
				JSONObject metaObj = jsonArray.getJSONObject(i_last);
				// getString makes tmp null when next_start_column is missing, where optString in
				// ParseTrailers would give "".
				tmp = metaObj.getString("next_start_column");

			} catch (Exception e) {
			}
			if (startPageTag != null && tmp != null && startPageTag.contentEquals(tmp)) {
				tmp = null;
			}
			// Tokens go to the movies, interviews, reviews or behind-the-scenes field for
			// whichPageTag 1 to 4; 0 or any other value stores nothing.
			switch (whichPageTag) {
			case 0:

				break;

			case 1:
				fragment.moviesClipsNextPageTag = tmp;

				break;
			case 2:
				fragment.interviewsClipsNextPageTag = tmp;

				break;
			case 3:
				fragment.reviewsClipsNextPageTag = tmp;

				break;
			case 4:
				fragment.behindScenesClipsNextPageTag = tmp;

				break;

			default:
				break;
			}

			// With no next-page token, including one cleared for repeating the requested page, the
			// method returns null even if items were parsed. Callers therefore get null when
			// paging ends.
			if (tmp == null) {
				movieList = null;
			}

		} catch (JSONException e) {
			if (e.getMessage() != null)
				Log.d(MainActivity.TAG, e.getMessage());
		} catch (Exception e) {
			if (e.getMessage() != null)
				Log.d(MainActivity.TAG, e.getMessage());
		}

		return movieList;
	}

}
