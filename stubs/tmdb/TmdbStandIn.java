/*
 * Stand-in for TMDB's web API (api.themoviedb.org/3), which these machines can't reach. It answers
 * the app's requests from a catalogue JSON file on the JDK's HTTP server, under /3/ on 127.0.0.1:
 * tv/popular, tv/top_rated, tv/on_the_air, search/tv, discover/movie and tv/{id} with its credits,
 * images and videos. Start it with: TmdbStandIn PORT [CATALOGUE], then point the app's system
 * property tmdb.api at base().
 */
package tmdb;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmdbStandIn {

    static final String[] LISTED = {"id", "name", "title", "overview", "poster_path", "vote_average", "popularity"};
    static final String[] DETAILS = {"id", "name", "overview", "poster_path", "vote_average", "popularity",
            "number_of_seasons", "episode_run_time", "genres", "networks"};

    final JSONObject catalogue;
    final HttpServer server;

    public TmdbStandIn(int port, String catalogueFile) throws IOException, JSONException {
        catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(catalogueFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/3/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/3/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String query = "";
        String raw = exchange.getRequestURI().getRawQuery();
        // Only the query parameter is read, so api_key is ignored and any key is answered. TMDB
        // itself answers 401 when the key is missing or invalid.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            if (pair.startsWith("query=")) query = URLDecoder.decode(pair.substring(6), "UTF-8");
        }
        String body;
        try {
            body = answer(exchange.getRequestURI().getPath().substring(3), query);
        } catch (JSONException e) {
            body = null;
        }
        byte[] bytes = (body == null ? "{\"status_code\":34}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String path, String query) throws JSONException {
        JSONArray shows = catalogue.getJSONArray("tv");
        switch (path) {
            case "tv/popular": return list(shows, "popularity", false, null);
            case "tv/top_rated": return list(shows, "vote_average", false, null);
            case "tv/on_the_air": return list(shows, "popularity", true, null);
            case "search/tv": return list(shows, "popularity", false, query.toLowerCase(Locale.ROOT));
            case "discover/movie": return list(catalogue.getJSONArray("movies"), "popularity", false, null);
        }
        String[] parts = path.split("/");
        if (parts.length < 2 || parts.length > 3 || !parts[0].equals("tv")) return null;
        for (int i = 0; i < shows.length(); i++) {
            JSONObject show = shows.getJSONObject(i);
            if (!show.getString("id").equals(parts[1])) continue;
            if (parts.length == 2) return new JSONObject(show, DETAILS).toString();
            JSONObject answer = new JSONObject().put("id", show.get("id"));
            switch (parts[2]) {
                case "credits": return answer.put("cast", show.getJSONArray("cast")).toString();
                case "images": return answer.put("backdrops", show.getJSONArray("backdrops")).toString();
                case "videos": return answer.put("results", show.getJSONArray("videos")).toString();
            }
        }
        return null;
    }

    /** A list in TMDB's shape, highest sortKey first, at most 20: the on-air ones or the names holding search. */
    static String list(JSONArray all, final String sortKey, boolean onAir, String search) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (onAir && !item.optBoolean("on_air")) continue;
            if (search != null && (search.isEmpty() || !item.getString("name").toLowerCase(Locale.ROOT).contains(search))) continue;
            found.add(item);
        }
        found.sort(Comparator.comparingDouble((JSONObject item) -> item.optDouble(sortKey)).reversed());
        JSONArray results = new JSONArray();
        // Only the first 20 are returned, and no page parameter is read, so a later page can't be
        // asked for as it can on TMDB.
        for (JSONObject item : found.subList(0, Math.min(20, found.size()))) {
            results.put(new JSONObject(item, LISTED));
        }
        return new JSONObject().put("page", 1).put("results", results).put("total_results", found.size()).toString();
    }

    public static void main(String[] args) throws Exception {
        TmdbStandIn standIn = new TmdbStandIn(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/tmdb-catalogue.json");
        System.out.println("TMDB stand-in at " + standIn.base());
    }
}
