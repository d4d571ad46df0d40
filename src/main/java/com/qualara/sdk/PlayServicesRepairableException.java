package com.qualara.sdk;

/**
 * Google Play services is installed but can't be used as it is.
 */
public class PlayServicesRepairableException extends Exception {
	public PlayServicesRepairableException(String message) {
		super(message);
	}
}
