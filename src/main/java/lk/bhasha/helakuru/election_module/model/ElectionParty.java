/*
 * Room entity for a party row: an integer key that the database assigns, plus code, colour, name
 * and logo strings, each kept in a column of the same name and reached through plain getters and
 * setters.
 */
package lk.bhasha.helakuru.election_module.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * No tableName is given, so the table is named ElectionParty, which the SQL in
 * ElectionPartyDAO_Impl relies on.
 */
@Entity
public class ElectionParty {

    // auto-generated: an id of 0 is inserted as null
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "partyId")
    private int partyId;

    /**
     * Nothing marks party_code as unique, so several rows may share one code, and loadByCode then
     * returns only the first.
     */
    @ColumnInfo(name = "party_code")
    private String party_code;

    @ColumnInfo(name = "party_color")
    private String party_color;

    @ColumnInfo(name = "party_name")
    private String party_name;

    @ColumnInfo(name = "party_logo")
    private String party_logo;

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getParty_code() {
        return party_code;
    }

    public void setParty_code(String party_code) {
        this.party_code = party_code;
    }

    public String getParty_color() {
        return party_color;
    }

    public void setParty_color(String party_color) {
        this.party_color = party_color;
    }

    public String getParty_name() {
        return party_name;
    }

    public void setParty_name(String party_name) {
        this.party_name = party_name;
    }

    public String getParty_logo() {
        return party_logo;
    }

    public void setParty_logo(String party_logo) {
        this.party_logo = party_logo;
    }
}
