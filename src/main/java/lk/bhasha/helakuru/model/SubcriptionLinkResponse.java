/*
 * Getter-only holder. The field trial_code keeps its underscore, so its name matches the key that
 * a name-based JSON parser reads.
 */
package lk.bhasha.helakuru.model;

/**
 * Decrypted reply of the HelaPay subscription link call: the payment link, whose last path segments
 * carry the payment fields, and the trial code ("" once the trial is used).
 */
public class SubcriptionLinkResponse {

    private String url;
    private String trial_code;

    public String getUrl() {
        return url;
    }

    public String getTrial_code() {
        return trial_code;
    }
}
