package com.yume.android.sdk;

import android.content.Context;

/** Stand-in for the YuMe ad SDK's callback to the app. */
public interface YuMeAppInterface {
	void YuMeApp_EventListener(YuMeAdBlockType adBlockType, YuMeAdEvent adEvent, String eventInfo);

	Context YuMeApp_GetApplicationContext();

	Context YuMeApp_GetActivityContext();
}
