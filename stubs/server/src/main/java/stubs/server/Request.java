// Stand-in for the app's backend server (its real server can't be had), written for the tests
// and the README's run command. Wraps one HTTP exchange: query, JSON body, Bearer check, replies.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpExchange ex;
    private final Store store;
    private final String path;
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, java.util.List<String>> queries = new HashMap<>();

    Request(HttpExchange ex, Store store, String path) {
        this.ex = ex;
        this.store = store;
        this.path = path;
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(decode(k), decode(v));
                queries.computeIfAbsent(decode(k), x -> new java.util.ArrayList<>()).add(decode(v));
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String method() { return ex.getRequestMethod(); }

    /** Path below /api/&lt;area&gt;/, without leading or trailing slash ("" for the area root). */
    public String path() { return path; }

    /** "METHOD path", e.g. "POST login-app2". */
    public String route() { return method() + " " + path; }

    public String query(String name) { return query.get(name); }

    /** Every value of a repeated query parameter (ids=3&amp;ids=7), in order. */
    public java.util.List<String> queries(String name) { return queries.getOrDefault(name, java.util.List.of()); }

    /** The JSON body as an object; an empty body gives an empty object. */
    public JsonObject json() throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (text.isBlank()) return new JsonObject();
        JsonElement e = GSON.fromJson(text, JsonElement.class);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The raw request body (e.g. a multipart upload). */
    public byte[] bytes() throws IOException { return ex.getRequestBody().readAllBytes(); }

    public String header(String name) { return ex.getRequestHeaders().getFirst(name); }

    /** Reply with raw bytes of the given content type. */
    public void bytes(int code, String type, byte[] body) throws IOException { send(code, type, body); }

    /** A string member of a body, or null when missing, null or blank. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return null;
        String s = e.getAsString();
        return s.isBlank() ? null : s;
    }

    /** The user of the Authorization token ("Bearer &lt;token&gt;" or the raw token), or null. */
    public Store.User user() {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null) return null;
        h = h.trim();
        if (h.regionMatches(true, 0, "Bearer ", 0, 7)) h = h.substring(7).trim();
        return store.userByToken(h);
    }

    /** The token's user; without one replies 401 and returns null. */
    public Store.User requireUser() throws IOException {
        Store.User u = user();
        if (u == null) text(401, "Token inválido ou ausente");
        return u;
    }

    public void json(int code, Object body) throws IOException {
        send(code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    /** Plain-text reply: the app shows a 400's body as it is ("Validação" alert). */
    public void text(int code, String message) throws IOException {
        send(code, "text/plain; charset=utf-8", message);
    }

    public void empty(int code) throws IOException {
        ex.sendResponseHeaders(code, -1);
    }

    public void notFound() throws IOException {
        text(404, "Não encontrado: " + route());
    }

    private void send(int code, String type, String body) throws IOException {
        send(code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private void send(int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }
}
