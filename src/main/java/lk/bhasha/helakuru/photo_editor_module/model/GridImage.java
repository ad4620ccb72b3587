/*
 * A mutable pair of an image path and a tick flag, both set after construction; a new item starts
 * with a null path and unticked.
 */
package lk.bhasha.helakuru.photo_editor_module.model;

/**
 * A device image in the collage gallery grid: its path and whether the user has ticked it.
 */
public class GridImage {

    private String imagePath;
    private boolean selected;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
