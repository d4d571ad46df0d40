package com.symevia;

/**
 * Two callbacks. MainActivity has an onCountryChange method of the same shape but does not
 * implement this interface.
 */
public interface OnCountryChange {

	void onCountryChange();
	void onCancelListener();
}
