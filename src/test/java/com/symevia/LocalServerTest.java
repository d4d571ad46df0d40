package com.symevia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the local server on the port the app's settings name, points the ad SDK at it and stops it
 * after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LocalServerTest {

	protected LocalServer server;

	@Before
	public void startServer() throws Exception {
		server = new LocalServer(8089).start();
		RuntimeEnvironment.getApplication().getSharedPreferences("rnmdSDKPrefs", 0).edit()
				.putString("RhythmSDKAdScheme", "http").putString("rnmdAdServer", server.address()).commit();
		SymeviaApplication.countryCodeDetected = "US";
		com.symevia.tablet.SymeViaApiCallsTabletv2.COUNTRY_CODE = "US";
	}

	/**
	 * The app's background calls end, and what they post to the main thread runs, while this test
	 * still holds the app; then the server stops.
	 */
	@After
	public void stopServer() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 500 && tasks.getActiveCount() > 0; i++) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the app's background calls finish. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** What the device reports once it has prepared the video the player was given. */
	protected static MediaPlayer prepared(ShadowVideoView player, int durationMs) throws Exception {
		String url = player.getVideoURIString();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(url);
		mp.prepare();
		player.getOnPreparedListener().onPrepared(mp);
		mp.start();
		return mp;
	}
}
