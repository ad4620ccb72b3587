/*
 * Maps the profile reply, with SerializedName linking the server's snake_case keys where the field
 * names differ, and turns it into a builder of the stored HelakuruUser. getHelakuruUser starts
 * from the user saved on the device when there is one, then sets every listed profile field, even
 * to null. Only what the builder holds beyond these fields keeps its saved value. nic, phone and
 * dob are read through getters only and are never copied into the builder.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import lk.bhasha.helakuru.util.Utils;

/**
 * The user's details in the server's profile. Dates are "yyyy-MM-dd HH:mm:ss" text, the date of
 * birth "yyyy-MM-dd".
 */
public class User {

    @SerializedName("profile_id")
    private String profileId;
    @SerializedName("firebase_id")
    private String firebaseId;
    private String name;
    private String email;
    @SerializedName("msisdn")
    private String phone;
    private String nic;
    private String dob;
    private String gender;
    private String address;
    private String city;
    private String district;
    private String province;
    @SerializedName("profile_image")
    private String profileImage;
    @SerializedName("last_updated_date")
    private String lastUpdatedDate;

    public String getProfileImage() {
        return profileImage;
    }

    public String getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    public String getNic() {
        return nic;
    }

    /** Never null: "" when the account has no number. */
    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public String getDob() {
        return dob;
    }

    /**
     * A builder of the stored user (keeping what only the device knows, such as payment options)
     * with these details over it.
     */
    public HelakuruUser.Builder getHelakuruUser(Context context) {
        HelakuruUser saved = Utils.getHelakuruUser(context);
        // With no saved user the builder starts empty; otherwise it copies the saved user, using
        // the context.
        HelakuruUser.Builder builder = saved == null ? new HelakuruUser.Builder() : new HelakuruUser.Builder(context, saved);
        builder.setName(name)
                .setEmail(email)
                .setProfilePic(profileImage)
                .setUserId(firebaseId);
        builder.setProfileId(profileId);
        builder.setGender(gender);
        builder.setAddress(address);
        builder.setCity(city);
        builder.setDistrict(district);
        builder.setProvince(province);
        builder.setLastUpdatedDate(lastUpdatedDate);
        // The builder is returned unbuilt, so the caller can set more fields before building.
        return builder;
    }
}
