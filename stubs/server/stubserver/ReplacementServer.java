package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one replacement server for every host the app calls (the {@code *.example} placeholders and the
 * few real hosts). JDK HttpServer on a free loopback port; the app reaches it through the setting
 * {@code app.server} ({@code lk.bhasha.helakuru.api.AppServer}), which keeps path and query and sends
 * the original host in {@code X-Original-Host}. Each part of the app registers its routes from its own
 * class in this package, one with {@code static void register(ReplacementServer)}; they work on the
 * in-memory {@link Store} seeded from {@code stubs/server/data}.
 */
public class ReplacementServer {
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String host, String method, Pattern path, Handler handler) {
            this.host = host;
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    /** Every request received, oldest first, so a test can check what the app sent. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    public final Store store = Store.seeded();
    /**
     * This server's RSA key pair, made at start: the app wraps its payload keys for the public key
     * ({@code app.server.key}, read by {@code AppServer.publicKey}) in place of the original servers'.
     */
    public final KeyPair keys = rsaKeys();

    private ReplacementServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        registerParts();
        http.start();
    }

    /** Every class of this package with {@code static void register(ReplacementServer)} adds its part's routes. */
    private void registerParts() {
        try {
            File dir = new File(ReplacementServer.class.getResource("").toURI());
            String[] names = dir.list();
            Arrays.sort(names);
            for (String name : names) {
                if (!name.endsWith(".class") || name.contains("$")) continue;
                Class<?> type = Class.forName("stubserver." + name.substring(0, name.length() - 6));
                try {
                    Method register = type.getDeclaredMethod("register", ReplacementServer.class);
                    register.setAccessible(true);
                    register.invoke(null, this);
                } catch (NoSuchMethodException notAPart) {
                    // a helper class, not a part
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a server on a free loopback port and points the app at it. */
    public static ReplacementServer start() {
        try {
            ReplacementServer server = new ReplacementServer();
            System.setProperty("app.server", server.url());
            System.setProperty("app.server.key", Base64.getEncoder().encodeToString(server.keys.getPublic().getEncoded()));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("app.server");
        System.clearProperty("app.server.key");
        http.stop(0);
    }

    private static KeyPair rsaKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Routes {@code method} requests for {@code host} whose path matches {@code pathRegex} (groups go to the request). */
    public void route(String host, String method, String pathRegex, Handler handler) {
        routes.add(new Route(host, method, Pattern.compile(pathRegex), handler));
    }

    /** The last request received for a path matching {@code pathRegex}, or null. */
    public Request last(String pathRegex) {
        synchronized (received) {
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).path.matches(pathRegex)) return received.get(i);
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        received.add(request);
        Reply reply = Reply.status(404, "no route for " + request.host + " " + request.method + " " + request.path);
        for (Route route : routes) {
            Matcher m = route.path.matcher(request.path);
            if ((route.host == null || route.host.equals(request.host)) && route.method.equals(request.method) && m.matches()) {
                for (int g = 1; g <= m.groupCount(); g++) request.groups.add(m.group(g));
                try {
                    reply = route.handler.handle(request);
                } catch (Exception e) {
                    reply = Reply.status(500, String.valueOf(e));
                }
                break;
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    public static final class Request {
        public final String host;
        public final String method;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final String body;
        /** The body as sent (an uploaded image's bytes stay as they are). */
        public final byte[] bytes;
        public final List<String> groups = new ArrayList<>();

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            String original = headers.get("x-original-host");
            host = original != null ? original : "";
            bytes = exchange.getRequestBody().readAllBytes();
            body = new String(bytes, StandardCharsets.UTF_8);
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, query);
            }
        }

        private static void parseForm(String form, Map<String, String> into) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A query or form parameter, else {@code fallback}. */
        public String param(String name, String fallback) {
            return query.getOrDefault(name, fallback);
        }

        public JsonObject json() {
            JsonElement e = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }
    }

    public static final class Reply {
        private static final Gson GSON = new Gson();
        final int status;
        final String type;
        final byte[] body;

        private Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
            return new Reply(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(String type, byte[] body) {
            return new Reply(200, type, body);
        }

        /** This reply with another HTTP status. */
        public Reply withStatus(int status) {
            return new Reply(status, type, body);
        }

        public static Reply status(int status, String message) {
            return new Reply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
        }
    }
}
