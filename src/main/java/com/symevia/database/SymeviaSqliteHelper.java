/*
 * Creates and upgrades the SymeVia.db SQLite schema that DataBaseAccess queries: a recent table
 * keyed by guid with a movieType column, and a location table seeded with seven country codes. A
 * fresh install runs onCreate, while an install at an older schema version runs onUpgrade, which
 * adds movieType and rebuilds the country list.
 */
package com.symevia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SymeviaSqliteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "SymeVia.db";
	private static final int DATABASE_VERSION = 3;

	// Recently viewed movies
	public static final String TABLE_RECENT = "recent";
	public static final String COL_GUID = "guid";
	public static final String COL_TITLE = "title";
	public static final String COL_LINK = "link";
	public static final String COL_IMGURL = "imgurl";
	public static final String COL_Year = "year";
	public static final String COL_TYPE = "movieType";

	String createLocationTable = "CREATE TABLE location (country TEXT,countryName TEXT)";

	/**
	 * Making guid the primary key is what makes a duplicate insert throw, and DataBaseAccess
	 * catches that to replace the row.
	 */
	String createRecent = "CREATE TABLE " + TABLE_RECENT + " (" + COL_GUID
			+ " TEXT, " + COL_TITLE + " TEXT, " + COL_LINK + " TEXT, "
			+ COL_IMGURL + " TEXT, " + COL_Year + " TEXT, " + COL_TYPE
			+ " int, " + "PRIMARY KEY(" + COL_GUID + "))";

	public SymeviaSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase databse) {
		databse.execSQL(createRecent);
		databse.execSQL(createLocationTable);
		insertDefaultCountries(databse);
	}

	@Override
	public void onUpgrade(SQLiteDatabase databse, int oldVersion, int newVersion) {

		// Runs only when the target is version 3, and does the same work whether the old version
		// is 1 or 2; the default of 0 makes existing rows count as movies.
		if (newVersion == 3) {
			String sqlAddColumn = "ALTER TABLE " + TABLE_RECENT + " ADD COLUMN "
					+ COL_TYPE + " int DEFAULT 0";
			databse.execSQL(sqlAddColumn);

			// Dropping location discards any countries added at runtime; the seven defaults are
			// then written again.
			String sqldrop = "DROP TABLE IF EXISTS location";
			databse.execSQL(sqldrop);
			databse.execSQL(createLocationTable);
			insertDefaultCountries(databse);
		}

	}

	/**
	 * One ContentValues is reused: each pair of puts overwrites both keys, so each insert writes a
	 * new row, seven in all.
	 */
	private void insertDefaultCountries(SQLiteDatabase databse) {
		ContentValues cv = new ContentValues();

		cv.put("country", "AU");
		cv.put("countryName", "Australia");
		databse.insert("location", null, cv);

		cv.put("country", "AT");
		cv.put("countryName", "Austria");
		databse.insert("location", null, cv);

		cv.put("country", "CA");
		cv.put("countryName", "Canada");
		databse.insert("location", null, cv);

		cv.put("country", "DE");
		cv.put("countryName", "Germany");
		databse.insert("location", null, cv);

		cv.put("country", "CH");
		cv.put("countryName", "Switzerland");
		databse.insert("location", null, cv);

		cv.put("country", "GB");
		cv.put("countryName", "United Kingdom");
		databse.insert("location", null, cv);

		cv.put("country", "US");
		cv.put("countryName",
				"United States of America");
		databse.insert("location", null, cv);
	}	
}
