package com.qualara.sdk.display;

/**
 * Where a video ad plays relative to the content.
 */
public enum VideoAdPlacement {
	preroll
}
