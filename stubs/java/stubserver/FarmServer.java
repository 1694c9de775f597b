// Part of the stand-in for the farm's backend server: HTTP transport, sessions by
// cookie, dispatch of /phone/* calls to the handler classes, static pages and images, and main.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class FarmServer {
    /** One call's params, signed-in user and Host header. */
    public static class Req {
        public final Map<String, String> params; public final Farm.User user; public final String host, token;
        Req(Map<String, String> params, Farm.User user, String host, String token) { this.params = params; this.user = user; this.host = host; this.token = token; }
        /** The param trimmed, or "" when absent. */
        public String p(String name) { String v = params.get(name); return v == null ? "" : v.trim(); }
        public int pInt(String name, int def) {
            try { return (int) Double.parseDouble(p(name)); } catch (NumberFormatException e) { return def; }
        }
        /** A path on this server as an absolute http URL (for links the app opens in a WebView). */
        public String url(String pathOrUrl) { return pathOrUrl.startsWith("/") ? "http://" + host + pathOrUrl : pathOrUrl; }
    }
    public interface Handler { Object handle(Req q); }
    record Route(boolean needsLogin, Supplier<Object> empty, Handler handler) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Farm farm;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // token -> phone ("" = not signed in)

    private FarmServer(Farm farm, int port) throws IOException {
        this.farm = farm;
        AccountApi.register(this, farm);
        FieldApi.register(this, farm);
        HarvestApi.register(this, farm);
        PayApi.register(this, farm);
        CardApi.register(this, farm);
        InvoiceApi.register(this, farm);
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server with a fresh seeded farm; port 0 picks a free port. */
    public static FarmServer start(int port) {
        try { return new FarmServer(new Farm(), port); } catch (IOException e) { throw new RuntimeException(e); }
    }
    public int port() { return http.getAddress().getPort(); }
    public Farm farm() { return farm; }
    public void stop() { http.stop(0); pool.shutdownNow(); }
    /** The last SMS code logged for the phone. */
    public String lastCode(String phone) { return farm.lastCode(phone); }
    /** Signs the phone in (a new user if new) on a fresh session; returns the Set-Cookie value to send as Cookie. */
    public String signIn(String phone) {
        String token = session(null);
        synchronized (farm) { farm.user(phone); }
        bindSession(token, phone);
        return "sid=" + token + "; Path=/";
    }

    public static void main(String[] args) {
        FarmServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Farm stub server listening on port " + s.port());
    }

    // ---------------------------------------------------------------- routing
    /** A /phone/ call that needs a signed-in user; `empty` is the data sent with an error. */
    void on(String name, Supplier<Object> empty, Handler h) { routes.put("/phone/" + name, new Route(true, empty, h)); }
    /** A /phone/ call open without signing in. */
    void open(String name, Supplier<Object> empty, Handler h) { routes.put("/phone/" + name, new Route(false, empty, h)); }

    /** Signs the session of this token in as the phone (used by login). */
    void bindSession(String token, String phone) { synchronized (sessions) { sessions.put(token, phone); } }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            String token = session(cookie);
            // As an ordinary backend does, only a reply that starts a new session sets the cookie.
            if (cookie == null || !cookie.contains("sid=" + token)) ex.getResponseHeaders().set("Set-Cookie", "sid=" + token + "; Path=/");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            byte[] body = ex.getRequestBody().readAllBytes();
            if ((path.startsWith("/static/phimg/") || path.startsWith("/static/img/")) && path.endsWith(".png")) { send(ex, 200, "image/png", png(path)); return; }
            String page = Pages.page(path, farm);
            if (page != null) { send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)); return; }
            Route r = routes.get(path);
            if (r == null) {
                if (path.startsWith("/phone/")) sendJson(ex, reply(404, "not found", null, false));
                else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(body, StandardCharsets.UTF_8), params);
            String reply;
            synchronized (farm) {
                farm.tick();
                String phone; synchronized (sessions) { phone = sessions.get(token); }
                Farm.User user = phone == null || phone.isEmpty() ? null : farm.user(phone);
                String host = Optional.ofNullable(ex.getRequestHeaders().getFirst("Host")).orElse("localhost:" + port());
                if (r.needsLogin && user == null) reply = reply(1, "请先登录", r.empty.get(), true);
                else {
                    try {
                        Object data = r.handler.handle(new Req(params, user, host, token));
                        reply = reply(0, "", data == null ? "" : data, true);
                    } catch (Farm.ApiError e) {
                        reply = reply(2, e.getMessage(), r.empty.get(), true);
                    }
                }
            }
            sendJson(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, reply(500, "服务器错误", null, false));
        } finally {
            ex.close();
        }
    }

    /** The session token of a valid `sid` in the Cookie header, else a fresh anonymous one. */
    private String session(String cookie) {
        synchronized (sessions) {
            if (cookie != null) for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("sid") && sessions.containsKey(kv[1])) return kv[1];
            }
            String t; do t = Long.toHexString(Farm.RND.nextLong()) + Long.toHexString(Farm.RND.nextLong()); while (sessions.containsKey(t));
            sessions.put(t, "");
            return t;
        }
    }

    private static String reply(int code, String message, Object data, boolean withData) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errCode", code); m.put("message", message);
        if (withData) m.put("data", data);
        return GSON.toJson(m);
    }
    private static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }
    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    // ---------------------------------------------------------------- JSON helpers for the handlers
    /** An ordered JSON object from key, value, key, value... */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    /** Page `page_index` (from 1) of `page_size` rows; past the end, an empty list. */
    static <T> List<T> page(List<T> all, Req q) {
        int size = Math.max(1, q.pInt("page_size", 10)), index = Math.max(1, q.pInt("page_index", 1));
        int from = (index - 1) * size;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + size));
    }

    // ---------------------------------------------------------------- images
    /** A 48x48 PNG of one colour picked from the file name. */
    static byte[] png(String name) {
        int h = name.hashCode(), w = 48;
        byte r = (byte) (90 + (h & 0x7f)), g = (byte) (140 + ((h >> 8) & 0x6f)), b = (byte) (60 + ((h >> 16) & 0x7f));
        byte[] raw = new byte[w * (1 + 3 * w)];
        for (int y = 0, i = 0; y < w; y++) { raw[i++] = 0; for (int x = 0; x < w; x++) { raw[i++] = r; raw[i++] = g; raw[i++] = b; } }
        Deflater d = new Deflater(); d.setInput(raw); d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream(); byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }
    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32(); crc.update(t); crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t); out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
