/*
 * Robolectric tests of the tablet's players: OVGDFPPlayerActivity, PlayMovieJwPlayerActivity,
 * PlayMovieVideoActivity's chaptered player and the web player. Each is started directly with
 * Robolectric.buildActivity and an intent built here, not through the tablet's pages. Videos go in
 * through trailer, which wraps a MovieData in SendMovieData under TrailerData with isMovie false.
 * Films pass isMovie true with GUID and MOVIE extras. playing reads the URI a player gave its
 * VideoView, and handedToTheWebPlayer expects a player to finish and start
 * PlayMovieVideoWebPlayerActivity, returning that intent so its MovieUrl can be checked.
 */
package com.symevia.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.symevia.AppSetting;
import com.symevia.LocalServerTest;
import com.symevia.MediaPlayer.CustomVideoPlayerV2_YuMeMidRoll;
import com.symevia.OVGDFPPlayerActivity;
import com.symevia.R;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.symevia.database.DataBaseAccess;
import com.symevia.tablet.cast.SdkCastPlayerActivity;
import com.symevia.tablet.utils.ImageLazyLoader;
import com.torrirel.util.HorzListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

public class TabletPlayerTest extends LocalServerTest {

	private static Intent trailer(String guid, String link) {
		MovieData trailer = new MovieData();
		trailer.guid = guid;
		trailer.title = guid;
		trailer.link = link;
		SendMovieData data = new SendMovieData();
		data.setData(trailer);
		// The guid doubles as the title, and link may be null when the video has no direct
		// address.
		return new Intent(RuntimeEnvironment.getApplication(), OVGDFPPlayerActivity.class).putExtra("isMovie", false).putExtra("TrailerData", data);
	}

	private static String playing(Activity player) {
		// The shadow's URI stays null until the player sets a video, which is why the tests wait
		// for a non-null value.
		return shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getVideoURIString();
	}

	/** Starts the player, which finishes and hands its video to the web player: the intent it hands on. */
	private static Intent handedToTheWebPlayer(Class<? extends Activity> player, Intent intent) throws Exception {
		Activity started = Robolectric.buildActivity(player, intent).setup().get();
		// The started intent is read only after isFinishing holds, so the player's hand-off has
		// already happened.
		waitFor(started::isFinishing);
		Intent web = shadowOf(started).getNextStartedActivity();
		assertEquals(PlayMovieVideoWebPlayerActivity.class.getName(), web.getComponent().getClassName());
		return web;
	}

	@Test
	public void aTrailerIsSavedToTheVideoHistoryAndPlays() throws Exception {
		Activity player = Robolectric.buildActivity(OVGDFPPlayerActivity.class, trailer("vid-movie_clip-1", "{base}/videos/vid-movie_clip-1")).setup().get();
		waitFor(() -> playing(player) != null);
		assertEquals("http://127.0.0.1:8089/media/movie_clip-1.mp4", playing(player));
		// The history is read back from the database the player wrote to, using the player
		// activity as context.
		assertEquals("vid-movie_clip-1", new DataBaseAccess(player).getVideoHistoryList().get(0).guid);
		// IMA has no ad for the tag, so the content starts.
		assertEquals(ShadowVideoView.START, shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getCurrentVideoState());
	}

	@Test
	public void whenAVideoEndsIrisNamesTheNextAndItPlays() throws Exception {
		Activity player = Robolectric.buildActivity(OVGDFPPlayerActivity.class, trailer("vid-movie_clip-1", "{base}/videos/vid-movie_clip-1")).setup().get();
		waitFor(() -> playing(player) != null);
		// Calling the completion listener with null stands for the video reaching its end, so the
		// listener must not rely on the MediaPlayer argument.
		shadowOf((VideoView) player.findViewById(R.id.videoPlayer)).getOnCompletionListener().onCompletion(null);
		waitFor(() -> playing(player).endsWith("movie_clip-2.mp4"));
		assertEquals("http://127.0.0.1:8089/media/movie_clip-2.mp4", playing(player));
		assertFalse(AppSetting.getIrisAccessToken(player).isEmpty());
		assertEquals("movie_clip", AppSetting.getIrisExperience(player));
	}

	@Test
	public void aFilmIsLookedUpAndPlays() throws Exception {
		Intent film = new Intent(RuntimeEnvironment.getApplication(), OVGDFPPlayerActivity.class)
				.putExtra("isMovie", true).putExtra("GUID", "film-04").putExtra("MOVIE", "The Last Caravan");
		Activity player = Robolectric.buildActivity(OVGDFPPlayerActivity.class, film).setup().get();
		waitFor(() -> playing(player) != null);
		assertEquals("http://127.0.0.1:8089/media/film-04.mp4", playing(player));
	}

	@Test
	public void aYouTubeLinkOpensTheWebPlayerOnTheStreamYouTubeNames() throws Exception {
		Intent web = handedToTheWebPlayer(OVGDFPPlayerActivity.class, trailer("vid-movie_trailer-2", "http://www.youtube.com/watch?v=yt05&feature=share"));
		assertEquals("http://127.0.0.1:8089/media/youtube-yt05.mp4", web.getStringExtra("MovieUrl"));
	}

	@Test
	public void theJwPlayerPlaysAFilmsSegmentsWithItsCueStripPastTheAdTag() throws Exception {
		Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayMovieJwPlayerActivity.class)
				.putExtra("isMovie", true).putExtra("GUID", "film-01").putExtra("MOVIE", "film-01");
		// The tablet's start sets up the thumbnails' loader before any player opens.
		ImageLazyLoader.Builder(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(FragmentActivity.class).setup().get());
		Activity player = Robolectric.buildActivity(PlayMovieJwPlayerActivity.class, film).setup().get();
		ShadowVideoView view = shadowOf((VideoView) player.findViewById(R.id.jwplayer));
		waitFor(() -> view.getVideoURIString() != null);
		assertEquals("http://127.0.0.1:8089/media/film-01.mp4", view.getVideoURIString());
		// Two items are expected in the cue strip, the film's segments.
		assertEquals(2, ((HorzListView) player.findViewById(R.id.cuePointHorizontalListView)).getAdapter().getCount());
		assertEquals(ShadowVideoView.START, view.getCurrentVideoState());
	}

	/** The film in PlayMovieVideoActivity's chaptered player, once IMA has had no pre-roll for it. */
	private CustomVideoPlayerV2_YuMeMidRoll chapteredFilm() throws Exception {
		Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayMovieVideoActivity.class)
				.putExtra("isMovie", true).putExtra("GUID", "film-01").putExtra("MOVIE", "Harbor Lights");
		// The image loader is set up before the player starts, as in the PlayMovieJwPlayerActivity
		// test.
		ImageLazyLoader.Builder(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(FragmentActivity.class).setup().get());
		Activity player = Robolectric.buildActivity(PlayMovieVideoActivity.class, film).setup().get();
		CustomVideoPlayerV2_YuMeMidRoll view = (CustomVideoPlayerV2_YuMeMidRoll) player.findViewById(R.id.customVideoView);
		waitFor(() -> shadowOf(view).getVideoURIString() != null);
		return view;
	}

	@Test
	public void theChapteredPlayerPlaysAFilmWhoseChapterSeeksAndCasts() throws Exception {
		CustomVideoPlayerV2_YuMeMidRoll view = chapteredFilm();
		Activity player = (Activity) view.getContext();
		assertEquals("http://127.0.0.1:8089/media/film-01.mp4", shadowOf(view).getVideoURIString());
		// prepared is given the view's shadow and 1,800,000, which is thirty minutes in
		// milliseconds. It returns the MediaPlayer whose position the chapter checks read.
		MediaPlayer mp = prepared(shadowOf(view), 1_800_000);

		HorzListView chapters = (HorzListView) player.findViewById(R.id.cuePointHorizontalListView);
		assertEquals(2, chapters.getAdapter().getCount());
		chapters.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Chapter 1 starts at 600,000 ms, ten minutes in. The 2,000 ms delta allows the seek to
		// land near that point.
		assertEquals("the chapter's start", 600_000, mp.getCurrentPosition(), 2_000);
		// A maximum of 600,000 rather than 1,800,000 shows that the bar spans the chosen chapter
		// and not the whole film.
		assertEquals("the bar covers the chapter", 600_000, ((SeekBar) player.findViewById(R.id.videoSeekBar)).getMax());

		player.findViewById(R.id.castButton).performClick();
		Intent cast = shadowOf(player).getNextStartedActivity();
		// The cast intent is started in its own activity. The first text in that activity's
		// content is expected to be the film's title.
		Activity castScreen = Robolectric.buildActivity(SdkCastPlayerActivity.class, cast).setup().get();
		View shown = ((android.view.ViewGroup) castScreen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Harbor Lights", ((TextView) ((android.view.ViewGroup) shown).getChildAt(0)).getText().toString());
	}

	@Test
	public void theChapteredPlayersBreakAtAChaptersEndHasNoAdAndTheFilmGoesOn() throws Exception {
		CustomVideoPlayerV2_YuMeMidRoll view = chapteredFilm();
		Activity player = (Activity) view.getContext();
		MediaPlayer mp = prepared(shadowOf(view), 1_800_000);
		// 600,500 ms is half a second past the end of the first chapter at 600,000. Idling two
		// seconds of main-looper time gives the player time to reach the break.
		shadowOf(mp).setCurrentPosition(600_500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> player.findViewById(R.id.rhythmFrameLayout).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, view.getVisibility());
		// A position within 2,000 ms of 600,500 after the break shows that playback resumed
		// instead of restarting or skipping ahead.
		assertTrue("resumed where it paused", Math.abs(view.getCurrentPosition() - 600_500) <= 2_000);
	}

	@Test
	public void theChapteredPlayerHandsAnEmbedToTheWebPlayer() throws Exception {
		// A trailer with no link is sent to PlayMovieVideoActivity through setClass. The expected
		// MovieUrl is an embed address built from the video's guid.
		Intent embed = trailer("vid-movie_trailer-2", null).setClass(RuntimeEnvironment.getApplication(), PlayMovieVideoActivity.class);
		Intent web = handedToTheWebPlayer(PlayMovieVideoActivity.class, embed);
		assertEquals("http://www.youtube.com/embed/yt02?rel=0", web.getStringExtra("MovieUrl"));
	}

	@Test
	public void aFilmWhoseVideoIsEmbedCodeGoesToTheWebPlayerAsMarkup() throws Exception {
		Intent film = new Intent(RuntimeEnvironment.getApplication(), PlayMovieVideoActivity.class)
				.putExtra("isMovie", true).putExtra("GUID", "film-06").putExtra("MOVIE", "Copper Valley");
		Intent web = handedToTheWebPlayer(PlayMovieVideoActivity.class, film);
		// With Loadata true, the web player loads MovieUrl as markup rather than as a page, as the
		// last test checks.
		assertTrue(web.getBooleanExtra("Loadata", false));
		assertEquals("<embed src=\"http://127.0.0.1:8089/media/film-06.mp4\" width=\"640\" height=\"360\">", web.getStringExtra("MovieUrl"));
	}

	@Test
	public void offlineThePlayerSaysNoVideoIsAvailable() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the device look offline to ConnectivityManager
		// before the player starts.
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(OVGDFPPlayerActivity.class, trailer("vid-movie_clip-1", null)).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NoVideoAvailable),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void aVideoTheServerDoesNotHaveIsNotAvailableAndOkClosesThePlayer() throws Exception {
		Activity player = Robolectric.buildActivity(OVGDFPPlayerActivity.class, trailer("vid-gone", "{base}/videos/vid-gone")).setup().get();
		// ProgressDialog extends AlertDialog, so the wait skips any progress dialog until the
		// message dialog is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(player.getString(R.string.NoVideoAvailable), shadowOf(dialog).getMessage().toString());
		// Clicking the positive button and then idling the looper runs the dialog's handler, which
		// is expected to finish the player.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void theWebPlayerLoadsAPageOrAnEmbed() {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), PlayMovieVideoWebPlayerActivity.class).putExtra("MovieUrl", "http://127.0.0.1:8089/media/film-01.mp4");
		Activity web = Robolectric.buildActivity(PlayMovieVideoWebPlayerActivity.class, page).setup().get();
		// The WebView is the first child of the content view, because the activity sets it as its
		// whole layout.
		WebView shown = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://127.0.0.1:8089/media/film-01.mp4", shadowOf(shown).getLastLoadedUrl());

		Intent embed = new Intent(RuntimeEnvironment.getApplication(), PlayMovieVideoWebPlayerActivity.class)
				.putExtra("MovieUrl", "<video src=\"x.mp4\"></video>").putExtra("Loadata", true);
		Activity embedded = Robolectric.buildActivity(PlayMovieVideoWebPlayerActivity.class, embed).setup().get();
		WebView embedView = (WebView) ((android.view.ViewGroup) embedded.findViewById(android.R.id.content)).getChildAt(0);
		// Without Loadata the string is loaded as a URL; with it, the markup goes through
		// loadDataWithBaseURL and is checked in the data passed there.
		assertTrue(shadowOf(embedView).getLastLoadDataWithBaseURL().data.contains("x.mp4"));
	}
}
