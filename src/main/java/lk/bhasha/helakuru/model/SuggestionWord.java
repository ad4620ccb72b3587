/*
 * Immutable pair: both values are final and set only in the constructor, so an entry read from or
 * written to a backup can't change afterwards.
 */
package lk.bhasha.helakuru.model;

/**
 * A word the keyboard learned (a row of frequency 0 in the suggestion database) and how often it
 * was used; the backup file holds a JSON list of these.
 */
public class SuggestionWord {
    private final String word;
    private final int usage;

    public SuggestionWord(String word, int usage) {
        this.word = word;
        this.usage = usage;
    }

    public String getWord() {
        return word;
    }

    public int getUsage() {
        return usage;
    }
}
