/*
 * Mutable bean for one polling division with Sinhala and English names; every field has a plain
 * getter and setter with no checks, so null and empty strings pass straight through.
 */
package lk.bhasha.helakuru.election_module.model;

/**
 * A polling division (code) of an electoral district (ed_code, district), as the division list
 * file gives it.
 */
public class ElectionDivision {
    /**
     * Left at 0 until setId is called.
     */
    private int id;
    private String name_si;
    private String name_en;
    /**
     * The division and district codes are strings, so compare them with equals, not ==.
     */
    private String code;
    private String district;
    private String ed_code;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName_si() {
        return name_si;
    }

    public void setName_si(String name_si) {
        this.name_si = name_si;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getEd_code() {
        return ed_code;
    }

    public void setEd_code(String ed_code) {
        this.ed_code = ed_code;
    }
}
