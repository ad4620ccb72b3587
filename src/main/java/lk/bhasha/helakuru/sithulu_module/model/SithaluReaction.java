/*
 * Holds six independent int counters, each starting at 0 and stored or returned unchanged by its
 * getter and setter. Nothing here sums them, rejects negative values or ties them to the counts
 * kept in ReplyComment or SithaluBody.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class SithaluReaction implements Serializable {
    private int lks;
    private int hah;
    private int wow;
    private int sad;
    private int ary;
    private int hrt;

    public int getLks() {
        return lks;
    }

    public void setLks(int lks) {
        this.lks = lks;
    }

    public int getHah() {
        return hah;
    }

    public void setHah(int hah) {
        this.hah = hah;
    }

    public int getWow() {
        return wow;
    }

    public void setWow(int wow) {
        this.wow = wow;
    }

    public int getSad() {
        return sad;
    }

    public void setSad(int sad) {
        this.sad = sad;
    }

    public int getAry() {
        return ary;
    }

    public void setAry(int ary) {
        this.ary = ary;
    }

    public int getHrt() {
        return hrt;
    }

    public void setHrt(int hrt) {
        this.hrt = hrt;
    }
}
