/*
 * Holds one vote summary row, mirroring the ten columns that the DAO binds and reads; Serializable
 * lets instances pass through Java serialization.
 */
package lk.bhasha.helakuru.election_module.model;

import java.io.Serializable;

public class ElectionVoteSummary implements Serializable {
    /**
     * Key that DAO deletes match on and recent results sort by; a value of 0 is stored as NULL on
     * insert.
     */
    private int code;
    private String edCode;
    /**
     * Rows whose pdCode is '0' are left out of district totals and recent results.
     */
    private String pdCode;
    /**
     * Counts are plain ints; when read back from a district total they hold sums over several
     * rows.
     */
    private int valid;
    private int rejected;
    private int polled;
    private int electors;
    /**
     * Percentages are kept as text, stored and read back unchanged with no numeric parsing.
     */
    private String percentageValid;
    private String percentageRejected;
    private String percentagePolled;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEdCode() {
        return edCode;
    }

    public void setEdCode(String edCode) {
        this.edCode = edCode;
    }

    public String getPdCode() {
        return pdCode;
    }

    public void setPdCode(String pdCode) {
        this.pdCode = pdCode;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getRejected() {
        return rejected;
    }

    public void setRejected(int rejected) {
        this.rejected = rejected;
    }

    public int getPolled() {
        return polled;
    }

    public void setPolled(int polled) {
        this.polled = polled;
    }

    public int getElectors() {
        return electors;
    }

    public void setElectors(int electors) {
        this.electors = electors;
    }

    public String getPercentageValid() {
        return percentageValid;
    }

    public void setPercentageValid(String percentageValid) {
        this.percentageValid = percentageValid;
    }

    public String getPercentageRejected() {
        return percentageRejected;
    }

    public void setPercentageRejected(String percentageRejected) {
        this.percentageRejected = percentageRejected;
    }

    public String getPercentagePolled() {
        return percentagePolled;
    }

    public void setPercentagePolled(String percentagePolled) {
        this.percentagePolled = percentagePolled;
    }
}
