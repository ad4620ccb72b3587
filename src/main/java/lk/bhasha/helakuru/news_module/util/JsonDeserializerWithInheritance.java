/*
 * Gson deserializer for a JSON array of features that chooses each element's concrete class from
 * its "id" field. A positive id yields NewsComment and anything else BaseFeature, and the element
 * is then deserialized through the context as that class and added in array order.
 */
package lk.bhasha.helakuru.news_module.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.news_module.model.NewsComment;

public class JsonDeserializerWithInheritance implements JsonDeserializer<List<BaseFeature>> {

    @Override
    public List<BaseFeature> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
            throws JsonParseException {
        final List<BaseFeature> pets = new ArrayList<>();
        for (final JsonElement pet : json.getAsJsonArray()) {

            // The cast assumes every element is a JSON object; any other element throws
            // ClassCastException.
            JsonElement idElement = ((JsonObject) pet).get("id");
            // Example: {"id":5} becomes NewsComment, while {"id":0} or an element with no id
            // becomes BaseFeature; getAsInt throws if id is not numeric.
            String typeKey = idElement != null && idElement.getAsInt()>0? NewsComment.class.getName() : BaseFeature.class.getName();

            Class<?> c = null;
            try {
                c = Class.forName(typeKey);
            } catch (ClassNotFoundException e) {
                // Only the message is carried over, not the original exception as cause.
                throw new JsonParseException(e.getMessage());
            }
            // Deserializing by the element's resolved class rather than typeOfT lets Gson apply
            // its normal handling for that class.
            pets.add(context.<BaseFeature>deserialize(pet, c));
        }
        return pets;
    }
}
