/*
 * Wraps the server's list of reload products; each product carries an id, its amount in points and
 * a selection flag used only by the screen.
 */
package lk.bhasha.helakuru.reload_module.model;

import java.util.List;

/**
 * The reload amounts on offer. A product's value is in points, 100 to the rupee; a product of 0
 * points is "Other", an amount the user types.
 */
public class ReloadProductList {
    private List<ReloadProduct> data;

    public List<ReloadProduct> getData() {
        return data;
    }

    public static class ReloadProduct {
        private int id;
        private int amountInPoints;
        /**
         * Marked transient, which Java serialization and Gson's default settings skip, so the
         * selection is never sent or read back and is false on a freshly parsed product.
         */
        private transient boolean selected;

        public int getId() {
            return id;
        }

        public int getAmountInPoints() {
            return amountInPoints;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
