package com.qualara.sdk;

import android.net.Uri;

import com.qualara.sdk.display.RhythmDisplayAdView;

/**
 * A connector between an ad's script and the SDK. MraidConnector speaks the first generation of
 * these calls and OrmmaConnector and RhythmConnector the second, so each call does nothing until a
 * connector implements it.
 */
public interface UrlHandler {

	enum HandlerType {
		rhythm(new RhythmConnector()),
		rhythmLegacy(new LegacyUrlHandler());

		private final UrlHandler handler;

		HandlerType(UrlHandler handler) {
			this.handler = handler;
		}

		public UrlHandler get() {
			return handler;
		}
	}

	default boolean handleMessage(String url, RhythmDisplayAdView view) {
		return false;
	}

	default void injectMraidScript(RhythmDisplayAdView view) {
	}

	default String getScriptName() {
		return null;
	}

	default ConsentState dispatchCommand(Uri uri, RhythmDisplayAdView adContainer, String beacon, String publisherKey) {
		return null;
	}

	default void sendReadyProperties(RhythmDisplayAdView adView) {
	}

	default void sendStateChange(RhythmDisplayAdView adContainer) {
	}

	default void sendViewableChange(RhythmDisplayAdView adContainer) {
	}

	default String getReadyEventName() {
		return null;
	}

	default void injectBridgeScript(RhythmDisplayAdView adView) {
	}

	default void notifyReady(RhythmDisplayAdView adView) {
	}

	default void notifyAdVisible(RhythmDisplayAdView adView) {
	}

	default void notifyStateChanged(RhythmDisplayAdView adView) {
	}

	default boolean allowJsLog(String message, RhythmDisplayAdView adView) {
		return false;
	}

	default ConsentState handleUri(Uri url, RhythmDisplayAdView adView, String creativeSource, String jsConnector) {
		return null;
	}
}
