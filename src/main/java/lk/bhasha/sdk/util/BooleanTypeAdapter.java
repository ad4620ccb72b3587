/*
 * Gson deserializer for Boolean fields: a JSON boolean passes straight through, and any other
 * primitive is read as text, trimmed, then matched as a word, taken as blank, or parsed as a
 * number.
 */
package lk.bhasha.sdk.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;

/**
 * Reads booleans from push payloads, whose values all arrive as strings: "true"/"false" in any
 * case, or a number where anything but 0 is true.
 */
public class BooleanTypeAdapter implements JsonDeserializer<Boolean> {

    @Override
    public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonPrimitive value = json.getAsJsonPrimitive();
        if (value.isBoolean()) {
            return value.getAsBoolean();
        }
        String text = value.getAsString().trim();
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        // Blank text reads as false rather than failing, including text that was only whitespace
        // before the trim.
        if (text.equalsIgnoreCase("false") || text.isEmpty()) {
            return false;
        }
        try {
            // Any decimal form works: "1", "-2" and "0.5" are true, while "0" and "0.0" are false;
            // other text fails to parse and becomes a JsonParseException.
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            throw new JsonParseException("Not a boolean: " + text, e);
        }
    }
}
