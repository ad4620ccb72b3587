/*
 * Groups up to three NimithiObject slots with an int id as a Serializable bean. Each slot is set
 * on its own and may stay null, and nothing here fills the slots in order or checks that an
 * earlier slot is set before a later one.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.io.Serializable;

public class StraggeredItem implements Serializable {
    private NimithiObject firstItem;
    private NimithiObject secondItem;
    private NimithiObject thirdItem;
    private int id;

    public NimithiObject getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(NimithiObject firstItem) {
        this.firstItem = firstItem;
    }

    public NimithiObject getSecondItem() {
        return secondItem;
    }

    public void setSecondItem(NimithiObject secondItem) {
        this.secondItem = secondItem;
    }

    public NimithiObject getThirdItem() {
        return thirdItem;
    }

    public void setThirdItem(NimithiObject thirdItem) {
        this.thirdItem = thirdItem;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
