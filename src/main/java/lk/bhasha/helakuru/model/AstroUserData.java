/*
 * Holds a user's astro subscription record, which can be loaded from and saved to a named
 * preference file or turned into JSON with Gson. The Context constructor reads every field from
 * preferences, and saveInPreference writes them back under the same keys. An object saved this way
 * is therefore read back by a later new AstroUserData(context).
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import lk.bhasha.helakuru.util.Utils;

public class AstroUserData {

    /**
     * JSON names come from these annotations; msisdn and status keep their field names.
     */
    @SerializedName("astro_id")
    private String astroId;
    @SerializedName("astrologer_id")
    private String astrologerId;
    private String msisdn;
    @SerializedName("valid_until")
    private String validUntil;
    private String status;

    /**
     * Missing keys read as empty strings, so a record that was never saved yields "" fields rather
     * than null.
     */
    private void init(Context context) {
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        astroId = preferences.getString("astro_id", "");
        astrologerId = preferences.getString("astrologer_id", "");
        msisdn = preferences.getString("astro_msisdn", "");
        validUntil = preferences.getString("astro_valid_until", "");
        status = preferences.getString("astro_activation_status", "");
    }

    public String getAstroId() {
        return astroId;
    }

    public String getAstrologerId() {
        return astrologerId;
    }

    /**
     * Gson skips null fields by default, so an object with only astroId set gives
     * {"astro_id":"x"}.
     */
    public String getConvertedJsonString() {
        return new Gson().toJson(this);
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getStatus() {
        return status;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void saveInPreference(Context context) {
        SharedPreferences.Editor editor = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit();
        editor.putString("astro_id", astroId);
        editor.putString("astrologer_id", astrologerId);
        editor.putString("astro_msisdn", msisdn);
        editor.putString("astro_valid_until", validUntil);
        editor.putString("astro_activation_status", status);
        // apply writes asynchronously; a null field passed to putString removes that key, which
        // init then reads back as "".
        editor.apply();
    }

    public void setAstroId(String astroId) {
        this.astroId = astroId;
    }

    public void setAstrologerId(String astrologerId) {
        this.astrologerId = astrologerId;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public AstroUserData() {
    }

    public AstroUserData(Context context) {
        init(context);
    }
}
