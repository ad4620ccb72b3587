/*
 * Gson model combining the user, pro_status and pro_points parts. Any part missing from the reply
 * stays null, so callers check each getter's result.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

/**
 * The account as the server holds it: the user's details, the Pro subscription and the Pro stars.
 */
public class Profile {

    /**
     * The JSON key user comes from the field name, since no SerializedName is set.
     */
    private User user;
    @SerializedName("pro_status")
    private HelakuruProStatus proStatus;
    @SerializedName("pro_points")
    private ProPoints proPoints;

    public User getUser() {
        return user;
    }

    public HelakuruProStatus getProStatus() {
        return proStatus;
    }

    public ProPoints getProPoints() {
        return proPoints;
    }
}
