/*
 * Holds the catalogue server's addresses as string constants, which callers finish by appending an
 * id, guid, tag, query or country code. Option pieces such as MOVIE_PURCHASE_OPTIONS and
 * getDeviceTag go after an existing query. Most constants are built from URLS.BASE_URL once, when
 * the class loads, and several names share one address. COUNTRY_CODE is copied from
 * SymeviaApplication.countryCodeDetected at that same moment, so a later detection is seen only if
 * the field is assigned again.
 */
package com.symevia.tablet;

import com.symevia.SymeviaApplication;
import com.symevia.URLS;

/**
 * The tablet's calls to the catalogue server, built from the same base as URLS. Each ends where
 * its callers go on appending.
 */
public class SymeViaApiCallsTabletv2 {

	private static final String BASE = URLS.BASE_URL;

	/** The country the tablet pages ask for. */
	public static String COUNTRY_CODE = SymeviaApplication.countryCodeDetected;

	public static final String NEW_FEATURE_URL = BASE + "/tablet/featured_screen?device=tablet";
	/**
	 * Fixed-country featured feeds; each one differs only in its country_code value.
	 */
	public static final String FEATURE_URL = BASE + "/featured?country_code=US";
	public static final String FEATURE_URL_UK = BASE + "/featured?country_code=GB";
	public static final String FEATURE_URL_AU = BASE + "/featured?country_code=AU";
	public static final String FEATURE_URL_CA = BASE + "/featured?country_code=CA";
	public static final String FEATURE_URL_AT = BASE + "/featured?country_code=AT";
	public static final String FEATURE_URL_CH = BASE + "/featured?country_code=CH";
	public static final String FEATURE_URL_DE = BASE + "/featured?country_code=DE";
	public static final String GENRE_LIST_URL = BASE + "/genres?feed=all";
	public static final String BROWSE_GENRE_LIST = BASE + "/genres?feed=full_length";
	/**
	 * Ends in ? so callers add their first parameter without &. The five names below hold this
	 * same address.
	 */
	public static final String GENRE_MOVIES_URL = BASE + "/tablet/movies?";
	public static final String AMAZONPRIME_BASE_URL = GENRE_MOVIES_URL;
	public static final String HBO_BASE_URL = GENRE_MOVIES_URL;
	public static final String MAXGO_BASE_URL = GENRE_MOVIES_URL;
	public static final String SHOWTIME_BASE_URL = GENRE_MOVIES_URL;
	public static final String MOVIE_MAY_ALSO_LIKE = GENRE_MOVIES_URL;
	public static final String BROWSE = BASE + "/tablet/browse?";
	public static final String TV_URL = BASE + "/tablet/tv?";
	public static final String MOVIE_DETAILS = BASE + "/tablet/details?id=";
	public static final String RELATED_MOVIES = BASE + "/tablet/related?guid=";
	public static final String GET_TV_SHOW_RELATED_VIDEOS = RELATED_MOVIES;
	/**
	 * Joined with MOVIE_PURCHASE_OPTIONS_LIST this gives
	 * &purchase_options=free|subs_stream|rent|buy, which must follow a query that is already open.
	 */
	public static final String MOVIE_PURCHASE_OPTIONS = "&purchase_options=";
	public static final String MOVIE_PURCHASE_OPTIONS_LIST = "free|subs_stream|rent|buy";
	public static final String GET_VIDEO_UUID = BASE + "/tablet/video_uuid?guid=";
	public static final String GET_TV_SHOW_VIDEO_UUID = BASE + "/tablet/video_uuid?kind=tv";
	public static final String MoreVideosURL = BASE + "/tablet/videos?tag=";
	/**
	 * Tag values for MoreVideosURL: for example, MoreVideosURL + MovieTrailer ends in
	 * /tablet/videos?tag=movie_trailer.
	 */
	public static final String BehindTheScenes = "behind_the_scenes";
	public static final String MovieClip = "movie_clip";
	public static final String MovieTrailer = "movie_trailer";
	public static final String TVTrailer = "tv_trailer";
	/**
	 * The celebrity_news tag is already appended, so this is a complete call.
	 */
	public static final String RecentCelebrityNewsnInterview = MoreVideosURL + "celebrity_news";
	public static final String ActorOnScreen = BASE + "/tablet/videos?person=";
	public static final String CelebrityNewsnInterview = BASE + "/tablet/videos?person_news=";
	public static final String ActorDetailRelatedVideos = BASE + "/tablet/videos?related_person=";
	public static final String SEARCH_QUERY = BASE + "/tablet/search?q=";
	public static final String WEB_PLAYER_FEED = BASE + "/tablet/web_player?id=483&type=json";
	/**
	 * Callers append the country code, as CelebrityFragment does with COUNTRY_CODE.
	 */
	public static final String CELEBRITIES_URL = BASE + "/tablet/celebrities?country_code=";
	public static final String MOVIE_FEED_URL = URLS.MOVIE_FEED_URL;
	public static final String VIDEO_DETAILS = URLS.MOVIE_URL;
	/**
	 * String.replace swaps every /api in the base for /youtube, and a base without /api stays as
	 * it is. Callers append the query and then YOUTUBE_SEARCH_KEY.
	 */
	public static final String YOUTUBE_SEARCH = BASE.replace("/api", "/youtube") + "/search?part=snippet&type=video&q=";
	public static final String YOUTUBE_SEARCH_KEY = "&key=local";

	/** Appended to calls that say which device asks. */
	public static String getDeviceTag() {
		// Starts with & so it must follow an address that already has a ?.
		return "&device=tablet";
	}
}
