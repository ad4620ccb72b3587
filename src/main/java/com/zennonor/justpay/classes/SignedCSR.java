/*
 * Holds a signed CSR string and its certificate id, read from a JSON object with keys "signed_csr"
 * and "certificate_id". getInstance gives one lazily created shared object, but fromJson always
 * returns a new one.
 */
package com.zennonor.justpay.classes;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedCSR {

    private static SignedCSR instance;

    public String getSignedCSR() {
        return signedCSR;
    }

    public void setSignedCSR(String signedCSR) {
        this.signedCSR = signedCSR;
    }

    String signedCSR;

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    String certificateId;

    public SignedCSR() {
    }

    public SignedCSR(String signedCSR, String certificateId) {
        this.signedCSR = signedCSR;
        this.certificateId = certificateId;
    }

    public static SignedCSR getInstance(){
        if(instance==null){
            instance = new SignedCSR();
        }
        return instance;
    }

    /**
     * Leaves the receiver untouched. If "signed_csr" is missing, both fields stay null; if only
     * "certificate_id" is missing, only that field stays null. The error is printed, not thrown.
     */
    public SignedCSR fromJson(JSONObject jsonObject){
        SignedCSR signedCSR = new SignedCSR();
        try {
             signedCSR.signedCSR = jsonObject.getString("signed_csr");
             signedCSR.certificateId = jsonObject.getString("certificate_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return signedCSR;
    }
}
