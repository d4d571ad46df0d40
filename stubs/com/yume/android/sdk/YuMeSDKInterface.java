package com.yume.android.sdk;

import android.widget.FrameLayout;

/** Stand-in for the YuMe ad SDK's calls. */
public interface YuMeSDKInterface {
	String YuMeSDK_GetVersion() throws YuMeException;

	void YuMeSDK_Init(YuMeAdParams params, YuMeAppInterface app) throws YuMeException;

	void YuMeSDK_SetAutoPrefetch(boolean prefetch) throws YuMeException;

	void YuMeSDK_DeInit() throws YuMeException;

	void YuMeSDK_StartAd(YuMeAdBlockType adBlockType) throws YuMeException;

	void YuMeSDK_ShowAd(YuMeAdBlockType adBlockType) throws YuMeException;

	void YuMeSDK_SetParentView(FrameLayout parent) throws YuMeException;

	void YuMeSDK_BackKeyPressed() throws YuMeException;

	void YuMeSDK_StopAd() throws YuMeException;
}
