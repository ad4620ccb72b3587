/*
 * Rewrites request targets to another server named by a system property. It covers OkHttp clients
 * through an interceptor and plain URLConnection opens through open(). The property is read on
 * every call, so setting or clearing it applies from the next request, with no need to rebuild
 * clients. Only the scheme, host and port are replaced, and the original host travels in a header.
 */
package lk.bhasha.helakuru.api;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one place that reads the setting {@code app.server} (a system property such as
 * {@code http://127.0.0.1:8089}). When it is set, every HTTP client the app builds sends its requests to
 * that server, keeping path and query, with the original host in the header {@link #ORIGINAL_HOST}.
 * When it is unset, nothing changes.
 */
public final class AppServer {
    public static final String PROPERTY = "app.server";
    public static final String ORIGINAL_HOST = "X-Original-Host";

    private AppServer() {
    }

    /** Adds the redirect as the builder's last interceptor, so the app's own interceptors see the original URL. */
    public static OkHttpClient.Builder route(OkHttpClient.Builder builder) {
        return builder.addInterceptor(AppServer::redirect);
    }

    /** The URL to open for {@code url}: on the set server, or {@code url} itself. */
    public static String url(String url) {
        HttpUrl original = HttpUrl.parse(url);
        HttpUrl server = server();
        return original == null || server == null ? url : moved(original, server).toString();
    }

    /** Opens {@code url}, or on the set server the same path and query with the original host in {@link #ORIGINAL_HOST}. */
    public static URLConnection open(URL url) throws IOException {
        String moved = url(url.toString());
        // An unchanged string means no redirect applies, so the URL opens as it is, without the
        // extra header.
        if (moved.equals(url.toString())) {
            return url.openConnection();
        }
        URLConnection connection = new URL(moved).openConnection();
        connection.setRequestProperty(ORIGINAL_HOST, url.getHost());
        return connection;
    }

    /**
     * The RSA public key (Base64 X.509) to wrap payload keys for: when the server is set and publishes
     * its own key in {@code app.server.key}, that key, else {@code embedded}, the one the code names.
     */
    public static String publicKey(String embedded) {
        String key = System.getProperty(PROPERTY + ".key");
        // The override counts only while a server is set; a missing or empty key falls back to the
        // embedded one.
        return server() == null || key == null || key.isEmpty() ? embedded : key;
    }

    private static Response redirect(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl server = server();
        if (server == null) {
            // With no server set the request passes through unchanged and gets no header.
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .url(moved(request.url(), server))
                .header(ORIGINAL_HOST, request.url().host())
                .build());
    }

    private static HttpUrl server() {
        String value = System.getProperty(PROPERTY);
        // An empty value counts as unset; a value HttpUrl can't parse gives null and so also turns
        // the redirect off.
        return value == null || value.isEmpty() ? null : HttpUrl.parse(value);
    }

    private static HttpUrl moved(HttpUrl url, HttpUrl server) {
        // The port is set explicitly because HttpUrl reports the scheme's default port when none
        // is written, so the target always uses the server's port.
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }
}
