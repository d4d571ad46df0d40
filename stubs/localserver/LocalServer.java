package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in, on this machine, for the servers the app calls: the film catalogue, YouTube's video
 * info and the ad server. Every answer is computed from the data file catalog.json beside this
 * class (films, genres, people and videos); the ad server is a plain stand-in that answers every
 * ad request with 204 (no ad).
 */
public final class LocalServer {

	static final int PAGE = 10;
	static final int GENRE_PAGE = 5;

	private final HttpServer server;
	private final JSONObject catalog;
	/** The access tokens Iris has given out. */
	private final Set<String> irisTokens = new HashSet<String>();
	private String base;

	public LocalServer(int port) throws IOException {
		try (InputStream in = LocalServer.class.getResourceAsStream("catalog.json")) {
			catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public LocalServer start() {
		server.start();
		base = "http://" + address();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	/** host:port of the running server. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestMethod().equals("POST")) {
			q.putAll(query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		try {
			Object reply = route(path, q);
			if (reply == null) {
				send(exchange, path.equals("/getAds") ? 204 : 404, null, null);
			} else if (reply instanceof byte[]) {
				send(exchange, 200, "image/png", (byte[]) reply);
			} else {
				String type = reply instanceof String ? "text/plain" : "application/json";
				send(exchange, 200, type + "; charset=utf-8", reply.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8));
			}
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The answer to one call, or null for none. */
	Object route(String path, Map<String, String> q) throws JSONException {
		String cc = q.getOrDefault("country_code", "US");
		switch (path) {
		case "/api/featured":
			return feed(films(cc, "featured"));
		case "/api/genres":
			return genres();
		case "/api/genre_movies":
			return genreMovies(q.get("genre"), cc, q.get("next_page"));
		case "/api/trailers":
		case "/api/clips":
			return videoPage(q.get("tag"), cc, q.get("start_column"));
		case "/api/movie":
			return movieDetail(find("films", "guid", q.get("guid")));
		case "/api/watch":
			return watch(find("films", "guid", q.get("guid")));
		case "/api/video":
			// a film's guid names the film's own video, as a featured film's tile plays it
			JSONObject film = find("films", "guid", q.get("guid"));
			return video(find("videos", "video_uuid", film == null ? q.get("guid") : film.getString("video_uuid")));
		case "/youtube/get_video_info":
			return youTubeInfo(q.get("video_id"));
		case "/youtube/search":
			return Tablet.youTubeSearch(catalog, q.getOrDefault("q", ""));
		case "/iris/oauth/access_token":
			String token = UUID.randomUUID().toString();
			irisTokens.add(token);
			return new JSONObject().put("access_token", token);
		case "/iris/next":
		case "/iris/update":
			return iris(path.endsWith("next"), q);
		default:
			if (path.startsWith("/videoplatform/")) {
				return videoPlatform(path.substring("/videoplatform".length()), q);
			}
			if (path.startsWith("/api/tablet/")) {
				return new Tablet(this, catalog).route(path.substring("/api/tablet/".length()), q, cc);
			}
			return path.startsWith("/images/") ? Png.solid(path) : null;
		}
	}

	List<JSONObject> films(String cc, String flag) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray films = catalog.getJSONArray("films");
		for (int i = 0; i < films.length(); i++) {
			JSONObject f = films.getJSONObject(i);
			if (inCountry(f, cc) && (flag == null || f.optBoolean(flag))) {
				out.add(f);
			}
		}
		return out;
	}

	static boolean inCountry(JSONObject item, String cc) throws JSONException {
		JSONArray countries = item.getJSONArray("countries");
		for (int i = 0; i < countries.length(); i++) {
			if (countries.getString(i).equalsIgnoreCase(cc) || (cc.equalsIgnoreCase("UK") && countries.getString(i).equals("GB"))) {
				return true;
			}
		}
		return false;
	}

	JSONObject find(String list, String key, String value) throws JSONException {
		JSONArray items = catalog.getJSONArray(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getString(key).equals(value)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	static String thumbnail(String id) {
		return "{base}/images/" + id + ".png";
	}

	/** The RSS-style feed: {"items":[{guid, title "Name (year)", link, description, thumbnail}]}. */
	JSONObject feed(List<JSONObject> films) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject f : films) {
			items.put(feedItem(f.getString("guid"), f.getString("title") + " (" + f.getString("year") + ")", "{base}/films/" + f.getString("guid"),
					f.getString("description")));
		}
		return new JSONObject().put("items", items);
	}

	/** One item of a feed: its id as the guid, title, link, description and thumbnail. */
	static JSONObject feedItem(String id, String title, String link, String description) throws JSONException {
		return new JSONObject().put("guid", new JSONObject().put("value", id).put("isPermaLink", false)).put("title", title).put("link", link)
				.put("description", description).put("thumbnail", new JSONArray().put(new JSONObject().put("width", 120).put("height", 180).put("url", thumbnail(id))));
	}

	private JSONObject genres() throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray genres = catalog.getJSONArray("genres");
		for (int i = 0; i < genres.length(); i++) {
			JSONObject g = genres.getJSONObject(i);
			items.put(new JSONObject().put("guid", new JSONObject().put("value", g.getString("id")).put("isPermaLink", false))
					.put("title", g.getString("title")).put("link", "{base}/genres/" + g.getString("id")));
		}
		return new JSONObject().put("items", items);
	}

	/** A genre's films of the country, a page at a time; the marker's key is the next page's offset or "null". */
	private JSONArray genreMovies(String genre, String cc, String pageKey) throws JSONException {
		List<JSONObject> films = new ArrayList<JSONObject>();
		for (JSONObject f : films(cc, null)) {
			if (f.getJSONArray("genres").toString().contains("\"" + genre + "\"")) {
				films.add(f);
			}
		}
		int start = pageKey == null ? 0 : Integer.parseInt(pageKey);
		int end = Math.min(films.size(), start + GENRE_PAGE);
		JSONArray page = new JSONArray();
		for (JSONObject f : films.subList(Math.min(start, end), end)) {
			page.put(new JSONObject().put("guid", f.getString("guid")).put("title", f.getString("title")).put("mid", f.getString("guid"))
					.put("release_date", f.getString("year") + "-01-01").put("thumbnail_url", thumbnail(f.getString("guid")))
					.put("link", "{base}/films/" + f.getString("guid")));
		}
		return page.put(new JSONObject().put("next_page_key", end < films.size() ? String.valueOf(end) : "null")
				.put("next_offset", end).put("total", films.size()));
	}

	/**
	 * One page of the videos with the tag; every page that has videos names the next page's
	 * cursor on its last element, and the page past the end is empty.
	 */
	private JSONArray videoPage(String tag, String cc, String cursor) throws JSONException {
		int start = cursor == null || cursor.isEmpty() || cursor.equals("null") ? 0 : Integer.parseInt(cursor);
		JSONArray page = new JSONArray();
		JSONArray videos = catalog.getJSONArray("videos");
		int seen = 0;
		for (int i = 0; i < videos.length() && page.length() < PAGE; i++) {
			JSONObject v = videos.getJSONObject(i);
			if (v.getString("tag").equals(tag) && inCountry(v, cc) && seen++ >= start) {
				page.put(new JSONObject().put("title", v.getString("title")).put("video_uuid", v.getString("video_uuid"))
						.put("stored_thumbnails", new JSONObject().put("default", thumbnail(v.getString("video_uuid")))));
			}
		}
		if (page.length() > 0) {
			page.getJSONObject(page.length() - 1).put("next_start_column", String.valueOf(start + page.length()));
		}
		return page;
	}

	/** A film's detail with its runtime and genres. */
	JSONObject movieDetail(JSONObject f) throws JSONException {
		if (f == null) {
			return null;
		}
		JSONObject genres = new JSONObject();
		JSONArray ids = f.getJSONArray("genres");
		for (int i = 0; i < ids.length(); i++) {
			String title = find("genres", "id", ids.getString(i)).getString("title").replace("Full Length ", "");
			genres.put("/genre/" + ids.getString(i), new JSONObject().put("name", title));
		}
		JSONObject runtime = new JSONObject().put("/cut/" + f.getString("guid"),
				new JSONObject().put("film", new JSONObject().put("film_cut", new JSONObject().put("runtime", f.getString("runtime")))));
		return new JSONObject().put("guid", f.getString("guid")).put("title", f.getString("title"))
				.put("description", f.getString("description")).put("release_date", f.getString("year") + "-01-01")
				.put("mid", f.getString("guid")).put("thumbnail_url", thumbnail(f.getString("guid")))
				.put("film", new JSONObject().put("film", new JSONObject().put("runtime", runtime).put("genre", genres)));
	}

	/** The film's playable video: [{video_uuid, title, stored_thumbnails}]. */
	private JSONArray watch(JSONObject f) throws JSONException {
		if (f == null || f.isNull("video_uuid")) {
			return null;
		}
		return new JSONArray().put(new JSONObject().put("video_uuid", f.getString("video_uuid")).put("title", f.getString("title"))
				.put("stored_thumbnails", new JSONObject().put("default", thumbnail(f.getString("guid")))));
	}

	/**
	 * Iris: to a known token, the viewer's experience (the kind of video they watch) and, when
	 * asked for the next video, the one after theirs in the catalogue with its playable file.
	 */
	private JSONObject iris(boolean next, Map<String, String> q) throws JSONException {
		if (!irisTokens.contains(q.get("access_token"))) {
			return new JSONObject().put("error", "invalid_token");
		}
		JSONObject reply = new JSONObject().put("experience", q.getOrDefault("experience", ""));
		JSONArray videos = catalog.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			if (videos.getJSONObject(i).getString("video_uuid").equals(q.get("platform_id"))) {
				reply.put("experience", videos.getJSONObject(i).getString("tag"));
				if (next) {
					JSONObject v = videos.getJSONObject((i + 1) % videos.length());
					Object file = v.get("video_file");
					reply.put("next", new JSONArray().put(new JSONObject().put("platform_id", v.getString("video_uuid")).put("content_url",
							file instanceof JSONArray ? ((JSONArray) file).getJSONObject(0).getString("segment_url") : file)));
				}
			}
		}
		return reply;
	}

	/** A video's file (a link or cue-pointed segments) and its ads. */
	private JSONObject video(JSONObject v) throws JSONException {
		if (v == null) {
			return null;
		}
		JSONObject ads = new JSONObject().put("n_ads", v.getInt("n_ads"));
		if (v.getInt("n_ads") > 0) {
			ads.put("provider", new JSONObject().put("guid", "rhythm").put("name", "Rhythm").put("app_id", v.getString("app_id")));
		}
		Object file = v.get("video_file");
		String format = v.optString("stream_format", file instanceof String && ((String) file).startsWith("<iframe") ? "iframe_embed" : null);
		return new JSONObject().put("stream_format", format).put("ad_tag", v.getInt("n_ads") > 0 ? "{base}/getAds?video_id=" + v.getString("video_uuid") + "&correlator=[timestamp]" : "").put("video_id", v.getString("video_uuid")).put("title", v.getString("title"))
				.put("description", v.getString("description")).put("thumbnail_url", thumbnail(v.getString("video_uuid")))
				.put("video_file", file).put("ads", ads);
	}

	/**
	 * The video platform: the viewer's country, the app's config, a video's info with its
	 * renditions and restrictions, the beacons to ping for a play, and the beacon pings.
	 */
	private Object videoPlatform(String call, Map<String, String> q) throws JSONException {
		JSONObject platform = catalog.getJSONObject("platform");
		if (call.equals("/country.json")) {
			return new JSONObject().put("country", platform.getString("country"));
		} else if (call.endsWith("/android/unknown/config.json")) {
			return platform.getJSONObject("config");
		} else if (call.endsWith("/androidsdk/unknown/beacons.json")) {
			return platform.getJSONObject("beacons");
		} else if (call.startsWith("/beacon/")) {
			return new JSONObject();
		} else if (call.startsWith("/video/") && call.endsWith("/info.json")) {
			int id = Integer.parseInt(call.split("/")[2]);
			JSONArray videos = platform.getJSONArray("videos");
			for (int i = 0; i < videos.length(); i++) {
				if (videos.getJSONObject(i).getInt("id") == id) {
					return new JSONObject().put("items", new JSONArray().put(videos.getJSONObject(i)));
				}
			}
			return new JSONObject().put("api", new JSONObject().put("exception", "This video is not available"));
		}
		return null;
	}

	/** YouTube's video info, as form fields: the one mp4 stream the data file names for the id. */
	private String youTubeInfo(String id) throws JSONException {
		JSONObject video = find("youtube", "id", id);
		if (video == null) {
			return "status=fail&errorcode=150";
		}
		// Only one stream is listed, itag 18 (mp4 at 640x360), where YouTube's answer listed each
		// format of a video.
		String stream = "itag=18&url=" + enc(video.getString("media").replace("{base}", base));
		return "status=ok&fmt_list=" + enc("18/640x360") + "&url_encoded_fmt_stream_map=" + enc(stream);
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		if (type != null) {
			exchange.getResponseHeaders().set("Content-Type", type);
		}
		exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null) {
				out.write(body);
			}
		}
	}

	public static void main(String[] args) throws IOException {
		LocalServer server = new LocalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089).start();
		System.out.println("Local server on " + server.address());
	}
}
