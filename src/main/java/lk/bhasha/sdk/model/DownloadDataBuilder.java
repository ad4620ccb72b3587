/*
 * A mutable request description whose setters chain. init sets url, key and method together, and
 * the other setters add the body and headers. DownloadData reads it through the getters only.
 */
package lk.bhasha.sdk.model;

import java.util.HashMap;

/**
 * The request DownloadData sends: url, method, optional headers and raw (JSON) body, and the
 * caller's key, which DownloadData hands back to its listeners.
 */
public class DownloadDataBuilder {
    private String url;
    private int key;
    /**
     * GET is used until init sets a method. DownloadData also treats a null method as GET.
     */
    private String method = "GET";
    private String rawData;
    /**
     * Starts empty. setHeaders may replace it with null, which DownloadData checks before use.
     */
    private HashMap<String, String> headers = new HashMap<>();

    public DownloadDataBuilder init(String url, int key, String method) {
        this.url = url;
        this.key = key;
        this.method = method;
        return this;
    }

    public DownloadDataBuilder setRawData(String rawData) {
        this.rawData = rawData;
        return this;
    }

    public DownloadDataBuilder setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getKey() {
        return key;
    }

    public String getMethod() {
        return method;
    }

    public String getRawData() {
        return rawData;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
