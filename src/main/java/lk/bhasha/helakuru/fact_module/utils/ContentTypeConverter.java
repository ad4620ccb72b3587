/*
 * Turns a list of fact content items into a JSON string and back with Gson.
 */
package lk.bhasha.helakuru.fact_module.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.helakuru.fact_module.model.FactContentResponse;

public class ContentTypeConverter {

    public static String contentToJson(List<FactContentResponse.Content> content) {
        return new Gson().toJson(content);
    }

    public static List<FactContentResponse.Content> stringToContent(String content) {
        // The TypeToken carries the generic element type, so elements come back as Content
        // objects; a null input string makes Gson return null.
        Type type = new TypeToken<java.util.ArrayList<FactContentResponse.Content>>() {}.getType();
        return new Gson().fromJson(content, type);
    }
}
