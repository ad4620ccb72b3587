package lk.bhasha.helakuru.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;

/**
 * A custom {@link JsonDeserializer} which handles the deserialization of a {@link
 * BaseFeature} object. An entry with id -101 becomes an {@link AdView}, any other entry a {@link News}.
 */

public class PostJsonDeserializer implements JsonDeserializer<BaseFeature> {
    @Override
    public BaseFeature deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {  //ads -101
        // This throws IllegalStateException when the entry is not a JSON object.
        JsonObject jsonObject = json.getAsJsonObject();
        JsonElement typeElement = jsonObject.get("id");
        // Only the id -101 marks an ad. An ad keeps none of the entry's other fields.
        if (typeElement.getAsInt() == -101) {
            //we have ad feature
            return new AdView();
        }

        //we have an app content post
        return (new Gson()).fromJson(jsonObject.toString(), News.class);
    }
}
