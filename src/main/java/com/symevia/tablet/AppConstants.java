package com.symevia.tablet;

/**
 * The catalogue's content categories (its ovg_ci values).
 */
public class AppConstants {
	public static final int CATEGORY_MOVIES = 101;
	public static final int CATEGORY_TV = 85;
	public static final int CATEGORY_TV_SEASON = 86;
	public static final int CATEGORY_CELEBS = 406;
	public static final int CATEGORY_OTHER = 0;
}
