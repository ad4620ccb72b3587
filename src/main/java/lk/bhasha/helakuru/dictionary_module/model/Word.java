/*
 * A dictionary entry made of a headword and two definition strings, each fixed at construction,
 * plus the child flag from the base class. Entries are built from database rows and passed as
 * Serializable intent extras.
 */
package lk.bhasha.helakuru.dictionary_module.model;

import java.io.Serializable;

public class Word extends DictionaryBaseModel implements Serializable {

    private final String word;
    private final String definition;
    private final String other_definition;

    public Word(String word, String definition, String other_definition) {
        this.word = word;
        this.definition = definition;
        this.other_definition = other_definition;
    }

    /**
     * Same as the three-argument constructor but also sets the inherited child flag; the other
     * constructor leaves it at its field default, false.
     */
    public Word(String word,String definition, String other_definition, boolean isChild){
        this.word = word;
        this.definition = definition;
        this.other_definition = other_definition;
        setChild(isChild);
    }

    public String getWord() {
        return word;
    }

    public String getDefinition() {
        return definition;
    }

    public String getOther_definition() {
        return other_definition;
    }
}
