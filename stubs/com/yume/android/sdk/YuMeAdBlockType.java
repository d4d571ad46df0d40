package com.yume.android.sdk;

/** Stand-in for the YuMe ad SDK's ad breaks. */
public enum YuMeAdBlockType {
	PREROLL
}
