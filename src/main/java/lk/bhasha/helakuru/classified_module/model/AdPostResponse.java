package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;

/**
 * Reply to posting, deleting or viewing an ad: status code 200 and a description of the result.
 */
public class AdPostResponse implements Serializable {

    private Status status;

    public Status getStatus() {
        return status;
    }

    public class Status implements Serializable {

        private int code;
        private String description;

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
    }
}
