/*
 * Request body for registering a bank account. It carries the account number, bank code, device
 * id, NIC, platform and a SafeNetRequest, plus the auth token it inherits from UserAuthRequest.
 */
package lk.bhasha.helakuru.pay_module.model;

import java.io.Serializable;

import lk.bhasha.helakuru.model.SafeNetRequest;

/**
 * Java serialization writes only the fields declared here. UserAuthRequest is not Serializable, so
 * on reading it is rebuilt through its no-argument constructor and the token comes back null.
 */
public class AccountRegisterRequest extends UserAuthRequest implements Serializable {

    private String an;
    private String bc;
    private String d;
    private String nn;
    private String p;
    private SafeNetRequest sv;

    public String getDeviceId() {
        return d;
    }

    public void setDeviceId(String deviceId) {
        this.d = deviceId;
    }

    public String getNic() {
        return nn;
    }

    public void setNic(String nic) {
        this.nn = nic;
    }

    public String getPlatform() {
        return p;
    }

    public void setPlatform(String platform) {
        this.p = platform;
    }

    public String getAccountNo() {
        return an;
    }

    public void setAccountNo(String accountNo) {
        this.an = accountNo;
    }

    public String getBandCode() {
        return bc;
    }

    public void setBankCode(String bankCode) {
        this.bc = bankCode;
    }

    public SafeNetRequest getSafeNetData() {
        return sv;
    }

    public void setSafeNetData(SafeNetRequest safeNetData) {
        this.sv = safeNetData;
    }
}
