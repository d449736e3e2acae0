/*
 * Stand-in (not the real services) for the station-list server and for Google's Places
 * autocomplete, Geocoding and Directions web APIs, on 127.0.0.1:443 with the self-signed
 * certificate in stubs/servers. The JVM reaches it under the real host names through the hosts
 * file beside it. Each answer is computed from the request and the data files in stubs/servers/data.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every Google-style request from a local gazetteer or straight-line interpolation,
 * ignoring any key parameter and putting no status field in the JSON, unlike the real web APIs,
 * which check the key and report a status.
 */
public class StandInServer {

    /** The data files that the server answers from; a test may point them elsewhere. */
    public static final String STATIONS = "standin.stations";
    public static final String GAZETTEER = "standin.gazetteer";

    private static final String DATA = System.getProperty("standin.data", "stubs/servers/data");
    private static final int STEPS = 3;

    /**
     * Starts the server once per JVM; the flag is a system property because Robolectric may load
     * this class in more than one class loader.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperty("standin.running") != null) {
            return;
        }
        char[] password = "standin".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/servers/keystore.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/gest/gasolineras.php", exchange -> {
            try {
                String file = System.getProperty(STATIONS, DATA + "/gasolineras.json");
                send(exchange, 200, new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            } catch (NoSuchFileException e) {
                send(exchange, 404, "{}");
            }
        });
        server.createContext("/maps/api/place/autocomplete/json", json(StandInServer::autocomplete));
        server.createContext("/maps/api/geocode/json", json(StandInServer::geocode));
        server.createContext("/maps/api/directions/json", json(StandInServer::directions));
        server.start();
        System.setProperty("standin.running", "true");
    }

    interface Answer {
        JSONObject answer(Map<String, String> query) throws IOException, JSONException;
    }

    private static HttpHandler json(Answer answer) {
        return exchange -> {
            try {
                send(exchange, 200, answer.answer(query(exchange)).toString());
            } catch (IOException | JSONException e) {
                // The real APIs usually report request problems as HTTP 200 with an error status;
                // this stub sends 500 and an empty object.
                send(exchange, 500, "{}");
            }
        };
    }

    /** Places whose main text contains the input, ignoring case. */
    static JSONObject autocomplete(Map<String, String> query) throws IOException, JSONException {
        // Matching is a plain substring test, so an empty input lists every gazetteer place, and
        // predictions carry no place_id, unlike real Autocomplete.
        String input = query.getOrDefault("input", "").toLowerCase();
        JSONArray predictions = new JSONArray();
        for (String[] place : gazetteer()) {
            if (place[0].toLowerCase().contains(input)) {
                predictions.put(new JSONObject()
                        .put("description", place[0] + ", " + place[1])
                        .put("structured_formatting", new JSONObject()
                                .put("main_text", place[0])
                                .put("secondary_text", place[1])));
            }
        }
        return new JSONObject().put("predictions", predictions);
    }

    /** The first place that the address names: it is the place's main text, or begins with it and a space. */
    static JSONObject geocode(Map<String, String> query) throws IOException, JSONException {
        // At most one result is returned and it lacks place_id and address_components, whereas the
        // real Geocoding API can return several matches with both.
        String address = query.getOrDefault("address", "").toLowerCase();
        JSONArray results = new JSONArray();
        for (String[] place : gazetteer()) {
            String main = place[0].toLowerCase();
            if (address.equals(main) || address.startsWith(main + " ")) {
                results.put(new JSONObject()
                        .put("formatted_address", place[0] + ", " + place[1])
                        .put("geometry", new JSONObject().put("location", new JSONObject()
                                .put("lat", Double.parseDouble(place[2]))
                                .put("lng", Double.parseDouble(place[3])))));
                break;
            }
        }
        return new JSONObject().put("results", results);
    }

    /** One route of one leg whose steps follow the straight line between the two ends. */
    static JSONObject directions(Map<String, String> query) throws JSONException {
        JSONArray routes = new JSONArray();
        // Only "lat,lng" text is accepted here, while the real Directions API also resolves place
        // names; the steps also lack the distance, duration and instructions that real steps
        // carry.
        double[] from = point(query.get("origin"));
        double[] to = point(query.get("destination"));
        if (from != null && to != null) {
            JSONArray steps = new JSONArray();
            for (int i = 0; i < STEPS; i++) {
                double[] start = along(from, to, (double) i / STEPS);
                double[] end = along(from, to, (double) (i + 1) / STEPS);
                steps.put(new JSONObject().put("polyline", new JSONObject().put("points", encode(start, end))));
            }
            routes.put(new JSONObject().put("legs", new JSONArray().put(new JSONObject().put("steps", steps))));
        }
        return new JSONObject().put("routes", routes);
    }

    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            double[] point = {Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
            return parts.length == 2 && Double.isFinite(point[0]) && Double.isFinite(point[1]) ? point : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double[] along(double[] from, double[] to, double t) {
        return new double[]{from[0] + (to[0] - from[0]) * t, from[1] + (to[1] - from[1]) * t};
    }

    /** Google's encoded-polyline format: zigzag deltas in 1e-5 degrees, in 5-bit chunks offset by 63. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    /** Each line: main text, secondary text, latitude, longitude, separated by tabs. */
    private static List<String[]> gazetteer() throws IOException {
        List<String[]> places = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty(GAZETTEER, DATA + "/gazetteer.tsv")), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                places.add(line.split("\t"));
            }
        }
        return places;
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
