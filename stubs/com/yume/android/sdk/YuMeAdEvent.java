package com.yume.android.sdk;

/** Stand-in for the YuMe ad SDK's events. */
public enum YuMeAdEvent {
	AD_READY, AD_AND_ASSETS_READY, AD_NOT_READY, AD_PRESENT, AD_ABSENT, AD_PLAYING, AD_COMPLETED, AD_ERROR, AD_EXPIRED
}
