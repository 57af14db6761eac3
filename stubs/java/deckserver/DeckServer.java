/*
 * Stand-in for the online deck server, which no longer exists: a small HTTP server on the JDK's
 * own com.sun.net.httpserver that serves the deck API from the deck files in a folder (one JSON
 * file a deck: name, code, description, rating, calls and responses).
 *
 *   GET /v1/decks?direction=asc      every deck, by name
 *   GET /v1/decks?search=TERM        the decks whose name or code contains TERM, any case
 *   GET /v1/decks/CODE               one deck; 404 when the code is unknown
 *   GET /v1/decks/CODE/cards         the deck's calls and responses
 */
package deckserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class DeckServer {
    private final HttpServer server;
    // Decks by name, each with its cards.
    private final Map<String, JSONObject> decks = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Reads every deck file of the folder and serves them on the loopback address; port 0 takes
     * a free port.
     */
    public DeckServer(File deckFolder, int port) throws IOException, JSONException {
        File[] files = deckFolder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            JSONObject deck = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            decks.put(deck.getString("name"), deck);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/decks", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (JSONException e) {
                    reply(exchange, 500, "{}");
                }
            }
        });
        server.start();
    }

    /** The address to give the app as its api.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        String[] path = exchange.getRequestURI().getPath().substring("/v1/decks".length()).split("/");
        if (path.length <= 1) {
            String query = exchange.getRequestURI().getRawQuery();
            String term = query != null && query.startsWith("search=")
                    ? URLDecoder.decode(query.substring(7), "UTF-8").toLowerCase(Locale.ROOT) : "";
            JSONArray data = new JSONArray();
            for (JSONObject deck : decks.values()) {
                if (deck.getString("name").toLowerCase(Locale.ROOT).contains(term)
                        || deck.getString("code").toLowerCase(Locale.ROOT).contains(term)) {
                    data.put(listing(deck));
                }
            }
            reply(exchange, 200, new JSONObject().put("results", new JSONObject().put("data", data)).toString());
            return;
        }
        JSONObject deck = null;
        for (JSONObject candidate : decks.values()) {
            if (candidate.getString("code").equalsIgnoreCase(path[1])) {
                deck = candidate;
            }
        }
        if (deck == null || path.length > 3 || (path.length == 3 && !path[2].equals("cards"))) {
            reply(exchange, 404, "{}");
        } else if (path.length == 3) {
            reply(exchange, 200, new JSONObject().put("calls", deck.getJSONArray("calls"))
                    .put("responses", deck.getJSONArray("responses")).toString());
        } else {
            reply(exchange, 200, listing(deck).toString());
        }
    }

    /** A deck as the API lists it: its details, with its cards counted. */
    private static JSONObject listing(JSONObject deck) throws JSONException {
        return new JSONObject()
                .put("name", deck.getString("name"))
                .put("code", deck.getString("code"))
                .put("description", deck.getString("description"))
                .put("rating", deck.getDouble("rating"))
                .put("call_count", deck.getJSONArray("calls").length())
                .put("response_count", deck.getJSONArray("responses").length());
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
