package com.qualara.sdk;

/**
 * The script APIs a creative can declare through the adConnector command, each with its connector.
 */
public enum CreativeType {
	mraid(MraidConnector.class),
	ormma(OrmmaConnector.class),
	rhythm(RhythmConnector.class);

	private final Class<? extends UrlHandler> connector;

	CreativeType(Class<? extends UrlHandler> connector) {
		this.connector = connector;
	}

	public Object getValue() {
		return connector;
	}
}
