/*
 * Adds a single text data field to the common code and message.
 */
package lk.bhasha.helakuru.echannelling_module.model;

/**
 * The payment gateway's result for a transaction.
 */
public class ResultResponse extends EChannelingServerResponse {
    private String data;

    public String getData() {
        return data;
    }
}
