package com.qualara.sdk.video;

/**
 * Where the played media came from, as reported to the ad server.
 */
public final class VideoDataSource {

	public enum SourceType {
		url(0),
		file(1),
		stream(2);

		public final int code;

		SourceType(int code) {
			this.code = code;
		}
	}

	private VideoDataSource() {
	}
}
