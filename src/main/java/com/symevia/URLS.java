package com.symevia;

/**
 * The catalogue server's calls. Every URL is built from one base, the system property
 * symevia.api (by default the local server on this machine).
 */
public class URLS {

	public static final String BASE_URL = System.getProperty("symevia.api", "http://127.0.0.1:8089/api");

	/** Appended to calls that say which device asks. */
	public static final String ANDROID_TAG = "&device=android";

	/** Featured full movies; the country code follows. */
	public static final String FEATURED_URL = BASE_URL + "/featured?country_code=";
	public static final String TRAILERS_URL = BASE_URL + "/trailers?tag=";
	public static final String MOVIE_CLIPS = BASE_URL + "/clips?tag=";
	public static final String MOVIE_URL = BASE_URL + "/video?guid=";
	public static final String MOVIE_FEED_URL = BASE_URL + "/watch?guid=";
	public static final String MOVIE_DETAIL_URL = BASE_URL + "/movie?guid=";
	public static final String GENRE_FEED_URL = BASE_URL + "/genres?feed=full_length";
	public static final String GENRE_BROWSE_URL = BASE_URL + "/genre_movies?feed=full_length";
}
