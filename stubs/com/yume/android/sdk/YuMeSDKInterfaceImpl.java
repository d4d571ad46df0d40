package com.yume.android.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Stand-in for the YuMe ad SDK, an ad service that can't be had here: every ad break it starts
 * ends, on the main thread, with AD_ABSENT, so the app goes on with its film.
 */
public class YuMeSDKInterfaceImpl implements YuMeSDKInterface {

	private YuMeAppInterface app;

	public String YuMeSDK_GetVersion() {
		return "stand-in";
	}

	public void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface app) {
		this.app = app;
	}

	public void YuMeSDK_SetAutoPrefetch(boolean prefetch) {
	}

	public void YuMeSDK_DeInit() {
		app = null;
	}

	public void YuMeSDK_StartAd(final YuMeAdBlockType adBlockType) throws YuMeException {
		if (app == null) {
			throw new YuMeException("Not initialised");
		}
		final YuMeAppInterface listener = app;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.YuMeApp_EventListener(adBlockType, YuMeAdEvent.AD_ABSENT, null);
			}
		});
	}

	public void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException {
		throw new YuMeException("No ad to show");
	}

	public void YuMeSDK_SetParentView(FrameLayout parent) {
	}

	public void YuMeSDK_BackKeyPressed() {
	}

	public void YuMeSDK_StopAd() {
	}
}
