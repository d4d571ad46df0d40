/*
 * Checks that a display ad view shows itself when the ad server returns an HTML banner, and hides
 * itself when the server has no ad. A local /getAds server replies with the banner field, or with
 * 204 when that field is null. Setup writes the SDK preferences so that requests go to this server
 * over http, and it sets a test app id.
 */
package com.qualara.sdk.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.qualara.sdk.AdParameters;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RhythmDisplayAdViewTest {

	private HttpServer adServer;
	/**
	 * It is volatile because the server's handler thread reads what the test thread writes.
	 */
	private volatile String banner;

	@Before
	public void startAdServer() throws Exception {
		adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.createContext("/getAds", exchange -> {
			// A null banner gives 204 with no body; otherwise the banner is sent as text/html with
			// its exact UTF-8 length.
			if (banner == null) {
				exchange.sendResponseHeaders(204, -1);
			} else {
				byte[] body = banner.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		adServer.start();
		RuntimeEnvironment.getApplication().getSharedPreferences("rnmdSDKPrefs", 0).edit()
				.putString("RhythmSDKAdScheme", "http").putString("rnmdAdServer", "127.0.0.1:" + adServer.getAddress().getPort()).commit();
		AdParameters.setTestAppId("7001");
	}

	@After
	public void stopAdServer() {
		adServer.stop(0);
	}

	/**
	 * Loads an ad in a fresh view and idles the main looper 50 times at 20 ms, about one second,
	 * with no early exit. It then returns the view's visibility.
	 */
	private int visibilityAfterLoad() throws InterruptedException {
		RhythmDisplayAdView view = new RhythmDisplayAdView(RuntimeEnvironment.getApplication());
		view.setVisibility(View.VISIBLE);
		view.loadAd();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return view.getVisibility();
	}

	@Test
	public void aBannerShowsAndNoAdKeepsTheViewHidden() throws Exception {
		banner = "<html><body>Ad</body></html>";
		assertEquals(View.VISIBLE, visibilityAfterLoad());
		// Same server, next request: the null banner makes the handler reply 204.
		banner = null;
		assertEquals(View.GONE, visibilityAfterLoad());
	}
}
