package com.google.ads.interactivemedia.v3.api.player;

/** Stand-in for IMA's content progress callback. */
public interface ContentProgressProvider {
	VideoProgressUpdate getContentProgress();
}
