package lk.bhasha.helakuru.fact_module.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import lk.bhasha.helakuru.fact_module.model.FactCommentReply;

public class FactReplyConverter {

    public
    static String replyToJson(List<FactCommentReply> reply) {
        return new Gson().toJson(reply);
    }

    /**
     * Passing the full generic list type means the elements come back as FactCommentReply
     * objects, not Gson's generic maps.
     */
    public static List<FactCommentReply> jsonToList(String content) {
        return new Gson().fromJson(content, new TypeToken<List<FactCommentReply>>() {}.getType());
    }
}
