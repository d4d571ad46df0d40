/*
 * Checks the app's player screens. Media comes from the local server, and a second local /getAds
 * server counts ad requests and always answers 204 with no ad. The count shows how many pre-roll
 * and mid-roll ad slots each screen asks for. Trailers are started through the Trailers page so
 * that their intent is the one the app builds, while full movies are started by GUID. prepared,
 * from LocalServerTest, reports the video as ready with a 30 minute duration so that a test can
 * move the playback position.
 */
package com.symevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.symevia.MediaPlayer.CustomVideoPlayerV1;
import com.symevia.Structures.MovieData;
import com.symevia.Structures.SendMovieData;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;

public class PlaybackTest extends LocalServerTest {

	private final AtomicInteger adRequests = new AtomicInteger();
	private HttpServer adServer;

	/** The ad server, counting the requests; like the local one it has no ad. */
	@Before
	public void countAdRequests() throws Exception {
		// JUnit runs the superclass's @Before first, so this overwrites only the ad server
		// address, and the http scheme set by LocalServerTest stays.
		adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.createContext("/getAds", exchange -> {
			adRequests.incrementAndGet();
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		adServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("rnmdSDKPrefs", 0).edit()
				.putString("rnmdAdServer", "127.0.0.1:" + adServer.getAddress().getPort()).commit();
	}

	@After
	public void stopAdServer() {
		adServer.stop(0);
	}

	/** The trailer that a row of the Trailers page starts. */
	private Intent trailerFromTrailersPage(int row) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.TrailersButton).performClick();
		ListView trailers = (ListView) main.findViewById(R.id.TrailersListView);
		// The adapter must hold more than row + 1 items, so the clicked row exists even when a
		// footer is counted.
		waitFor(() -> trailers.getAdapter() != null && trailers.getAdapter().getCount() > row + 1);
		trailers.performItemClick(null, row, row);
		return shadowOf(main).getNextStartedActivity();
	}

	private static ShadowVideoView player(Activity activity) {
		return shadowOf((CustomVideoPlayerV1) activity.findViewById(R.id.customVideoView));
	}

	@Test
	public void aTrailerRunsItsPreRollsThenPlays() throws Exception {
		Intent intent = trailerFromTrailersPage(0);
		Activity activity = Robolectric.buildActivity(LaunchTrailerMovieVideo.class, intent).setup().get();
		waitFor(() -> player(activity).getVideoURIString() != null);
		assertEquals("http://127.0.0.1:8089/media/movie_trailer-1.mp4", player(activity).getVideoURIString());
		// Two ad requests come before the trailer URL is set, and with no ad returned the ad frame
		// ends up hidden.
		assertEquals("n_ads pre-rolls", 2, adRequests.get());
		assertEquals(View.GONE, activity.findViewById(R.id.rhythmFrameLayout).getVisibility());
	}

	@Test
	public void aYouTubeTrailerPlaysTheStreamYouTubeNamesAndPausesWithTheScreen() throws Exception {
		Intent intent = trailerFromTrailersPage(1);
		ActivityController<LaunchTrailerMovieVideo> screen = Robolectric.buildActivity(LaunchTrailerMovieVideo.class, intent).setup();
		Activity activity = screen.get();
		waitFor(() -> player(activity).getVideoURIString() != null);
		// The YouTube trailer resolves to a media path on the local server. Pausing and resuming
		// the screen pauses and restarts the video.
		assertEquals("http://127.0.0.1:8089/media/youtube-yt02.mp4", player(activity).getVideoURIString());
		screen.pause();
		assertEquals(ShadowVideoView.PAUSE, player(activity).getCurrentVideoState());
		screen.resume();
		assertEquals(ShadowVideoView.START, player(activity).getCurrentVideoState());
	}

	@Test
	public void aTrailerWithNoDescriptionCloses() throws Exception {
		// A GUID that the server has no description for makes the trailer screen finish itself.
		MovieData unknown = new MovieData();
		unknown.guid = "vid-unknown";
		SendMovieData data = new SendMovieData();
		data.setData(unknown);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchTrailerMovieVideo.class).putExtra("TrailerData", data);
		Activity activity = Robolectric.buildActivity(LaunchTrailerMovieVideo.class, intent).setup().get();
		waitFor(activity::isFinishing);
	}

	@Test
	public void aFullMoviePausesForEachCuePointsBreakOnceAndResumesWhereItStopped() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchMidRollAdVideo.class).putExtra("GUID", "film-01");
		Activity activity = Robolectric.buildActivity(LaunchMidRollAdVideo.class, intent).setup().get();
		CustomVideoPlayerV1 view = (CustomVideoPlayerV1) activity.findViewById(R.id.customVideoView);
		waitFor(() -> player(activity).getVideoURIString() != null);
		assertEquals("http://127.0.0.1:8089/media/film-01.mp4", player(activity).getVideoURIString());
		assertEquals("the pre-roll", 1, adRequests.get());
		// film-01 has two mid-roll breaks. The positions 600,500 and 1,200,500 ms, just past the
		// 10 and 20 minute marks of a 30 minute film, each bring one break.
		assertEquals(2, view.totalMidRollToplay);

		MediaPlayer mp = prepared(player(activity), 1_800_000);
		shadowOf(mp).setCurrentPosition(600_500);
		// Advancing the main looper's clock by two seconds lets its delayed work see the new
		// position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> view.nextMidRollToPlay == 1);
		assertEquals("the first break", 2, adRequests.get());
		// After the break the film resumes within 2 seconds of where it stopped.
		assertTrue("resumed where it paused", Math.abs(view.getCurrentPosition() - 600_500) <= 2_000);

		// The video is prepared again after the first break, and then the position moves to the
		// second mark.
		mp = prepared(player(activity), 1_800_000);
		shadowOf(mp).setCurrentPosition(1_200_500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> view.nextMidRollToPlay == 2);
		assertEquals("the second break", 3, adRequests.get());
	}

	@Test
	public void thePlayersControlsShowHidePauseSeekAndTellTheTime() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchMidRollAdVideo.class).putExtra("GUID", "film-02");
		Activity activity = Robolectric.buildActivity(LaunchMidRollAdVideo.class, intent).setup().get();
		waitFor(() -> player(activity).getVideoURIString() != null);
		MediaPlayer mp = prepared(player(activity), 1_800_000);
		View controller = activity.findViewById(R.id.MediaControllerLayout);

		// A tap on the video area shows the controls. After 2 s the current time has five
		// characters, and the remaining time counts down from 30 minutes, starting with -29:5.
		activity.findViewById(R.id.videoViewLinearLayout).performClick();
		assertEquals(View.VISIBLE, controller.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("10:00".length(), ((TextView) activity.findViewById(R.id.currentTimeTextView)).getText().length());
		assertTrue(((TextView) activity.findViewById(R.id.remainingTimeTextView)).getText().toString().startsWith("-29:5"));
		// Another 4 s, 6 s in all, passes the 5 second hide delay, and the controls become
		// invisible rather than gone.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("hidden after 5 s", View.INVISIBLE, controller.getVisibility());

		View playPause = activity.findViewById(R.id.playPauseButton);
		// The button's selected state follows pause: it is selected while paused.
		playPause.performClick();
		assertTrue(!mp.isPlaying() && playPause.isSelected());
		playPause.performClick();
		assertTrue(mp.isPlaying() && !playPause.isSelected());

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.videoSeekBar);
		// The listener is called as if the user had dragged to 900,000 ms.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 900_000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(mp.getCurrentPosition() >= 900_000);
		((MediaPlayer.OnBufferingUpdateListener) activity.findViewById(R.id.customVideoView)).onBufferingUpdate(mp, 50);
		assertEquals(900_000, seekBar.getSecondaryProgress());
	}

	@Test
	public void withoutAConnectionThePlayerSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, the player shows an alert with the no-connection message.
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchMidRollAdVideo.class).putExtra("GUID", "film-01");
		Robolectric.buildActivity(LaunchMidRollAdVideo.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NoInternetConnection), shadowOf(dialog).getMessage().toString());
	}
}
