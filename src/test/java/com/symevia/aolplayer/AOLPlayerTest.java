/*
 * Drives the SDK's fullscreen player against the local server. Each launch hosts the app's detail
 * fragment in a bare FragmentActivity and takes the intent that starts the player, then builds the
 * player activity from it. The test then waits for one of two results: a video address on the
 * player's VideoView, or an exit code that the launch callback adds to the shared exits list.
 * Playback is faked by handing a prepared ShadowMediaPlayer to the VideoView's prepared listener,
 * and the app's controller is then read back from the player's fragment.
 */
package com.symevia.aolplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.garrobex.on.androidsdk.AOLOnAndroidSDK;
import com.garrobex.on.androidsdk.FullscreenPlayerActivity;
import com.symevia.LocalServerTest;
import com.symevia.R;
import com.symevia.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

public class AOLPlayerTest extends LocalServerTest {

	/**
	 * Exit codes from the launch callback, in arrival order; outcome clears it before each launch
	 * so that index 0 belongs to the latest launch.
	 */
	private final List<Object> exits = new ArrayList<Object>();

	/** The app's detail fragment, hosted as a screen would host it; it configures the SDK and launches the player. */
	private Intent launchFromTheDetailFragment() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AOLVideoDetailFragment()).commit();
		// A second idle runs whatever the first pass posted back to the main looper, before the
		// started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(host).getNextStartedActivity();
	}

	/** The SDK's launch, as the detail fragment makes it, for another video and with a callback that records the exit. */
	private Intent launch(int videoId) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new AOLVideoDetailFragment()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		// Discards the fragment's own launch, so the next read returns the one made below with the
		// recording callback.
		shadowOf(host).getNextStartedActivity();
		AOLOnAndroidSDK.launchFullscreenPlayer(host, videoId, "com.garrobex.on.androidsdk.assettype.VIDEO", false,
				new DemoMediaControllerFactory(), (error, code) -> exits.add(code));
		return shadowOf(host).getNextStartedActivity();
	}

	/** The app's controller that the player was given. */
	private static android.view.View controller(Activity player) throws Exception {
		// The player's fragment holds the controller in a private mMediaController field, read by
		// reflection; a renamed field makes this throw NoSuchFieldException.
		Object fragment = player.getFragmentManager().findFragmentById(R.id.FullscreenContainer);
		java.lang.reflect.Field field = fragment.getClass().getDeclaredField("mMediaController");
		field.setAccessible(true);
		return (android.view.View) field.get(fragment);
	}

	private static ShadowVideoView videoView(Activity player) {
		return shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
	}

	@Test
	public void theDetailFragmentPlaysItsVideoFullScreenWithTheAppsController() throws Exception {
		Intent intent = launchFromTheDetailFragment();
		assertEquals(FullscreenPlayerActivity.class.getName(), intent.getComponent().getClassName());
		Activity player = Robolectric.buildActivity(FullscreenPlayerActivity.class, intent).setup().get();
		// The lookup is asynchronous, so the wait needs both the view and an address set on it.
		waitFor(() -> player.findViewById(R.id.videoView) != null && videoView(player).getVideoURIString() != null);
		assertEquals("the best mp4 under the 1400 cap", "http://127.0.0.1:8089/media/platform-517945116-1200.mp4", videoView(player).getVideoURIString());

		String url = videoView(player).getVideoURIString();
		// Registers a 120 000 ms duration for this address so that prepare() on a shadow player
		// knows the source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120_000, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(url);
		mp.prepare();
		// The prepared listener is called by hand in place of real playback; 120 000 ms is two
		// minutes and shows as 02:00.
		videoView(player).setDuration(120_000);
		videoView(player).getOnPreparedListener().onPrepared(mp);
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View controller = controller(player);
		assertEquals("Harbor Lights: The Making Of", ((TextView) controller.findViewById(R.id.Title)).getText().toString());
		assertEquals("02:00", ((TextView) controller.findViewById(R.id.Duration)).getText().toString());
		java.util.Set<Integer> art = new java.util.HashSet<Integer>();
		// Each button's drawable is mapped to the resource it was made from; a set of size 4 means
		// no two buttons share art.
		for (int button : new int[] { R.id.Minimize, R.id.Previous, R.id.Pause, R.id.Next }) {
			art.add(shadowOf(((android.widget.ImageButton) controller.findViewById(button)).getDrawable()).getCreatedFromResId());
		}
		assertEquals("each button shows its own art", 4, art.size());
	}

	@Test
	public void aVideoRestrictedToAnotherCountryIsRefused() throws Exception {
		Activity player = Robolectric.buildActivity(FullscreenPlayerActivity.class, launch(517945117)).setup().get();
		waitFor(() -> !exits.isEmpty());
		assertEquals(AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_RESTRICTED_GEO, exits.get(0));
		assertTrue(player.isFinishing());
	}

	/** Launches the video as the detail fragment launches the SDK: the SDK's exit code when it refuses it, "plays" once it plays. */
	private Object outcome(int videoId) throws Exception {
		exits.clear();
		Activity player = Robolectric.buildActivity(FullscreenPlayerActivity.class, launch(videoId)).setup().get();
		// Ends on whichever comes first: an exit code, or an address on the view, which counts as
		// playing.
		waitFor(() -> !exits.isEmpty() || player.findViewById(R.id.videoView) != null && videoView(player).getVideoURIString() != null);
		return exits.isEmpty() ? "plays" : exits.get(0);
	}

	@Test
	public void onAHandsetAVideoBarredFromHandsetsIsRefusedAndOneBarredFromTabletsPlays() throws Exception {
		// The default qualifiers give a handset, so the handset-barred id exits with the device
		// code; the tablet test below swaps the two ids.
		assertEquals(AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_RESTRICTED_DEVICE, outcome(517945118));
		assertEquals("plays", outcome(517945119));
	}

	@Test
	@Config(qualifiers = Start.TABLET)
	public void onATabletAVideoBarredFromTabletsIsRefusedAndOneBarredFromHandsetsPlays() throws Exception {
		assertEquals(AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_RESTRICTED_DEVICE, outcome(517945119));
		assertEquals("plays", outcome(517945118));
	}

	@Test
	public void aFailedLookupEndsWithTheSdksExitCode() throws Exception {
		Robolectric.buildActivity(FullscreenPlayerActivity.class, launch(1)).setup();
		waitFor(() -> !exits.isEmpty());
		assertEquals(AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_NOT_AVAILABLE, exits.get(0));

		// With the server stopped, an id that plays when the server is up must also end with the
		// not-available code.
		server.stop();
		exits.clear();
		Robolectric.buildActivity(FullscreenPlayerActivity.class, launch(517945116)).setup();
		waitFor(() -> !exits.isEmpty());
		assertEquals("no server: the error path, no crash", AOLOnAndroidSDK.ExitCode.ERROR_VIDEO_NOT_AVAILABLE, exits.get(0));
		// Restarted on 8089, the port in the expected media addresses, and stored back in the
		// inherited field.
		server = new localserver.LocalServer(8089).start();
	}
}
