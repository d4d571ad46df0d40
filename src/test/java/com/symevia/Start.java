/*
 * Starts the app as a device would. It runs the local server, points the ad SDK at it, builds the
 * launcher activity and lets background loads settle. It then prints every visible non-empty text
 * and saves the drawn screen as a PNG under target/. The system property start=tablet switches to
 * the tablet qualifiers and the tablet launcher; any other value, or none, uses the phone one.
 */
package com.symevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symevia.tablet.MainActivityTablet;

import java.io.File;
import java.io.FileOutputStream;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: runs the local server and the launcher activity under Robolectric, as a
 * device would, then prints the texts the screen shows and saves a picture of it under target/.
 * mvn -q test -Dtest=Start [-Dstart=tablet]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** A tablet's screen: 1280x800 at mdpi, extra large, landscape. */
	public static final String TABLET = "w1280dp-h800dp-xlarge-land-mdpi";

	@Test
	public void start() throws Exception {
		LocalServer server = new LocalServer(8089).start();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("rnmdSDKPrefs", 0).edit()
					.putString("RhythmSDKAdScheme", "http").putString("rnmdAdServer", server.address()).commit();
			boolean tablet = "tablet".equals(System.getProperty("start"));
			if (tablet) {
				// Qualifiers must be set before the activity is built so that its resources are
				// chosen for the tablet screen.
				RuntimeEnvironment.setQualifiers(TABLET);
			}
			Class<? extends Activity> launcher = tablet ? MainActivityTablet.class : MainActivity.class;
			Activity activity = Robolectric.buildActivity(launcher).setup().get();
			// Sixty rounds of 50 ms, about three seconds, with no early exit, so the first data
			// can arrive.
			for (int i = 0; i < 60; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View screen = activity.getWindow().getDecorView();
			printTexts(screen);
			int width = tablet ? 1280 : 480;
			// The decor view is measured and laid out by hand at 480 or 1280 by 800 so that it has
			// a size to draw at.
			screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, width, 800);
			Bitmap picture = Bitmap.createBitmap(width, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(picture));
			File png = new File("target/start-" + (tablet ? "tablet" : "phone") + ".png");
			// try-with-resources closes the file even if compression throws.
			try (FileOutputStream out = new FileOutputStream(png)) {
				picture.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + png);
		} finally {
			// The server stops even when a step above throws.
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth first and prints each non-empty TextView text. A view that is not
	 * visible skips its whole subtree.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
