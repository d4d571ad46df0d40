package com.qualara.sdk;

import com.qualara.sdk.util.Util;

/**
 * An ad request of one media type with no target, no extra parameters and the default user agent.
 */
public abstract class DefaultAdRequest implements AdBase.AdRequest {

	private final String mediaType;

	protected DefaultAdRequest(String mediaType) {
		this.mediaType = mediaType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getTarget() {
		return null;
	}

	public String getNoAdValue() {
		return null;
	}

	public boolean hasNoAdParam() {
		return false;
	}

	public String getExtraParams() {
		return null;
	}

	public String getUserAgentValue() {
		return Util.getDefaultUserAgent();
	}
}
