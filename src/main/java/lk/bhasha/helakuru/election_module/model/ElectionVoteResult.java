/*
 * Mutable bean for one party's count in one place; it is Serializable, so a whole instance can be
 * written out and read back, as intent extras need, and every field is plain Java.
 */
package lk.bhasha.helakuru.election_module.model;

import java.io.Serializable;

/**
 * One party's votes (and seats) in one place: a division (pdCode), a district (edCode, pdCode "0")
 * or the whole island (both "0"). A code of 0 on insert means a new row.
 */
public class ElectionVoteResult implements Serializable {
    private int code;
    /**
     * type is a free string; no values for it are fixed in this class.
     */
    private String type;
    private String pdCode;
    private String edCode;
    private String partyCode;
    private int votes;
    /**
     * Set directly and never computed from votes here, so a caller that changes votes must also
     * set this to keep the two in step.
     */
    private double percentage;
    /**
     * seats stays 0 when it is never set.
     */
    private int seats;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPdCode() {
        return pdCode;
    }

    public void setPdCode(String pdCode) {
        this.pdCode = pdCode;
    }

    public String getEdCode() {
        return edCode;
    }

    public void setEdCode(String edCode) {
        this.edCode = edCode;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public int getSeats() {
        return seats;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }
}
