/*
 * Lets a country dialog report a change or a cancel.
 */
package com.symevia;

/**
 * Two callbacks.
 */
public interface OnCountryChange {

	void onCountryChange();
	void onCancelListener();
}
