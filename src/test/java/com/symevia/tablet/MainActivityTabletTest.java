/*
 * Drives the tablet's main activity against the local server through its drawer, pager and
 * featured page. start builds and resumes a fresh activity and keeps it in a field that every
 * helper reads; openRow clicks a drawer row and drains the main looper so the page change is done
 * before any check. The featured page is read as its vertical list of rows, each with a header
 * title and a HorzListView of tiles, and most tests first wait for all six rows. Tiles and Next
 * buttons are judged by the intent they start, the pager page they select, or the tag of the view
 * the featured flipper shows.
 */
package com.symevia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.symevia.LocalServerTest;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.R;
import com.symevia.tablet.fragment.MoviesFragment;
import com.symevia.tablet.fragment.TvFragment;
import com.torrirel.util.HorzListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTabletTest extends LocalServerTest {

	/**
	 * Set by start; each test calls start first, since every helper reads it.
	 */
	private MainActivityTablet activity;

	private MainActivityTablet start() {
		activity = Robolectric.buildActivity(MainActivityTablet.class).setup().get();
		return activity;
	}

	private void openRow(int row) {
		ListView menu = (ListView) activity.mMenuDrawer.findViewById(R.id.menuDrawerListView);
		// The row index is passed as both position and id.
		menu.performItemClick(menu, row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The featured page's rows: title and the row's list. */
	private List<View> featuredRows() {
		// Children of the vertical scroll layout in on-screen order, one per featured row.
		ViewGroup rows = (ViewGroup) activity.featuredFragment.getView().findViewById(R.id.verticalScrollLayout);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			out.add(rows.getChildAt(i));
		}
		return out;
	}

	private static String rowTitle(View row) {
		return ((TextView) row.findViewById(R.id.behindMovieHeaderTextView)).getText().toString();
	}

	private static HorzListView rowList(View row) {
		return (HorzListView) row.findViewById(R.id.behindTheMovieScenesListView);
	}

	@Test
	public void theDrawerOpensEachPageInTheOrderFirstOpenedAndBackReturnsToFeatured() {
		start();
		ListView menu = (ListView) activity.mMenuDrawer.findViewById(R.id.menuDrawerListView);
		assertEquals(10, menu.getAdapter().getCount());
		assertEquals("Settings", menu.getAdapter().getItem(7));
		assertEquals("WebPlayer", menu.getAdapter().getItem(9));
		// TV then Movies: pages join the pager in the order first opened, so TV takes index 1,
		// Movies index 2, and the pager rests on Movies.
		openRow(2);
		openRow(1);
		assertTrue(activity.viewPagerAdapter.getItem(1) instanceof TvFragment);
		assertTrue(activity.viewPagerAdapter.getItem(2) instanceof MoviesFragment);
		assertEquals(2, activity.ovgViewPager.getCurrentItem());

		// The first Back returns to Featured at index 0; the second, already on Featured, asks to
		// quit, and its positive button finishes the activity.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("back returns to Featured", 0, activity.ovgViewPager.getCurrentItem());
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to quit SymeVia?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMenuButtonTogglesTheDrawer() {
		start();
		activity.featuredFragment.getView().findViewById(R.id.menuButton).performClick();
		// One second lets the drawer's opening run before its visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertTrue(activity.mMenuDrawer.isMenuVisible());
	}

	@Test
	public void offlineOnlyVideosAndSearchOpen() throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening Movies is refused with the no-connection dialog and the
		// pager stays on Featured; row 4 still opens, at index 1 as the first page added.
		shadowOf(cm).setActiveNetworkInfo(null);
		openRow(1);
		assertEquals(0, activity.ovgViewPager.getCurrentItem());
		assertEquals(activity.getString(R.string.NoInternetConnection),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		openRow(4);
		assertEquals(1, activity.ovgViewPager.getCurrentItem());
	}

	@Test
	public void featuredShowsARowPerFeaturedEntryEachFilledFromItsOwnCall() throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		List<String> titles = new ArrayList<String>();
		for (View row : featuredRows()) {
			titles.add(rowTitle(row));
			// Every row must already hold tiles; the message names the one that is empty.
			assertTrue(rowTitle(row), rowList(row).getAdapter().getCount() > 0);
		}
		assertEquals(List.of("Comedy Movies", "Drama Movies", "Drama Shows", "Movie Trailers", "Popular Movies", "Celebrities"), titles);
	}

	private View featuredRow(String title) {
		for (View row : featuredRows()) {
			if (rowTitle(row).equals(title)) {
				return row;
			}
		}
		// null while no row has that title, which the country-change wait checks before reading
		// the row.
		return null;
	}

	private static List<String> rowTitles(HorzListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((com.symevia.Structures.MovieData) list.getAdapter().getItem(i)).title);
		}
		return titles;
	}

	private android.widget.ViewFlipper featuredFlipper() {
		return (android.widget.ViewFlipper) activity.featuredFragment.getView().findViewById(R.id.genericViewFlipper);
	}

	/** A featured row shows its first page; its last tile, "+", loads the next page in its place. */
	private void plusTileLoadsTheNextPage(String row, List<String> first, List<String> withNext) throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		HorzListView list = rowList(featuredRow(row));
		assertEquals(first, rowTitles(list));
		// The last position is the "+" tile; the next page's items take its place followed by a
		// new "+", so in both examples the row grows from 4 to 5 tiles.
		list.performItemClick(null, first.size() - 1, first.size() - 1);
		// The count alone ends the wait; comparing titles afterwards shows the first page was kept
		// whole.
		waitFor(() -> list.getAdapter().getCount() == withNext.size());
		assertEquals(withNext, rowTitles(list));
	}

	@Test
	public void aMovieRowsPlusTileLoadsItsNextPageWithoutLosingAFilm() throws Exception {
		plusTileLoadsTheNextPage("Comedy Movies", List.of("Harbor Lights", "Silent Engines", "The Clockmaker", "+"),
				List.of("Harbor Lights", "Silent Engines", "The Clockmaker", "Echo Park Nights", "+"));
	}

	@Test
	public void aTvRowsPlusTileLoadsTheNextPageOfShows() throws Exception {
		plusTileLoadsTheNextPage("Drama Shows", List.of("Night Shift", "Dock Street", "Ward Seven", "+"),
				List.of("Night Shift", "Dock Street", "Ward Seven", "Late Edition", "+"));
	}

	@Test
	public void featuredTilesOpenTheFilmsDetailOrThePlayer() throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		// A trailer tile starts the player directly, while a film tile opens its detail inside the
		// featured flipper.
		rowList(featuredRow("Movie Trailers")).performItemClick(null, 0, 0);
		assertEquals(com.symevia.OVGDFPPlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		rowList(featuredRow("Comedy Movies")).performItemClick(null, 0, 0);
		// The flipper must grow to two children and then show the one tagged MovieDescription,
		// whose title carries the year.
		waitFor(() -> featuredFlipper().getChildCount() == 2);
		waitFor(() -> "MovieDescription".equals(featuredFlipper().getCurrentView().getTag()));
		assertEquals("Harbor Lights (1960)", ((TextView) featuredFlipper().getCurrentView().findViewById(R.id.largeFeaturedItemTitle)).getText().toString());
	}

	/** Taps a horizontal row's tile and returns the address that the player it starts plays. */
	private String playedFrom(String row, int tile) throws Exception {
		// Builds the player from the intent the tap recorded and waits for it to set an address on
		// its VideoView.
		rowList(featuredRow(row)).performItemClick(null, tile, tile);
		Activity player = Robolectric.buildActivity(OVGDFPPlayerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		waitFor(() -> shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString() != null);
		return shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString();
	}

	@Test
	public void popularMoviesAndCelebritiesTilesPlayTheirOwnVideosAndTheCelebritiesNextOpensTheCelebrityPage() throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		// Popular films play their own files, film-01 and film-02, and the third celebrity tile
		// plays its clip rather than a film's file.
		assertEquals(List.of("Harbor Lights", "The Quiet Orchard", "Paper Lanterns"), rowTitles(rowList(featuredRow("Popular Movies"))).subList(0, 3));
		assertEquals("http://127.0.0.1:8089/media/film-01.mp4", playedFrom("Popular Movies", 0));
		assertEquals("http://127.0.0.1:8089/media/film-02.mp4", playedFrom("Popular Movies", 1));
		assertEquals("Harbor Lights Movie Clip 6", rowTitles(rowList(featuredRow("Celebrities"))).get(2));
		assertEquals("http://127.0.0.1:8089/media/movie_clip-6.mp4", playedFrom("Celebrities", 2));

		// The celebrities row's Next selects the celebrity page in the pager.
		featuredRow("Celebrities").findViewById(R.id.behindMovieScenesNextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.viewPagerAdapter.getItem(activity.ovgViewPager.getCurrentItem()) instanceof com.symevia.tablet.fragment.CelebrityFragment);
	}

	@Test
	public void inGBThePopularMoviesRowHoldsGBsFeaturedFilmsOnly() throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		// The code is set directly and the activity's country-change hook called, after which the
		// featured rows are rebuilt for GB.
		com.symevia.SymeviaApplication.countryCodeDetected = "GB";
		activity.onCountryChange.onCountryChange();
		// The row may be missing while it is rebuilt, hence the null check; the GB film must
		// appear and the US-only one must be gone.
		waitFor(() -> featuredRow("Popular Movies") != null && rowTitles(rowList(featuredRow("Popular Movies"))).contains("Summer of Kites"));
		assertFalse("US only", rowTitles(rowList(featuredRow("Popular Movies"))).contains("Paper Lanterns"));
	}

	@Test
	public void aRowsNextButtonOpensItsList() throws Exception {
		start();
		waitFor(() -> featuredRows().size() == 6);
		// Comedy and trailer rows switch the pager to the Movies and Video pages, with Back
		// between them to return to Featured; Popular Movies instead expands inside the featured
		// flipper.
		featuredRow("Comedy Movies").findViewById(R.id.behindMovieScenesNextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.viewPagerAdapter.getItem(activity.ovgViewPager.getCurrentItem()) instanceof MoviesFragment);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		featuredRow("Movie Trailers").findViewById(R.id.behindMovieScenesNextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.viewPagerAdapter.getItem(activity.ovgViewPager.getCurrentItem()) instanceof com.symevia.tablet.fragment.VideoFragment);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		featuredRow("Popular Movies").findViewById(R.id.behindMovieScenesNextButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MoreMoviesExpandView", featuredFlipper().getCurrentView().getTag());
	}
}
