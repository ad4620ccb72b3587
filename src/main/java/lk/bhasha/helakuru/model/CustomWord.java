/*
 * Pairs a word with its usage count and fixes a display label at construction, so "tea" with a
 * count of 3 becomes "tea (3)".
 */
package lk.bhasha.helakuru.model;

public class CustomWord {

    String word, formattedWord;

    public CustomWord(String word, int usage) {
        this.word = word;
        this.usage = usage;
        formattedWord = word + " (" + usage + ")";
    }

    public String getFormattedWord() {
        return formattedWord;
    }

    int usage;

    public int getUsage() {
        return usage;
    }

    public String getWord() {
        return word;
    }
}
