/*
 * Stand-in for two Google web services that can't be reached here: the Places nearby search
 * (/maps/api/place/nearbysearch/json) and the YouTube Data search (/youtube/v3/search). It answers
 * from the data files beside it (places.tsv, videos.tsv) and from each request, and serves the
 * thumbnail images that its answers name (/thumbnails/<videoId>.png, all thumbnail.png).
 *
 * Start it from the project's root:  java stubs/google-apis/GoogleApisStandIn.java PORT
 * (PORT 0 takes a free port; the first line printed gives the address).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleApisStandIn {

    /** The Places service gives at most this many results a page. */
    private static final int PLACES_PAGE_SIZE = 20;

    public static void main(String[] args) throws IOException {
        Path dir = Paths.get(args.length > 1 ? args[1] : "stubs/google-apis");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/maps/api/place/nearbysearch/json", exchange -> nearbySearch(exchange, dir));
        server.createContext("/youtube/v3/search", exchange -> youtubeSearch(exchange, dir));
        server.createContext("/thumbnails/", exchange -> thumbnail(exchange, dir));
        server.start();
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Places of the asked type (and name word), nearest to the asked location first.
     */
    private static void nearbySearch(HttpExchange exchange, Path dir) throws IOException {
        Map<String, String> query = query(exchange);
        // Only the key's presence is checked, here and in youtubeSearch; the real services also
        // reject keys that are not valid.
        if (query.get("key") == null) {
            reply(exchange, 200, "{\"error_message\":\"This request has no API key.\",\"html_attributions\":[],\"results\":[],\"status\":\"REQUEST_DENIED\"}");
            return;
        }
        String[] location = query.getOrDefault("location", "").split(",");
        if (location.length != 2) {
            reply(exchange, 200, "{\"error_message\":\"Invalid request. Missing the 'location' parameter.\",\"html_attributions\":[],\"results\":[],\"status\":\"INVALID_REQUEST\"}");
            return;
        }
        double latitude = Double.parseDouble(location[0]);
        double longitude = Double.parseDouble(location[1]);
        String type = query.get("type");
        String name = query.get("name");

        List<String[]> places = new ArrayList<>();
        for (String[] place : rows(dir.resolve("places.tsv"))) {
            if ((type == null || List.of(place[3].split(",")).contains(type))
                    && (name == null || place[1].toLowerCase(Locale.ROOT).contains(name.toLowerCase(Locale.ROOT)))) {
                places.add(place);
            }
        }
        // Results always come nearest first, and radius and rankby are never read; the real nearby
        // search ranks by prominence unless rankby=distance is given, and requires radius when it
        // is not.
        places.sort(Comparator.comparingDouble(place -> distance(latitude, longitude, Double.parseDouble(place[4]), Double.parseDouble(place[5]))));

        StringBuilder results = new StringBuilder();
        // Only a first page is served, with no next_page_token, so matches past 20 are dropped;
        // the real service hands out further pages through that token.
        for (String[] place : places.subList(0, Math.min(PLACES_PAGE_SIZE, places.size()))) {
            results.append(results.length() == 0 ? "" : ",")
                    .append("{\"geometry\":{\"location\":{\"lat\":").append(place[4]).append(",\"lng\":").append(place[5]).append("}}")
                    .append(",\"name\":").append(json(place[1]))
                    .append(",\"place_id\":").append(json(place[0]))
                    .append(",\"types\":[\"").append(place[3].replace(",", "\",\"")).append("\"]")
                    .append(",\"vicinity\":").append(json(place[2])).append("}");
        }
        reply(exchange, 200, "{\"html_attributions\":[],\"results\":[" + results + "],\"status\":\"" + (places.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}");
    }

    /**
     * The asked channel's videos, as many as maxResults (5 when not given).
     */
    private static void youtubeSearch(HttpExchange exchange, Path dir) throws IOException {
        Map<String, String> query = query(exchange);
        if (query.get("key") == null) {
            reply(exchange, 403, "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\",\"status\":\"PERMISSION_DENIED\"}}");
            return;
        }
        // maxResults is not capped here, while the real search accepts 0 to 50; the required part
        // parameter and order are not read, and matches come in file order rather than by
        // relevance.
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        String thumbnails = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/thumbnails/";

        StringBuilder items = new StringBuilder();
        int count = 0;
        for (String[] video : rows(dir.resolve("videos.tsv"))) {
            if (video[0].equals(query.get("channelId")) && count++ < maxResults) {
                items.append(items.length() == 0 ? "" : ",")
                        .append("{\"kind\":\"youtube#searchResult\",\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(json(video[1])).append("}")
                        .append(",\"snippet\":{\"channelId\":").append(json(video[0])).append(",\"title\":").append(json(video[2]))
                        .append(",\"thumbnails\":{\"high\":{\"url\":").append(json(thumbnails + video[1] + ".png"))
                        .append(",\"width\":480,\"height\":360}}}}");
            }
        }
        reply(exchange, 200, "{\"kind\":\"youtube#searchListResponse\",\"pageInfo\":{\"totalResults\":" + count
                + ",\"resultsPerPage\":" + maxResults + "},\"items\":[" + items + "]}");
    }

    private static void thumbnail(HttpExchange exchange, Path dir) throws IOException {
        String videoId = exchange.getRequestURI().getPath().replaceFirst("^/thumbnails/(.*)\\.png$", "$1");
        for (String[] video : rows(dir.resolve("videos.tsv"))) {
            if (video[1].equals(videoId)) {
                byte[] image = Files.readAllBytes(dir.resolve("thumbnail.png"));
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, image.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(image);
                }
                return;
            }
        }
        reply(exchange, 404, "{\"error\":\"no such thumbnail\"}");
    }

    /**
     * The data file's rows, split at tabs; lines starting with # are left out.
     */
    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /**
     * Great-circle distance in metres.
     */
    private static double distance(double latitude1, double longitude1, double latitude2, double longitude2) {
        double dLatitude = Math.toRadians(latitude2 - latitude1);
        double dLongitude = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(dLatitude / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
