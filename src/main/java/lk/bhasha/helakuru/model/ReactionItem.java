/*
 * Pairs a fixed reaction number and name with a count that can change.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * A reaction (its number and name, e.g. 1 "like") with how many times it was given.
 */
public class ReactionItem implements Serializable {

    private final int reaction;
    private final String text;
    private int count;

    public ReactionItem(int reaction, String text, int count) {
        this.reaction = reaction;
        this.text = text;
        this.count = count;
    }

    public int getReaction() {
        return reaction;
    }

    public String getText() {
        return text;
    }

    public int getCount() {
        return count;
    }

    /**
     * Only the count can change, so a reaction's tally can be updated in place in a post's list,
     * for example from 4 to 5 when the user adds one.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
