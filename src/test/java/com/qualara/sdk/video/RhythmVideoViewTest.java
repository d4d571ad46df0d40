/*
 * Checks a video ad view's request path from end to end. A local /getAds server records the query
 * and the X-Rnmd-Ua header, can wait before replying, and answers with a chosen status and no
 * body. Each test requests an ad through a view obtained from MyRhythmVideoView and records the
 * listener callbacks in order in events. No ad, a server error and a timeout must each lead to
 * exactly one completion. The fields set before a request decide the server's next reply.
 */
package com.qualara.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.qualara.sdk.AdParameters;
import com.qualara.sdk.NoAdReason;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.symevia.sdk.MyRhythmVideoView;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RhythmVideoViewTest {

	private HttpServer adServer;
	/**
	 * Defaults to 204, meaning no ad. status, delayMs, query and the header are shared with the
	 * server's handler thread.
	 */
	private volatile int status = 204;
	private volatile long delayMs;
	private volatile String query;
	private volatile String userAgentHeader;
	/**
	 * Holds the callbacks in order: "request", then "noAd:" plus the reason, then "completion".
	 */
	private final List<String> events = new ArrayList<String>();

	@Before
	public void startAdServer() throws Exception {
		adServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		adServer.createContext("/getAds", (HttpExchange exchange) -> {
			query = exchange.getRequestURI().getQuery();
			userAgentHeader = exchange.getRequestHeaders().getFirst("X-Rnmd-Ua");
			try {
				// A delay of 0 returns at once; the timeout test sets 1500 ms to outlast the
				// view's 200 ms timeout.
				Thread.sleep(delayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		adServer.start();
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("rnmdSDKPrefs", 0).edit()
				.putString("RhythmSDKAdScheme", "http")
				.putString("rnmdAdServer", "127.0.0.1:" + adServer.getAddress().getPort()).commit();
		AdParameters.setAppId("7001");
		AdParameters.setTestAppId("7001");
	}

	@After
	public void stopAdServer() {
		adServer.stop(0);
	}

	private RhythmVideoView requestAd(int timeoutMs) throws Exception {
		RhythmVideoView view = new MyRhythmVideoView(RuntimeEnvironment.getApplication()).getRhythmView();
		// Dynamic proxies implement the listener interfaces so that only the named callbacks are
		// recorded and every other call is ignored. args[1] is the second argument of
		// onNoAdReceived, the reason.
		view.setAdEventListener((VideoAdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { VideoAdEventListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onNoAdReceived")) {
						events.add("noAd:" + args[1]);
					} else if (method.getName().equals("onWillRequestAd")) {
						events.add("request");
					}
					return null;
				}));
		view.setVideoEventListener((VideoEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { VideoEventListener.class }, (proxy, method, args) -> {
					if (method.getName().equals("onCompletion")) {
						events.add("completion");
					}
					return null;
				}));
		view.setVideoTimeout(timeoutMs);
		view.playVideoAd();
		// Waits up to 100 rounds of 50 ms. Each round advances the looper's clock by 50 ms so that
		// delayed work and timeouts fire, and the loop stops once completion arrives.
		for (int i = 0; i < 100 && !events.contains("completion"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		}
		return view;
	}

	@Test
	public void anAdRequestWithNoAdEndsInCompletion() throws Exception {
		RhythmVideoView view = requestAd(0);
		assertEquals(List.of("request", "noAd:" + NoAdReason.noAd, "completion"), events);
		assertTrue(!view.isAdPlaying());
	}

	@Test
	public void theRequestCarriesTestModeAppIdOrTheLiveOne() throws Exception {
		requestAd(0);
		// While a test app id is set, the query carries appId=55 instead of the 7001 set in setup,
		// and the user agent header names 55 too.
		assertTrue(query, query.startsWith("appId=55&cl=3&mt=video"));
		assertEquals("RhythmSDK-55-3.0", userAgentHeader);

		// With the test id cleared, the live id 7001 from setup is sent.
		AdParameters.setTestAppId(null);
		events.clear();
		requestAd(0);
		assertTrue(query, query.startsWith("appId=7001&cl=3&mt=video"));
	}

	@Test
	public void aServerErrorEndsInCompletion() throws Exception {
		status = 500;
		requestAd(0);
		assertEquals(List.of("request", "noAd:" + NoAdReason.unexpectedStatus, "completion"), events);
	}

	@Test
	public void aSlowServerTimesOutOnceAndEndsInCompletion() throws Exception {
		// The server sleeps 1500 ms while the view waits only 200 ms. The test then sleeps past
		// the server's late reply and idles again, so a second noAd or completion would show up in
		// the list, which must still hold one of each.
		delayMs = 1500;
		requestAd(200);
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("request", "noAd:" + NoAdReason.timeout, "completion"), events);
	}
}
