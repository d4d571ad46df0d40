package com.symevia.youtube;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Turns a YouTube video id into a playable stream URL through YouTube's video info call, whose
 * base is the system property symevia.youtube (by default the local server on this machine).
 */
public class YouTubeUtility {

	public static final String YOUTUBE_BASE = System.getProperty("symevia.youtube", "http://127.0.0.1:8089/youtube");

	/** What calculateYouTubeUrl returns when the video can't be played. */
	public static final String ERROR = "errorcode=150";

	/**
	 * Returns the URL of the stream in the wanted format, or with pFallback the best format below
	 * it that the video has; ERROR when there is none.
	 */
	public static String calculateYouTubeUrl(String pYouTubeFmtQuality, boolean pFallback, String pYouTubeVideoId) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(YOUTUBE_BASE + "/get_video_info?video_id=" + pYouTubeVideoId).openConnection();
		String info;
		try (InputStream in = connection.getInputStream()) {
			info = IOUtils.toString(in, "UTF-8");
		}
		Map<String, String> fields = parseQuery(info);
		if (!"ok".equals(fields.get("status")) || fields.get("url_encoded_fmt_stream_map") == null) {
			return ERROR;
		}
		Map<Integer, String> streams = new HashMap<Integer, String>();
		for (String entry : fields.get("url_encoded_fmt_stream_map").split(",")) {
			Map<String, String> stream = parseQuery(entry);
			if (stream.get("itag") != null && stream.get("url") != null) {
				streams.put(new Format(stream.get("itag")).getId(), stream.get("url"));
			}
		}
		int wanted = new Format(pYouTubeFmtQuality).getId();
		for (String fmt : fields.get("fmt_list") == null ? new String[] { pYouTubeFmtQuality } : fields.get("fmt_list").split(",")) {
			Format format = new Format(fmt);
			if (streams.containsKey(format.getId()) && (format.getId() == wanted || (pFallback && format.getId() < wanted))) {
				return streams.get(format.getId());
			}
		}
		return ERROR;
	}

	private static Map<String, String> parseQuery(String query) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
