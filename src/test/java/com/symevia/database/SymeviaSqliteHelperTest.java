/*
 * Opens the helper's database on a fresh Robolectric application, so the create path runs, and
 * checks that the location table holds exactly the seven seeded country codes.
 */
package com.symevia.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SymeviaSqliteHelperTest {

	@Test
	public void newDatabaseIsSeededWithTheSupportedCountries() {
		SQLiteDatabase db = new SymeviaSqliteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// No ORDER BY: the expected list relies on rows coming back in the order they were seeded.
		Cursor c = db.rawQuery("SELECT country FROM location", null);
		List<String> codes = new ArrayList<String>();
		while (c.moveToNext()) {
			codes.add(c.getString(0));
		}
		c.close();
		db.close();
		assertEquals(List.of("AU", "AT", "CA", "DE", "CH", "GB", "US"), codes);
	}
}
