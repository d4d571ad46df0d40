/*
 * Robolectric tests of the tablet's Movies and TV pages. Each test opens a drawer row through the
 * inherited openPage, then reads the page's grid, genre list and selector labels straight from
 * their views and adapters. titles drops rows whose isLoading flag is set, so the loading tile at
 * a grid's end never counts as a film. scrolled reports the whole grid as visible to the movies
 * fragment before reading the titles again. Because of that, calling scrolled inside a waitFor
 * condition scrolls once more on every check until the expected list appears.
 */
package com.symevia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.symevia.AppSetting;
import com.symevia.R;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MoviesAndTvPagesTest extends TabletPageTest {

	/** Starts the tablet and opens a drawer row, then waits for the page's grid to fill. */
	private View open(int row) throws Exception {
		// openPage also sets the inherited page field. The adapter is tested for null first, so
		// getCount is never called before the grid has an adapter.
		View page = openPage(row);
		waitFor(() -> grid(page).getAdapter() != null && grid(page).getAdapter().getCount() > 0);
		return page;
	}

	private static GridView grid(View page) {
		return (GridView) page.findViewById(R.id.tabGenreGridView);
	}

	private static List<String> titles(View page) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid(page).getAdapter().getCount(); i++) {
			MovieData movie = (MovieData) grid(page).getAdapter().getItem(i);
			// A loading tile is a MovieData row with isLoading set; leaving it out lets the lists
			// be compared with real titles only.
			if (!movie.isLoading) {
				titles.add(movie.title);
			}
		}
		return titles;
	}

	/** The titles after the grid is scrolled to its end, as a user does to see more. */
	private List<String> scrolled(View page) {
		int shown = grid(page).getAdapter().getCount();
		// The arguments follow AbsListView.OnScrollListener.onScroll: first visible row, visible
		// count, total count. With visible equal to total (for example 0, 5, 5 for five rows),
		// every row is on screen, as when a user reaches the end.
		activity.moviesFragment.onScroll(grid(page), 0, shown, shown);
		return titles(page);
	}

	private static List<String> genres(View page) {
		ListView list = (ListView) page.findViewById(R.id.genreListTablet);
		List<String> genres = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			genres.add(((GenreFeed) list.getAdapter().getItem(i)).title);
		}
		return genres;
	}

	/** The words of the page's type and genre selectors. */
	private static List<String> selectors(View page) {
		return List.of(((android.widget.TextView) page.findViewById(R.id.movieTypeDropDownSpinner)).getText().toString(),
				((android.widget.TextView) page.findViewById(R.id.genreDropDownSpinner)).getText().toString());
	}

	private static void pickGenre(View page, String title) {
		ListView list = (ListView) page.findViewById(R.id.genreListTablet);
		// The title must be in the genre list, because its index there is used as the clicked
		// position.
		list.performItemClick(null, genres(page).indexOf(title), 0);
	}

	@Test
	public void moviesListsTheFreeFilmsOfAGenreAndPagesToTheEnd() throws Exception {
		View page = open(1);
		assertEquals(List.of("Free", "Genre"), selectors(page));
		assertTrue(genres(page).containsAll(List.of("All Genres", "Comedy", "Drama", "See all genres..")));
		pickGenre(page, "Comedy");
		waitFor(() -> scrolled(page).equals(List.of("Harbor Lights", "Silent Engines", "The Clockmaker", "Echo Park Nights")));
		// A further scroll at the known total of four, a pause, and an idle of the main looper
		// give any load that scroll starts the chance to post its result before the count is
		// checked.
		activity.moviesFragment.onScroll(grid(page), 0, 4, 4);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paging ended at the total", 4, titles(page).size());
	}

	@Test
	public void theProviderMenuFiltersAndAmazonIsOfferedInTheUsOnly() throws Exception {
		View page = open(1);
		assertEquals(View.VISIBLE, page.findViewById(R.id.amazon_button).getVisibility());
		page.findViewById(R.id.hbo_button).performClick();
		waitFor(() -> scrolled(page).equals(List.of("Midnight Ferry", "A Winter Tale", "Station Eleven Blues", "Falling Stars", "The Night Market")));
		page.findViewById(R.id.all_movies_button).performClick();
		pickGenre(page, "Western");
		waitFor(() -> scrolled(page).equals(List.of("The Last Caravan", "Dust and Thunder", "Blue Canyon", "The Old Observatory", "The Night Market", "Cold Open")));

		// The country code is a static field, so it is set before the tablet is rebuilt.
		SymeViaApiCallsTabletv2.COUNTRY_CODE = "GB";
		activity = null; // the tablet starts again, in the new country
		// Since activity is null, openPage builds a fresh MainActivityTablet, and its page comes
		// up under the new code.
		View gbPage = open(1);
		assertEquals(View.GONE, gbPage.findViewById(R.id.amazon_button).getVisibility());
	}

	@Test
	public void myMoviesListsTheCustomGenres() throws Exception {
		// Both settings are stored before the tablet starts, so the genre list is built with them
		// already in place.
		AppSetting.setMyGenreActive(org.robolectric.RuntimeEnvironment.getApplication(), true);
		AppSetting.setCustomGenres(org.robolectric.RuntimeEnvironment.getApplication(), "Sci-Fi|Western");
		View page = open(1);
		assertTrue(genres(page).contains("My Movies"));
		pickGenre(page, "My Movies");
		waitFor(() -> titles(page).contains("Midnight Ferry") || titles(page).contains("The Last Caravan"));
	}

	@Test
	public void aGenreWithNoFilmsFallsBackToTheFeaturedFilms() throws Exception {
		View page = open(1);
		page.findViewById(R.id.showtime_button).performClick();
		waitFor(() -> titles(page).contains("The Quiet Orchard"));
		android.widget.TextView notice = (android.widget.TextView) page.findViewById(R.id.NoGenreRelatedMoviesTextView);
		waitFor(() -> notice.getVisibility() == View.VISIBLE);
		assertEquals("No movies available for this genre.", notice.getText().toString());
	}

	@Test
	public void aFilmTileOpensItsDetail() throws Exception {
		View page = open(1);
		// Position 0 holds a real film because open waited for a filled grid. The detail screen is
		// recognised by the tag on the flipper's current view.
		grid(page).performItemClick(null, 0, 0);
		ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.genericViewFlipper);
		waitFor(() -> "MovieDescription".equals(flipper.getCurrentView().getTag()));
	}

	@Test
	public void tvListsShowsByProviderAndAShowOpensItsDetail() throws Exception {
		View page = open(2);
		assertFalse(titles(page).isEmpty());
		assertEquals("Genre", selectors(page).get(1));
		java.util.Set<Integer> art = new java.util.HashSet<Integer>();
		for (int button : new int[] { R.id.free_movies_button, R.id.all_movies_button, R.id.amazon_button, R.id.hbo_button, R.id.maxgo_button,
				R.id.showtime_button, R.id.hplus_button }) {
			// Each button's drawable is read back as the resource id it was created from.
			// Expecting a set of seven, one per button, proves that no two buttons share art.
			art.add(shadowOf(((android.widget.ImageButton) page.findViewById(button)).getDrawable()).getCreatedFromResId());
		}
		assertEquals("each provider shows its own art", 7, art.size());
		page.findViewById(R.id.hplus_button).performClick();
		waitFor(() -> titles(page).equals(List.of("The Orchard House", "Night Shift")));
		grid(page).performItemClick(null, 0, 0);
		ViewFlipper flipper = (ViewFlipper) page.findViewById(R.id.genericViewFlipper);
		waitFor(() -> "TvShowDescription".equals(flipper.getCurrentView().getTag()));
	}
}
