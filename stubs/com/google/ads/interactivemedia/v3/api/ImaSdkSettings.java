package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's settings. */
public class ImaSdkSettings {
	public void setRestrictToCustomPlayer(boolean restrict) {
	}
}
