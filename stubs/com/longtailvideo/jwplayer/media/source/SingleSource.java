package com.longtailvideo.jwplayer.media.source;

import com.longtailvideo.jwplayer.media.source.ad.Advertising;

/** Stand-in for JW Player's source of one file, with its advertising settings. */
public class SingleSource {
	private final String file;
	private Advertising advertising;

	public SingleSource(String file) {
		this.file = file;
	}

	public String getFile() {
		return file;
	}

	public void setAdvertising(Advertising advertising) {
		this.advertising = advertising;
	}

	public Advertising getAdvertising() {
		return advertising;
	}
}
