/*
 * Walks the tablet's detail screens against the local server: films, people, shows down to an
 * episode, and the full video grid. Each detail opens inside the page's ViewFlipper, and shown
 * returns the flipper's current view once its tag matches. filmDetail picks a genre on the Movies
 * page for all providers, asks for more pages until the named film is in the grid and the grid
 * holds the expected count, then taps the film. Back by touch is checked with a real down/up pair
 * sent to the window at the Back button's on-screen place, once the pager's slide has settled.
 */
package com.symevia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.symevia.OVGDFPPlayerActivity;
import com.symevia.R;
import com.symevia.Start;
import com.symevia.Structures.MovieData;
import com.symevia.database.DataBaseAccess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class DetailScreensTest extends TabletPageTest {

	private ViewFlipper flipper() {
		return (ViewFlipper) page.findViewById(R.id.genericViewFlipper);
	}

	private View shown(String tag) throws Exception {
		waitFor(() -> tag.equals(flipper().getCurrentView().getTag()));
		return flipper().getCurrentView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int count(View view, int id) {
		Adapter adapter = ((AdapterView<?>) view.findViewById(id)).getAdapter();
		// A list without an adapter counts as empty, so waits on a count can start before the list
		// is filled.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** A film's detail, opened from its tile on the Movies page of a genre for all providers. */
	private View filmDetail(String genre, String title, int films) throws Exception {
		activity = null; // each film opens on a freshly started tablet
		openPage(1);
		GridView grid = (GridView) page.findViewById(R.id.tabGenreGridView);
		// All providers are selected before the genres are read; requiring more than five genres
		// keeps a partial list from being searched.
		page.findViewById(R.id.all_movies_button).performClick();
		ListView genres = (ListView) page.findViewById(R.id.genreListTablet);
		waitFor(() -> genres.getAdapter() != null && genres.getAdapter().getCount() > 5);
		// No break: every row whose title matches is clicked, which with unique titles is one
		// click.
		for (int i = 0; i < genres.getAdapter().getCount(); i++) {
			if (genre.equals(((com.symevia.Structures.GenreFeed) genres.getAdapter().getItem(i)).title)) {
				genres.performItemClick(null, i, 0);
			}
		}
		// Scrolled to its end until the genre's last page has come, as a user would.
		waitFor(() -> {
			// Each round reports the grid scrolled to its end (first visible 0, visible and total
			// both the current count), so the fragment can fetch the next page.
			if (grid.getAdapter() != null) {
				int shown = grid.getAdapter().getCount();
				activity.moviesFragment.onScroll(grid, 0, shown, shown);
			}
			// Both conditions are needed: the film may show up before the last page, and the exact
			// count (7 for Comedy) shows no further page is still coming.
			return position(grid, title) >= 0 && grid.getAdapter().getCount() == films;
		});
		grid.performItemClick(null, position(grid, title), 0);
		return shown("MovieDescription");
	}

	/**
	 * Returns the first tile whose title matches, or -1 while the grid has no adapter or lacks the
	 * film.
	 */
	private static int position(GridView grid, String title) {
		for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
			if (title.equals(((MovieData) grid.getAdapter().getItem(i)).title)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aFilmsDetailShowsItsStoryCastVideosAndWatchNowPlaysIt() throws Exception {
		View detail = filmDetail("Comedy", "Harbor Lights", 7);
		// Waits for both the related list and a visible Watch Now button, as either may be filled
		// last.
		waitFor(() -> count(detail, R.id.relatedMoviesListView) > 0 && detail.findViewById(R.id.watchPlayButton).getVisibility() == View.VISIBLE);
		assertEquals("Harbor Lights is a comedy film.", text(detail, R.id.largeFeaturedDescriptionText));
		assertTrue(text(detail, R.id.largeFeaturedItemRunTime).contains("80"));
		assertEquals(2, count(detail, R.id.celebsnMoreListView));
		assertEquals(1, count(detail, R.id.alsoAvailableHorizontalListView));

		detail.findViewById(R.id.watchPlayButton).performClick();
		// Watch Now starts the player with the film's GUID and puts the film at the head of the
		// viewing history.
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(OVGDFPPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("film-01", player.getStringExtra("GUID"));
		assertEquals("film-01", new DataBaseAccess(activity).getMovieHistoryList().get(0).guid);

		((AdapterView<?>) detail.findViewById(R.id.celebsnMoreListView)).performItemClick(null, 0, 0);
		View person = shown("ActorDescription");
		waitFor(() -> text(person, R.id.largeActorDescriptionText).length() > 0);
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MovieDescription", flipper().getCurrentView().getTag());
	}

	@Test
	public void theAlsoAvailableIconShowsAtItsSizeAndATapOpensTheAffiliatesLink() throws Exception {
		View detail = filmDetail("Comedy", "Harbor Lights", 7);
		waitFor(() -> count(detail, R.id.alsoAvailableHorizontalListView) == 1);
		// One second on the main looper lets the row lay out its icon before its width is read.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		AdapterView<?> row = (AdapterView<?>) detail.findViewById(R.id.alsoAvailableHorizontalListView);
		View icon = row.getChildAt(0);
		// The icon is expected to keep its 96-pixel width once laid out.
		assertEquals(96, icon.getWidth());
		long now = SystemClock.uptimeMillis();
		// A down/up pair at the icon's centre, not performItemClick, so the row's own touch
		// handling runs; the tap raises a dialog whose positive button opens the link.
		row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.getWidth() / 2f, icon.getHeight() / 2f, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, icon.getWidth() / 2f, icon.getHeight() / 2f, 0));
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent link = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1:8089/affiliate/tubitv/film-01", link.getDataString());
	}

	/** Opens a film's detail, then a finger taps where the page header's Back shows: the page it came from returns. */
	private void backFromAFilmsDetailByTouch() throws Exception {
		filmDetail("Comedy", "Harbor Lights", 7);
		View back = page.findViewById(R.id.backButton);
		assertEquals(View.VISIBLE, back.getVisibility());
		for (int frame = 0; frame < 2; frame++) { // the pager's slide to the page ends, as the frames that draw it run
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			activity.ovgViewPager.computeScroll();
		}
		int[] at = new int[2];
		// Window coordinates, because the events go to the decor view, which routes them to
		// whatever lies under that point; a view covering Back there would take the tap.
		back.getLocationInWindow(at);
		float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
		View screen = activity.getWindow().getDecorView();
		long now = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The genre grid, tagged GenreView, coming back shows the tap reached Back.
		waitFor(() -> "GenreView".equals(flipper().getCurrentView().getTag()));
	}

	@Test
	public void onANormalScreenTheMenuButtonShowsAndLeavesTheHeadersBackFree() throws Exception {
		backFromAFilmsDetailByTouch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.symeviaMenuItem).getVisibility());
	}

	@Test
	@Config(qualifiers = Start.TABLET)
	public void onATabletTheMenuButtonIsHiddenAndBackReturns() throws Exception {
		backFromAFilmsDetailByTouch();
		assertEquals(View.GONE, activity.findViewById(R.id.symeviaMenuItem).getVisibility());
	}

	@Test
	public void aFilmWithoutRelatedVideosFallsBackToAYouTubeSearchAndOneWithoutVideoHidesWatchNow() throws Exception {
		// This film has no related videos, so the first related entry is a search entry built from
		// its title.
		View detail = filmDetail("Drama", "The Quiet Orchard", 7);
		waitFor(() -> count(detail, R.id.relatedMoviesListView) > 0);
		assertEquals("The Quiet Orchard on YouTube", ((MovieData) ((AdapterView<?>) detail.findViewById(R.id.relatedMoviesListView)).getAdapter().getItem(0)).title);

		// A western among six films, with no video: the wait ends on either sign that the detail
		// is filled, after which the play button must be gone.
		View noVideo = filmDetail("Western", "Cold Open", 6);
		waitFor(() -> noVideo.findViewById(R.id.watchNowLayout).getVisibility() == View.VISIBLE
				|| count(noVideo, R.id.alsoAvailableHorizontalListView) > 0);
		assertEquals(View.GONE, noVideo.findViewById(R.id.watchPlayButton).getVisibility());
	}

	@Test
	public void aPersonsDetailShowsTheirVideosAndRelatedTopics() throws Exception {
		// Page 3 is the people page; the first person's detail must fill its description, related
		// topics and on-screen videos.
		openPage(3);
		GridView people = (GridView) page.findViewById(R.id.tabCelebrityGridView);
		waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
		people.performItemClick(null, 0, 0);
		View person = shown("ActorDescription");
		waitFor(() -> count(person, R.id.relatedTopicsGridView) > 0);
		assertEquals("Ada Brook is an actor.", text(person, R.id.largeActorDescriptionText));
		waitFor(() -> count(person, R.id.actorOnScreenVideosListView) > 0);
	}

	@Test
	public void aShowListsItsSeasonsAndASeasonItsEpisodesInOrderDownToAnEpisode() throws Exception {
		openPage(2);
		GridView grid = (GridView) page.findViewById(R.id.tabGenreGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		View show = shown("TvShowDescription");
		ListView seasons = (ListView) show.findViewById(R.id.seasonsListView);
		waitFor(() -> seasons.getAdapter() != null && seasons.getAdapter().getCount() == 3);
		// Three seasons are expected; row 1 is tapped to open that season's episodes.
		seasons.performItemClick(null, 1, 0);
		View season = shown("EpisodeDescription");
		ListView episodes = (ListView) season.findViewById(R.id.seasonsListView);
		waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 4);
		List<Integer> numbers = new ArrayList<Integer>();
		// Rows 1 to 3 must be episodes 1, 2 and 3 in that order; row 0 is left out of the check.
		for (int i = 1; i < 4; i++) {
			numbers.add(((com.symevia.Structures.TvEpisode) episodes.getItemAtPosition(i)).getmTvEpisodeNumber());
		}
		assertEquals(List.of(1, 2, 3), numbers);
		// Row 1, episode 1, opens the episode's own detail.
		episodes.performItemClick(null, 1, 0);
		View episode = shown("EpisodeDetailDescription");
		waitFor(() -> text(episode, R.id.episodeTitle).length() > 0);
		assertEquals("Episode 1", text(episode, R.id.episodeTitle));
	}

	@Test
	public void aVideosStripOpensAsAGridThatEndsWithItsLastVideo() throws Exception {
		openPage(4);
		waitFor(() -> count(page, R.id.movieTrailersListView) > 0);
		// The strip's Next opens the full grid; 14 videos with no loading tile at index 13 show
		// that paging stopped at the last video.
		page.findViewById(R.id.movieTrailerNextButton).performClick();
		View grid = shown("MoreVideo");
		waitFor(() -> count(grid, R.id.moreVideoGridView) > 0);
		Adapter videos = ((AdapterView<?>) grid.findViewById(R.id.moreVideoGridView)).getAdapter();
		assertEquals(14, videos.getCount());
		assertTrue("no loading tile after the last page", !((MovieData) videos.getItem(13)).isLoading);
	}
}
