// Stand-in for the Instagram Graph API (https://graph.instagram.com): GET /me/media answers the account's
// media, read at start from a JSON file (an array of posts in Graph API shape), after checking the access token.
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * GET /me/media (or /vNN.N/me/media) with access_token, fields (top level and one level of
 * {@code children{...}}), limit (default 25) and after (cursor from paging).
 */
public class InstagramStandIn implements HttpHandler {

	private final String accessToken;
	private final List<Map<String, Object>> media;

	public InstagramStandIn(String accessToken, Path mediaFile) throws IOException {
		this.accessToken = accessToken;
		this.media = HttpsStandIns.JSON.readValue(mediaFile.toFile(), new TypeReference<List<Map<String, Object>>>() {
		});
	}

	/** The posts as read from the media file. */
	public List<Map<String, Object>> getMedia() {
		return media;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String path = ex.getRequestURI().getPath().replaceFirst("^/v\\d+(\\.\\d+)?/", "/").replaceAll("/+$", "");
		if (!path.equals("/me/media") || !ex.getRequestMethod().equals("GET")) {
			HttpsStandIns.sendJson(ex, 400, error("Unknown path components: " + path, 2500));
			return;
		}
		String token = q.get("access_token");
		if (token == null || token.isEmpty()) {
			HttpsStandIns.sendJson(ex, 400,
					error("An active access token must be used to query information about the current user.", 2500));
			return;
		}
		if (!token.equals(accessToken)) {
			HttpsStandIns.sendJson(ex, 400, error("Invalid OAuth access token - Cannot parse access token", 190));
			return;
		}
		int limit = 25;
		if (q.containsKey("limit")) {
			try {
				limit = Math.max(1, Math.min(100, Integer.parseInt(q.get("limit"))));
			} catch (NumberFormatException e) {
				HttpsStandIns.sendJson(ex, 400, error("(#100) Param limit must be a number", 100));
				return;
			}
		}
		int from = 0;
		if (q.containsKey("after")) {
			from = indexAfter(q.get("after"));
		}
		Map<String, String> fields = fields(q.getOrDefault("fields", "id"));
		List<Object> data = new ArrayList<>();
		int to = Math.min(media.size(), from + limit);
		for (int i = from; i < to; i++) {
			data.add(select(media.get(i), fields));
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("data", data);
		if (!data.isEmpty()) {
			Map<String, Object> cursors = new LinkedHashMap<>();
			cursors.put("before", cursor(media.get(from)));
			cursors.put("after", cursor(media.get(to - 1)));
			Map<String, Object> paging = new LinkedHashMap<>();
			paging.put("cursors", cursors);
			if (to < media.size()) {
				paging.put("next", "https://graph.instagram.com/me/media?" + ex.getRequestURI().getRawQuery()
						.replaceAll("(^|&)after=[^&]*", "") + "&after=" + cursors.get("after"));
			}
			body.put("paging", paging);
		}
		HttpsStandIns.sendJson(ex, 200, body);
	}

	/** Keeps id and the asked fields; for "children{a,b}" the children keep id, a and b. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> select(Map<String, Object> post, Map<String, String> fields) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("id", post.get("id"));
		for (Map.Entry<String, String> f : fields.entrySet()) {
			Object v = post.get(f.getKey());
			if (v == null) {
				continue;
			}
			if (f.getKey().equals("children") && v instanceof Map<?, ?> children
					&& children.get("data") instanceof List<?> list) {
				Map<String, String> sub = fields(f.getValue() == null ? "id" : f.getValue());
				List<Object> kids = new ArrayList<>();
				for (Object child : list) {
					kids.add(select((Map<String, Object>) child, sub));
				}
				v = Map.of("data", kids);
			}
			out.put(f.getKey(), v);
		}
		return out;
	}

	/** "a,b,c{x,y}" to {a=null, b=null, c="x,y"}; modifiers like ".limit(5)" are ignored. */
	private static Map<String, String> fields(String spec) {
		Map<String, String> out = new LinkedHashMap<>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i <= spec.length(); i++) {
			char c = i < spec.length() ? spec.charAt(i) : ',';
			if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			} else if (c == ',' && depth == 0) {
				String item = spec.substring(start, i).trim();
				start = i + 1;
				int brace = item.indexOf('{');
				String name = (brace < 0 ? item : item.substring(0, brace)).replaceFirst("\\..*$", "").trim();
				String sub = brace < 0 || !item.endsWith("}") ? null : item.substring(brace + 1, item.length() - 1);
				if (!name.isEmpty()) {
					out.put(name, sub);
				}
			}
		}
		return out;
	}

	private static String cursor(Map<String, Object> post) {
		return Base64.getUrlEncoder().withoutPadding()
				.encodeToString(String.valueOf(post.get("id")).getBytes(StandardCharsets.UTF_8));
	}

	private int indexAfter(String cursor) {
		for (int i = 0; i < media.size(); i++) {
			if (cursor(media.get(i)).equals(cursor)) {
				return i + 1;
			}
		}
		return media.size();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			q.putIfAbsent(k, v);
		}
		return q;
	}

	private static Map<String, Object> error(String message, int code) {
		Map<String, Object> err = new LinkedHashMap<>();
		err.put("message", message);
		err.put("type", "OAuthException");
		err.put("code", code);
		err.put("fbtrace_id", HttpsStandIns.randomAlnum(23));
		return Map.of("error", err);
	}
}
