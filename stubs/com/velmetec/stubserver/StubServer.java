// Stands in for the Eagle Eye back-end server (WS_LINK_SERVER, its image/document file URLs and the
// Pusher service behind InitPusher): starts the REST side on 127.0.0.1:<httpPort> (base path /api,
// files under /files) and the Pusher-protocol websocket on 127.0.0.1:<wsPort>. State is in memory,
// loaded fresh from data.json on each start.
package com.velmetec.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** Handler of one route. */
    interface Handler {
        Object on(Req r) throws Exception;
    }

    /** An answer other than 200/201: {"message": ...} with this status. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: path groups, query (and form or multipart text fields), JSON body, files. */
    static final class Req {
        String[] g;
        final Map<String, String> q = new HashMap<>();
        JsonObject body = new JsonObject();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        int status = 200;
        JsonObject me;
    }

    private static StubServer running;
    private final List<Object[]> routes = new ArrayList<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    final PusherSocket ws;
    final Backend api;
    final String base;

    private StubServer(int httpPort, int wsPort) throws Exception {
        base = "http://127.0.0.1:" + httpPort;
        ws = new PusherSocket(wsPort, "eagleeye");
        api = new Backend(this, readData());
        api.routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        ws.start();
        while (ws.failure == null && ws.accepting.getCount() > 0) { // it binds on its own thread: wait until it accepts
            try (Socket probe = new Socket("127.0.0.1", wsPort)) {
                ws.accepting.await(100, TimeUnit.MILLISECONDS);
            } catch (IOException e) {
                Thread.sleep(20);
            }
        }
        if (ws.failure != null) {
            http.stop(0);
            pool.shutdown();
            throw ws.failure;
        }
    }

    /** Starts a fresh server on 18080/18081 (stopping one this class started before). */
    public static StubServer start() {
        return start(18080, 18081);
    }

    public static synchronized StubServer start(int httpPort, int wsPort) {
        if (running != null) {
            running.stop();
        }
        try {
            running = new StubServer(httpPort, wsPort);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        return running;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
        try {
            ws.shutdown();
        } catch (Exception e) {
            throw new IllegalStateException("websocket did not stop", e);
        }
        synchronized (StubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Changes a user's level in an organisation and tells the user (update_level_user). */
    public void setLevel(long userId, long organizationId, String level) {
        synchronized (api) {
            api.setLevel(userId, organizationId, level);
        }
    }

    /** Arguments: [httpPort [wsPort]]. */
    public static void main(String[] args) {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080, wsPort = args.length > 1 ? Integer.parseInt(args[1]) : 18081;
        start(httpPort, wsPort);
        System.out.println("REST on http://127.0.0.1:" + httpPort + "/api, Pusher websocket on ws://127.0.0.1:" + wsPort + "/app/eagleeye");
    }

    private static JsonObject readData() throws Exception {
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            byte[] b = in != null ? in.readAllBytes()
                    : Files.readAllBytes(new File("stubs/com/velmetec/stubserver/data.json").toPath());
            return JsonParser.parseString(new String(b, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Registers a route; {x} in the path matches one segment. */
    void route(String method, String path, boolean auth, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), auth, h});
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/") && "GET".equals(ex.getRequestMethod())) {
                byte[] b;
                synchronized (api) {
                    b = api.files.get(path.substring(1));
                }
                if (b == null) {
                    throw new Fail(404, "File not found");
                }
                String type = URLConnection.guessContentTypeFromName(path);
                ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
                send(ex, 200, b);
                return;
            }
            Req r = read(ex);
            for (Object[] rt : routes) {
                Matcher m = ((Pattern) rt[1]).matcher(path);
                if (rt[0].equals(ex.getRequestMethod()) && m.matches()) {
                    r.g = new String[m.groupCount()];
                    for (int i = 0; i < r.g.length; i++) {
                        r.g[i] = decode(m.group(i + 1));
                    }
                    Object out;
                    synchronized (api) {
                        if ((Boolean) rt[2]) {
                            r.me = api.auth(r.q.get("userid"), r.q.get("token"));
                        }
                        out = ((Handler) rt[3]).on(r);
                    }
                    json(ex, r.status, out.toString());
                    return;
                }
            }
            throw new Fail(404, "No such endpoint: " + ex.getRequestMethod() + " " + path);
        } catch (Fail f) {
            json(ex, f.code, Backend.o("message", f.getMessage()).toString());
        } catch (Exception e) {
            json(ex, 500, Backend.o("message", "Server error: " + e).toString());
        }
    }

    private static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        query(ex.getRequestURI().getRawQuery(), r.q);
        byte[] b = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(b, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else {
            String text = new String(b, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    JsonReader reader = new JsonReader(new StringReader(text));
                    reader.setLenient(true);
                    r.body = JsonParser.parseReader(reader).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new Fail(400, "Wrong input format");
                }
            } else {
                query(text, r.q); // a form body (the Pusher auth call)
            }
        }
        return r;
    }

    private static void query(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                into.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        }
    }

    /** %XX decoding only: the app sends '+' and other characters raw. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int i = indexOf(b, d, 0);
        while (i >= 0) {
            int start = i + d.length;
            int next = indexOf(b, d, start);
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) {
                break;
            }
            String h = new String(b, start, head - start, StandardCharsets.UTF_8);
            String name = h.replaceAll("(?s).*(?<![a-z])name=\"([^\"]*)\".*", "$1");
            byte[] value = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            if (h.contains("filename=\"")) {
                r.files.put(name, value);
                r.fileNames.put(name, h.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
            } else {
                r.q.put(name, new String(value, StandardCharsets.UTF_8));
            }
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int i = from; i <= b.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) {
                if (b[i + j] != p[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void json(HttpExchange ex, int code, String body) {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] b) {
        try {
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
        } catch (Exception ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }
}
