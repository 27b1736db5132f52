// Stand-in for the Instagram Graph API (https://graph.instagram.com): GET /me/media answers the account's
// media, read at start from a JSON file (an array of posts in Graph API shape), after checking the access token.
package standin;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * GET /me/media?access_token=...: {"data": [every post of the media file]}; a missing or wrong token gets
 * the Graph API's OAuthException error JSON with HTTP 400.
 */
public class InstagramStandIn implements HttpHandler {

	private final String accessToken;
	private final List<Map<String, Object>> media;

	public InstagramStandIn(String accessToken, Path mediaFile) throws IOException {
		this.accessToken = accessToken;
		this.media = HttpsStandIns.JSON.readValue(mediaFile.toFile(), new TypeReference<List<Map<String, Object>>>() {
		});
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (!path.equals("/me/media") || !ex.getRequestMethod().equals("GET")) {
			HttpsStandIns.sendJson(ex, 400, error("Unknown path components: " + path, 2500));
		} else if (!accessToken.equals(accessToken(ex.getRequestURI().getRawQuery()))) {
			HttpsStandIns.sendJson(ex, 400, error("Invalid OAuth access token - Cannot parse access token", 190));
		} else {
			HttpsStandIns.sendJson(ex, 200, Map.of("data", media));
		}
	}

	private static String accessToken(String rawQuery) {
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			if (pair.startsWith("access_token=")) {
				return URLDecoder.decode(pair.substring("access_token=".length()), StandardCharsets.UTF_8);
			}
		}
		return null;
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
