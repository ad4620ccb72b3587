package lk.bhasha.helakuru.fact_module.utils;

import com.google.gson.Gson;

import java.util.List;

import lk.bhasha.helakuru.fact_module.model.FactCommentReply;

public class FactReplyConverter {

    public
    static String replyToJson(List<FactCommentReply> reply) {
        return new Gson().toJson(reply);
    }

    /**
     * Passing the raw List.class means the elements come back as Gson's generic maps, not
     * FactCommentReply objects.
     */
    public static List<FactCommentReply> jsonToList(String content) {
        return new Gson().fromJson(content, List.class);
    }
}
