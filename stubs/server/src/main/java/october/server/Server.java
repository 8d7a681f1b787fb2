// Replacement of the app's own server (which can't be had here): a small HTTP server over an
// in-memory store seeded from the files of stubs/server/data. Paths are the endpoint string resources' values.
package october.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Server {

    /** One endpoint: reads the request's parameters, answers a JSON value. */
    public interface Endpoint {
        Object answer(Map<String, String> p) throws Exception;
    }

    public static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    public final Store store;
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    /** Files kept by the upload endpoint, by key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Every request path received, in order (what the app called). */
    public final java.util.List<String> calls = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    private final File data;

    public Server(int port, File data) throws IOException {
        this.data = data;
        store = new Store(seed(data));
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        Endpoints.register(this);
        AccountEndpoints.register(this);
        HomeEndpoints.register(this);
        ActivityEndpoints.register(this);
        SignEndpoints.register(this);
        GroupEndpoints.register(this);
        ShowEndpoints.register(this);
        PersonalEndpoints.register(this);
        MallEndpoints.register(this);
    }

    /** The data files of the folder, merged by their top-level keys. */
    private static JsonObject seed(File data) throws IOException {
        JsonObject seed = new JsonObject();
        File[] parts = data.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(parts);
        for (File part : parts) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                seed.add(e.getKey(), e.getValue());
            }
        }
        return seed;
    }

    /** Back to the seeded store, with no files and no calls recorded. */
    public void reset() throws IOException {
        synchronized (store) {
            store.reload(seed(data));
        }
        files.clear();
        calls.clear();
    }

    /** Sets the path's endpoint; returns the one it replaces, if any. */
    public Endpoint route(String path, Endpoint endpoint) {
        return routes.put(path, endpoint);
    }

    public Server start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base URL the app is to be pointed at, ending in "/". */
    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        calls.add(path);
        try {
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            boolean multipart = type != null && type.startsWith("multipart/form-data");
            if (multipart && !routes.containsKey(path)) {
                JsonObject a;
                synchronized (store) {
                    a = Endpoints.upload(this, Multipart.parse(body, type, files));
                }
                // The Qiniu SDK counts an answer as OK on 200 with a request id or a JSON body.
                ex.getResponseHeaders().set("X-Reqid", "october" + System.nanoTime());
                send(ex, a.has("error") ? 401 : 200, "application/json", GSON.toJson(a).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("files/")) {
                byte[] f = files.get(path.substring("files/".length()));
                if (f == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    String ct = java.net.URLConnection.guessContentTypeFromName(path);
                    send(ex, 200, ct == null ? "application/octet-stream" : ct, f);
                }
                return;
            }
            if (path.startsWith("img/")) {
                send(ex, 200, "image/png", placeholderPng(path));
                return;
            }
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if (multipart) {
                p.putAll(Multipart.parse(body, type, files)); // a page's form with a file (kept under p's "key")
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), p);
            }
            Endpoint e = routes.get(path);
            if (e == null) {
                System.out.println("[server] no endpoint: " + path + " " + p);
                send(ex, 404, "application/json", "{\"status\":0,\"errCode\":\"0404\",\"message\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer;
            synchronized (store) {
                answer = e.answer(p);
            }
            if (answer instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) answer);
                return;
            }
            String json = (answer instanceof String ? (String) answer : GSON.toJson(answer)).replace("{base}", baseUrl());
            send(ex, 200, (json.startsWith("<") ? "text/html" : "application/json") + ";charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    /** The bytes of an image this server hands out at url (a kept file or a placeholder), or null. */
    byte[] image(String url) throws IOException {
        String path = url.replace("{base}", "").replace(baseUrl(), "");
        if (path.startsWith("files/")) {
            return files.get(path.substring("files/".length()));
        }
        return path.startsWith("img/") ? placeholderPng(path) : null;
    }

    /** A drawn picture as PNG bytes. */
    static byte[] png(java.awt.image.BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A small one-colour PNG, the colour taken from the path, so that each image differs. */
    static byte[] placeholderPng(String path) throws IOException {
        int w = 32, h = 32, rgb = path.hashCode() & 0xffffff | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        byte[] buf = new byte[65536];
        int n = d.deflate(buf);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Starts the replacement: port from the first argument (default 8765), data folder from the second. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        Server s = new Server(port, data).start();
        System.out.println("[server] listening at " + s.baseUrl());
    }
}
