/*
 * Holds one letter string, fixed at construction, as a serializable list item that shares
 * DictionaryBaseModel's type with the dictionary's other rows.
 */
package lk.bhasha.helakuru.dictionary_module.model;

import java.io.Serializable;

/**
 * The head letter row of the dictionary's word list, put before the first word of each letter.
 */
public class DictionarySingleLetter extends DictionaryBaseModel implements Serializable {

    private final String letter;

    public DictionarySingleLetter(String letter) {
        this.letter = letter;
    }

    public String getLetter() {
        return letter;
    }
}
