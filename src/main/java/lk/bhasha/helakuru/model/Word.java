/*
 * Immutable holder of a word and two definition strings, all set once in the constructor;
 * Serializable lets it be written with Java serialization, e.g. as a Bundle extra.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

public class Word implements Serializable {

    private final String word, definition, other_definition;

    public Word(String word, String definition, String other_definition) {
        this.word = word;
        this.definition = definition;
        this.other_definition = other_definition;
    }

    public String getDefinition() {
        return definition;
    }

    public String getOther_definition() {
        return other_definition;
    }

    public String getWord() {
        return word;
    }
}
