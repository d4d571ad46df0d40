package com.yume.android.sdk;

/** Stand-in for the YuMe ad SDK's error. */
public class YuMeException extends Exception {
	public YuMeException(String message) {
		super(message);
	}
}
