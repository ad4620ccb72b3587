// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore, not served
// here): a small in-memory document store for this process. Documents are kept by path
// ("collection/id") in id order. Values are stored the way Firestore stores them: whole numbers as
// Long, Float as Double, Date as Timestamp, maps and lists copied, other objects turned into maps of
// their getter properties. Snapshot listeners get the current state on the main thread when they are
// added, and again after each write that touches what they watch.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.Timestamp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    /**
     * Lives only in this process's memory; nothing reaches a server or survives a restart, unlike
     * Firestore.
     */
    private final Map<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** The paths of the documents directly in the collection, in id order. */
    synchronized List<String> paths(String collectionPath) {
        List<String> paths = new ArrayList<>();
        for (String path : documents.keySet()) {
            int slash = path.lastIndexOf('/');
            if (slash > 0 && path.substring(0, slash).equals(collectionPath)) paths.add(path);
        }
        return paths;
    }

    synchronized void write(String path, Map<String, Object> data) {
        Map<String, Object> old = data == null ? documents.remove(path) : documents.put(path, data);
        for (Watch watch : new ArrayList<>(watches)) {
            if (watch.concerns(path, old, data)) watch.snapshot();
        }
    }

    synchronized ListenerRegistration watch(Watch watch) {
        watches.add(watch);
        watch.snapshot();
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watch.active = false;
                watches.remove(watch);
            }
        };
    }

    /** Hands a snapshot to a listener on the main thread, unless the listener was removed by then. */
    <T> void deliver(Watch watch, EventListener<T> listener, T snapshot) {
        mainHandler.post(() -> {
            // No error is ever passed, while Firestore can call back with a
            // FirebaseFirestoreException.
            if (watch.active) listener.onEvent(snapshot, null);
        });
    }

    abstract static class Watch {
        volatile boolean active = true;

        abstract boolean concerns(String path, Map<String, Object> before, Map<String, Object> after);

        /** Called with the store locked: reads the state now and delivers it. */
        abstract void snapshot();
    }

    static Map<String, Object> toDocument(Object data) {
        Object stored = toStored(data);
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Invalid document data: " + data);
        }
        @SuppressWarnings("unchecked") Map<String, Object> map = (Map<String, Object>) stored;
        return map;
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Long
                || value instanceof Double || value instanceof Timestamp) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Date) return new Timestamp((Date) value);
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Keys are turned into strings, while Firestore's class mapper rejects maps whose
                // keys are not strings.
                map.put(String.valueOf(entry.getKey()), toStored(entry.getValue()));
            }
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) list.add(toStored(item));
            return list;
        }
        // @Exclude and @PropertyName are not honoured here, and an array falls through to here as
        // an empty map, while Firestore rejects arrays.
        Map<String, Object> map = new HashMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
            try {
                map.put(property, toStored(method.invoke(value)));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not read " + name + " of " + value.getClass(), e);
            }
        }
        for (Field field : value.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                map.put(field.getName(), toStored(field.get(value)));
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException("Could not read " + field.getName(), e);
            }
        }
        return map;
    }
}
