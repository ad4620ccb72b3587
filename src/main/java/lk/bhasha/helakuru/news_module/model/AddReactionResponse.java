/*
 * Parsed reply to a reaction call; status has no getter here, so callers read only data, whose id
 * stays 0 if the reply carried none.
 */
package lk.bhasha.helakuru.news_module.model;

/**
 * Reply to adding a reaction: data.id is the stored reaction's id, needed to delete it later.
 */
public class AddReactionResponse {

    private Status status;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int id;

        public int getId() {
            return id;
        }
    }
}
