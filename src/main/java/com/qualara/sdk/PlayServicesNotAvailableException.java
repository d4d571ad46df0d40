package com.qualara.sdk;

/**
 * Google Play services is not installed on this device.
 */
public class PlayServicesNotAvailableException extends Exception {
	public PlayServicesNotAvailableException(String message) {
		super(message);
	}
}
