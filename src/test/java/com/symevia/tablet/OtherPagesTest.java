/*
 * Robolectric tests of the tablet's other drawer pages, reached by row: videos (4), history (5),
 * search (6), settings (7), browse (8) and the web player page (9). Each test starts through
 * openPage or searchFromFeatured; both leave the inherited page field on the current fragment's
 * view, which count and item then read through its adapters. count returns 0 while an adapter is
 * absent, so it can sit in a wait condition before a feed arrives. item unwraps SearchResult rows,
 * so search and film grids are read alike. Several tests end by moving the pager away during a
 * load and waiting until no AsyncTask pool thread is active.
 */
package com.symevia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.AppSetting;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.SymeviaApplication;
import com.symevia.database.DataBaseAccess;
import com.symevia.database.RecentDBClass;
import com.symevia.tablet.stucture.SearchResult;
import com.torrirel.util.BrowseMovieExpandView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OtherPagesTest extends TabletPageTest {

	private static int count(View view, int id) {
		Adapter adapter = ((AdapterView<?>) view.findViewById(id)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	private static MovieData item(View view, int id, int position) {
		Object item = ((AdapterView<?>) view.findViewById(id)).getAdapter().getItem(position);
		// Search adapters hold SearchResult wrappers, while the other grids hold MovieData
		// directly. Any other item type fails the cast.
		return item instanceof SearchResult ? ((SearchResult) item).movieData : (MovieData) item;
	}

	private ViewFlipper flipper(int id) {
		return (ViewFlipper) page.findViewById(id);
	}

	@Test
	public void videosShowsFourStripsThatPageByTheirLoadingTileAndPlay() throws Exception {
		openPage(4);
		// The four strips are awaited one after another. The lambda can capture strip because a
		// for-each variable is effectively final in each pass.
		for (int strip : new int[] { R.id.behindTheMovieScenesListView, R.id.movieClipsListView, R.id.movieTrailersListView, R.id.tvTrailersListView }) {
			waitFor(() -> count(page, strip) > 0);
		}
		assertEquals("25 and the loading tile", 26, count(page, R.id.behindTheMovieScenesListView));
		AdapterView<?> behind = (AdapterView<?>) page.findViewById(R.id.behindTheMovieScenesListView);
		// The loading tile at position 25 is tapped twice. Neither tap may start a player, and the
		// strip is then expected to grow to 28 rows with a real video in the last place.
		behind.performItemClick(null, 25, 25);
		behind.performItemClick(null, 25, 25);
		assertEquals("the loading tile plays nothing", null, shadowOf(activity).getNextStartedActivity());
		waitFor(() -> count(page, R.id.behindTheMovieScenesListView) == 28);
		assertTrue(!item(page, R.id.behindTheMovieScenesListView, 27).isLoading);

		((AdapterView<?>) page.findViewById(R.id.movieClipsListView)).performItemClick(null, 0, 0);
		// Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
		// only activities started since the previous call.
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(OVGDFPPlayerActivity.class.getName(), player.getComponent().getClassName());
	}

	@Test
	public void historyListsWatchedFilmsAndVideosNewestFirst() throws Exception {
		DataBaseAccess db = new DataBaseAccess(RuntimeEnvironment.getApplication());
		// film-01 is inserted twice, yet the grid is expected to show two rows with film-01 first.
		// A repeat therefore adds no row and moves that film to the newest place.
		for (String guid : new String[] { "film-01", "film-04", "film-01" }) {
			RecentDBClass film = new RecentDBClass();
			film.guid = guid;
			film.title = guid;
			db.insertRecent(film);
		}
		MovieData video = new MovieData();
		video.guid = "vid-movie_clip-1";
		video.title = "a clip";
		db.insertVideoRecent(video);
		openPage(5);
		waitFor(() -> count(page, R.id.tabHistoryGridView) == 2);
		assertEquals("film-01", item(page, R.id.tabHistoryGridView, 0).guid);
		assertEquals("film-04", item(page, R.id.tabHistoryGridView, 1).guid);
		page.findViewById(R.id.videosButton).performClick();
		// Tapped before the videos have come, the grid still shows films: the film opens.
		((AdapterView<?>) page.findViewById(R.id.tabHistoryGridView)).performItemClick(null, 0, 0);
		assertEquals("MovieDescription", flipper(R.id.genericViewFlipper).getCurrentView().getTag());
		// A count of 1 marks the switch to the single saved video. After it, a tap on position 0
		// starts the player instead of opening a detail.
		waitFor(() -> count(page, R.id.tabHistoryGridView) == 1);
		((AdapterView<?>) page.findViewById(R.id.tabHistoryGridView)).performItemClick(null, 0, 0);
		assertEquals(OVGDFPPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// Left while a load runs, two pages on, so that the pager lets History go: the load
		// ends without the page.
		openPage(7);
		openPage(6);
		openPage(5).findViewById(R.id.moviesButton).performClick();
		// After jumping to item 3, the test waits until the AsyncTask pool has no active thread
		// and then idles the main looper. The finished load's callbacks therefore run after its
		// page has gone.
		activity.ovgViewPager.setCurrentItem(3, false);
		waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Searches from the Featured page's search box; the Search page shows the first matches in its grid. */
	private void searchFromFeatured(String query) throws Exception {
		// A fresh activity replaces any started before, because this search is entered from the
		// Featured fragment rather than from the drawer.
		activity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
		View featured = activity.featuredFragment.getView();
		featured.findViewById(R.id.searchButton).performClick();
		TextView box = (TextView) featured.findViewById(R.id.searchBox);
		assertEquals(View.VISIBLE, featured.findViewById(R.id.searchBoxLayout).getVisibility());
		box.setText(query);
		// IME_ACTION_SEARCH stands for the keyboard's search key. The idle then runs whatever that
		// posts to the main looper before the Search fragment's view is read.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		page = activity.searchFragment.getView();
		// At least three results are required because the callers read positions 0 to 2.
		waitFor(() -> count(page, R.id.tabSearchGridView) >= 3);
	}

	@Test
	public void aQueryInAPagesSearchBoxListsTheMatchesThatPageAndOpenTheirDetail() throws Exception {
		searchFromFeatured("the");
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			found.add(item(page, R.id.tabSearchGridView, i).title);
		}
		assertEquals(List.of("The Quiet Orchard", "The Last Caravan", "Northern Signal"), found);
		int firstPage = count(page, R.id.tabSearchGridView);
		// Reporting every row as visible on the search grid asks for more results. The wait passes
		// once the count exceeds the size of the first page.
		activity.searchFragment.onScroll((android.widget.AbsListView) page.findViewById(R.id.tabSearchGridView), 0, firstPage, firstPage);
		waitFor(() -> count(page, R.id.tabSearchGridView) > firstPage);

		((AdapterView<?>) page.findViewById(R.id.tabSearchGridView)).performItemClick(null, 0, 0);
		waitFor(() -> "MovieDescription".equals(flipper(R.id.genericViewFlipper).getCurrentView().getTag()));
	}

	@Test
	public void theSearchPagesToggleSwitchesBetweenGridAndListOnEveryTap() throws Exception {
		searchFromFeatured("the");
		View grid = page.findViewById(R.id.tabSearchGridView), list = page.findViewById(R.id.listView1);
		for (int tap = 1; tap <= 3; tap++) {
			page.findViewById(R.id.searchViewToggle).performClick();
			// Odd taps (1 and 3) should show the list and hide the grid, and tap 2 the reverse.
			// Whenever the list is shown, it must also hold at least three results.
			boolean listShown = tap % 2 == 1;
			waitFor(() -> (list.getVisibility() == View.VISIBLE) == listShown && (grid.getVisibility() == View.VISIBLE) != listShown
					&& (!listShown || count(page, R.id.listView1) >= 3));
		}
	}

	@Test
	public void aSearchWithNoMatchSaysSo() throws Exception {
		openPage(6);
		// loadSearchResults is called directly, without a search box, using a query expected to
		// match nothing.
		activity.searchFragment.loadSearchResults("zzzz");
		waitFor(() -> "No Results Found!".equals(((TextView) page.findViewById(R.id.searchLoadingText)).getText().toString()));
	}

	@Test
	public void settingsChangesTheCountryTogglesNotificationsAndShowsAbout() throws Exception {
		openPage(7);
		ListView settings = (ListView) page.findViewById(R.id.settingsListView);
		// By position, the settings rows used here are: 0 opens the country picker, 1 toggles
		// notifications, 2 opens custom genres and 3 shows the about page.
		settings.performItemClick(null, 0, 0);
		View picker = flipper(R.id.genericViewFlipper).getCurrentView();
		ListView countries = (ListView) picker.findViewById(R.id.countryCodeListView);
		assertEquals("the seeded countries", 7, countries.getAdapter().getCount());
		// The row view built by getView for position 5 is passed as the clicked view. The positive
		// button of the alert that follows applies the choice, which is expected to be GB.
		countries.performItemClick(countries.getAdapter().getView(5, null, countries), 5, 5);
		((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The one choice is checked in four places: the application's detected code, the stored
		// setting, the API class's static code and the banner flag.
		assertEquals("GB", SymeviaApplication.countryCodeDetected);
		assertEquals("GB", AppSetting.getCountryCode(activity));
		assertEquals("GB", SymeViaApiCallsTabletv2.COUNTRY_CODE);
		assertEquals(false, AppSetting.ISRHYTHM_BANNER_ALLOWED);
		// Back closes the country picker, so the later rows are tapped on the settings list
		// itself.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();

		boolean notifications = AppSetting.getNotificationStatus(activity);
		settings.performItemClick(null, 1, 1);
		assertEquals(!notifications, AppSetting.getNotificationStatus(activity));

		settings.performItemClick(null, 3, 3);
		View about = flipper(R.id.genericViewFlipper).getCurrentView();
		assertEquals("file:///android_asset/about.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void customGenresChosenInSettingsBecomeMyMovies() throws Exception {
		openPage(1);
		// The Movies page is opened first, and browseGenreList is awaited before the custom-genre
		// dialog is opened from Settings.
		waitFor(() -> activity.browseGenreList != null);
		openPage(7);
		((ListView) page.findViewById(R.id.settingsListView)).performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		com.symevia.tablet.fragment.CustomGenreDialog dialog = (com.symevia.tablet.fragment.CustomGenreDialog) activity.getSupportFragmentManager().findFragmentByTag("CustomGenres");
		ListView genres = (ListView) dialog.getView().findViewById(R.id.featureList);
		// Rows 0 and 3 are ticked. The stored value is expected to name those two genres,
		// pipe-separated and in list order.
		genres.performItemClick(null, 0, 0);
		genres.performItemClick(null, 3, 3);
		// The rows are drawn again, as the screen does after each tap.
		genres.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		genres.layout(0, 0, 400, 800);
		// The stored genres and the active flag are checked only after the dismissal has been
		// idled through.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Comedy|Sci-Fi", AppSetting.getCustomGenres(activity));
		assertTrue(AppSetting.isMyGenreActive(activity));
	}

	@Test
	public void browseListsTheFreeFilmsARowPerGenreThatOpensAsAGridPagingToTheEnd() throws Exception {
		openPage(8);
		// The country changes while the rows load: the load starts again and its first dialog goes.
		com.symevia.tablet.fragment.BrowseFragment browse = (com.symevia.tablet.fragment.BrowseFragment) activity.viewPagerAdapter.getItem(activity.ovgViewPager.getCurrentItem());
		browse.isCountryCodeChanged = true;
		browse.refreshData();
		ListView rows = (ListView) page.findViewById(R.id.browseVerticalListView);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 5);
		// Row 0 is rebuilt through getView on every check, so its inner strip is read fresh. Four
		// items there are three films and the loading tile, as the later asserts show.
		waitFor(() -> count(rows.getAdapter().getView(0, null, rows), R.id.browseListView1) == 4);
		// The wait passes only once no ProgressDialog among the dialogs shown so far is still
		// showing.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
		// All's rows load, and Free's come back from before.
		android.widget.ListAdapter free = rows.getAdapter();
		page.findViewById(R.id.allButton).performClick();
		waitFor(() -> rows.getAdapter() != free && rows.getAdapter().getCount() >= 5 && count(rows.getAdapter().getView(0, null, rows), R.id.browseListView1) == 4);
		page.findViewById(R.id.fullButton).performClick();
		assertTrue("the row's loading tile", item(rows.getAdapter().getView(0, null, rows), R.id.browseListView1, 3).isLoading);
		List<String> row = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			row.add(item(rows.getAdapter().getView(0, null, rows), R.id.browseListView1, i).title);
		}
		// The row's next button opens the full grid, which is recognised by the MoreVideo tag on
		// the browse flipper's current view.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.browseGenreNextButton).performClick();
		waitFor(() -> "MoreVideo".equals(flipper(R.id.browseViewFlipper).getCurrentView().getTag()));
		View grid = flipper(R.id.browseViewFlipper).getCurrentView();
		android.widget.GridView films = (android.widget.GridView) grid.findViewById(R.id.moreVideoGridView);
		for (int i = 0; i < 3; i++) {
			assertEquals("the free row's films", row.get(i), ((MovieData) films.getAdapter().getItem(i)).title);
		}
		// Scrolled to its end until the last page has come, as a user would.
		waitFor(() -> {
			int shown = films.getAdapter().getCount();
			((BrowseMovieExpandView) grid).onScroll(films, 0, shown, shown);
			return shown == 4 && !((MovieData) films.getAdapter().getItem(3)).isLoading;
		});
		assertEquals("Echo Park Nights", ((MovieData) films.getAdapter().getItem(3)).title);

		// The row's next page can't be had: its loading tile stays, to be tapped again.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// With the local server stopped, the tap on the row's loading tile cannot fetch a page.
		// The row must then keep its four items and its tile, and have isLoadingMore cleared, so
		// the tile can be tapped again.
		server.stop();
		View first = rows.getAdapter().getView(0, null, rows);
		((AdapterView<?>) first.findViewById(R.id.browseListView1)).performItemClick(null, 3, 3);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(activity.getString(R.string.NoInternetConnection), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(4, count(first, R.id.browseListView1));
		assertTrue(item(first, R.id.browseListView1, 3).isLoading);
		assertTrue(!((com.symevia.tablet.adapter.BrowseMovieAdapter) ((AdapterView<?>) first.findViewById(R.id.browseListView1)).getAdapter()).isLoadingMore);
	}

	@Test
	public void theWebPlayerPagePlaysAnItemInTheWebPlayer() throws Exception {
		openPage(9);
		waitFor(() -> count(page, R.id.gridView1) > 0);
		((AdapterView<?>) page.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayMovieVideoWebPlayerActivity.class.getName(), web.getComponent().getClassName());
		// Only the path is checked, because the host part comes from the local server.
		assertTrue(web.getStringExtra("MovieUrl").contains("/media/film-01.mp4"));

		// An embed whose source is already https keeps it as it is.
		((MovieData) ((AdapterView<?>) page.findViewById(R.id.gridView1)).getAdapter().getItem(1)).description = "<iframe src=\"https://example.org/embed/7\"></iframe>";
		((AdapterView<?>) page.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
		// startsWith is used because the handed-on string may carry more after the iframe's
		// opening tag.
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("MovieUrl").startsWith("<iframe src=\"https://example.org/embed/7\">"));

		// Left at once, two pages on, while a feed that can't be had loads: nothing is said.
		openPage(7);
		openPage(6);
		// The server is stopped before the jumps to items 1 and 3, so the web player page's feed
		// fails while the page is being left. The wait and idle then let that failure reach the
		// main thread.
		server.stop();
		activity.ovgViewPager.setCurrentItem(1, false);
		activity.ovgViewPager.setCurrentItem(3, false);
		waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
