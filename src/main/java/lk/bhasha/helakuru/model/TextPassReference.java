/*
 * Mutable box around one string, so a method it is passed to can replace the text and the caller
 * sees the new value.
 */
package lk.bhasha.helakuru.model;

/**
 * A text handed to {@link lk.bhasha.helakuru.util.HtmlFixer}, which rewrites it in place.
 */
public class TextPassReference {

    private String text;

    public TextPassReference(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
