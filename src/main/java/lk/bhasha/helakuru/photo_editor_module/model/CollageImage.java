/*
 * Holds a parsed collage template as a list of sections, each a rectangle given in fractions of
 * the collage, plus a pick flag that the screen sets.
 */
package lk.bhasha.helakuru.photo_editor_module.model;

import java.util.List;

/**
 * A collage template: its sections, each placed by fractions of the collage's width and height,
 * one picked image per section.
 */
public class CollageImage {

    private List<Section> sections;
    /**
     * Transient, so it is left out of serialised data, only reflects the current pick on screen,
     * and starts false.
     */
    private transient boolean selected;

    public List<Section> getSections() {
        return sections;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** One image's place: left, top, width and height as fractions (0..1) of the collage. */
    public static class Section {
        /**
         * For example, x 0.5 and w 0.5 on a collage 1000 px wide place the image from 500 px to
         * 1000 px.
         */
        private float x;
        private float y;
        private float w;
        private float h;

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getW() {
            return w;
        }

        public float getH() {
            return h;
        }
    }
}
