package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The replacement server's in-memory store: named collections of JSON objects, seeded from the files
 * {@code stubs/server/data/*.json} (each an object of collection name to array of items).
 */
public class Store {
    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();

    static Store seeded() {
        Store store = new Store();
        Path dir = Paths.get(System.getProperty("stub.data", "stubs/server/data"));
        if (!Files.isDirectory(dir)) return store;
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path file : files) {
                JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                    for (JsonElement item : e.getValue().getAsJsonArray()) store.add(e.getKey(), item.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return store;
    }

    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(collections.computeIfAbsent(collection, k -> new ArrayList<>()));
    }

    public synchronized List<JsonObject> where(String collection, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(collection)) if (test.test(o)) out.add(o);
        return out;
    }

    /** Items whose {@code field} equals {@code value} (compared as text). */
    public List<JsonObject> where(String collection, String field, String value) {
        return where(collection, o -> o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value));
    }

    public JsonObject find(String collection, String field, String value) {
        List<JsonObject> found = where(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Items whose text in any of {@code fields} contains {@code text}, ignoring case. */
    public List<JsonObject> search(String collection, String text, String... fields) {
        String needle = text.toLowerCase(Locale.ROOT);
        return where(collection, o -> {
            for (String f : fields) {
                if (o.has(f) && !o.get(f).isJsonNull() && o.get(f).getAsString().toLowerCase(Locale.ROOT).contains(needle)) return true;
            }
            return false;
        });
    }

    /** Adds {@code item}, giving it the next numeric {@code id} when it has none. */
    public synchronized JsonObject add(String collection, JsonObject item) {
        List<JsonObject> list = collections.computeIfAbsent(collection, k -> new ArrayList<>());
        if (!item.has("id")) {
            long max = 0;
            for (JsonObject o : list) if (o.has("id")) try { max = Math.max(max, o.get("id").getAsLong()); } catch (RuntimeException ignored) { }
            item.addProperty("id", max + 1);
        }
        list.add(item);
        return item;
    }

    /** Copies {@code changes} into the items whose {@code field} equals {@code value}; returns how many changed. */
    public synchronized int update(String collection, String field, String value, JsonObject changes) {
        List<JsonObject> found = where(collection, field, value);
        for (JsonObject o : found) for (Map.Entry<String, JsonElement> e : changes.entrySet()) o.add(e.getKey(), e.getValue());
        return found.size();
    }

    public synchronized int remove(String collection, String field, String value) {
        List<JsonObject> found = where(collection, field, value);
        collections.computeIfAbsent(collection, k -> new ArrayList<>()).removeAll(found);
        return found.size();
    }

    /** Every collection as JSON text, to look for what the store names. */
    public synchronized String text() {
        return collections.toString();
    }

    /** Page {@code page} (from 1) of {@code size} items. */
    public static JsonArray page(List<JsonObject> items, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(items.size(), page * size); i++) out.add(items.get(i));
        return out;
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }
}
