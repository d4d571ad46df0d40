package com.qualara.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Window;

import com.qualara.sdk.display.RhythmDisplayAdView;
import com.qualara.sdk.util.Util;

public class MraidConnector implements UrlHandler {

	/**
	 * The handler that carries out every routed command, filling in the ConsentState it is given;
	 * it is fetched once and shared by all dispatches of this connector.
	 */
	final AdClickHandler commands;

	public MraidConnector() {
		// The lookup happens at construction, so AdClickHandler must already be registered with
		// the ServiceLocator before a connector is created.
		commands = ServiceLocator.instance.getService(AdClickHandler.class);
	}

	@Override
	public final boolean handleMessage(String url, RhythmDisplayAdView view) {
		// This connector never claims a URL here; MRAID URLs are handled through dispatchCommand.
		return false;
	}

	@Override
	public final void injectMraidScript(RhythmDisplayAdView view) {
		// The script is placed inside a single-quoted JavaScript string literal, so its single
		// quotes are escaped to keep that literal closed; every other character is inserted
		// unchanged.
		view.injectJavaScript("var scriptElement = document.createElement(\"script\");" +
				"scriptElement.setAttribute(\"type\",\"text/javascript\");" +
				"scriptElement.innerHTML = '"
				+ getMraidScript().replace("'", "\\'")
				+ "';"
				+ "document.head.appendChild(scriptElement);");
	}

	/**
	 * Builds window.mraid. Calls go out as URLs through a queue: doNativeCall navigates straight
	 * away when no call is pending and sets the busy flag p. While p is set, it pushes the URL
	 * onto s instead. nativeCallComplete shifts the next URL and navigates to it, or clears p when
	 * s is empty.
	 */
	public static String getMraidScript() {
		return "(function(){" +
				"var h=window.mraid={};h.internal=h.internal={};" +
				"var m=h.STATE={LOADING:\"loading\",DEFAULT:\"default\",EXPANDED:\"expanded\",HIDDEN:\"hidden\"};" +
				"var r=h.FEATURE={SMS:\"sms\",TEL:\"tel\",CALENDAR:\"calendar\",STOREPICTURE:\"storePicture\",INLINEVIDEO:\"inlineVideo\",AUTOSTARTVIDEO:\"autostartVideo\"};" +
				"var b=false;var d=m.LOADING;var k=\"inline\";var l=false;var c={width:0,height:0,useCustomClose:false,isModal:true};" +
				"var p=false;var s=[];var a=\"none\";" +
				"var n={sms:false,tel:false,calendar:false,storePicture:false,inlineVideo:true,autostartVideo:true};" +
				"var q=function(u){var t=function(){};t.prototype=u;return new t()};" +
				"if(!Array.prototype.indexOf){" +
				"Array.prototype.indexOf=function(u,v){" +
				"var t;" +
				"if(!v){" +
				"v=0}" +
				"for(t=v;t<this.length;t++){" +
				"if(this[t]==u){" +
				"return t}" +
				"}" +
				"return -1" +
				"}" +
				"}" +
				"var o=function(t,u){" +
				"i.error.handlerFunction(t,u)};" +
				"var e=function(){" +
				"if(arguments.length<1){" +
				"o(\"No command specified\",\"nativeCall\");" +
				"return" +
				"}" +
				"var w=arguments[0];" +
				"var y=\"mraid://\"+w;" +
				"var u=\"?\";" +
				"for(var v=1;v<arguments.length;v++){" +
				"var x=arguments[v];" +
				"if(typeof(x)===\"object\"){" +
				"for(var t in x){" +
				"if(x.hasOwnProperty(t)){" +
				"y+=u+t+\"=\"+encodeURIComponent(x[t]);" +
				"u=\"&\"" +
				"}" +
				"}" +
				"}" +
				"}" +
				"h.internal.doNativeCall(y);return false};" +
				"h.internal.doNativeCall=function(t){" +
				"if(p){" +
				"s.push(t)" +
				"}else{" +
				"p=true;" +
				"window.location=t" +
				"}" +
				"};" +
				"h.internal.nativeCallComplete=function(){" +
				"if(s.length===0){" +
				"p=false;" +
				"return" +
				"}" +
				"var t=s.shift();" +
				"window.location=t" +
				"};var f={" +
				"width:" +
				"function(t){" +
				"return !isNaN(t)" +
				"},height:function(t){" +
				"return !isNaN(t)},useCustomClose:function(t){" +
				"return(t===true||t===false)},isModal:function(t){" +
				"return(t===true)}};" +
				"var j=function(y,t,x,w){" +
				"if(w){" +
				"if(y===undefined){" +
				"o(\"Required object missing.\",x);" +
				"return false" +
				"}else{" +
				"for(var v in t){" +
				"if(y[v]===undefined){" +
				"o(\"Object missing required property \"+v,x);" +
				"return false" +
				"}}}}" +
				"for(var u in y){" +
				"if(!t[u]){" +
				"o(\"Invalid property specified - \"+u+\".\",x);" +
				"return false" +
				"}else{" +
				"if(!t[u](y[u])){" +
				"o(\"Value of property \"+u+\"<\"+y[u]+\"> is not valid type.\",x);" +
				"return false" +
				"}}}" +
				"return true" +
				"};" +
				"var g=function(u){" +
				"this.handlerFunction=u;" +
				"var t=[];" +
				"this.countListeners=function(){" +
				"return t.length" +
				"};" +
				"this.callListeners=function(v){" +
				"for(var w=0;w<t.length;w++){" +
				"t[w].apply({},v)" +
				"}" +
				"};" +
				"this.addListener=function(v){" +
				"var w=t.indexOf(v);" +
				"if(w==-1){" +
				"t.push(v)" +
				"}" +
				"};" +
				"this.removeListener=function(w){" +
				"var v=t.indexOf(w);" +
				"if(v!=-1){" +
				"t.splice(v,1)" +
				"}" +
				"};" +
				"this.removeAllListeners=function(){" +
				"t.length=0}};" +
				"var i={" +
				"ready:new g(function(){" +
				"this.callListeners([])" +
				"})," +
				"error:new g(function(t,u){" +
				"this.callListeners([t,u])}),stateChange:new g(function(t){" +
				"this.callListeners([t])}),viewableChange:new g(function(t){" +
				"this.callListeners([t])}),supports:new g(function(u){" +
				"n={};" +
				"for(var t in r){" +
				"if(r.hasOwnProperty(t)){" +
				"n[r[t]]=contains(r[t],u)" +
				"}}})};" +
				"h.internal.getEventHandler=function(t){" +
				"return i[t]};" +
				"h.internal.bufferedLog=function(){" +
				"return a};" +
				"h.internal.setProperties=function(u){" +
				"for(var t in u){" +
				"if(t===\"state\"){" +
				"d=u[t];" +
				"if(b){" +
				"i.stateChange.handlerFunction(d)" +
				"}" +
				"}else{" +
				"if(t===\"expandWidth\"){" +
				"c.width=u[t]" +
				"}else{" +
				"if(t===\"expandHeight\"){" +
				"c.height=u[t]" +
				"}else{" +
				"if(t===\"viewable\"){" +
				"l=u[t];" +
				"if(b){" +
				"i.viewableChange.handlerFunction(l)" +
				"}" +
				"}else{" +
				"if(t===\"placementType\"){" +
				"k=u[t]" +
				"}else{" +
				"if(t===\"ready\"){" +
				"if(!b){" +
				"b=true;" +
				"i.ready.handlerFunction()" +
				"}" +
				"}" +
				"}" +
				"}" +
				"}" +
				"}" +
				"}" +
				"}" +
				"};" +
				"h.getVersion=function(){" +
				"return\"1.0\"" +
				"};" +
				"h.getPlacementType=function(){" +
				"return k};" +
				"h.isViewable=function(){" +
				"return l};" +
				"h.addEventListener=function(u,v){" +
				"if(!u||!v){" +
				"o(\"Both event and listener are required.\",\"addEventListener\")" +
				"}else{" +
				"var t=i[u];" +
				"if(!t){" +
				"o(\"Unknown event: \"+u,\"addEventListener\")" +
				"}else{" +
				"t.addListener(v)" +
				"}}};" +
				"h.expand=function(t){" +
				"if(t===null||t===undefined){" +
				"e(\"expand\",c)" +
				"}else{" +
				"var u={};" +
				"u.URL=t;" +
				"e(\"expand\",u,c)" +
				"}};" +
				"h.close=function(){" +
				"e(\"close\")" +
				"};" +
				"h.getExpandProperties=function(){" +
				"return q(c)};" +
				"h.getState=function(){" +
				"return d" +
				"};" +
				"h.open=function(t){" +
				"window.location=t" +
				"};" +
				"h.removeEventListener=function(t,u){" +
				"if(!t){" +
				"o(\"Must specify an event.\",\"removeEventListener\")" +
				"}else{" +
				"if(u){" +
				"if(!i[t].removeListener(u)){" +
				"o(\"Listener not currently registered for event\",\"removeEventListener\")" +
				"}" +
				"}else{" +
				"i[t].removeAllListeners()" +
				"}" +
				"}};" +
				"h.setExpandProperties=function(t){" +
				"t.isModal=true;" +
				"if(j(t,f,\"setExpandProperties\")){" +
				"c=t" +
				"}};" +
				"h.useCustomClose=function(){" +
				"c.useCustomClose=true};" +
				"h.supports=function(t){" +
				"if(n[t]){" +
				"return true" +
				"}else{" +
				"return false" +
				"}}" +
				"})();";
	}

	@Override
	public final String getScriptName() {
		return "mraid.js";
	}

	@Override
	public final ConsentState dispatchCommand(Uri uri, RhythmDisplayAdView adContainer, String beacon, String publisherKey) {

		// The result stays null when the view is null or the URI scheme is not mraid, so callers
		// can tell that the URL was not an MRAID command.
		ConsentState res = null; //the result is only created once the call is known to be an MRAID command.

		if (null == adContainer) {
			RhythmLog.warning("Attempted MRAID command with null adView");
		} else if ("mraid".equals(uri.getScheme())) {
			String command = uri.getHost();
			RhythmLog.format("MRAID cmd is %s", command);
			Context ctx = adContainer.getContext();

			// Each handler below changes this object in place; hide and show read its enabled flag
			// afterwards, and it is returned to the caller.
			res = new ConsentState();

			// These commands still get a fresh result and the nativeCallComplete injection below.
			if ("activate".equals(command) || "deactivate".equals(command)) {
				//ignored here.
			} else if ("close".equals(command)) {
				commands.closeOrCollapseAd(res, adContainer);
			} else if ("expand".equals(command)) {

				String widthStr = uri.getQueryParameter("width");
				String heightStr = uri.getQueryParameter("height");

				RhythmDisplayAdView.ExpandParams expand = null;

				// Width and height are used only as a pair; if either is missing, expand is passed
				// null. Non-numeric values make the parse throw.
				if (null != widthStr && null != heightStr) {

					expand = new RhythmDisplayAdView.ExpandParams();
					// The value is parsed as a double and cast, so the fraction is dropped:
					// "320.7" gives 320.
					expand.width = (int) Double.parseDouble(widthStr);
					expand.height = (int) Double.parseDouble(heightStr);

					String xStr = uri.getQueryParameter("x");
					String yStr = uri.getQueryParameter("y");

					if (null != xStr && null != yStr) {
						// Unlike width and height, x and y use Integer.parseInt, so a value such
						// as "10.5" throws. They are used only as a pair and otherwise default to
						// 0, 0.
						expand.x = Integer.parseInt(xStr);
						expand.y = Integer.parseInt(yStr);
					} else {
						expand.x = 0;
						expand.y = 0;
					}
				}

				// Options are read from the same URI whether or not a size was given, so a bare
				// expand passes null params with options.
				RhythmDisplayAdView.ExpandOptions options = RhythmDisplayAdView.ExpandOptions.fromUri(uri);
				commands.expandAdWithCallback(res, adContainer, expand, options);
			} else if ("hide".equals(command)) {
				commands.hideAd(res, adContainer);
				// The new state is pushed only when the handler left the result enabled;
				// sendStateChange then reads the view's current state.
				if (res.enabled) {
					sendStateChange(adContainer);
				}
			} else if ("open".equals(command)) {
				// Nothing is opened here; the result is marked as a click with the URL as payload,
				// and acting on it is left to the caller.
				res.setLevel(AdClickHandler.AdEventType.clickUrl);
				res.payload = uri.getQueryParameter("url");

				// The format has no arguments, so this is the literal call. Once ready, it fires
				// the script's viewableChange listeners with true.
				String rollover = String.format("mraid.internal.setProperties({viewable: true});");
				RhythmLog.format("@@@@@@@@ in MRAIDConnector viewable... " + rollover);
				adContainer.injectJavaScript(rollover);
			} else if ("audio".equals(command)) {
				// Audio and video URLs pass through Util.normalizeParameter before reaching the
				// handler.
				commands.playAudio(res, ctx, Util.normalizeParameter(uri.getQueryParameter("url")));
			} else if ("video".equals(command)) {
				commands.playVideo(res, ctx, Util.normalizeParameter(uri.getQueryParameter("url")));
			} else if ("show".equals(command)) {
				commands.showAd(res, adContainer);
				if (res.enabled) {
					sendStateChange(adContainer);
				}
			} else if ("call".equals(command)) {
				// The tel parameter is passed as it came, without normalizeParameter.
				commands.dialPhone(res, ctx, uri.getQueryParameter("tel"));
			} else if ("mail".equals(command)) {
				String to = Util.normalizeParameter(uri.getQueryParameter("to"));
				String subject = Util.normalizeParameter(uri.getQueryParameter("subject"));
				String body = Util.normalizeParameter(uri.getQueryParameter("body"));
				commands.sendEmail(res, ctx, to, subject, body);
			} else if ("webcal".equals(command)) {
				Util.normalizeParameter(uri.getQueryParameter("url"));
				commands.openWebcal(res);
			} else {
				// An unknown command returns a disabled result rather than null, so the caller can
				// tell it was MRAID but not supported.
				res.enabled = false;
				RhythmLog.format("MRAID JS call with unknown command: %s", command);
			}
			// This runs after every mraid command, including ignored and unknown ones, so the
			// script clears its busy flag or sends its next queued URL; without it, later calls
			// would wait in the queue.
			adContainer.injectJavaScript("mraid.internal.nativeCallComplete();");
		}

		return res;
	}

	@Override
	public final void sendReadyProperties(RhythmDisplayAdView adView) {

		// The height is reduced below by a status-bar estimate, while the width is sent unchanged.
		DisplayMetrics dimensions = adView.getContext().getResources().getDisplayMetrics();
		int displayHeight = dimensions.heightPixels;

		//calculate the status bar height
		if (adView.getContext() instanceof Activity) {

			// The content view's top offset marks the space above the app content. It can read 0
			// before layout, which is why the visible display frame's top is used as a fallback.
			int statusBarHeight = ((Activity) adView.getContext()).getWindow().findViewById(Window.ID_ANDROID_CONTENT).getTop();

			RhythmLog.format("@@@@@ statusBarHeight is %s", statusBarHeight);
			if (statusBarHeight == 0) {
				Rect rectangle = new Rect();
				Window window = ((Activity) adView.getContext()).getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
				statusBarHeight = rectangle.top;
			}

			RhythmLog.format("@@@@@ statusBarHeight is %s", statusBarHeight);

			displayHeight = displayHeight - statusBarHeight;

		} else {

			// Without an Activity there is no window to measure, so a fixed height per density is
			// subtracted. For example, medium density with 800 px gives 775, and any density not
			// listed subtracts 0.
			int statusBarHeight = 0;
			//assumed status bar height in px per screen density
			switch (dimensions.densityDpi) {

				case DisplayMetrics.DENSITY_LOW:
					statusBarHeight = 19;
					break;

				case DisplayMetrics.DENSITY_MEDIUM:
					statusBarHeight = 25;
					break;

				case DisplayMetrics.DENSITY_HIGH:
					statusBarHeight = 38;
					break;

				default:
					statusBarHeight = 0;
					RhythmLog.format("display", "Unknown density");
			}
			RhythmLog.format("@@@@@ in else statusBarHeight is %s", statusBarHeight);
			displayHeight = displayHeight - statusBarHeight;
		}

		RhythmLog.format("MRAIDConnector", "--------- In MRAIDConnector ready");
		// Expand sizes go in quoted, and the script accepts strings that parse as numbers.
		// Viewable is sent as the boolean false here.
		String debugclose = String.format("mraid.internal.setProperties({state: '%s', expandWidth: '%d', expandHeight: '%d', viewable: %s, placementType: '%s'});",
				RhythmDisplayAdView.ViewState.DEFAULT.name().toLowerCase(), dimensions.widthPixels, displayHeight, "false", "inline");
		RhythmLog.format("Default Dimensions **********" + debugclose);

		RhythmLog.format("@@@@@@@@ in MRAIDConnector stateChanged... " + debugclose);
		// With width 480 and height 775, this sends state 'default', expandWidth '480',
		// expandHeight '775', viewable false and placementType 'inline'. The script stores these
		// values without firing listeners, because ready is not set yet.
		adView.injectJavaScript(debugclose);

		// Ready is sent in a separate call after the properties, so ready listeners already see
		// the stored state and sizes. Repeated ready calls fire nothing more.
		adView.injectJavaScript("mraid.internal.setProperties({ready: true});");
		RhythmLog.format("=== === === Injected the ready event");
	}

	@Override
	public final void sendStateChange(RhythmDisplayAdView adContainer) {
		// The enum name is lowercased to match the script's STATE strings, so DEFAULT becomes
		// 'default'.
		String debugclose = String.format("mraid.internal.setProperties({state: '%s'});", adContainer.getViewState().name().toLowerCase());
		RhythmLog.format("@@@@@@@@ in MRAIDConnector stateChanged... " + debugclose);
		adContainer.injectJavaScript(debugclose);
	}

	@Override
	public final void sendViewableChange(RhythmDisplayAdView adContainer) {
		// The page hook is called only if it is defined. Then viewable is set to true, which fires
		// viewableChange listeners once ready has been sent.
		adContainer.injectJavaScript("if (net.rnmd.sdk.rhythmAdDisplayed !== undefined) {net.rnmd.sdk.rhythmAdDisplayed(); }");
		String rollover = String.format("mraid.internal.setProperties({viewable: true});");
		RhythmLog.format("@@@@@@@@ in MRAIDConnector viewable... " + rollover);
		adContainer.injectJavaScript(rollover);
	}
}
