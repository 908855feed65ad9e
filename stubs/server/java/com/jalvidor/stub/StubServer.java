/*
 * Stand-in for the learning platform's server, which can't be had here: a small HTTP server on
 * this machine (the JDK's com.sun.net.httpserver) that answers the endpoints the app calls from an
 * in-memory store seeded from stubs/server/data/*.json. Every answer is computed from the store and
 * the request; the routes live in the *Routes classes beside this file.
 */
package com.jalvidor.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** One request as the routes see it. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> vars = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public String body = "";
        /** The signed-in user that the request's ticket names, or null. */
        public JsonObject user;

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        public String q(String name, String def) {
            String v = query.get(name);
            return v == null ? def : v;
        }

        public int qInt(String name, int def) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    /** A refusal: the status and the server's code and message. */
    public static class Refusal extends RuntimeException {
        final int status;
        final int code;

        public Refusal(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Thrown by a route whose store has no such item: the next matching route answers. */
    public static class Pass extends RuntimeException {
    }

    /** Computes a reply (turned into JSON) from the store and the request. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    private static class Route {
        String method;
        Pattern pattern;
        List<String> names = new ArrayList<>();
        Handler handler;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    /** The store: each data file's top-level members, changed in place by the routes. */
    public JsonObject store = new JsonObject();
    /** Every request received, in order, for the tests to read. */
    public final List<Request> received = new CopyOnWriteArrayList<>();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        reset();
        AccountRoutes.register(this);
        HomeRoutes.register(this);
        HomeTabRoutes.register(this);
        SpeechRoutes.register(this);
        LiveRoutes.register(this);
        ExamRoutes.register(this);
        SearchRoutes.register(this);
        RecommendRoutes.register(this);
        TrainingRoutes.register(this);
        PlayerRoutes.register(this);
        FaceRoutes.register(this);
        CourseRoutes.register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the store from the data files and forgets the requests. */
    public synchronized void reset() throws IOException {
        JsonObject s = new JsonObject();
        File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            java.util.Arrays.sort(files);
            for (File f : files) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                    // a list that several files seed is the items of all of them
                    if (s.has(e.getKey()) && s.get(e.getKey()).isJsonArray() && e.getValue().isJsonArray()) {
                        s.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                    } else {
                        s.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        store = s;
        received.clear();
    }

    public JsonArray list(String name) {
        if (!store.has(name)) {
            store.add(name, new JsonArray());
        }
        return store.getAsJsonArray(name);
    }

    /** The first item of a stored list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Items index*size .. of a list (index from 0). */
    public static JsonArray page(JsonArray all, int index, int size) {
        JsonArray out = new JsonArray();
        for (int i = index * size; i < all.size() && i < (index + 1) * size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    /** Registers a route; {name} in the pattern matches one path segment. */
    public void route(String method, String pattern, Handler handler) {
        Route r = new Route();
        r.method = method;
        Matcher m = Pattern.compile("\\{([^}]+)}").matcher(pattern);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(pattern.substring(last, m.start()))).append("([^/]+)");
            r.names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(pattern.substring(last)));
        r.pattern = Pattern.compile(regex.toString());
        r.handler = handler;
        routes.add(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        Request req = new Request();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                req.query.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        for (String h : ex.getRequestHeaders().keySet()) {
            req.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
        }
        try (InputStream in = ex.getRequestBody()) {
            req.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        received.add(req);
        int status = 200;
        String reply;
        byte[] file = null;
        String type = "application/json; charset=utf-8";
        try {
            Object out = null;
            boolean found = false;
            synchronized (this) {
                req.user = find("users", "ticket", String.valueOf(req.headers.get("ticket")));
                for (Route r : routes) {
                    Matcher m = r.pattern.matcher(req.path);
                    if (r.method.equals(req.method) && m.matches()) {
                        for (int i = 0; i < r.names.size(); i++) {
                            req.vars.put(r.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                        }
                        try {
                            out = r.handler.handle(req);
                        } catch (Pass pass) {
                            continue;
                        }
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                throw new Refusal(404, 404, "no route " + req.method + " " + req.path);
            }
            if (out instanceof byte[]) {                 // a file's bytes
                type = "application/octet-stream";
                file = (byte[]) out;
                reply = "";
            } else if (out instanceof String && ((String) out).startsWith("<")) {
                type = "text/html; charset=utf-8";
                reply = (String) out;
            } else {
                reply = out == null ? "" : GSON.toJson(out);
            }
        } catch (Refusal r) {
            status = r.status;
            JsonObject err = new JsonObject();
            err.addProperty("code", r.code);
            err.addProperty("message", r.getMessage());
            reply = err.toString();
        } catch (Exception e) {
            status = 500;
            JsonObject err = new JsonObject();
            err.addProperty("code", 500);
            err.addProperty("message", String.valueOf(e));
            reply = err.toString();
        }
        byte[] bytes = file != null ? file : reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** The signed-in user, or a 401 refusal. */
    public static JsonObject user(Request req) {
        if (req.user == null) {
            throw new Refusal(401, 401, "未登录");
        }
        return req.user;
    }
}
