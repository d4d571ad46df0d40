package com.qualara.sdk;

/**
 * Why an ad request ended without an ad. The first five match AdBase.AdFailure by name.
 */
public enum NoAdReason {
	noAd,
	unexpectedStatus,
	noContentType,
	unexpectedContentType,
	serverError,
	invalidRequest,
	invalidAd,
	timeout
}
