/*
 * Drives the phone MainActivity under Robolectric against the local server from LocalServerTest,
 * and checks what its pages show. Each test builds the activity with start, which stores it in a
 * field that the view helpers read, so start comes before any lookup. Lists are read through rows
 * and titles, which skip header and footer rows, and waitFor idles the main looper until a
 * background load has filled a list. The tests cover the page header, the full movies, genres and
 * recent lists, trailers and clips paging, the movie detail and player launch, quitting, the
 * country picker and the offline message.
 */
package com.symevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symevia.Fragments.MovieClipsFragment;
import com.symevia.Fragments.TrailersFragment;
import com.symevia.Structures.GenreFeed;
import com.symevia.Structures.MovieData;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends LocalServerTest {

	private MainActivity activity;

	/**
	 * setup() runs create, start and resume, so the first loads are already requested when this
	 * returns.
	 */
	private MainActivity start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		return activity;
	}

	private ListView list(int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The rows of a list, without its footers. */
	private static int rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// A list with no adapter counts as empty. With 6 adapter items and one footer, it counts 5
		// rows.
		return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows(list); i++) {
			Object item = list.getItemAtPosition(i);
			// Rows may be movies, genres or recent entries. Movie and recent titles are trimmed;
			// genre titles are used as they are.
			titles.add(item instanceof MovieData ? ((MovieData) item).title.trim()
					: item instanceof GenreFeed ? ((GenreFeed) item).title : ((RecentDBClass) item).title.trim());
		}
		return titles;
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private ViewPager pager() {
		return (ViewPager) activity.findViewById(R.id.pager);
	}

	@Test
	public void headerButtonsAndSwipesChangeThePageAndTheSelectionFollows() {
		start();
		// Full movies is the first page, and its header button starts out selected.
		assertTrue(activity.findViewById(R.id.FullMoviesButton).isSelected());
		activity.findViewById(R.id.TrailersButton).performClick();
		assertEquals(1, pager().getCurrentItem());
		assertTrue(activity.findViewById(R.id.TrailersButton).isSelected());
		assertFalse(activity.findViewById(R.id.FullMoviesButton).isSelected());
		// Setting the pager's index directly shows that the selection follows the page, not only
		// button clicks.
		pager().setCurrentItem(2);
		assertTrue(activity.findViewById(R.id.MovieClipsButton).isSelected());
		assertFalse(activity.findViewById(R.id.TrailersButton).isSelected());
	}

	@Test
	public void fullMoviesOpensOnTheCountrysFeaturedMoviesAndTheLogoReturnsToThem() throws Exception {
		start();
		ListView movies = list(R.id.FullMovieListView);
		waitFor(() -> rows(movies) > 0);
		List<String> titles = titles(movies);
		assertEquals("Harbor Lights", titles.get(0));
		assertEquals("1960", ((MovieData) movies.getItemAtPosition(0)).year);
		assertTrue(titles.contains("Paper Lanterns"));
		// In the server's data this title is offered for GB and AU only, so the US list must not
		// hold it.
		assertFalse("GB and AU only", titles.contains("Summer of Kites"));

		activity.findViewById(R.id.GenresButton).performClick();
		// Genres reuse the same list view, so the wait checks for genre rows before the logo is
		// tapped.
		waitFor(() -> movies.getItemAtPosition(0) instanceof GenreFeed);
		activity.findViewById(R.id.logoHomeButton).performClick();
		waitFor(() -> rows(movies) > 0 && movies.getItemAtPosition(0) instanceof MovieData);
		assertTrue(activity.findViewById(R.id.FeaturedButton).isSelected());
	}

	@Test
	public void genresAreNamedAndSortedAndAGenreListsItsMoviesAPageAtATime() throws Exception {
		start();
		ListView list = list(R.id.FullMovieListView);
		activity.findViewById(R.id.GenresButton).performClick();
		waitFor(() -> rows(list) > 0 && list.getItemAtPosition(0) instanceof GenreFeed);
		assertEquals(List.of("Comedy", "Drama", "Horror", "Sci-Fi", "Western"), titles(list));

		// The genre's next button lives inside the row's view, so the test builds that view from
		// the adapter and clicks it; row 0 is Comedy.
		list.getAdapter().getView(0, null, list).findViewById(R.id.genreNext).performClick();
		waitFor(() -> rows(list) > 0 && list.getItemAtPosition(0) instanceof MovieData);
		assertEquals(List.of("Harbor Lights", "Paper Lanterns", "Silent Engines", "The Long Road Home", "The Clockmaker"), titles(list));
		assertEquals("more pages", 1, list.getFooterViewsCount());
		// The header title changes to the genre that is open.
		assertEquals("Comedy", ((TextView) activity.findViewById(R.id.MainHeaderTitleText)).getText().toString());

		// The footer sits just past the last row, at index rows(list), so this is the load-more
		// view. The second page has two movies and no footer.
		View more = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getView(rows(list), null, list);
		more.performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals(List.of("Echo Park Nights", "Lighthouse Keeper"), titles(list));
		assertEquals("last page", 0, list.getFooterViewsCount());
	}

	@Test
	public void aMovieOpensItsDetailAndWatchNowSavesItAndStartsThePlayer() throws Exception {
		start();
		ListView movies = list(R.id.FullMovieListView);
		waitFor(() -> rows(movies) > 0);
		// A click on row 0 opens Harbor Lights. The detail title keeps a trailing space, unlike
		// the trimmed list title.
		movies.performItemClick(null, 0, 0);
		waitFor(() -> activity.findViewById(R.id.movie_detail_layout) != null);
		View detail = activity.findViewById(R.id.movie_detail_layout);
		assertEquals("Harbor Lights ", text(detail, R.id.movieTitle));
		assertEquals("1960", text(detail, R.id.movieYear));
		// The description, genres and duration arrive after the title and year, so the test waits
		// for Watch Now to be enabled before reading them.
		waitFor(() -> activity.findViewById(R.id.WatchNowButton).isEnabled());
		assertEquals("Harbor Lights is a comedy film.", text(detail, R.id.movieDescription));
		assertEquals("Comedy", text(detail, R.id.movieGenre1));
		assertEquals("Horror", text(detail, R.id.movieGenre2));
		assertEquals("80 minutes", text(detail, R.id.movieDuration));
		assertTrue(activity.findViewById(R.id.backButton).getVisibility() == View.VISIBLE);

		// Watch Now starts the mid-roll player with the GUID extra and stores the film as the
		// newest recent entry.
		activity.findViewById(R.id.WatchNowButton).performClick();
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(LaunchMidRollAdVideo.class.getName(), player.getComponent().getClassName());
		assertEquals("film-01", player.getStringExtra("GUID"));
		assertEquals("film-01", new DataBaseAccess(activity).getRecent().get(0).guid);

		// Back hides the detail container, and the full movies list shows again once it has
		// reloaded.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.MovieDetailContainer).getVisibility());
		waitFor(() -> rows(movies) > 0);
		assertEquals(View.VISIBLE, movies.getVisibility());
	}

	@Test
	public void recentListsTheWatchedMoviesNewestFirst() throws Exception {
		DataBaseAccess db = new DataBaseAccess(RuntimeEnvironment.getApplication());
		// Alpha is inserted twice, yet the list shows it once and first, as the newest entry.
		for (String title : new String[] { "Alpha", "Beta", "Alpha" }) {
			RecentDBClass recent = new RecentDBClass();
			recent.guid = "guid-" + title;
			recent.title = title;
			db.insertRecent(recent);
		}
		start();
		activity.findViewById(R.id.RecentButton).performClick();
		assertEquals(List.of("Alpha", "Beta"), titles(list(R.id.FullMovieListView)));
	}

	@Test
	public void trailersPageEachCategoryAndPagesUntilTheCursorEnds() throws Exception {
		start();
		activity.findViewById(R.id.TrailersButton).performClick();
		ListView trailers = list(R.id.TrailersListView);
		// The first trailer page holds 10 rows, and the cursor for the next page is "10".
		waitFor(() -> rows(trailers) == 10);
		TrailersFragment fragment = (TrailersFragment) ((MainActivity.MainFragmentAdapter) pager().getAdapter()).getItem(1);
		assertEquals("10", fragment.moviesTrailerNextPage);

		// onScroll is called by hand as if the list had scrolled near the end of 11 items, 10 rows
		// plus the footer. The wait then expects 4 more rows.
		fragment.onScroll(trailers, 4, 6, 11);
		waitFor(() -> rows(trailers) == 14);
		// The next page is empty, so the cursor becomes null and the count stays at 14.
		fragment.onScroll(trailers, 8, 6, 15);
		waitFor(() -> fragment.moviesTrailerNextPage == null);
		assertEquals("an empty page ends paging", 14, rows(trailers));

		// TV is another trailer category shown in the same list; its 6 rows replace the earlier
		// ones.
		activity.findViewById(R.id.TVButton).performClick();
		waitFor(() -> rows(trailers) == 6);
		assertTrue(((MovieData) trailers.getItemAtPosition(0)).title.contains("Tv Trailer"));

		// A trailer row starts the trailer player rather than the mid-roll one.
		trailers.performItemClick(null, 0, 0);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(LaunchTrailerMovieVideo.class.getName(), player.getComponent().getClassName());
	}

	@Test
	public void movieClipsHaveFourCategoriesEachPaging() throws Exception {
		start();
		activity.findViewById(R.id.MovieClipsButton).performClick();
		ListView clips = list(R.id.MovieClipsListView);
		waitFor(() -> rows(clips) == 8);
		MovieClipsFragment fragment = (MovieClipsFragment) ((MainActivity.MainFragmentAdapter) pager().getAdapter()).getItem(2);
		// The first clips page has 8 rows, and its next-page tag is "8".
		assertEquals("8", fragment.moviesClipsNextPageTag);
		// A scroll near the end fetches a page with nothing new, so the tag becomes null and 8
		// rows remain.
		fragment.onScroll(clips, 2, 7, 9);
		waitFor(() -> fragment.moviesClipsNextPageTag == null);
		assertEquals(8, rows(clips));

		// Each clip category replaces the list. The counts 4, 3 and 10 are what the local server
		// serves for each.
		activity.findViewById(R.id.InterviewsButton).performClick();
		waitFor(() -> rows(clips) == 4);
		activity.findViewById(R.id.ReviewsButton).performClick();
		waitFor(() -> rows(clips) == 3);
		activity.findViewById(R.id.BehindScenesButton).performClick();
		waitFor(() -> rows(clips) == 10);
	}

	@Test
	public void backOnTheTrailersPageAsksToQuitAndYesFinishes() {
		start();
		ViewPager pager = pager();
		// The pager needs a size before a fake drag can move it. Dragging one full width, 480, to
		// the left moves from Full movies to the Trailers page.
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 700);
		pager.beginFakeDrag();
		pager.fakeDragBy(-480);
		pager.endFakeDrag();
		// Back on this page opens the quit dialog, and Yes finishes the activity once the looper
		// has run.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to quit SymeVia ?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/** Taps the flag and picks the country in the given row of the list it opens; Ok or Cancel answers. */
	private void pickCountry(int row, int answer) {
		// The flag opens the CountryCode dialog fragment, and the looper must run before its view
		// exists.
		activity.findViewById(R.id.locationBtn).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView countries = (ListView) ((CountryCodeDialog) activity.getSupportFragmentManager().findFragmentByTag("CountryCode"))
				.getView().findViewById(R.id.countryCodeListView);
		assertEquals("the seeded countries", 7, countries.getAdapter().getCount());
		// The row's view is built and passed in, with position and id both set to the row. The
		// latest alert dialog, the confirmation, then takes the answer.
		countries.performItemClick(countries.getAdapter().getView(row, null, countries), row, row);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(answer).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void theFlagOpensTheCountriesAndOkReloadsFullMoviesWhileCancelKeepsThem() throws Exception {
		start();
		ListView movies = list(R.id.FullMovieListView);
		waitFor(() -> rows(movies) > 0);
		// Row 5 is GB in the seeded list. Cancel keeps US, its flag and the US titles.
		pickCountry(5, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("US", SymeviaApplication.countryCodeDetected);
		assertEquals(R.drawable.us, shadowOf(activity.findViewById(R.id.locationBtn).getBackground()).getCreatedFromResId());
		assertTrue(titles(movies).contains("Paper Lanterns"));

		// Ok makes GB current, switches the flag and reloads full movies with the GB titles.
		pickCountry(5, AlertDialog.BUTTON_POSITIVE);
		assertEquals("GB", SymeviaApplication.countryCodeDetected);
		assertEquals(R.drawable.uk, shadowOf(activity.findViewById(R.id.locationBtn).getBackground()).getCreatedFromResId());
		waitFor(() -> titles(movies).contains("Summer of Kites"));
		assertFalse("US only", titles(movies).contains("Paper Lanterns"));
	}

	@Test
	public void withoutAConnectionThePagesShowTheNoInternetMessage() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app find no connection before the activity is built.
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		String noInternet = activity.getString(R.string.NoInternetConnection);
		assertEquals(noInternet, ((TextView) activity.findViewById(R.id.FullMovieMessageText)).getText().toString());
		assertEquals(noInternet, ((TextView) activity.findViewById(R.id.MovieClipsMessageText)).getText().toString());
		// When offline, no adapter is set on the movie list.
		assertNull(list(R.id.FullMovieListView).getAdapter());
	}
}
