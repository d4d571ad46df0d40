package com.google.ads.interactivemedia.v3.api;

/** Stand-in for IMA's ad error. */
public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
