package com.qualara.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import java.util.Locale;

import com.qualara.sdk.display.RhythmDisplayAdView;
import com.qualara.sdk.util.Util;

/**
 * Simulate ORMMA (Open-Rich Mobile Media API) interaction with adViewer.
 */
public class OrmmaConnector implements UrlHandler {

	/**
	 * URI scheme that handleUri accepts; URIs with any other scheme make handleUri return null
	 * without doing anything.
	 */
	static final String ORMMA_COMPLIANT = "ormma";

	/**
	 * Resolved from the service locator once per connector instance; every native command below
	 * delegates to it and passes along the ConsentState it should fill in.
	 */
	final AdClickHandler clickHandler = ServiceLocator.instance.getService(AdClickHandler.class);

	@Override
	public final String getReadyEventName() {
		// Name of the page function that notifyReady calls once the initial events have been
		// fired.
		return "ORMMAReady";
	}

	/**
	 * The script is embedded in a single-quoted JavaScript string literal, so its single quotes
	 * are escaped with a backslash before it is wrapped in a script element.
	 */
	@Override
	public final void injectBridgeScript(RhythmDisplayAdView adView) {
		String ormmaApi = "(function(){var s=window.ormma={};s.internal=s.internal={};var r=s.STATE={UNKNOWN:\"unknown\",DEFAULT:\"default\",RESIZED:\"resized\",EXPANDED:\"expanded\",HIDDEN:\"hidden\"};var x=s.FEATURE={LEVEL1:\"level-1\",LEVEL2:\"level-2\",LEVEL3:\"level-3\",SCREEN:\"screen\",ORIENTATION:\"orientation\",HEADING:\"heading\",LOCATION:\"location\",SHAKE:\"shake\",TILT:\"tilt\",NETWORK:\"network\",SMS:\"sms\",PHONE:\"phone\",EMAIL:\"email\",CALENDAR:\"calendar\",CAMERA:\"camera\"};var g=r.UNKNOWN;var m={width:0,height:0};var e={x:0,y:0,width:0,height:0};var c={width:0,height:0};var d={useBackground:false,backgroundColor:16777215,backgroundOpacity:1,isModal:false};var t={\"level-1\":false,\"level-2\":false,\"level-3\":false,screen:false,orientation:false,heading:false,location:false,shake:false,tilt:false,network:false,sms:false,phone:false,email:false,calendar:false,camera:false};var o=null;var j=function(A,B){for(var z in B){if(B[z]==A){return true}}return false};var w=function(A){var z=function(){};z.prototype=A;return new z()};if(!Array.prototype.indexOf){Array.prototype.indexOf=function(A,B){var z;if(!B){B=0}for(z=B;z<this.length;z++){if(this[z]==A){return z}}return -1}}var v=function(z,A){l.error.handlerFunction(z,A)};var p=function(z){l.info.handlerFunction(z)};var b=function(z){f(\"activate\",{event:z})};var a=function(z){f(\"deactivate\",{event:z})};var h={x:function(z){return !isNaN(z)},y:function(z){return !isNaN(z)},width:function(z){return !isNaN(z)&&z>=0},height:function(z){return !isNaN(z)&&z>=0}};var q={width:function(z){return !isNaN(z)&&z>=0&&z<=c.width},height:function(z){return !isNaN(z)&&z>=0&&z<=c.height}};var i={useBackground:function(z){return(z===true||z===false)},backgroundColor:function(z){return(typeof z==\"string\"&&z.substr(0,1)==\"#\"&&!isNaN(parseInt(z.substr(1),16)))},backgroundOpacity:function(z){return !isNaN(z)&&z>=0&&z<=1},isModal:function(z){return(z===true||z===false)}};var n=function(E,z,D,C){if(C){if(E===undefined){v(\"Required object missing.\",D);return false}else{for(var B in z){if(E[B]===undefined){v(\"Object missing required property \"+B,D);return false}}}}for(var A in E){if(!z[A]){v(\"Invalid property specified - \"+A+\".\",D)}else{if(!z[A](E[A])){v(\"Value of property \"+A+\"<\"+E[A]+\"> is not valid type.\",D);return false}}}return true};var y=[];var u=false;var f=function(){if(arguments.length<1){v(\"No command specified\",\"nativeCall\");return}var C=arguments[0];var E=\"ormma://\"+C;var A=\"?\";for(var B=1;B<arguments.length;B++){var D=arguments[B];if(typeof(D)===\"object\"){for(var z in D){if(D.hasOwnProperty(z)){E+=A+z+\"=\"+encodeURIComponent(D[z]);A=\"&\"}}}}if(u&&typeof console===\"undefined\"){y.push(E)}else{u=true;s.internal.doNativeCall(E)}return false};s.internal.nativeCallComplete=function(){if(y.length===0){u=false}else{var z=y.pop();s.internal.doNativeCall(z)}};s.internal.doNativeCall=function(z){RhythmJSBridge.process(z)};var k=function(A){this.handlerFunction=A;var z=[];this.countListeners=function(){return z.length};this.callListeners=function(B){for(var C=0;C<z.length;C++){z[C].apply({},B)}};this.addListener=function(B){var C=z.indexOf(B);if(C==-1){z.push(B)}};this.removeListener=function(C){var B=z.indexOf(C);if(B!=-1){z.splice(B,1)}};this.removeAllListeners=function(){z.length=0}};var l={error:new k(function(z,A){this.callListeners([z,A])}),info:new k(function(z){this.callListeners([z])}),stateChange:new k(function(z){g=z;this.callListeners([g])}),sizeChange:new k(function(z){m=z;this.callListeners([m.width,m.height])}),screenChange:new k(function(z){o=z;this.callListeners([o.width,o.height])}),defaultPosition:new k(function(z){e=z}),maxSize:new k(function(z){c=z}),expandProperties:new k(function(A){for(var z in A){if(A.hasOwnProperty(z)){d[z]=A[z]}}}),supports:new k(function(A){t={};for(var z in x){if(x.hasOwnProperty(z)){t[x[z]]=j(x[z],A)}}})};s.internal.getEventHandler=function(z){return l[z]};s.internal.fireEvents=function(z){for(var B in z){if(z.hasOwnProperty(B)){var A=l[B];if(typeof A===\"undefined\"){v(\"Unknown event: \"+B,\"fireEvents\")}else{try{A.handlerFunction(z[B])}catch(C){v(C.name+\":\"+C.message,\"fireEvents\")}}}}};s.addEventListener=function(A,B){if(!A||!B){v(\"Both event and listener are required.\",\"addEventListener\")}else{var z=l[A];if(z===null){v(\"Unknown event: \"+A,\"addEventListener\")}else{if(z.countListeners()===0){b(A)}z.addListener(B)}}};s.close=function(){if((g!=r.EXPANDED)&&(g!=r.RESIZED)){v(\"Ad is not in expanded or resized state\",\"close\")}else{f(\"close\")}};s.expand=function(A,z){if((g!=r.DEFAULT)&&(g!=r.RESIZED)){v(\"Ad is not in default or resized state\",\"expand\")}else{if((typeof A===\"undefined\")||(n(A,h,\"expand\",true))){f(\"expand\",A,{url:z},d)}}};s.getDefaultPosition=function(){return w(e)};s.getExpandProperties=function(){return w(d)};s.getMaxSize=function(){return w(c)};s.getResizeProperties=function(){};s.getSize=function(){return w(m)};s.getState=function(){return g};s.hide=function(){if(g!=r.DEFAULT){v(\"Ad is not in default state\",\"hide\")}else{f(\"hide\")}};s.open=function(A,z){f(\"open\",{url:A,controls:z})};s.playAudio=function(z,A){f(\"audio\",{url:z,properties:A})};s.playVideo=function(z,A){f(\"video\",{url:z,properties:A})};s.removeEventListener=function(z,A){if(!z){v(\"Must specify an event.\",\"removeEventListener\")}else{if(A){if(!l[z].removeListener(A)){v(\"Listener not currently registered for event\",\"removeEventListener\")}}else{l[z].removeAllListeners()}if(l[z].countListeners()===0){a(z)}}};s.resize=function(A,z){};s.setExpandProperties=function(z){if(n(z,i,\"setExpandProperties\")){d=z}};s.setResizeProperties=function(z){};s.show=function(){if(g!=r.HIDDEN){v(\"Ad is already visible\",\"show\")}else{f(\"show\")}};s.supports=function(z){if(t[z]){return true}else{return false}};s.getScreenSize=function(){return w(o)}})();";

		// Wrap the API in a script element appended to the document head
		adView.injectJavaScript(
				"var scriptElement = document.createElement(\"script\");"
						+ "scriptElement.setAttribute(\"type\",\"text/javascript\");"
						+ "scriptElement.innerHTML = '" + ormmaApi.replace("'", "\\'") + "';"
						+ "document.head.appendChild(scriptElement);");
	}

	@Override
	public final void notifyReady(RhythmDisplayAdView adView) {
		// Screen size comes from the display metrics in pixels; density is used later to convert
		// the on-screen position to dp.
		DisplayMetrics display = adView.getContext().getResources().getDisplayMetrics();
		int loc[] = new int[2];
		// loc receives the view's top-left corner in screen pixels.
		adView.getLocationOnScreen(loc);

		int height = display.heightPixels;
		int statusBarHeight = 0;
		// With an Activity context, the status bar height is measured and subtracted from the
		// screen height reported as screen and max size.
		if (adView.getContext() instanceof android.app.Activity) {

			Window window = ((android.app.Activity) adView.getContext()).getWindow();
			View view = window.findViewById(android.R.id.content);
			// The content view's top offset within the window is taken as the status bar height.
			statusBarHeight = view.getTop();

			RhythmLog.format("@@@@@ statusBarHeight is %s", statusBarHeight);
			// If that fails
			if (statusBarHeight == 0) {
				// Fallback when the content view reports 0: the top of the visible display frame
				// is used instead.
				Rect rect = new Rect();
				((android.app.Activity) adView.getContext()).getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				statusBarHeight = rect.top;
			}
			RhythmLog.format("@@@@@ statusBarHeight is %s", statusBarHeight);
			height = height - statusBarHeight;

		} else {
			// Without an Activity, the status bar height is estimated from the density bucket (for
			// example 38 px at high density). Here it only shifts the y position; height stays the
			// full display height.
			switch (display.densityDpi) {
				case DisplayMetrics.DENSITY_MEDIUM:
					statusBarHeight = 25;
					break;
				case DisplayMetrics.DENSITY_LOW:
					statusBarHeight = 19;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					statusBarHeight = 38;
					break;
				default:
					RhythmLog.format("display", "Unknown density");
					statusBarHeight = 0;
					break;
			}
			RhythmLog.format("@@@@@ in else statusBarHeight is %s", statusBarHeight);

		}

		// Makes y relative to the area below the status bar; e.g. loc[1]=100 with a 38 px bar
		// gives 62, and at density 1.5 this is later reported as 41.
		loc[1] = loc[1] - statusBarHeight;

		// Fire ORMMA Init
		String fmt = "ormma.internal.fireEvents({ " + "stateChange: '%s', "
				+ "sizeChange: {width: %d, height: %d}, " + "screenChange: {width: %d, height: %d}, "
				+ "maxSize: {width: %d, height: %d}, "
				+ "defaultPosition: {x: %d, y: %d, width: %d, height: %d}, "
				+ "supports: ['audio', 'video', 'level-1']" + "});";

		// Fills in the state "default", the ad size, the screen and max size (both full width by
		// the adjusted height), the position converted to dp by truncating division, and the ad
		// size again as the position's width and height.
		String stateChange = String.format(fmt, RhythmDisplayAdView.ViewState.DEFAULT.name().toLowerCase(), adView.getAdWidth(),
				adView.getAdHeight(), display.widthPixels, height, display.widthPixels, height,

				(int) ((loc[0] / display.density)), (int) ((loc[1] / display.density)),
				adView.getAdWidth(), adView.getAdHeight());

		RhythmLog.format("Default Dimensions **********" + stateChange);
		// The init events are injected before ORMMAReady() so that the creative's ready callback
		// sees state, sizes and position already populated.
		adView.injectJavaScript(stateChange);
		adView.injectJavaScript("ORMMAReady();");
	}

	@Override
	public final void notifyAdVisible(RhythmDisplayAdView adView) {
		// Calls the page's rhythmAdDisplayed callback only when it is defined.
		adView.injectJavaScript("if (net.rnmd.sdk.rhythmAdDisplayed !== undefined) {" + "net.rnmd.sdk.rhythmAdDisplayed(); }");
	}

	@Override
	public final void notifyStateChanged(RhythmDisplayAdView adView) {
		// Lowercasing with Locale.US turns enum names such as "EXPANDED" into the script's state
		// strings ("expanded") whatever the device locale is.
		String stateChange = String.format("ormma.internal.fireEvents({'stateChange': '%s'});", adView.getViewState().name()
				.toLowerCase(Locale.US));
		RhythmLog.error("@@@@@@@@ in ORMMAConnector stateChanged... " + stateChange);
		adView.injectJavaScript(stateChange);
	}

	@Override
	public final boolean allowJsLog(String message, RhythmDisplayAdView adView) {
		// Every JavaScript console message is allowed; this connector does not log it itself.
		return true;
	}

	@Override
	public final ConsentState handleUri(Uri url, RhythmDisplayAdView adView, String creativeSource, String jsConnector) {
		// Stays null for a null adView or a non-ORMMA scheme, and the caller receives null.
		ConsentState uriState = null;

		if (adView == null) {
			RhythmLog.warning("Attempted ORMMA command with null adView");
			return null;
		}

		String scheme = url.getScheme();
		if (ORMMA_COMPLIANT.equals(scheme)) {

			String command = url.getHost();
			Context adContext = adView.getContext();

			// A fresh ConsentState for each command; the click handler or the branch below sets
			// its enabled flag, level and payload.
			uriState = new ConsentState();

			// The script sends these when an event's listener count goes from zero to one, or
			// drops back to zero.
			if ("activate".equals(command) || "deactivate".equals(command)) {
				// listener (de)activation needs no native work
			} else if ("close".equals(command)) {
					clickHandler.closeAd(uriState, adView);

			} else if ("expand".equals(command)) {
				RhythmDisplayAdView.ExpandParams params = null;

				// A rectangle is built only when all four values are present; otherwise params
				// stays null and the partial values are ignored.
				if (url.getQueryParameter("x") != null && url.getQueryParameter("y") != null
						&& url.getQueryParameter("width") != null && url.getQueryParameter("height") != null) {

					params = new RhythmDisplayAdView.ExpandParams();

					// Values are parsed as doubles and truncated, so "10.7" becomes 10; a
					// non-numeric value throws NumberFormatException out of handleUri.
					params.x = (int) Double.parseDouble(url.getQueryParameter("x"));
					params.y = (int) Double.parseDouble(url.getQueryParameter("y"));
					params.width = (int) Double.parseDouble(url.getQueryParameter("width"));
					params.height = (int) Double.parseDouble(url.getQueryParameter("height"));
				}

				// The same query also carries the expand properties, which the script appends
				// after the rectangle and url.
				RhythmDisplayAdView.ExpandOptions2 options = RhythmDisplayAdView.ExpandOptions2.fromUri(url);

				clickHandler.expandAd(uriState, adView, params, options);

			} else if ("hide".equals(command)) {
					clickHandler.hideAd(uriState, adView);
					// The new state is pushed back to the script only if the handler left the
					// request enabled.
					if (uriState.enabled) {
						notifyStateChanged(adView);
					}

			} else if ("open".equals(command)) {
				// The URL is not opened here; the state is marked clickUrl and carries the target
				// in its payload for the caller to act on.
				uriState.setLevel(AdClickHandler.AdEventType.clickUrl);
				uriState.payload = url.getQueryParameter("url");
			} else if ("audio".equals(command)) {
				clickHandler.playAudio(uriState, adContext, Util.normalizeParameter(url.getQueryParameter("url")));
			} else if ("video".equals(command)) {
					clickHandler.playVideo(uriState, adContext,
							Util.normalizeParameter(url.getQueryParameter("url")));

			} else if ("show".equals(command)) {
					clickHandler.showAd(uriState, adView);
					if (uriState.enabled) {
						notifyStateChanged(adView);
					}

			} else if ("call".equals(command)) {
				clickHandler.dialPhone(uriState, adContext, url.getQueryParameter("tel"));
			} else if ("mail".equals(command)) {
				String to = Util.normalizeParameter(url.getQueryParameter("to"));
				String subject = Util.normalizeParameter(url.getQueryParameter("subject"));
				String body = Util.normalizeParameter(url.getQueryParameter("body"));
				clickHandler.sendEmail(uriState, adContext, to, subject, body);
			} else if ("webcal".equals(command)) {
				Util.normalizeParameter(url.getQueryParameter("url"));
				clickHandler.openWebcal(uriState);

			} else {
				// Unknown commands yield a disabled state but are still acknowledged below.
				uriState.enabled = false;
				RhythmLog.format("ORMMA JS call with unknown command: %s", command);
			}

			// Sent for every ORMMA URI, unknown commands included, so the script's pending-call
			// flag clears and any queued call goes out.
			adView.injectJavaScript("ormma.internal.nativeCallComplete();");
		}

		return uriState;
	}
}
