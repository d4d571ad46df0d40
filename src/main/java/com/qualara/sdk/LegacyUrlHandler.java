package com.qualara.sdk;

import android.content.Context;
import android.net.Uri;

import com.qualara.sdk.display.RhythmDisplayAdView;

/**
 * Handles the older form of the Rhythm commands, sent to the host rhythm.sdk under any scheme.
 */
public class LegacyUrlHandler extends RhythmConnector {

	public ConsentState handleUri(Uri url, Context adContext, RhythmDisplayAdView adView, String creativeSource, String jsConnector) {
		if (!"rhythm.sdk".equals(url.getHost())) {
			return null;
		}
		return handleRhythmCommand(url, adContext, adView, creativeSource, jsConnector);
	}
}
