/*
 * Checks that ad impression beacons reach a tracker with their placeholders filled in, and that a
 * Beacons built from an empty or null reply sends nothing and does not fail. A local HTTP server
 * records each requested path, and the test waits for it while idling the Robolectric main looper.
 */
package com.garrobex.on.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest {

	@Test
	public void aBeaconsPlaceholdersAreFilledAndAnEmptyReplyHasNone() throws Exception {
		List<String> pinged = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back below to build the beacon's
		// base URL.
		HttpServer tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		tracker.createContext("/", exchange -> {
			pinged.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		tracker.start();
		try {
			String base = "http://127.0.0.1:" + tracker.getAddress().getPort();
			Beacons beacons = new Beacons(new JSONObject().put("ad", new JSONArray().put(base + "/ad?unit=__ADUNITID__&creative=__CREATIVEID__")));
			// The arguments 7 and 9 take the places of __ADUNITID__ and __CREATIVEID__, giving
			// /ad?unit=7&creative=9.
			beacons.sendAdImpressionBeacons(RuntimeEnvironment.getApplication(), 7, 9);
			// Polls up to 100 times at 20 ms, about two seconds, and idles the main looper so that
			// posted work runs; it stops as soon as one ping lands.
			for (int i = 0; i < 100 && pinged.isEmpty(); i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals(List.of("/ad?unit=7&creative=9"), pinged);

			// No assertion follows, so these two calls pass as long as they throw nothing.
			new Beacons(new JSONObject()).sendImpressionBeacons(RuntimeEnvironment.getApplication());
			new Beacons(null).sendImpressionBeacons(RuntimeEnvironment.getApplication());
		} finally {
			tracker.stop(0);
		}
	}
}
