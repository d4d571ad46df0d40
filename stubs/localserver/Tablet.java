package localserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The local server's answers to the tablet's calls, computed from the same data file: the
 * featured screen, films and shows by genre, provider and free, details by id, related videos,
 * videos by tag or person, and search.
 */
final class Tablet {

	/** Films, shows and search results come a few at a time, videos 25 at a time as the app steps its offsets. */
	static final int PAGE = 3;
	static final int VIDEO_PAGE = 25;

	private final LocalServer server;
	private final JSONObject catalog;

	Tablet(LocalServer server, JSONObject catalog) {
		this.server = server;
		this.catalog = catalog;
	}

	Object route(String call, Map<String, String> q, String cc) throws JSONException {
		switch (call) {
		case "featured_screen":
			return featuredScreen();
		case "rss":
			return popularFeeds();
		case "celebrities":
			return celebrities(cc);
		case "celebrity_videos":
			return celebrityVideos(cc);
		case "movies":
		case "browse":
			return page(films(q, cc), q, PAGE, this::movieItem);
		case "tv":
			return q.containsKey("show_mid") ? show(server.find("shows", "mid", q.get("show_mid"))) : page(shows(q, cc), q, PAGE, this::showItem);
		case "details":
			return details(q.get("id"));
		case "related":
			return related(q.get("guid"), cc);
		case "video_uuid":
			return videoUuid(q.containsKey("tags") ? q.get("tags") : q.get("guid"));
		case "videos":
			return videos(q, cc);
		case "search":
			return search(q.getOrDefault("q", ""), offset(q));
		case "web_player":
			return webPlayer(cc);
		default:
			return null;
		}
	}

	private JSONObject featuredScreen() throws JSONException {
		JSONArray rows = new JSONArray();
		JSONArray genres = catalog.getJSONArray("genres");
		for (int i = 0; i < 2; i++) {
			String id = genres.getJSONObject(i).getString("id");
			rows.put(row(genres.getJSONObject(i).getString("title").replace("Full Length ", "") + " Movies",
					"{base}/api/tablet/movies?genre=" + id + "&free=true", 27, "portrait", ""));
		}
		rows.put(row("Drama Shows", "{base}/api/tablet/tv?genre=drama", 29, "portrait", ""));
		rows.put(row("Movie Trailers", "{base}/api/tablet/videos?tag=movie_trailer&country_code=US", 6, "landscape", ""));
		rows.put(row("Popular Movies", "{base}/api/tablet/rss?feed=popular", 0, "landscape", "ovg_ci=101"));
		rows.put(row("Celebrities", "{base}/api/tablet/celebrity_videos?country_code=US", 0, "landscape", "ovg_ci=406"));
		return new JSONObject().put("rows", rows);
	}

	private static JSONObject row(String title, String link, int type, String view, String target) throws JSONException {
		return new JSONObject().put("title", title).put("link", link).put("target_type", type).put("view_type", view).put("target_id", target);
	}

	private JSONObject celebrities(String cc) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray people = catalog.getJSONArray("people");
		for (int i = 0; i < people.length(); i++) {
			JSONObject p = people.getJSONObject(i);
			if (LocalServer.inCountry(p, cc)) {
				items.put(LocalServer.feedItem(p.getString("mid"), p.getString("name"), "{base}/people/" + p.getString("mid"), p.getString("bio")));
			}
		}
		return new JSONObject().put("items", items);
	}

	/** The Popular Movies row's feed, country-wise: each country that has films names its own featured films' feed. */
	private JSONObject popularFeeds() throws JSONException {
		JSONObject feeds = new JSONObject();
		JSONArray films = catalog.getJSONArray("films");
		for (int i = 0; i < films.length(); i++) {
			JSONArray countries = films.getJSONObject(i).getJSONArray("countries");
			for (int j = 0; j < countries.length(); j++) {
				feeds.put(countries.getString(j), "{base}/api/featured?country_code=" + countries.getString(j));
			}
		}
		return feeds;
	}

	/** The featured Celebrities row: the people's videos, the interviews and clips of the films each person of the country is cast in. */
	private JSONObject celebrityVideos(String cc) throws JSONException {
		JSONArray items = new JSONArray();
		Set<String> listed = new HashSet<String>();
		JSONArray people = catalog.getJSONArray("people");
		JSONArray videos = catalog.getJSONArray("videos");
		for (int i = 0; i < people.length(); i++) {
			JSONObject p = people.getJSONObject(i);
			for (int j = 0; LocalServer.inCountry(p, cc) && j < videos.length(); j++) {
				JSONObject v = videos.getJSONObject(j);
				String uuid = v.getString("video_uuid");
				if (v.getString("tag").matches("interview|movie_clip") && LocalServer.inCountry(v, cc) && casts(v, p.getString("mid")) && listed.add(uuid)) {
					items.put(LocalServer.feedItem(uuid, v.getString("title"), "{base}/videos/" + uuid, v.getString("description")));
				}
			}
		}
		return new JSONObject().put("items", items);
	}

	/** Whether the person is in the cast of the video's film. */
	private boolean casts(JSONObject video, String person) throws JSONException {
		JSONObject film = server.find("films", "guid", video.getString("film"));
		return film != null && film.getJSONArray("cast").toString().contains("\"" + person + "\"");
	}

	/** The providers' ids that the app's queries carry. */
	private static String provider(String uuid) {
		if (uuid == null) {
			return null;
		}
		switch (uuid) {
		case "62030ede-9d4a-11e2-bd27-0019b9eddb47":
			return "amazon";
		case "0b699316-0566-11e3-b335-0019b9eddb47":
			return "hbo";
		case "9a1916ee-06a7-11e3-9bda-0019b9eddb47":
			return "maxgo";
		case "9a5912c4-940c-11e3-8f53-0019b9eddb47":
			return "showtime";
		case "ac106b0e-d04d-11e1-ad73-0019b9eddb47":
			return "hulu";
		default:
			return uuid;
		}
	}

	/** Whether an item matches the query's genre (ids or titles, "|"-joined, "_" for spaces; "" for all), provider and free. */
	private boolean matches(JSONObject item, Map<String, String> q) throws JSONException {
		String genre = q.getOrDefault("genre", "");
		if (!genre.isEmpty()) {
			boolean any = false;
			for (String g : genre.toLowerCase(Locale.US).replace('_', ' ').split("\\|")) {
				JSONArray ids = item.getJSONArray("genres");
				for (int i = 0; i < ids.length(); i++) {
					String title = server.find("genres", "id", ids.getString(i)).getString("title").replace("Full Length ", "");
					any |= ids.getString(i).equals(g.trim()) || title.equalsIgnoreCase(g.trim());
				}
			}
			if (!any) {
				return false;
			}
		}
		String provider = provider(q.get("provider_uuid"));
		if (provider != null && !item.getJSONArray("providers").toString().contains("\"" + provider + "\"")) {
			return false;
		}
		boolean free = "true".equals(q.get("free")) || "free".equals(q.get("purchase_option"));
		return !free || item.getBoolean("free");
	}

	private List<JSONObject> films(Map<String, String> q, String cc) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : server.films(cc, null)) {
			if (matches(f, q)) {
				out.add(f);
			}
		}
		return out;
	}

	private List<JSONObject> shows(Map<String, String> q, String cc) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray shows = catalog.getJSONArray("shows");
		for (int i = 0; i < shows.length(); i++) {
			JSONObject s = shows.getJSONObject(i);
			if (LocalServer.inCountry(s, cc) && matches(s, q)) {
				out.add(s);
			}
		}
		return out;
	}

	interface Item {
		JSONObject of(JSONObject source) throws JSONException;
	}

	private static int offset(Map<String, String> q) {
		return q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0;
	}

	/**
	 * One page from the offset, ended by the paging marker: the next page's offset, or one past
	 * the total when this page is the last, and the total.
	 */
	private static JSONArray page(List<JSONObject> all, Map<String, String> q, int size, Item item) throws JSONException {
		int start = Math.min(offset(q), all.size());
		int end = Math.min(all.size(), start + size);
		JSONArray page = new JSONArray();
		for (JSONObject o : all.subList(start, end)) {
			page.put(item.of(o));
		}
		int next = end < all.size() ? end : all.size() + 1;
		return page.put(new JSONObject().put("next_page_key", end < all.size() ? String.valueOf(end) : "null")
				.put("next_offset", next).put("total", all.size()));
	}

	private JSONObject movieItem(JSONObject f) throws JSONException {
		return new JSONObject().put("guid", f.getString("guid")).put("title", f.getString("title") + " (" + f.getString("year") + ")")
				.put("link", "{base}/films/" + f.getString("guid")).put("thumbnail_url", LocalServer.thumbnail(f.getString("guid")));
	}

	private JSONObject showItem(JSONObject s) throws JSONException {
		return new JSONObject().put("mid", s.getString("mid")).put("title", s.getString("title")).put("tv_type", "tv_show")
				.put("link", "{base}/shows/" + s.getString("mid")).put("thumbnail_url", LocalServer.thumbnail(s.getString("mid")));
	}

	/** A show with its seasons and episodes. */
	private JSONObject show(JSONObject s) throws JSONException {
		if (s == null) {
			return null;
		}
		JSONArray seasons = new JSONArray(s.getJSONArray("seasons").toString());
		for (int i = 0; i < seasons.length(); i++) {
			JSONArray episodes = seasons.getJSONObject(i).getJSONArray("episodes");
			for (int j = 0; j < episodes.length(); j++) {
				episodes.getJSONObject(j).put("thumbnail_url", LocalServer.thumbnail(episodes.getJSONObject(j).getString("mid")));
			}
		}
		return new JSONObject().put("mid", s.getString("mid")).put("guid", s.getString("mid")).put("title", s.getString("title"))
				.put("description", s.getString("description")).put("thumbnail_url", LocalServer.thumbnail(s.getString("mid"))).put("seasons", seasons);
	}

	/** The detail of a film, person, show, season or episode, by its id. */
	private JSONObject details(String id) throws JSONException {
		JSONObject film = server.find("films", "guid", id);
		if (film != null) {
			JSONArray cast = new JSONArray();
			JSONArray mids = film.getJSONArray("cast");
			for (int i = 0; i < mids.length(); i++) {
				JSONObject p = server.find("people", "mid", mids.getString(i));
				cast.put(new JSONObject().put("actor", new JSONObject().put(p.getString("mid"), new JSONObject().put("name", p.getString("name")).put("has_image", "1"))));
			}
			return server.movieDetail(film).put("ovg_ci", 101).put("ovg_category", "movie").put("cast", cast);
		}
		JSONObject person = server.find("people", "mid", id);
		if (person != null) {
			JSONArray topics = new JSONArray();
			JSONArray films = catalog.getJSONArray("films");
			for (int i = 0; i < films.length(); i++) {
				JSONObject f = films.getJSONObject(i);
				if (f.getJSONArray("cast").toString().contains("\"" + id + "\"")) {
					topics.put(new JSONObject().put("mid", f.getString("guid")).put("title", f.getString("title")).put("ovg_ci", 101)
							.put("description", f.getString("description")).put("thumbnail_url", LocalServer.thumbnail(f.getString("guid"))));
				}
			}
			return new JSONObject().put("mid", id).put("title", person.getString("name")).put("description", person.getString("bio"))
					.put("thumbnail_url", LocalServer.thumbnail(id)).put("ovg_ci", 406).put("ovg_category", "celebrity").put("related_topics", topics);
		}
		JSONArray shows = catalog.getJSONArray("shows");
		for (int i = 0; i < shows.length(); i++) {
			JSONObject s = shows.getJSONObject(i);
			if (s.getString("mid").equals(id)) {
				return new JSONObject().put("mid", id).put("guid", id).put("title", s.getString("title")).put("description", s.getString("description"))
						.put("thumbnail_url", LocalServer.thumbnail(id)).put("ovg_ci", 85).put("ovg_category", "tv");
			}
			JSONArray seasons = s.getJSONArray("seasons");
			for (int j = 0; j < seasons.length(); j++) {
				JSONObject season = seasons.getJSONObject(j);
				if (season.getString("mid").equals(id)) {
					return new JSONObject().put("mid", id).put("guid", season.getString("guid")).put("title", season.getString("title"))
							.put("ovg_ci", 86).put("show_mid", s.getString("mid")).put("season_number", season.getInt("season_number"));
				}
				JSONArray episodes = season.getJSONArray("episodes");
				for (int k = 0; k < episodes.length(); k++) {
					JSONObject e = episodes.getJSONObject(k);
					if (e.getString("mid").equals(id)) {
						return new JSONObject().put("mid", id).put("guid", e.getString("guid")).put("title", e.getString("title"))
								.put("description", e.getString("description")).put("release_date", e.getString("air_date"))
								.put("show_mid", s.getString("mid")).put("season_mid", season.getString("mid"))
								.put("season_number", season.getInt("season_number")).put("episode_number", e.getInt("episode_number"));
					}
				}
			}
		}
		return null;
	}

	/** Where else the film or show can be watched, then its videos, then the end marker. */
	private JSONArray related(String guid, String cc) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject film = server.find("films", "guid", guid);
		JSONObject item = film != null ? film : server.find("shows", "mid", guid);
		if (item == null) {
			return out;
		}
		JSONArray affiliates = catalog.getJSONArray("affiliates");
		for (int i = 0; i < affiliates.length(); i++) {
			JSONObject a = affiliates.getJSONObject(i);
			if (a.getString("key").equals("free_full") == item.getBoolean("free")) {
				out.put(new JSONObject().put("deep_link_" + i, new JSONObject().put("affiliate_name", a.getString("name"))
						.put("key", a.getString("key")).put("link", a.getString("link") + guid).put("affiliate_icon", a.getString("icon"))));
			}
		}
		JSONArray videos = catalog.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			if (v.getString("film").equals(guid) && !v.getString("tag").equals("full_length") && LocalServer.inCountry(v, cc)) {
				out.put(videoItem(v));
			}
		}
		return out.put(new JSONObject().put("next_start_column", "null"));
	}

	private static JSONObject videoItem(JSONObject v) throws JSONException {
		return new JSONObject().put("title", v.getString("title")).put("video_uuid", v.getString("video_uuid"))
				.put("link", "{base}/videos/" + v.getString("video_uuid")).put("description", v.getString("description"))
				.put("video_type", v.getString("tag").equals("full_length") ? "full_length" : "trailer")
				.put("stored_thumbnails", new JSONObject().put("default", LocalServer.thumbnail(v.getString("video_uuid"))));
	}

	/** The playable video of a film, or of the episode whose guid is given. */
	private JSONArray videoUuid(String guid) throws JSONException {
		JSONObject film = server.find("films", "guid", guid);
		if (film != null) {
			return film.isNull("video_uuid") ? new JSONArray() : new JSONArray().put(new JSONObject().put("video_uuid", film.getString("video_uuid")));
		}
		JSONArray shows = catalog.getJSONArray("shows");
		for (int i = 0; i < shows.length(); i++) {
			for (Object season : iterate(shows.getJSONObject(i).getJSONArray("seasons"))) {
				for (Object e : iterate(((JSONObject) season).getJSONArray("episodes"))) {
					if (((JSONObject) e).getString("guid").equals(guid)) {
						return new JSONArray().put(new JSONObject().put("video_uuid", ((JSONObject) e).getString("video_uuid")));
					}
				}
			}
		}
		return new JSONArray();
	}

	private static List<Object> iterate(JSONArray array) throws JSONException {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.get(i));
		}
		return out;
	}

	/**
	 * Videos by tag, or by person: "person" for the clips of their films, "person_news" for the
	 * interviews, "related_person" for the trailers; paged by offset.
	 */
	private JSONArray videos(Map<String, String> q, String cc) throws JSONException {
		String tag = q.get("tag");
		String person = null;
		if (q.containsKey("person")) {
			person = q.get("person");
			tag = "movie_clip";
		} else if (q.containsKey("person_news")) {
			person = q.get("person_news");
			tag = "interview";
		} else if (q.containsKey("related_person")) {
			person = q.get("related_person");
			tag = "movie_trailer";
		} else if ("celebrity_news".equals(tag)) {
			tag = "interview";
		}
		if (person != null) {
			person = person.split(":")[0];
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		JSONArray videos = catalog.getJSONArray("videos");
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			if (v.getString("tag").equals(tag) && LocalServer.inCountry(v, cc) && (person == null || casts(v, person))) {
				all.add(v);
			}
		}
		JSONArray page = page(all, q, VIDEO_PAGE, Tablet::videoItem);
		JSONObject marker = page.getJSONObject(page.length() - 1);
		marker.put("next_start_column", marker.remove("next_page_key"));
		return page;
	}

	/** The web player's films: the featured feed, each film's description the page that plays it. */
	private JSONObject webPlayer(String cc) throws JSONException {
		JSONObject feed = server.feed(server.films(cc, "featured"));
		JSONArray items = feed.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			String guid = items.getJSONObject(i).getJSONObject("guid").getString("value");
			items.getJSONObject(i).put("description", "<video src=\"{base}/media/" + guid + ".mp4\" controls autoplay></video>");
		}
		return feed;
	}

	/** Films, people and shows whose name holds the query, a few at a time. */
	private JSONObject search(String query, int offset) throws JSONException {
		String needle = query.toLowerCase(Locale.US);
		List<JSONObject> hits = new ArrayList<JSONObject>();
		String[][] kinds = { { "films", "guid", "title", "movies", "movie" }, { "people", "mid", "name", "celebrity", "none" },
				{ "shows", "mid", "title", "tv", "tv" } };
		for (String[] kind : kinds) {
			JSONArray items = catalog.getJSONArray(kind[0]);
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				if (o.getString(kind[2]).toLowerCase(Locale.US).contains(needle)) {
					hits.add(new JSONObject().put("category", new JSONArray().put(kind[3])).put("title", o.getString(kind[2]))
							.put("mid", o.getString(kind[1])).put("description", o.optString("description", o.optString("bio")))
							.put("image", LocalServer.thumbnail(o.getString(kind[1]))).put("pcat", kind[4]));
				}
			}
		}
		return new JSONObject().put("data", new JSONArray(hits.subList(Math.min(offset, hits.size()), Math.min(hits.size(), offset + PAGE))));
	}

	/** YouTube's search: the videos whose title holds the query's words. */
	static JSONObject youTubeSearch(JSONObject catalog, String query) throws JSONException {
		JSONArray items = new JSONArray();
		JSONArray videos = catalog.getJSONArray("youtube");
		String needle = query.replace('+', ' ').replace("%20", " ").toLowerCase(Locale.US).trim();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			// Matches the whole lower-cased query as a single substring of each title, in catalog
			// order and with no cap. YouTube's search.list instead ranks results by relevance and
			// returns at most maxResults items per page (5 by default), with a nextPageToken that
			// this stub never gives.
			if (v.getString("title").toLowerCase(Locale.US).contains(needle)) {
				JSONObject picture = new JSONObject().put("url", LocalServer.thumbnail(v.getString("id")));
				// Each item carries only id.videoId and a snippet with the title and two
				// thumbnails, medium and default, which are the same picture. YouTube's items also
				// carry kind, etag, the channel fields and a high thumbnail, and its response adds
				// pageInfo around them.
				items.put(new JSONObject().put("id", new JSONObject().put("videoId", v.getString("id")))
						.put("snippet", new JSONObject().put("title", v.getString("title"))
								.put("thumbnails", new JSONObject().put("medium", picture).put("default", picture))));
			}
		}
		return new JSONObject().put("items", items);
	}
}
