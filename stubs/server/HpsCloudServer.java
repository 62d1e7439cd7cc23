/*
 * Stand-in for the app's cloud and records servers (https://cloud.service.example/cloud/App.ashx,
 * https://cloud.service.example/App.ashx, https://records.service.example/dlz/app.ashx,
 * http://cloud.example/FileUpload.ashx), which can't be reached from here: one small HTTP server
 * with in-memory state. This class is the HTTP side: routing by path, form decoding, the avatar
 * upload, stored files and the version settings. The functionId calls are in HpsFunctions.
 *
 * The app reaches it by setting the system property "hps.server" to baseUrl() (HttpClientUtils
 * replaces scheme, host and port), plus http.proxyHost/http.proxyPort for the avatar upload, which
 * uses HttpURLConnection directly and so arrives with an absolute URI in its request line.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HpsCloudServer {

    /** Server settings; every field has a plain default. */
    public static class Settings {
        /** Host name written into the URLs this server hands out (AvatarUrl, UpdateUrl); also the bind address. */
        public String host = "127.0.0.1";
        /** Current app version reported by DLZ_CheckVersion. "1.0" is the app's own versionName, so no update. */
        public String version = "1.0";
        public String updateDesc = "";
        /** Name of the update package under /files/; only served when updateFile is not null. */
        public String updateFileName = "healthpowerstation.apk";
        public byte[] updateFile;
        /** Optional administrator for DL_Login (null = none). */
        public String adminUser;
        public String adminPassword;
        /** Where validation codes are "sent" (a real server would send an SMS). */
        public PrintStream sms = System.out;
    }

    private final Settings settings;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HpsFunctions functions;
    private HttpServer http;
    private ExecutorService executor;
    private int avatarCounter;

    public HpsCloudServer() {
        this(new Settings());
    }

    public HpsCloudServer(Settings settings) {
        this.settings = settings;
        this.functions = new HpsFunctions(this, settings);
        if (settings.updateFile != null) {
            files.put(settings.updateFileName, settings.updateFile);
        }
    }

    /** Starts listening on the port (0 = any free port) and returns this server. */
    public synchronized HpsCloudServer start(int port) throws IOException {
        // Without TCP_NODELAY each small POST answer waits ~40 ms for a delayed ACK. The JDK reads
        // this once per JVM, so it is only set here when nobody has chosen a value.
        if (System.getProperty("sun.net.httpserver.nodelay") == null) {
            System.setProperty("sun.net.httpserver.nodelay", "true");
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(settings.host), port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdown(); // no interrupts: an answer still being written is let finish
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. http://127.0.0.1:8090 (no trailing slash); the value for the "hps.server" property. */
    public String baseUrl() {
        return "http://" + settings.host + ":" + port();
    }

    /** URL of a file served by this server. */
    String fileUrl(String name) {
        return baseUrl() + "/files/" + name;
    }

    /** URL of the update package, or "" when none is configured. */
    String updateUrl() {
        return settings.updateFile == null ? "" : fileUrl(settings.updateFileName);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // getPath() also works for the absolute URI a proxied request carries.
            String path = ex.getRequestURI().getPath();
            String lower = path == null ? "" : path.toLowerCase(Locale.ROOT);
            String method = ex.getRequestMethod();
            if (lower.equals("/cloud/app.ashx") || lower.equals("/app.ashx") || lower.equals("/dlz/app.ashx")) {
                if (!method.equals("POST")) {
                    send(ex, 405, "text/plain; charset=utf-8", "POST only");
                    return;
                }
                Map<String, String> form = parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                String json = functions.call(lower, form.get("functionId"), form.get("action"));
                send(ex, 200, "application/json; charset=utf-8", json);
            } else if (lower.equals("/fileupload.ashx") && method.equals("POST")) {
                uploadAvatar(ex);
            } else if (path.startsWith("/files/") && method.equals("GET")) {
                byte[] data = files.get(path.substring("/files/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found");
                } else {
                    ex.getResponseHeaders().set("Content-Type", contentType(path));
                    ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
                    ex.getResponseBody().write(data);
                }
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
            }
        } catch (IOException e) {
            // the client went away
        } catch (RuntimeException e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "server error");
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    /**
     * POST FileUpload.ashx?UserId=..&ModuleType=Avatar[&OldFileUrl=..]; the body is the raw JPEG.
     * Answers 200 with the new file's URL (the app wants a body ending in "jpg"); an error answers
     * 400 with a short text.
     */
    private void uploadAvatar(HttpExchange ex) throws IOException {
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        String userId = query.getOrDefault("UserId", ex.getRequestHeaders().getFirst("UserId"));
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) {
            send(ex, 400, "text/plain; charset=utf-8", "empty file");
            return;
        }
        String name;
        synchronized (this) {
            name = "avatar_" + (userId == null ? "" : userId.trim()) + "_" + (++avatarCounter) + ".jpg";
        }
        String url = fileUrl(name);
        files.put(name, body);
        if (!functions.setAvatar(userId, url)) {
            files.remove(name);
            send(ex, 400, "text/plain; charset=utf-8", "unknown user");
            return;
        }
        send(ex, 200, "text/plain; charset=utf-8", url);
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** Decodes a=b&c=d (form body or query string), UTF-8. */
    static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                map.put(k, v); // not URL-encoded (the avatar URL's OldFileUrl is sent raw)
            }
        }
        return map;
    }

    /**
     * Usage: HpsCloudServer [port] [--host H] [--version V] [--update-desc TEXT]
     * [--update-file PATH] [--admin USER:PASSWORD]. Default port 8090.
     */
    public static void main(String[] args) throws IOException {
        Settings s = new Settings();
        int port = 8090;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (!a.startsWith("--")) {
                port = Integer.parseInt(a);
                continue;
            }
            if (i + 1 >= args.length) throw new IllegalArgumentException("missing value for " + a);
            String v = args[++i];
            switch (a) {
                case "--host": s.host = v; break;
                case "--version": s.version = v; break;
                case "--update-desc": s.updateDesc = v; break;
                case "--update-file":
                    s.updateFile = Files.readAllBytes(Paths.get(v));
                    s.updateFileName = Paths.get(v).getFileName().toString();
                    break;
                case "--admin":
                    int c = v.indexOf(':');
                    if (c < 0) throw new IllegalArgumentException("--admin USER:PASSWORD");
                    s.adminUser = v.substring(0, c);
                    s.adminPassword = v.substring(c + 1);
                    break;
                default: throw new IllegalArgumentException("unknown option " + a);
            }
        }
        HpsCloudServer server = new HpsCloudServer(s).start(port);
        System.out.println("HPS cloud/records stand-in listening on " + server.baseUrl()
                + " (run the app with -Dhps.server=" + server.baseUrl()
                + " -Dhttp.proxyHost=" + s.host + " -Dhttp.proxyPort=" + server.port() + ")");
    }
}
