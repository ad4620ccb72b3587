/*
 * Serializable holder for the patient fields of one booking, passed around as a single object. The
 * strings are kept exactly as entered, and territory is a number code, not text.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

/**
 * The patient of a booking, as entered on the details screen; territory 2 is a foreign patient.
 */
@SuppressWarnings("unused")
public class EChannelingUser implements Serializable {
    private String title;
    private String name;
    private String phone;
    /**
     * Kept as entered; no format check happens here.
     */
    private String nic;
    private String email;
    /**
     * A primitive int, so an unset territory reads 0, which is not the foreign code 2; any check
     * on it compares the number.
     */
    private int territory;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getTerritory() {
        return territory;
    }

    public void setTerritory(int territory) {
        this.territory = territory;
    }
}
