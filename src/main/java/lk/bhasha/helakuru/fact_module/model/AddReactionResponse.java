package lk.bhasha.helakuru.fact_module.model;

/**
 * Response to adding a reaction; data holds the id the server gave the reaction.
 */
public class AddReactionResponse extends BaseModel {
    private ApiStatus status;
    private Data data;

    public ApiStatus getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data extends BaseModel {
        private int id;

        public int getId() {
            return id;
        }
    }
}
