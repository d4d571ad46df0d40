package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/** Stand-in for IMA's ad display container: where an ad would play; no ad plays here. */
public class AdDisplayContainer {
	public void setPlayer(VideoAdPlayer player) {
	}

	public void setAdContainer(ViewGroup container) {
	}
}
