// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore, not served
// here): one document as read; get() takes a field name or a dotted path into nested maps.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

/**
 * Lacks the typed getters and toObject of the real class.
 */
public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : new HashMap<>(data);
    }

    public Object get(String field) {
        return data == null ? null : valueAt(data, field);
    }

    static Object valueAt(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map)) return null;
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }
}
