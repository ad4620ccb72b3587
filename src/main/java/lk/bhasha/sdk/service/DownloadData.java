/*
 * Call order is construct, register listeners, then execute(). doInBackground builds and runs an
 * OkHttp call from the builder and returns a status and body. onPostExecute then sends that result
 * to every listener with the builder's key. Listeners registered after onPostExecute has run are
 * never called.
 */
package lk.bhasha.sdk.service;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.sdk.model.DownloadDataBuilder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the request a DownloadDataBuilder describes off the main thread and reports the reply to
 * the registered listeners on the main thread: a 2xx status is a success, anything else (or no
 * reply at all, status 0) a failure.
 */
public class DownloadData extends AsyncTask<Void, Void, DownloadData.Result> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final DownloadDataBuilder builder;
    /**
     * Listeners are called in HashMap order, which is not the order they were registered.
     */
    private final HashMap<String, DownloadListener> listeners = new HashMap<>();

    public DownloadData(Context context, DownloadDataBuilder builder) {
        this.builder = builder;
    }

    /**
     * Registers a listener under a key; a second one under the same key replaces the first.
     */
    public DownloadData setOnDownloadListener(String key, DownloadListener listener) {
        listeners.put(key, listener);
        return this;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        Request.Builder request = new Request.Builder().url(builder.getUrl());
        if (builder.getHeaders() != null) {
            for (Map.Entry<String, String> header : builder.getHeaders().entrySet()) {
                // A header with a null value is sent with an empty value instead.
                request.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
            }
        }
        // The method is upper-cased, so "post" and "POST" behave the same. A null method means
        // GET.
        String method = builder.getMethod() == null ? "GET" : builder.getMethod().toUpperCase();
        if (method.equals("GET")) {
            request.get();
        } else {
            // Every method other than GET gets a JSON body, which is empty when no raw data was
            // set.
            String raw = builder.getRawData() == null ? "" : builder.getRawData();
            request.method(method, RequestBody.create(raw, JSON));
        }
        // A new client is built for every request, after AppServer.route has adjusted the builder.
        OkHttpClient client = AppServer.route(new OkHttpClient.Builder()).build();
        // try-with-resources closes the response after the body has been read to a string.
        try (Response response = client.newCall(request.build()).execute()) {
            return new Result(response.code(), response.body() == null ? "" : response.body().string());
        } catch (IOException e) {
            // An IOException becomes status 0, which onPostExecute treats as a failure. A null
            // message becomes the text "null".
            return new Result(0, String.valueOf(e.getMessage()));
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        for (DownloadListener listener : listeners.values()) {
            // Only 200 to 299 count as success, so 204 is a success while 304 and 0 are failures.
            if (result.code >= 200 && result.code < 300) {
                listener.onDownloadSuccess(result.body, builder.getKey(), result.code);
            } else {
                listener.onDownloadFailed(result.body, builder.getKey(), result.code);
            }
        }
    }

    static final class Result {
        final int code;
        final String body;

        Result(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    public interface DownloadListener {
        void onDownloadSuccess(String response, int key, int statusCode);

        void onDownloadFailed(String response, int key, int statusCode);
    }
}
