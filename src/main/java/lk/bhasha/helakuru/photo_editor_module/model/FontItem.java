/*
 * Pairs a font name, fixed at construction, with a chosen flag that is flipped as the user's
 * choice moves between items.
 */
package lk.bhasha.helakuru.photo_editor_module.model;

/**
 * A font in the text editor's font list: an asset path or the name of a downloaded font file, and
 * whether it is the chosen one.
 */
public class FontItem {

    private final String fontName;
    /**
     * Given by the constructor, then changed through setSelected when another font is chosen.
     */
    private boolean selected;

    public FontItem(String fontName, boolean selected) {
        this.fontName = fontName;
        this.selected = selected;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
