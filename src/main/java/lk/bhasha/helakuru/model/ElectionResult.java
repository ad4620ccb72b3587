/*
 * Carries one election result: descriptive strings such as type, level, titles and area codes, a
 * summary of elector and vote totals, and one entry per party. The object is a plain data holder
 * with no logic; every value comes in through setters or a reflection-based mapper, and fields
 * that are never set stay null, zero or false. Both nested classes are non-static inner classes,
 * so each instance keeps a reference to its enclosing ElectionResult. Because that class is
 * Serializable too, serializing a party or summary entry also writes the whole result.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;
import java.util.List;

/**
 * Election Result Data
 */
public class ElectionResult implements Serializable {

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    /**
     * The fields carry no serialization annotations, so a mapper that binds by name uses these
     * exact snake_case names; renaming a field changes the key it reads.
     */
    private String index;
    private String type;
    private String time;
    private String level;
    private String title;
    private String sub_title;
    /**
     * Division count and total are kept as text, so a progress figure such as 12 of 22 divisions
     * needs parsing before any arithmetic.
     */
    private String division_count;
    private String division_total;
    /**
     * Stays null until set, since nothing here creates an empty list.
     */
    private List<IndividualPartyResult> by_party;
    private ResultSummary summary;
    private String ed_code;
    private String pd_code;
    private String checksome;
    private boolean tts;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
    /**
     * The timestamp accessors read and write the same time field as getTime and setTime. There is
     * no separate timestamp value, so either setter overwrites the other.
     */
    public String getTimestamp() {
        return time;
    }

    public void setTimestamp(String timestamp) {
        this.time = timestamp;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getDivision_count() {
        return division_count;
    }

    public void setDivision_count(String division_count) {
        this.division_count = division_count;
    }

    public String getDivision_total() {
        return division_total;
    }

    public void setDivision_total(String division_total) {
        this.division_total = division_total;
    }

    public List<IndividualPartyResult> getBy_party() {
        return by_party;
    }

    public void setBy_party(List<IndividualPartyResult> by_party) {
        this.by_party = by_party;
    }

    public ResultSummary getSummary() {
        return summary;
    }

    public void setSummary(ResultSummary summary) {
        this.summary = summary;
    }

    public String getEd_code() {
        return ed_code;
    }

    public void setEd_code(String ed_code) {
        this.ed_code = ed_code;
    }

    public String getPd_code() {
        return pd_code;
    }

    public void setPd_code(String pd_code) {
        this.pd_code = pd_code;
    }

    /**
     * checksome is stored as given; nothing in this class computes or verifies it.
     */
    public String getChecksome() {
        return checksome;
    }

    public void setChecksome(String checksome) {
        this.checksome = checksome;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * tts is a primitive boolean, so a result with no value for it reads as false.
     */
    public boolean isTts() {
        return tts;
    }

    public void setTts(boolean tts) {
        this.tts = tts;
    }

    /* Inner class to hold result summary */
    public class ResultSummary implements Serializable {

        /**
         * Vote counts are ints while the matching percentages below are strings, so the
         * percentages are kept as given rather than computed here from the counts.
         */
        private int electors;
        private int polled;
        private int rejected;
        private int valid;
        private String percent_polled;
        private String percent_rejected;
        private String percent_valid;

        /**
         * Primitive counts read 0 when absent, so an unfilled summary yields 0 for electors, and
         * any ratio computed from it would divide by zero.
         */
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

        public String getPercent_valid() {
            return percent_valid;
        }

        public void setPercent_valid(String percent_valid) {
            this.percent_valid = percent_valid;
        }

        public String getPercent_rejected() {
            return percent_rejected;
        }

        public void setPercent_rejected(String percent_rejected) {
            this.percent_rejected = percent_rejected;
        }

        public String getPercent_polled() {
            return percent_polled;
        }

        public void setPercent_polled(String percent_polled) {
            this.percent_polled = percent_polled;
        }
    }

    /**
     * One party's line in by_party: votes is an int and percentage a float, but seats and the
     * party name and code stay as text.
     */
    public class IndividualPartyResult implements Serializable {
        private String party_name;
        private String party_code;
        private int party_id;
        private String candidate;
        private int votes;
        private String color;
        /**
         * percentage defaults to 0.0 when absent, which cannot be told apart from a real zero
         * share.
         */
        private float percentage;
        private String logo;
        private String seats;


        public String getParty_name() {
            return party_name;
        }

        public void setParty_name(String party_name) {
            this.party_name = party_name;
        }

        public String getParty_code() {
            return party_code;
        }

        public void setParty_code(String party_code) {
            this.party_code = party_code;
        }

        public int getParty_id() {
            return party_id;
        }

        public void setParty_id(int party_id) {
            this.party_id = party_id;
        }

        public String getCandidate() {
            return candidate;
        }

        public void setCandidate(String candidate) {
            this.candidate = candidate;
        }

        public int getVotes() {
            return votes;
        }

        public void setVotes(int votes) {
            this.votes = votes;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public float getPercentage() {
            return percentage;
        }

        public void setPercentage(float percentage) {
            this.percentage = percentage;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getSeats() {
            return seats;
        }

        public void setSeats(String seats) {
            this.seats = seats;
        }
    }

}
