/*
 * Builds a URL-encoded form from a map and POSTs it over a connection from AppServer.open,
 * returning the whole reply as UTF-8 text. Every failure comes back as null: no network, an HTTP
 * error or an I/O error. Callers therefore check for null rather than catch.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import lk.bhasha.helakuru.api.AppServer;

/**
 * Posts form parameters to the app's plain JSON endpoints (number checks, theme activation) and
 * returns the reply's text. Runs on the calling thread, so callers use it off the main thread.
 */
public class DownloadManager {

    private final Context context;

    public DownloadManager(Context context) {
        this.context = context;
    }

    public String getJsonResponse(String url, Map<String, String> params, int connectTimeout) {
        // The read timeout defaults to 50000 ms, which is fifty seconds.
        return getJsonResponse(url, params, connectTimeout, 50000);
    }

    /**
     * The reply of a POST of {@code params} to {@code url}, or null when there is no connection or
     * the server answers with an error. Timeouts are in milliseconds; 0 means no limit.
     */
    public String getJsonResponse(String url, Map<String, String> params, int connectTimeout, int readTimeout) {
        // This is checked before anything is opened, so with no network the call returns at once.
        if (!Utils.isNetworkAvailable(context)) return null;
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Pairs are joined in the map's iteration order. For example, {"a": "x y", "b":
                // null} becomes "a=x+y&b=", with a null value sent as empty.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) AppServer.open(new URL(url));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            // This must be set before getOutputStream, which writes the request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status from 400 up yields null without the error body being read.
            if (connection.getResponseCode() >= 400) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks until end of stream, then decodes everything at once. This
                // keeps multi-byte UTF-8 characters split across chunks whole.
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e("DownloadManager", "request failed: " + url, e);
            return null;
        } finally {
            // Runs on every path, including the early returns, to release the connection.
            if (connection != null) connection.disconnect();
        }
    }
}
