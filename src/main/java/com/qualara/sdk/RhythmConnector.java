package com.qualara.sdk;

import android.content.Context;
import android.net.Uri;

import com.qualara.sdk.display.RhythmDisplayAdView;
import com.qualara.sdk.util.Util;

/**
 * Simulate RHYTHM interaction with adViewer.
 */
public class RhythmConnector implements UrlHandler {
	public RhythmConnector() {
	}

	/**
	 * Resolved from the service locator when the connector is constructed; the native actions
	 * below delegate to it.
	 */
	final AdClickHandler clickHandler = ServiceLocator.instance.getService(AdClickHandler.class);

	@Override
	public String getReadyEventName() {
		// Name of the page function that notifyReady calls.
		return "RhythmReady";
	}

	@Override
	public void injectBridgeScript(RhythmDisplayAdView adView) {
		// urlEncode keeps letters, digits and -_.!~*'(), turns spaces into +, percent-encodes
		// other characters up to code 255 as two hex digits (e.g. "a&b" becomes "a%26b"), and
		// replaces higher characters with +. rhythmAPI drops parameters with falsy values.
		// rhythmWebsite navigates window.location directly instead of using the bridge, appending
		// an encoded label with ? or & depending on whether the URL already has a query.
		String rhythmApi = "var rhythm=window.rhythm||{};rhythm.urlEncode=function(e){var g=\"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_.!~*'()\";var b=\"0123456789ABCDEF\";var f=\"\";for(var c=0;c<e.length;c++){var d=e.charAt(c);if(d==\" \"){f+=\"+\"}else{if(g.indexOf(d)!=-1){f+=d}else{var a=d.charCodeAt(0);if(a>255){f+=\"+\"}else{f+=\"%\";f+=b.charAt((a>>4)&15);f+=b.charAt(a&15)}}}}return f};rhythm.rhythmAPI=function(c,b){var d=\"rhythm://rhythm.sdk?cmd=\"+c;for(var a in b){if(b[a]){d+=\"&\"+a+\"=\"+rhythm.urlEncode(b[a])}}RhythmJSBridge.process(d);return false};rhythm.rhythmWebsite=function(b,a){var d;if(typeof(a)!=\"undefined\"){var c=b.indexOf(\"?\")>=0?\"&\":\"?\";d=b+c+\"label=\"+rhythm.urlEncode(a)}else{d=b}window.location=d;return false};rhythm.rhythmCall=function(b,a){return rhythm.rhythmAPI(\"call\",{tel:b,label:a})};rhythm.rhythmPlayVideo=function(b,a){return rhythm.rhythmAPI(\"video\",{url:b,label:a})};rhythm.rhythmMarketPlace=function(b,a){return rhythm.rhythmAPI(\"itunes\",{url:b,label:a})};rhythm.rhythmPlayAudio=function(b,a){return rhythm.rhythmAPI(\"audio\",{url:b,label:a})};rhythm.rhythmEmail=function(d,c,a,b){return rhythm.rhythmAPI(\"mail\",{to:d,subject:c,body:a,label:b})};rhythm.rhythmInteractiveVideo=function(b,a){return rhythm.rhythmAPI(\"ivideo\",{autoclose:b,autoplay:\"no\",label:a})};rhythm.autoplayInteractiveVideo=function(b,a){return rhythm.rhythmAPI(\"ivideo\",{autoclose:b,autoplay:\"yes\",label:a})};rhythm.rhythmWebcal=function(b,a){return rhythm.rhythmAPI(\"webcal\",{url:b,label:a})};rhythm.expand=function(a){return rhythm.rhythmAPI(\"expand\",{label:a})};rhythm.close=function(a){return rhythm.rhythmAPI(\"close\",{label:a})};rhythm.rhythmShowDoneBar=function(a){return rhythm.rhythmAPI(\"done\",{hide:\"no\",label:a})};rhythm.rhythmHideDoneBar=function(a){return rhythm.rhythmAPI(\"done\",{hide:\"yes\",label:a})};rhythm.rhythmDismiss=function(a){return rhythm.rhythmAPI(\"dismiss\",{label:a})};rhythm.rhythmVideoPause=function(a){return rhythm.rhythmAPI(\"pause\",{label:a})};rhythm.rhythmVideoPlay=function(a){return rhythm.rhythmAPI(\"play\",{label:a})};rhythm.rhythmReportEvent=function(a){return rhythm.rhythmAPI(\"event\",{label:a})};rhythm.rhythmPinAd=function(a){return rhythm.rhythmAPI(\"pin\",{label:a})};rhythm.rhythmUnpinAd=function(a){return rhythm.rhythmAPI(\"unpin\",{label:a})};";

		// Wrap the API in a script element appended to the document head
		adView.injectJavaScript(
				"var scriptElement = document.createElement(\"script\");"
						+ "scriptElement.setAttribute(\"type\",\"text/javascript\");"
						+ "scriptElement.innerHTML = '" + rhythmApi.replace("'", "\\'") + "';"
						+ "document.head.appendChild(scriptElement);");
	}

	@Override
	public void notifyReady(RhythmDisplayAdView adView) {
		adView.injectJavaScript("RhythmReady();");
	}

	@Override
	public void notifyAdVisible(RhythmDisplayAdView adView) {
		adView.injectJavaScript("RhythmAdVisible();");
	}
	
	/**
	 * Intentionally empty: view state changes are not reported to Rhythm creatives.
	 */
	@Override
	public void notifyStateChanged(RhythmDisplayAdView adView) {
	}

	@Override
	public ConsentState handleUri(Uri url, RhythmDisplayAdView adView, String creativeSource, String jsConnector) {
		// Uses adView.getContext() directly, so a null adView fails here, whereas the ORMMA
		// connector checks for it.
		return routeUri(url, adView.getContext(), adView, creativeSource, jsConnector);
	}

	/**
	 * Public entry point that allows a context other than the view's; it returns null for any
	 * scheme other than "rhythm".
	 */
	public ConsentState routeUri(Uri url, Context adContext, RhythmDisplayAdView adView, String creativeSource, String jsConnector) {
		ConsentState uriState = null;

		String scheme = url.getScheme();
		if ("rhythm".equals(scheme)) {
			uriState = handleRhythmCommand(url, adContext, adView, creativeSource, jsConnector);
		}

		return uriState;
	}

	protected final ConsentState handleRhythmCommand(Uri url, Context adContext, RhythmDisplayAdView adView, String creativeSource, String jsConnector) {
		// The command comes from the cmd query parameter, because every URI the script builds has
		// the fixed host rhythm.sdk; a missing cmd falls through to the unknown-command branch.
		String command = url.getQueryParameter("cmd");
		ConsentState uriState = new ConsentState();

		if ("call".equals(command)) {
			clickHandler.dialPhone(uriState, adContext, url.getQueryParameter("tel"));
		} else if ("video".equals(command)) {

				clickHandler.playVideo(uriState, adContext,
						Util.normalizeParameter(url.getQueryParameter("url")));

		} else if ("audio".equals(command)) {
			clickHandler.playAudio(uriState, adContext, Util.normalizeParameter(url.getQueryParameter("url")));
		} else if ("browser".equals(command)) {
			clickHandler.openBrowser2(uriState, adContext,
					Util.normalizeParameter(url.getQueryParameter("url")));
		} else if ("androidIntent".equals(command)) {
			clickHandler.launchAndroidIntent(uriState, adContext, url);
		} else if ("itunes".equals(command)) {
			// A dedicated android-market-url parameter takes precedence; the generic url parameter
			// is used only when it is absent.
			String marketUrl = url.getQueryParameter("android-market-url");
			if (marketUrl == null) {
				marketUrl = url.getQueryParameter("url");
			}

			clickHandler.openMarketplace(uriState, adContext, Util.normalizeParameter(marketUrl));
		} else if ("mail".equals(command)) {
			String to = Util.normalizeParameter(url.getQueryParameter("to"));
			String subject = Util.normalizeParameter(url.getQueryParameter("subject"));
			String body = Util.normalizeParameter(url.getQueryParameter("body"));
			clickHandler.sendEmail(uriState, adContext, to, subject, body);
		} else if ("ivideo".equals(command)) {
			// Only the exact string "yes" enables these flags; a missing or other value means
			// false.
			boolean autoClose = "yes".equals(url.getQueryParameter("autoclose"));
			boolean autoPlay = "yes".equals(url.getQueryParameter("autoplay"));
			clickHandler.playInteractiveVideo(uriState, adContext, creativeSource, jsConnector, autoClose, autoPlay);
		} else if ("webcal".equals(command)) {
			Util.normalizeParameter(url.getQueryParameter("url"));
			clickHandler.openWebcal(uriState);
		} else if ("expand".equals(command)) {
			// Rhythm expand carries no geometry or options, so both are passed as null.
			clickHandler.expandAd(uriState, adView, (RhythmDisplayAdView.ExpandParams) null, (RhythmDisplayAdView.ExpandOptions2) null);
		} else if ("close".equals(command)) {
			clickHandler.closeAd(uriState, adView);
		} else if ("event".equals(command)) {
			// Event-style commands from here on need no native work and only set the level for the
			// caller to handle.
			uriState.setLevel(AdClickHandler.AdEventType.event);
		} else if ("dismiss".equals(command)) {
			uriState.setLevel(AdClickHandler.AdEventType.dismiss);
		} else if ("done".equals(command)) {
			// hide=yes selects hideDone; any other value, including a missing one, selects
			// showDone.
			if ("yes".equals(url.getQueryParameter("hide"))) {
				uriState.setLevel(AdClickHandler.AdEventType.hideDone);
			} else {
				uriState.setLevel(AdClickHandler.AdEventType.showDone);
			}
		} else if ("pin".equals(command)) {
			uriState.setLevel(AdClickHandler.AdEventType.pinAd);
		} else if ("unpin".equals(command)) {
			uriState.setLevel(AdClickHandler.AdEventType.unpinAd);
		} else if ("pause".equals(command)) {
			uriState.setLevel(AdClickHandler.AdEventType.videoPause);
		} else if ("play".equals(command)) {
			uriState.setLevel(AdClickHandler.AdEventType.videoPlay);
		} else if ("endcard".equals(command)) {
			uriState.setLevel(AdClickHandler.AdEventType.endCard);
		} else {
			// Unknown commands produce a disabled state that is still returned, unlike other
			// schemes, which return null.
			uriState.enabled = false;
			RhythmLog.warning("Rhythm JS call with unknown command: %s", command);
		}

		return uriState;
	}

	/**
	 * Returns a non-null state only for a rhythm URI whose cmd is adConnector; its level is always
	 * adConnector. The payload is CreativeType.valueOf(name).getValue(). A missing or unrecognised
	 * name makes valueOf throw, and the exception is swallowed, leaving the payload unset.
	 */
	public static ConsentState parseCompliance(Uri url) {
		ConsentState uriState = null;

		if ("rhythm".equals(url.getScheme()) && "adConnector".equals(url.getQueryParameter("cmd"))) {
			uriState = new ConsentState();
			uriState.setLevel(AdClickHandler.AdEventType.adConnector);

			String connector = url.getQueryParameter("name");
			try {
				uriState.payload = CreativeType.valueOf(connector).getValue();
				RhythmLog.format("%s compliant creative detected", connector);
			} catch (Exception ignore) {
			}
		}

		return uriState;
	}

	@Override
	public boolean allowJsLog(String message, RhythmDisplayAdView adView) {
		// Every JavaScript console message is logged at info level and then allowed.
		RhythmLog.info("[JS LOG] %s", message);
		return true;
	}
}
