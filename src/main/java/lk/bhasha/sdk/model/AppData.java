/*
 * Plain holder for nine string values, each with a setter and a getter and no other logic.
 */
package lk.bhasha.sdk.model;

public class AppData {

    /**
     * No field has an initial value, so each getter returns null until its setter runs; every
     * value, including the version and platform fields, is kept as a String.
     */
    private String ADID;
    private String IID;
    private String IID_TOKEN;
    private String DID;
    private String PLATFORM;
    private String PLATFORM_VER;
    private String APP_VER;
    private String DEV_MOD;
    private String APP;

    public void setADID(String ADID) {
        this.ADID = ADID;
    }

    public void setIID(String IID) {
        this.IID = IID;
    }

    public void setIID_TOKEN(String IID_TOKEN) {
        this.IID_TOKEN = IID_TOKEN;
    }

    public void setDID(String DID) {
        this.DID = DID;
    }

    public void setPLATFORM(String PLATFORM) {
        this.PLATFORM = PLATFORM;
    }

    public void setPLATFORM_VER(String PLATFORM_VER) {
        this.PLATFORM_VER = PLATFORM_VER;
    }

    public void setAPP_VER(String APP_VER) {
        this.APP_VER = APP_VER;
    }

    public void setDEV_MOD(String DEV_MOD) {
        this.DEV_MOD = DEV_MOD;
    }

    public void setAPP(String APP) {
        this.APP = APP;
    }

    public String getADID() {
        return ADID;
    }

    public String getIID() {
        return IID;
    }

    public String getIID_TOKEN() {
        return IID_TOKEN;
    }

    public String getDID() {
        return DID;
    }

    public String getPLATFORM() {
        return PLATFORM;
    }

    public String getPLATFORM_VER() {
        return PLATFORM_VER;
    }

    public String getAPP_VER() {
        return APP_VER;
    }

    public String getDEV_MOD() {
        return DEV_MOD;
    }

    public String getAPP() {
        return APP;
    }
}
