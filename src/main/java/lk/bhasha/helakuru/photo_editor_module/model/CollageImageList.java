/*
 * Root of the layout data: the template list and the ratio list, where each ratio carries a
 * transient pick flag for the screen.
 */
package lk.bhasha.helakuru.photo_editor_module.model;

import java.util.List;

/**
 * The collage templates and aspect ratios the collage screen offers (assets/collage_layouts.json).
 */
public class CollageImageList {

    private List<CollageImage> collages;
    private List<Ratios> ratios;

    public List<CollageImage> getCollages() {
        return collages;
    }

    public List<Ratios> getRatios() {
        return ratios;
    }

    /** An aspect ratio by name; widthFraction is the width divided by the height. */
    public static class Ratios {
        private String name;
        /**
         * For example, 0.75 with a collage height of 800 px gives a width of 600 px, and 1.0 gives
         * a square.
         */
        private double widthFraction;
        /**
         * Transient like CollageImage's flag, so it starts false and never comes from the data.
         */
        private transient boolean selected;

        public String getName() {
            return name;
        }

        public double getWidthFraction() {
            return widthFraction;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
