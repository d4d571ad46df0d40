/*
 * Reads and writes the app's SQLite data: supported country codes in the location table, and a
 * history of viewed items in the recent table, where movieType 0 marks movies and 1 marks videos.
 * Every public method calls open() to put a writable database into the shared database field, runs
 * its statements, and calls close() before returning, so no connection is held between calls. Type
 * 0 rows can be read as RecentDBClass or as MovieData, and type 1 rows only as MovieData.
 */
package com.symevia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.symevia.MainActivity;
import com.symevia.Structures.CountryCode;
import com.symevia.Structures.MovieData;

import java.util.ArrayList;

public class DataBaseAccess {

	/**
	 * Supplies the database; closing the helper also closes the handle that open() stored in
	 * database.
	 */
	SymeviaSqliteHelper dbHelper;
	/**
	 * Set by open() and usable only until the next close(); each method below works between those
	 * two calls.
	 */
	SQLiteDatabase database;

	public DataBaseAccess(Context context) {
		dbHelper = new SymeviaSqliteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Deletes every history row of both types and leaves location untouched; any exception is
	 * printed and not passed on.
	 */
	public void flushDB() {
		try {
			open();
			String sqlDeleteRecent = "delete from recent";
			database.execSQL(sqlDeleteRecent);
			close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True when at least one location row has exactly this code; String.valueOf turns a null code
	 * into the text null, which matches no seeded row.
	 */
	public Boolean checkCountryCodeSupported(String countryCode) {
		open();
		String sql = "select * from location where country=?;";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(countryCode) });

		Boolean contain = false;
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			contain = true;
			cursor.close();
			close();
		} else {
			cursor.close();
			close();
		}
		return contain;
	}

	/**
	 * Builds one CountryCode per location row in query order, each with isChecked false; an empty
	 * table gives an empty list, because isAfterLast is true at once for a cursor with no rows.
	 */
	public ArrayList<CountryCode> getAllCountryCode() {
		ArrayList<CountryCode> controlCountries = new ArrayList<CountryCode>();
		open();
		String sql = "select * from location";
		Cursor cursor = database.rawQuery(sql, null);
		cursor.moveToFirst();
		while (true) {
			if (cursor.isAfterLast()) {
				break;
			} else {
				CountryCode code = new CountryCode();
				code.country = cursor.getString(cursor
						.getColumnIndex("country"));
				code.countryName = cursor.getString(cursor
						.getColumnIndex("countryName"));
				code.isChecked = false;
				controlCountries.add(code);
				cursor.moveToNext();
			}
		}
		cursor.close();
		close();
		return controlCountries;
	}

	// Adds the country unless it is already stored; returns whether it was added
	public boolean insertIfNotFoundCountry(String countryCode, String countryName) {
		open();
		ContentValues cv = new ContentValues();
		cv.put("country", countryCode);
		cv.put("countryName", countryName);
		boolean isAdded = false;
		// The lookup is needed because location has no unique constraint, so a plain insert would
		// store the same code twice.
		String sql = "select * from location where country=?";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(countryCode) });
		cursor.moveToFirst();
		if (cursor.getCount() > 0) { // Already added in the database
			isAdded = false;
			cursor.close();
			close();
		} else {
			database.insert("location", null, cv);
			isAdded = true;
			cursor.close();
			close();
		}
		return isAdded;
	}

	// Manage the recently viewed movies list
	public void insertRecent(RecentDBClass obj) {
		open();
		ContentValues cv = new ContentValues();
		cv.put(SymeviaSqliteHelper.COL_GUID, obj.guid);
		cv.put(SymeviaSqliteHelper.COL_TITLE, obj.title);
		cv.put(SymeviaSqliteHelper.COL_LINK, obj.link);
		cv.put(SymeviaSqliteHelper.COL_IMGURL, obj.imgurl);
		cv.put(SymeviaSqliteHelper.COL_Year, obj.year);
		cv.put(SymeviaSqliteHelper.COL_TYPE, 0);

		try {

			database.insertOrThrow(SymeviaSqliteHelper.TABLE_RECENT, null, cv);
			Log.d(MainActivity.TAG, "Updating recent movie DB ");

		} catch (SQLiteException e) {
			// Entry already present: replace it so it moves to the end
			String query = "delete from " + SymeviaSqliteHelper.TABLE_RECENT
					+ " where " + SymeviaSqliteHelper.COL_GUID + "= ?";
			// The delete matches on guid alone, so it also removes a video row with the same guid,
			// and the reinsert replaces that row with this movie.
			database.execSQL(query, new Object[] { String.valueOf(obj.guid) });
			try {
				database.insertOrThrow(SymeviaSqliteHelper.TABLE_RECENT, null,
						cv);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

			Log.d(MainActivity.TAG, e.getMessage());
		}
		close();
	}

	/**
	 * Returns type 0 rows, reading the cursor from its last row back to its first, so the list is
	 * the reverse of the query's row order; an empty result gives an empty list, because
	 * isBeforeFirst is true for a cursor with no rows.
	 */
	public ArrayList<RecentDBClass> getRecent() {
		open();
		ArrayList<RecentDBClass> arr_recent = new ArrayList<RecentDBClass>();

		String where = SymeviaSqliteHelper.COL_TYPE + "=?";
		String args[] = { String.valueOf(0) };
		Cursor cursorRecent = database.query(SymeviaSqliteHelper.TABLE_RECENT,
				null, where, args, null, null, null);

		cursorRecent.moveToLast();
		while (true) {
			if (cursorRecent.isBeforeFirst()) {
				break;
			} else {
				RecentDBClass obj = new RecentDBClass();
				obj.title = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_TITLE));
				obj.guid = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_GUID));
				obj.link = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_LINK));
				obj.imgurl = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_IMGURL));
				obj.year = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_Year));

				arr_recent.add(obj);
				cursorRecent.moveToPrevious();
			}
		}
		cursorRecent.close();
		close();
		return arr_recent;

	}

	/**
	 * Reads the same rows in the same order as getRecent but maps them into MovieData, with the
	 * imgurl column going to thumbnailUrl.
	 */
	public ArrayList<MovieData> getMovieHistoryList() {
		open();
		ArrayList<MovieData> arr_recent = new ArrayList<MovieData>();

		String where = SymeviaSqliteHelper.COL_TYPE + "=?";
		String args[] = { String.valueOf(0) };
		Cursor cursorRecent = database.query(SymeviaSqliteHelper.TABLE_RECENT,
				null, where, args, null, null, null);

		cursorRecent.moveToLast();
		while (true) {
			if (cursorRecent.isBeforeFirst()) {
				break;
			} else {
				MovieData obj = new MovieData();
				obj.title = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_TITLE));
				obj.guid = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_GUID));
				obj.link = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_LINK));
				obj.thumbnailUrl = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_IMGURL));
				obj.year = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_Year));

				arr_recent.add(obj);
				cursorRecent.moveToPrevious();
			}
		}
		cursorRecent.close();
		close();
		return arr_recent;
	}

	/**
	 * Works like getMovieHistoryList but selects type 1, the rows written by insertVideoRecent.
	 */
	public ArrayList<MovieData> getVideoHistoryList() {
		open();
		ArrayList<MovieData> arr_recent = new ArrayList<MovieData>();

		String where = SymeviaSqliteHelper.COL_TYPE + "=?";
		String args[] = { String.valueOf(1) };
		Cursor cursorRecent = database.query(SymeviaSqliteHelper.TABLE_RECENT,
				null, where, args, null, null, null);

		cursorRecent.moveToLast();
		while (true) {
			if (cursorRecent.isBeforeFirst()) {
				break;
			} else {
				MovieData obj = new MovieData();
				obj.title = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_TITLE));
				obj.guid = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_GUID));
				obj.link = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_LINK));
				obj.thumbnailUrl = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_IMGURL));
				obj.year = cursorRecent.getString(cursorRecent
						.getColumnIndex(SymeviaSqliteHelper.COL_Year));

				arr_recent.add(obj);
				cursorRecent.moveToPrevious();
			}
		}
		cursorRecent.close();
		close();
		return arr_recent;
	}

	/**
	 * Stores a video as type 1, taking its image from thumbnailUrl; a guid that is already stored
	 * is handled by the delete-and-reinsert in the catch.
	 */
	public void insertVideoRecent(MovieData obj) {
		open();
		ContentValues cv = new ContentValues();
		cv.put(SymeviaSqliteHelper.COL_GUID, obj.guid);
		cv.put(SymeviaSqliteHelper.COL_TITLE, obj.title);
		cv.put(SymeviaSqliteHelper.COL_LINK, obj.link);
		cv.put(SymeviaSqliteHelper.COL_IMGURL, obj.thumbnailUrl);
		cv.put(SymeviaSqliteHelper.COL_Year, obj.year);
		cv.put(SymeviaSqliteHelper.COL_TYPE, 1);

		try {

			database.insertOrThrow(SymeviaSqliteHelper.TABLE_RECENT, null, cv);
			Log.d(MainActivity.TAG, "Updating recent movie DB ");

		} catch (SQLiteException e) {
			String query = "delete from " + SymeviaSqliteHelper.TABLE_RECENT
					+ " where " + SymeviaSqliteHelper.COL_GUID + "= ?";
			database.execSQL(query, new Object[] { String.valueOf(obj.guid) });

			// Unlike in insertRecent, a failure of this reinsert is not caught here and reaches
			// the caller.
			database.insertOrThrow(SymeviaSqliteHelper.TABLE_RECENT, null, cv);

			Log.d(MainActivity.TAG, e.getMessage());
		}
		close();
	}

}
